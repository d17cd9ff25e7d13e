/*
 * Declares string constants, each holding the lower-case, underscore-separated form of its own
 * name. There are general fields, a high/low/weather/icon group for each of the second to fourth
 * days, and several icon keys for the current day. The values "current_temp", "day_high" and
 * "day_low" are the same strings that StatusMapContents declares under the same names.
 */
package com.lge.sizechangable.weather.theme.data;

public class ForecastMapContents {

    public static final String ID = "id";
    public static final String TIME_ZONE = "time_zone";
    public static final String TEMP_UNIT = "temp_unit";
    public static final String SUN_RISE = "sun_rise";
    public static final String SUN_SET = "sun_set";
    public static final String UTCTIMEOFFSET = "utctimeoffset";
    public static final String UPDATED_TIME = "updated_time";
    public static final String CITY_NAME = "city_name";
    public static final String CITY_COUNTRY = "city_country";
    public static final String CURRENT_TEMP = "current_temp";
    public static final String DAY_HIGH = "day_high";
    public static final String DAY_LOW = "day_low";
    public static final String WEATHER = "weather";
    public static final String REAL_FEEL_TEMP = "real_feel_temp";
    public static final String HUMIDITY = "humidity";

    /**
     * The second, third and fourth days each get the same four-part group: high, low, weather text
     * and weather icon. Only the word prefix differs.
     */
    public static final String SECOND_DAY_HIGH = "second_day_high";
    public static final String SECOND_DAY_LOW = "second_day_low";
    public static final String SECOND_WEATHER = "second_weather";
    public static final String SECOND_WEATHER_ICON = "second_weather_icon";

    public static final String THIRD_DAY_HIGH = "third_day_high";
    public static final String THIRD_DAY_LOW = "third_day_low";
    public static final String THIRD_WEATHER = "third_weather";
    public static final String THIRD_WEATHER_ICON = "third_weather_icon";

    public static final String FOURTH_DAY_HIGH = "fourth_day_high";
    public static final String FOURTH_DAY_LOW = "fourth_day_low";
    public static final String FOURTH_WEATHER = "fourth_weather";
    public static final String FOURTH_WEATHER_ICON = "fourth_weather_icon";

    /**
     * This is the only key in the file with "time" in its name besides the time zone, sunrise,
     * sunset, UTC offset and updated-time keys above.
     */
    public static final String CITY_TIME = "city_time";

    /**
     * The first-day icon key sits outside the numbered day groups above. Those groups start at the
     * second day.
     */
    public static final String FIRST_WEATHER_ICON = "first_weather_icon";

    /**
     * These three current-day icon keys all have distinct values, so each names a separate entry.
     */
    public static final String TODAY_WEATHER_ICON = "today_weather_icon";
    public static final String TODAY_WEATHER_ICON_CURRENT = "today_weather_icon_current";
    public static final String CURRENT_ICON = "current_icon";

    /**
     * The value matches the constant name in lower case, like every other key here.
     */
    public static final String HAS_SPECIAL_REPORT = "has_special_report";

    public static final String COUNTRYABBR = "countryabbr";
}
