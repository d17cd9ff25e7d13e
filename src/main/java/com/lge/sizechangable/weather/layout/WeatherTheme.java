/*
 * Tells whether an optional theme package is installed by turning a theme suffix into a package
 * name and asking the PackageManager.
 */
package com.lge.sizechangable.weather.layout;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lge.weatherlog.WLog;

public class WeatherTheme {
    public static final String THEME_PREFIX = "com.lge.sizechangable.weather.theme.";
    public static final String THEME_POSTFIX_DEFAULT = "optimus";

    private static final String TAG = "Theme";

    public static boolean isPackageAvailable(Context context, String theme) {
        // For example, the default suffix "optimus" gives
        // "com.lge.sizechangable.weather.theme.optimus".
        String aTheme = THEME_PREFIX + theme;
        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo aInfo = manager.getApplicationInfo(aTheme, 0);
            WLog.i(TAG, "apk has found: " + aInfo.sourceDir);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            WLog.e(TAG, "package is not available: " + aTheme);
            return false;
        }
    }
}
