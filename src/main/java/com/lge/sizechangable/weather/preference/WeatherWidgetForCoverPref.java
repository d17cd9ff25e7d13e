/*
 * Stores per-widget display ids and two cover display flags in the WeatherWidgetForCoverPref
 * preferences file. Display ids are ints saved under a fixed prefix plus the caller's key, so
 * callers pass only the widget-specific part. The flags are booleans under fixed keys. Failed
 * reads and writes are printed, the int helpers also log them through WLog, and reads fall back to
 * the default.
 */
package com.lge.sizechangable.weather.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.lge.weatherlog.WLog;

public class WeatherWidgetForCoverPref {
    private static final String TAG = "WeatherWidgetForCoverPref";
    private static final String PREFERENCE_NAME = "WeatherWidgetForCoverPref";

    private static final String PREFERENCE_KEY_DISPLAY_PREFIX = "display WidgetId";

    /**
     * Not synchronized, unlike setBooleanValue below. commit's result is ignored, and exceptions
     * are logged through WLog and printed.
     */
    private static void setIntValue(Context context, String key, int value) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        
        try {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt(key, value);
            editor.commit();
        } catch (Exception e) {
            WLog.e(TAG, "Exception : " + e);
            e.printStackTrace();
        }
    }

    /**
     * If the key holds a non-int value, getInt throws ClassCastException. It is caught here, so
     * the default is returned.
     */
    private static int getIntValue(Context context, String key, int defaultValue) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        int value = defaultValue;
        try {
            value = sharedPref.getInt(key, defaultValue);
        } catch (Exception e) {
            WLog.e(TAG, "Exception : " + e);
            e.printStackTrace();
        }

        return value;
    }

    private static boolean getBooleanValue(Context context, String preferenceName, String key, boolean defaultValue) {
        SharedPreferences sharedPref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        boolean value = defaultValue;
        try {
            value = sharedPref.getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Synchronized on the class, so boolean writes from different threads do not interleave. The
     * write result is not checked.
     */
    private static synchronized void setBooleanValue(Context context, String preferenceName, String key, boolean value) {
        SharedPreferences sharedPref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored key is the prefix plus the caller's key, so "12" is stored as "display
     * WidgetId12". Returns the id it was given whether or not the write succeeded.
     */
    public static int setWidgetDisplayId(Context context, String key, int id) {
        key = PREFERENCE_KEY_DISPLAY_PREFIX + key;
        setIntValue(context, key, id);        
        return id;
    }

    
    /**
     * Builds the same prefixed key as setWidgetDisplayId and returns -1 when no id has been stored
     * for that widget.
     */
    public static int getWidgetDisplayId(Context context, String key) {
        key = PREFERENCE_KEY_DISPLAY_PREFIX + key;
        return getIntValue(context, key, -1);
    }

    public static final String ADAPTIVE_COLOR_STATUS_FOR_COVER = "adaptive_color_status_for_cover";

    public static boolean getAdaptiveTextColorStatusForCover(Context context, boolean status) {
        return getBooleanValue(context, PREFERENCE_NAME, ADAPTIVE_COLOR_STATUS_FOR_COVER, status);
    }

    public static void setAdaptiveTextColorStatusForCover(Context context, boolean status) {
        setBooleanValue(context, PREFERENCE_NAME, ADAPTIVE_COLOR_STATUS_FOR_COVER, status);
    }

    private static final String PREFERENCE_KEY_IS_THEME_DEFAULT_WALLPAPER_FOR_COVER = "ThemeDefaultWallpaper_for_cover";

    public static boolean getIsThemeDefaultWallpaperStatusForCover(Context context, boolean status) {
        return getBooleanValue(context, PREFERENCE_NAME, PREFERENCE_KEY_IS_THEME_DEFAULT_WALLPAPER_FOR_COVER, status);
    }

    public static void setIsThemeDefaultWallpaperStatusForCover(Context context, boolean status) {
        setBooleanValue(context, PREFERENCE_NAME, PREFERENCE_KEY_IS_THEME_DEFAULT_WALLPAPER_FOR_COVER, status);
    }

}
