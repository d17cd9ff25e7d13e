/*
 * Holds the shared preferences file name, key names, unit option values and defaults, and turns a
 * stored temperature or wind unit option into display text.
 */
package com.lge.sizechangable.weather.preference;

import android.content.Context;

import com.lge.sizechangable.weather.R;

import java.util.Locale;

public class WeatherPreference {

    /**
     * The file that DataCacheDirtyFactorPref also writes the city count into.
     */
    public static final String PREFERENCE_NAME = "com.lge.sizechangable.weather_preferences";
    public static final String CITY_COUNT_KEY = "cityCount";

    public static final String WIND_UNIT_KEY = "WindUnit";
    public static final String DEFAULT_UPDATE_INTERVAL = "3";
    public static final String DEFAULT_UPDATE_INTERVAL_ATT = "0";
    public static final String REFRESH_PERIOD_KEY = "RefreshPeriod";
    public static final String TEMP_UNIT_KEY = "TempUnit";
    public static final String TEMP_UNIT_C = "C";
    public static final String TEMP_UNIT_F = "F";
    public static final String WIND_UNIT_MPS = "m/s";

    public static final String WIND_UNIT_MPH = "mi/h";
    public static final String CITY_LIST_KEY = "CityList";
    public static final int CITY_COUNT_DEFAULT = 0;
    public static final String ADAPTIVE_COLOR_STATUS = "adaptive_color_status";
    public static final String BACK_UP_STATUS = "backup_restore_status";
    public static final String RESTORE_STATUS = "restore_status";
    public static final String RESTORE_PACKAGE = "restore_package";

    public static final String RETRY_STATUS = "retry_status";

    public static final String PERMISSION_BINDING = "permission_bind";

    public static final String BOOLEAN_KEY_DO_NOT_SHOW_EXTRA_FEEL_DIALOG_AGAIN = "weather_k_map_activity_Do_not_show_again";


    /**
     * Any option other than F (case-insensitive), including null, yields Celsius. When the default
     * locale's language is Arabic, the text comes from string resources. Otherwise it is the
     * single Unicode degree-Fahrenheit or degree-Celsius character. context is used only in the
     * Arabic branch.
     */
    public static String getTempUnitString(Context context, String tempUnitOption)  {
        String tempUnitString = null;
        if(Locale.getDefault().getLanguage().equals("ar")){
            if (TEMP_UNIT_F.equalsIgnoreCase(tempUnitOption)) {
                tempUnitString = context.getString(R.string.sp_degree_fahrenheit_NORMAL);
            } else {
                tempUnitString = context.getString(R.string.sp_degree_celsius_NORMAL);
            }
        } else {
            if (TEMP_UNIT_F.equalsIgnoreCase(tempUnitOption)) {
                tempUnitString = "\u2109";
            } else {
                tempUnitString = "\u2103";
            }
        }
        return tempUnitString;
    }

    /**
     * Returns null when either argument is null. Otherwise mi/h (case-insensitive) maps to the MPH
     * resource, and every other option, including m/s, maps to the MPS resource.
     */
    public static String getWindUnitString(Context context, String windUnitOption) {
        String windUnitString = null;

        if (windUnitOption == null || context == null) {
            return windUnitString;
        }


        if (WIND_UNIT_MPH.equalsIgnoreCase(windUnitOption)) {
            windUnitString = context.getString(R.string.sp_degree_MPH_NORMAL);
        } else {

            windUnitString = context.getString(R.string.sp_degree_MPS_NORMAL);
        }
        return windUnitString;
    }
}
