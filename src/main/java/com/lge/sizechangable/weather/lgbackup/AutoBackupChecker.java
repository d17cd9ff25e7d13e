/*
 * Decides whether a restore is needed, and answers yes at most once. needRestore queries the
 * weather provider for rows whose CPName differs from the provider string picked through
 * Utils.getCpType. It then records in a private preference that the check has run, so every later
 * call returns false without querying.
 */
package com.lge.sizechangable.weather.lgbackup;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.lge.sizechangable.weather.export.WeatherProvider;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

public class AutoBackupChecker
{
    private static final String TAG = AutoBackupChecker.class.getSimpleName();

    private static final String PREFERENCE_NAME = "AutoBackupChecker";

    private static final String PREFERENCE_KEY_AUTOBACKUP = "auto_backup";

    /**
     * Defaults to false, so the first call after the preference file is cleared runs the full
     * check.
     */
    private static boolean isChecked(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getBoolean(PREFERENCE_KEY_AUTOBACKUP, false);
    }

    public static boolean needRestore(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = {"CPName"};
        // The ? is bound to the current provider string, so only cities stored under a different
        // provider match.
        String selection = "CPName!=?";
        String[] selectionArgs = {getWeatherCPStr(context)};
        Cursor cursor;
        boolean result = false;

        if (isChecked(context)) {
            WLog.d(TAG, "already checked");
            return false;
        }

        cursor = contentResolver.query(WeatherProvider.WEATHER_PLATFORM_URI, projection, selection, selectionArgs, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                WLog.d(TAG, "some cities have different cp name");
                result = true;
            }
            cursor.close();
        }

        // The flag is set even when the query returned null or no rows, so a failed query is never
        // repeated.
        setRestoreChecked(context);

        return result;
    }

    /**
     * For example, cpType 1 gives "weathernews", and any value outside 0 to 2 keeps the
     * "accuweather" default.
     */
    private static String getWeatherCPStr(Context context) {
        String cpStr = "accuweather";
        int cpType = Utils.getCpType(context);
        if (cpType == 2) {
            cpStr = "weathernewskr";
        } else if (cpType == 0) {
            cpStr = "accuweather";
        } else if (cpType == 1) {
            cpStr = "weathernews";
        }

        return cpStr;
    }

    private static void setRestoreChecked(Context context) {
        SharedPreferences autoBackupChecker = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = autoBackupChecker.edit();
            editor.putBoolean(PREFERENCE_KEY_AUTOBACKUP, true);
            // commit writes synchronously, so the flag is stored before needRestore returns.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
