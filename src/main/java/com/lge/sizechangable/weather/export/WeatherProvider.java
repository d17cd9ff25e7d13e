package com.lge.sizechangable.weather.export;

import android.net.Uri;

/**
 * Weather Provider Class <br/>
 * The weather platform's content contract: its authority and the URIs the app reads <br/>
 */
public class WeatherProvider {
    /**
     * Weather platform provider's authority is "com.lge.sizechangable.weather.platform.provider"
     */
    public static final String AUTHORITY = WeatherIntent.WEATHER_PLATFORM_PACKAGE + ".provider";

    /**
     * Prefix of the URIs below, "content://com.lge.sizechangable.weather.platform.provider"
     */
    private static final String CONTENT_AUTHORITY = "content://" + AUTHORITY;

    /**
     * [URI]<br/>
     * City rows, one per stored city, ordered by the column cityIndex (0, 1, ...). <br/>
     * "content://com.lge.sizechangable.weather.platform.provider/weather"
     */
    public static final Uri WEATHER_PLATFORM_URI = Uri.parse(CONTENT_AUTHORITY + "/weather");

    /**
     * [URI]<br/>
     * One row with the column isOnProcessing, "true" while an update runs, else "false". <br/>
     * "content://com.lge.sizechangable.weather.platform.provider/update_status"
     */
    public static final Uri UPDATE_STATUS_URI = Uri.parse(CONTENT_AUTHORITY + "/update_status");

    /**
     * [URI]<br/>
     * One row with the columns lastChangedTime (ms of the last change of the city rows), tempUnit
     * ("C" or "F"), windUnit ("m/s" or "mi/h") and updateInterval (hours). <br/>
     * "content://com.lge.sizechangable.weather.platform.provider/setting"
     */
    public static final Uri SETTING_URI = Uri.parse(CONTENT_AUTHORITY + "/setting");
}
