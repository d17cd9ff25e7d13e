/*
 * Reads single columns from the WeatherProvider settings URI, each with its own fallback when the
 * provider returns no cursor or no row. It also uses the stored update interval to decide whether
 * a weather refresh is due.
 */
package com.lge.sizechangable.weather.platformservice;

import android.content.Context;
import android.database.Cursor;

import com.lge.sizechangable.weather.export.WeatherProvider;
import com.lge.weatherlog.WLog;

import java.util.Calendar;

public class SettingsManager {

    public static final long HOUR_IN_MILLIS = 60L * 60L * 1000L;
    public static final long MIN_IN_MILLIS = 60L * 1000L;
    private static final String TAG = "SettingsMgr";

    /**
     * Adds the interval, in hours, to the last update time and needs an update only when now is
     * strictly later. For example, a last update at 10:00 with interval 3 gives 13:00, so 13:00
     * returns false and 13:01 returns true. An interval of 0 makes any time after the last update
     * qualify.
     */
    public static boolean isUpdateNeed(Context ctx, long lastUpdateTime) {
        Calendar curTime = Calendar.getInstance();
        Calendar lastUpdateTimeRef = Calendar.getInstance();
        lastUpdateTimeRef.setTimeInMillis(lastUpdateTime);
        lastUpdateTimeRef.add(Calendar.HOUR_OF_DAY, getUpdateInterval(ctx));
        boolean isNeeded = curTime.after(lastUpdateTimeRef);
        WLog.i(TAG, "isUpdateNeed returns " + isNeeded);
        return isNeeded;
    }

    /**
     * Keeps "C" when the provider gives no cursor or no row.
     */
    public static String getTemperatureUnit(Context ctx) {
        String unit = "C";
        Cursor c = ctx.getContentResolver()
                .query(WeatherProvider.SETTING_URI,
                        new String[]{"tempUnit"},
                        null, null, null);
        if (c == null) {
            WLog.e(TAG, "Can't not ready tempUnit!");
            return unit;
        }
        if (c.moveToFirst()) {
            unit = c.getString(c.getColumnIndex("tempUnit"));
        }
        WLog.i(TAG, "tempUnit=" + unit);
        c.close();
        return unit;
    }

    /**
     * There is no default here: null is returned when there is no cursor or no row.
     */
    public static String getWindUnit(Context ctx) {
        String unit = null;
        Cursor c = ctx.getContentResolver().query(WeatherProvider.SETTING_URI,
                new String[]{"windUnit"},
                null, null, null);
        if (c == null) {
            WLog.e(TAG, "Can't not ready windUnit!");
            return unit;
        }
        if (c.moveToFirst()) {
            unit = c.getString(c.getColumnIndex("windUnit"));
        }
        WLog.i(TAG, "windUnit=" + unit);
        c.close();
        return unit;
    }

    /**
     * Returns 0 when the provider gives no cursor, no row, or a value that does not parse as an
     * integer; a null column value also ends in the parse failure.
     */
    public static int getUpdateInterval(Context context) {
        String updInterval = "0";
        Cursor c = context.getContentResolver().query(WeatherProvider.SETTING_URI,
                new String[]{"updateInterval"},
                null, null, null);
        if (c == null) {
            WLog.w(TAG, "Can't get update interval from WeatherPlatform !");
            return Integer.parseInt(updInterval);
        }
        if (c.moveToFirst()) {
            updInterval = c.getString(c.getColumnIndex("updateInterval"));
        }
        WLog.i(TAG, "updateInterval = " + updInterval);
        c.close();

        int ret = 0;
        try {
            ret = Integer.parseInt(updInterval);
        } catch ( NumberFormatException e ) {
            e.printStackTrace();
        }
        return ret;
    }
}
