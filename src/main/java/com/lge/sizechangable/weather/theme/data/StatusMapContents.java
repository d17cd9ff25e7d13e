/*
 * Declares string constants for status and formatting entries: location and loading flags, update
 * state, formatted times and dates for four days, city count and index, and system-format
 * counterparts. Most values are the constant name in lower case. The per-day date-description
 * constants shorten "DESCRIPTION" to "desc" in their values.
 */
package com.lge.sizechangable.weather.theme.data;

public class StatusMapContents {
    /**
     * Each value is distinct from every other in this class, so no two constants here name the
     * same entry.
     */
    public static final String STATUS_LOCATION_ADDED = "status_location_added";

    public static final String STATUS_IS_CURRENT_LOCATION = "status_is_current_location";

    public static final String STATUS_LOADING = "status_loading";

    public static final String STATUS_STRING_TAP_TO_SET_LOC = "status_string_tap_to_set_loc";

    public static final String STATUS_STRING_LOADING_TEXT = "status_string_loading_text";

    public static final String STATUS_STRING_CURRENT_LOCATION = "status_string_current_location";

    public static final String STATUS_URL_YAHOO_STR = "status_url_yahoo_str";

    public static final String STATUS_OPERATOR = "status_operator";

    public static final String STATUS_IS_TABLET = "status_is_tablet";

    /**
     * This formatted updated time is separate from STATUS_UPDATED_TIME_DESCRIPTION further down.
     * Each has its own key.
     */
    public static final String STATUS_UPDATED_TIME_FORMATTED = "status_updated_time_formatted";

    public static final String STATUS_CP = "status_cp";
    public static final String STATUS_IS_UPDATING = "status_is_updating";

    public static final String STATUS_WAS_UPDATE_FAILED = "status_was_update_failed";

    public static final String STATUS_UPDATED_TIME_DESCRIPTION = "status_updated_time_description";

    /**
     * These two "_SYSTEM" keys belong with the system group at the end of the class, even though
     * they are declared here.
     */
    public static final String STATUS_DATE_FORMATTED_SYSTEM = "status_date_formatted_system";
    public static final String STATUS_AM_PM_FORMATTED_SYSTEM = "status_am_pm_formatted_system";

    /**
     * The 24-hour flag, hour, minute and AM/PM keys form a set. Each one has a "_SYSTEM" twin
     * below with its own distinct value.
     */
    public static final String STATUS_IS_24FORMAT = "status_is_24format";
    public static final String STATUS_HOUR_FORMATTED = "status_hour_formatted";
    public static final String STATUS_MIN_FORMATTED = "status_min_formatted";
    public static final String STATUS_AM_PM_FORMATTED = "status_am_pm_formatted";

    public static final String STATUS_DATE_FORMATTED = "status_date_formatted";

    public static final String STATUS_IS_AM_FIRST = "status_is_am_first";

    public static final String STATUS_ANIMATION = "status_animation";

    public static final String STATUS_DAYS_OF_WEEK_FORMATTED = "status_days_of_week_formatted";

    /**
     * These three values equal ForecastMapContents.CURRENT_TEMP, DAY_HIGH and DAY_LOW, so either
     * class's constant gives the same string.
     */
    public static final String CURRENT_TEMP = "current_temp";
    public static final String DAY_HIGH = "day_high";
    public static final String DAY_LOW = "day_low";

    /**
     * The per-day formatted-date keys are declared second, third, fourth, then first. The order
     * has no effect because each is an independent constant.
     */
    public static final String STATUS_SECOND_DATE_FORMATTED = "status_second_date_formatted";

    public static final String STATUS_THIRD_DATE_FORMATTED = "status_third_date_formatted";

    public static final String STATUS_FOURTH_DATE_FORMATTED = "status_fourth_date_formatted";

    public static final String STATUS_FIRST_DATE_FORMATTED = "status_first_date_formatted";

    /**
     * The city count and the city index are separate keys with separate values.
     */
    public static final String CITY_COUNT = "city_count";
    public static final String CITY_INDEX = "city_index";

    /**
     * For the second day, DATE is declared before MONTH, unlike the other days. The values still
     * follow the "status_<n>_date_desc_month/date" pattern.
     */
    public static final String STATUS_FIRST_DATE_DESCRIPTION_MONTH = "status_first_date_desc_month";
    public static final String STATUS_FIRST_DATE_DESCRIPTION_DATE = "status_first_date_desc_date";

    public static final String STATUS_SECOND_DATE_DESCRIPTION_DATE = "status_second_date_desc_date";
    public static final String STATUS_SECOND_DATE_DESCRIPTION_MONTH = "status_second_date_desc_month";
    public static final String STATUS_THIRD_DATE_DESCRIPTION_MONTH = "status_third_date_desc_month";
    public static final String STATUS_THIRD_DATE_DESCRIPTION_DATE = "status_third_date_desc_date";
    public static final String STATUS_FOURTH_DATE_DESCRIPTION_MONTH = "status_fourth_date_desc_month";
    public static final String STATUS_FOURTH_DATE_DESCRIPTION_DATE = "status_fourth_date_desc_date";

    /**
     * "realfeel_temp" differs from ForecastMapContents.REAL_FEEL_TEMP, which is "real_feel_temp",
     * so the two name different entries.
     */
    public static final String REALFEEL_TEMP = "realfeel_temp";

    //System information
    public static final String STATUS_IS_AM_FIRST_SYSTEM = "status_is_am_first_system";
    /**
     * Each "_SYSTEM" key mirrors a non-system key above with "_system" appended.
     */
    public static final String STATUS_IS_24FORMAT_SYSTEM = "status_is_24format_system";
    public static final String STATUS_HOUR_FORMATTED_SYSTEM = "status_hour_formatted_system";
    public static final String STATUS_MIN_FORMATTED_SYSTEM = "status_min_formatted_system";
    public static final String STATUS_DAYS_OF_WEEK_FORMATTED_SYSTEM = "status_days_of_week_formatted_system";
}
