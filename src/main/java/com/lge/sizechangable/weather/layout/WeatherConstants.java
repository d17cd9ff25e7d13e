/*
 * Holds broadcast action strings built by appending suffixes to one shared private prefix, so all
 * four actions share one namespace. For example, DATA_CLEARED_BY_USER is the prefix followed by
 * ".data_cleared_by_user".
 */
package com.lge.sizechangable.weather.layout;

public class WeatherConstants {
    private static final String ACTION_PREFIX = "com.lge.sizechangable.weather.action";

    public static final String INTERNAL_WIDGET_PENDING_ACTION_FLING_UP = ACTION_PREFIX
            + ".widget.flingup";
    public static final String INTERNAL_WIDGET_PENDING_ACTION_FLING_DOWN = ACTION_PREFIX
            + ".widget.flingdown";
    public static final String INTERNAL_FORECAST_DATA_ACTION_REFRESH_EXISTS = ACTION_PREFIX
            + ".forecast.refresh.exists";
    public static final String DATA_CLEARED_BY_USER = ACTION_PREFIX
            + ".data_cleared_by_user";
}
