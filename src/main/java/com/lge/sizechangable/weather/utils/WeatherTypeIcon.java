/*
 * Integer codes for weather icon kinds. The seventeen constants use each value from 1 to 17
 * exactly once, declared out of numeric order.
 */
package com.lge.sizechangable.weather.utils;

public class WeatherTypeIcon {
    public static final int WEATHER_ICON_CLEAR_DAY = 1;
    public static final int WEATHER_ICON_CLEAR_NIGHT = 3;
    public static final int WEATHER_ICON_CLOUDY_DARK = 6;
    public static final int WEATHER_ICON_CLOUDY_LIGHT = 7;

    /**
     * Values here are not in order, so a new icon needs its number checked against every constant
     * above and below to stay unique.
     */
    public static final int WEATHER_ICON_RAIN = 9;
    public static final int WEATHER_ICON_THUNDER = 17;
    public static final int WEATHER_ICON_SNOWY = 11;
    public static final int WEATHER_ICON_PARTIAL_DAY = 4;
    public static final int WEATHER_ICON_PARTIAL_NIGHT = 5;
    public static final int WEATHER_ICON_WINDY = 8;
    public static final int WEATHER_ICON_COLD = 16;
    public static final int WEATHER_ICON_HOT = 2;
    public static final int WEATHER_ICON_SNOWY_ICE = 15;
    public static final int WEATHER_ICON_SNOWY_SUNNY = 13;
    public static final int WEATHER_ICON_SNOWY_RAIN_SUNNY = 14;
    public static final int WEATHER_ICON_SNOWY_RAIN = 10;
    public static final int WEATHER_ICON_RAIN_SUNNY = 12;
}
