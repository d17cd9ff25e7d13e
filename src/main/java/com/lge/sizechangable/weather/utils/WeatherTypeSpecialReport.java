/*
 * Integer codes for special weather reports: 51 to 56 for the report kinds, and 50 meaning no
 * report.
 */
package com.lge.sizechangable.weather.utils;

public class WeatherTypeSpecialReport {
    public static final int SPECIAL_REPORT_COLDWAVE = 51;
    public static final int SPECIAL_REPORT_HEATWAVE = 52;
    public static final int SPECIAL_REPORT_HEAVYSNOW = 53;
    public static final int SPECIAL_REPORT_HEAVYRAIN = 54;
    public static final int SPECIAL_REPORT_STRONGWIND = 55;
    public static final int SPECIAL_REPORT_YELLOWDUST = 56;
    public static final int SPECIAL_REPORT_NONE = 50;
}
