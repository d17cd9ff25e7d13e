/*
 * Helpers for city location codes of the form cityId:<key>: one tests for that exact,
 * case-sensitive prefix and one adds a prefix to keys that lack it.
 */
package com.lge.sizechangable.weather.platformservice;

import android.content.Context;

import java.util.ArrayList;

public class ForecastDataUtils {
    
    public static boolean isValidCityLocationCode(String key) {
        if (key != null && key.startsWith("cityId:")) {
            return true;
        }
        
        return false;
    }

    /**
     * Null keys and keys already starting with cityId: are returned unchanged; otherwise brand 1
     * turns key 123 into cityid:123 and any other brand turns it into cityId:123.
     */
    public static String getCityLocationCode(int brand, String key) {

        String ret = key;

        if (key != null && !key.startsWith("cityId:")) {

            // brand 1 uses the lower-case header
            if (brand == 1) {
                ret = "cityid:" + key;
            }
            else {
                ret = "cityId:" + key;
            }
        }

        return ret;
    }

    public static boolean arrangeCityIndex(Context context, ArrayList<CityData> cityDatas
            , ArrayList<Integer> selectedIndexes, int operationType) {
        return false;
    }

    public static boolean deleteCityInfo(int cityIndex, Context context, ArrayList<Integer> cityIndexes,
            WeatherDataCache dataCache) {
        return false;
    }
}
