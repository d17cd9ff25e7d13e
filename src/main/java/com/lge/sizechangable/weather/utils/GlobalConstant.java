/*
 * Shared constants for the weather widgets: integer codes for each widget size, fully qualified
 * class names of layouts, activities and services, intent extra keys, status and restore codes,
 * and ascending threshold tables for air pollutants. The static block fills WIDGET_TYPES once at
 * class load, tying each size code to its layout class, and LDBUtils keys its log labels on the
 * same size codes.
 */
package com.lge.sizechangable.weather.utils;

import com.lge.sizechangable.weather.layout.Weather2x1;
import com.lge.sizechangable.weather.layout.Weather3x1;
import com.lge.sizechangable.weather.layout.Weather3x2;
import com.lge.sizechangable.weather.layout.Weather4x2;
import com.lge.sizechangable.weather.layout.Weather5x1;
import com.lge.sizechangable.weather.layout.Weather5x2_Signature;
import com.lge.sizechangable.weather.layout.WeatherFph;

import java.util.HashMap;

public class GlobalConstant {
    /**
     * Size codes are used as keys in WIDGET_TYPES and in LDBUtils. The value 2 is not assigned, so
     * looking up 2 in either finds no entry.
     */
    public static final int WIDGET_SIZE_2x1 = 0;
    public static final int WIDGET_SIZE_4x2 = 1;
    public static final int WIDGET_FPH = 3;
    public static final int WIDGET_SIZE_5x1 = 4;
    public static final int WIDGET_SIZE_3x2 = 5;
    public static final int WIDGET_SIZE_5x2_SIGNATURE = 6;
    public static final int WIDGET_SIZE_3x1 = 7;
    public static final String WIDGET_TYPE = "WidgetType";

    /**
     * Each string spells the full name of a layout class and must stay in step with it if a class
     * is moved or renamed. WIDGETQUICK has no size code and no WIDGET_TYPES entry.
     */
    public static final String WIDGET2X1 = "com.lge.sizechangable.weather.layout.Weather2x1";
    public static final String WIDGET3X2 = "com.lge.sizechangable.weather.layout.Weather3x2";
    public static final String WIDGET4X2 = "com.lge.sizechangable.weather.layout.Weather4x2";
    public static final String WIDGET5X1 = "com.lge.sizechangable.weather.layout.Weather5x1";
    public static final String WIDGETFPH = "com.lge.sizechangable.weather.layout.WeatherFph";
    public static final String WIDGETQUICK = "com.lge.sizechangable.weather.layout.WeatherQuickCover";
    public static final String WIDGET5X2_SIGNATURE = "com.lge.sizechangable.weather.layout.Weather5x2_Signature";
    public static final String WIDGET3X1 = "com.lge.sizechangable.weather.layout.Weather3x1";

    /**
     * Public and mutable, but filled only by the static block below. get on a code with no entry
     * returns null, so callers must handle that case.
     */
    public static final HashMap<Integer, Class<?>> WIDGET_TYPES = new HashMap<Integer, Class<?>>();
    static {
        WIDGET_TYPES.put(WIDGET_SIZE_2x1, Weather2x1.class);
        WIDGET_TYPES.put(WIDGET_SIZE_4x2, Weather4x2.class);
        WIDGET_TYPES.put(WIDGET_FPH, WeatherFph.class);
        WIDGET_TYPES.put(WIDGET_SIZE_5x1, Weather5x1.class);
        WIDGET_TYPES.put(WIDGET_SIZE_3x2, Weather3x2.class);
        WIDGET_TYPES.put(WIDGET_SIZE_5x2_SIGNATURE, Weather5x2_Signature.class);
        WIDGET_TYPES.put(WIDGET_SIZE_3x1, Weather3x1.class);

    }

    public static final String WEATHER_PKG = "com.lge.sizechangable.weather";

    /**
     * These names must match component classes exactly. The package segment is 'activities' in
     * some and 'activity' in others, so copy each one as written.
     */
    public static final String WEATHER_ACTIVITY_DEFAULT = "com.lge.sizechangable.weather.activities.WeatherActivity_Default";
    public static final String WEATHER_ACTIVITY_POPUP = "com.lge.sizechangable.weather.activities.WeatherActivity_Popup";
    public static final String WEATHER_ACTIVITY_DETAIL = "com.lge.sizechangable.weather.activity.WeatherActivity_Detail";
    public static final String WEATHER_INTENT_SERVICE = "com.lge.sizechangable.weather.layout.WeatherIntentService";
    public static final String WEATHER_ACTIVITY_FIND_CITY = "com.lge.sizechangable.weather.activity.WeatherActivity_FindCity";
    public static final String WEATHER_ACTIVITY_CHECK_THEME = "com.lge.sizechangable.weather.activities.WeatherActivity_CheckTheme";

    public static final String BROADCAST_TYPE = "broadcast_type";
    public static final String INTENT_RETRY = "retry_status";
    public static final String FLAG_KEY_UPDATE_BY_USER = "UPDATE_KEY_BY_USER";
    public static final String FLAG_KEY_UPDATE_FROM = "UPDATE_KEY_FROM_WHERE";

    public static final int MAX_RETRY_COUNT = 2;
    public static final String ACTION_UPDATE_BY_AUTOUPDATE = "com.lge.sizechangable.weather.action.autoupdate";

    public static final int UPDATION_FAIL = 1020;
    public static final int UPDATION_SUCCESS = 1022;
    public static final int EXCEPTION_OCCURS = 1032;

    public static final String START_IN_BACK_GROUND = "start_in_back_ground";

    public static final int MAX_CITY_COUNT = 20;

    public static final int BINDING_NO_TRYING_PERMISSION_BIND = 0;
    public static final int BINDING_TRYING_PERMISSION_BIND = 1;

    public static final String IS_UI4_1_DATABASE_BACKUP = "is_ui4_1_database_backup";
    public static final String IS_RESTORE_START_FROM_APPLICATION = "start_from_application";
    public static final String START_RESTORE_FROM_UI_4_1_BACK_UP = "start_restore_form_backup";
    /**
     * The two package values reuse 0 and 1, and RESTORE_PROCESSING through RESTORE_NO_NEED reuse 0
     * to 3. A value only has meaning within its own group, so never compare across groups.
     */
    public static final int RESTORE_PACKAGE_SERVICE = 0;
    public static final int RESTORE_PACKAGE_MAIN = 1;
    public static final int RESTORE_PROCESSING = 0;
    public static final int RESTORE_PROCESSING_FAIL = 1;
    public static final int RESTORE_FAIL = 2;
    public static final int RESTORE_NO_NEED = 3;
    /**
     * Each pollutant has four ascending bounds starting at zero. For example, a CO reading of 10
     * is at or above mCO_DEGREE_HIGH (9) and below mCO_DEGREE_VERY_HIGH (15). LOW is declared int
     * and the rest double, so mixed comparisons widen to double.
     */
    public static final int mCO_DEGREE_LOW = 0;
    public static final double mCO_DEGREE_NORMAL = 2;
    public static final double mCO_DEGREE_HIGH = 9;
    public static final double mCO_DEGREE_VERY_HIGH = 15;

    /**
     * Dust and ultrafine particle bounds are whole numbers. A dust reading of 80 equals
     * mDUST_DEGREE_HIGH exactly, so whether it counts as high depends on whether a caller compares
     * with >= or >.
     */
    public static final int mDUST_DEGREE_LOW = 0;
    public static final int mDUST_DEGREE_NORMAL = 30;
    public static final int mDUST_DEGREE_HIGH = 80;
    public static final int mDUST_DEGREE_VERY_HIGH = 150;

    public static final int mNO2_DEGREE_LOW = 0;
    /**
     * Gas bounds are fractions such as 0.03, which is not exact in binary floating point. Compare
     * readings with ordered tests rather than equality.
     */
    public static final double mNO2_DEGREE_NORMAL = 0.03;
    public static final double mNO2_DEGREE_HIGH = 0.06;
    public static final double mNO2_DEGREE_VERY_HIGH = 0.2;

    public static final int mO3_DEGREE_LOW = 0;
    public static final double mO3_DEGREE_NORMAL = 0.03;
    public static final double mO3_DEGREE_HIGH = 0.09;
    public static final double mO3_DEGREE_VERY_HIGH = 0.15;

    public static final int mSO2_DEGREE_LOW = 0;
    public static final double mSO2_DEGREE_NORMAL = 0.02;
    public static final double mSO2_DEGREE_HIGH = 0.05;
    public static final double mSO2_DEGREE_VERY_HIGH = 0.15;

    public static final int mULTRAFINEPARTICLES_DEGREE_LOW = 0;
    public static final int mULTRAFINEPARTICLES_DEGREE_NORMAL = 15;
    public static final int mULTRAFINEPARTICLES_DEGREE_HIGH = 35;
    public static final int mULTRAFINEPARTICLES_DEGREE_VERY_HIGH = 75;

    // Service
    public static final String WEATHER_SERVICE_WEATHER_PLATEFORM_SERVICE = "com.lge.sizechangable.weather.platform.service.WeatherPlatform";
    /**
     * WEATHER_SERVICE_WEATHER_PLATEFORM_SERVICE above is used by WeatherRemoveCityInService as the
     * action of its bind intent. The names below point at components under this platform package.
     */
    public static final String WEATHER_SERVICE_PKG = "com.lge.sizechangable.weather.platform";
    public static final String WEATHER_SERVICE_SEARCH_CITY_ACTIVITY = "com.lge.sizechangable.weather.platform.activity.WeatherActivity_FindCity";
    public static final String WEATHER_SERVICE_DELETE_CITY_ACTIVITY = "com.lge.sizechangable.weather.platform.activity.RemoveCityActivity";
    public static final String WEATHER_SERVICE_PERMISSION_ACTIVITY = "com.lge.sizechangable.weather.platform.activity.WeatherPlatformPermissions";
    public static final String WEATHER_SERVICE_SETTING_ACTIVITY = "com.lge.sizechangable.weather.platform.activity.WeatherPlatformSettings";
}
