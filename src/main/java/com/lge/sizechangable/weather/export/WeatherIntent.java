package com.lge.sizechangable.weather.export;

/**
 * Weather Intent Class <br/>
 * This class has intent actions and keys <br/>
 */
public class WeatherIntent {
    /**
     * Weather application's main package is "com.lge.sizechangable.weather"
     */
    public static final String WEATHER_MAIN_PACKAGE = "com.lge.sizechangable.weather";

    /**
     * Weather platform service's package is "com.lge.sizechangable.weather.platform"
     */
    public static final String WEATHER_PLATFORM_PACKAGE = "com.lge.sizechangable.weather.platform";

    /**
     * Weather platform service class is "com.lge.sizechangable.weather.platform.service.WeatherPlatform"
     */
    public static final String WEATHER_PLATFORM_SERVICE = "com.lge.sizechangable.weather.platform.service.WeatherPlatform";
    /**
     * This name is spelled out in full and not built from WEATHER_PLATFORM_SERVICE, so renaming
     * that constant does not change this one.
     */
    public static final String WEATHER_PLATFORM_SERVICE_SEARCHING = "com.lge.sizechangable.weather.platform.service.WeatherPlatform.searching";

    public static final String CURRENT_LOCATION_WEATHER = "com.lge.sizechangable.weather.platform.WeatherPlatformService.CurrentLocationWeather";
    public static final String WEATHER_APP_SERVICE = "com.lge.sizechangable.weather.platform.WeatherPlatformService.WeatherAppUses";
    /**
     * The prefix here is the main application package, not WEATHER_PLATFORM_PACKAGE, so this
     * action does not follow the pattern of the platform actions.
     */
    public static final String DATA_CLEARED_BY_USER = "com.lge.sizechangable.weather.action.data_cleared_by_user";
    /**
     * Weather widget receiver class is "com.lge.sizechangable.weather.layout.WeatherWidget"
     */
    public static final String WEATHER_WIDGET_RECEIVER = "com.lge.sizechangable.weather.layout.WeatherWidget";

    /**
     * Prefix of the platform intent actions below
     */
    private static final String WEATHER_INTENT_ACTION = WEATHER_PLATFORM_PACKAGE + ".action";
    /**
     * Built from the private prefix. For example, this one becomes
     * "com.lge.sizechangable.weather.platform.action.update.start".
     */
    public static final String WEATHER_INTENT_UPDATE_START = WEATHER_INTENT_ACTION + ".update.start";
    public static final String WEATHER_INTENT_UPDATE_END = WEATHER_INTENT_ACTION + ".update.end";
    public static final String WEATHER_INTENT_ADD_CITY = WEATHER_INTENT_ACTION + ".city.add";
    public static final String WEATHER_INTENT_ADD_CURRENT_CITY = WEATHER_INTENT_ACTION + ".city.add.current";
    public static final String WEATHER_INTENT_REMOVE_CITY = WEATHER_INTENT_ACTION + ".city.remove";
    public static final String WEATHER_INTENT_USING_CURRENT_INFO = WEATHER_INTENT_ACTION + ".regist.use_weather_info";
    public static final String WEATHER_INTENT_SETTING_CHANGED = WEATHER_INTENT_ACTION + ".setting.changed";

    /**
     * [KEY-Extra for intent put]<br/>
     * Extra for IDs to add. <br/>
     */
    public static final String WEATHER_KEY_ID_TO_ADD = "key_IDs_to_add";
    /**
     * [KEY-Extra for intent put]<br/>
     * Extra for indexes to remove. <br/>
     */
    public static final String WEATHER_KEY_INDEXES_TO_REMOVE = "key_indexes_to_remove";
    /**
     * Extra keys are plain strings, so sender and receiver must use these exact constants.
     */
    public static final String WEATHER_KEY_CURRENT_LAT = "key_current_location_latitude";
    public static final String WEATHER_KEY_CURRENT_LON = "key_current_location_longitude";
}
