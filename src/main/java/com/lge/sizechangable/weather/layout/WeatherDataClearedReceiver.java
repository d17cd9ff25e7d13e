package com.lge.sizechangable.weather.layout;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lge.weatherlog.WLog;

/**
 * Forwards a data-cleared event of the weather platform package to the weather widget.
 */

public class WeatherDataClearedReceiver extends BroadcastReceiver {
    public static final String TAG = "DataClearRcv";
    @Override
    public void onReceive(Context context, Intent intent) {
        WLog.e(TAG, "WeatherDataClearedReceive, action = " + intent.getAction());
        if(intent != null){
            // The cleared package name is the data URI's "package:<name>" part. Intent.toString()
            // no longer shows it on newer Android, so it is read from the URI itself.
            String dataClearedPkgName = intent.getData().getSchemeSpecificPart();
            String weatherPlatformPkg = "com.lge.sizechangable.weather.platform";
            // Compared without regard to case; other packages are only logged.
            if (weatherPlatformPkg.equalsIgnoreCase(dataClearedPkgName) ) {
                Intent sendIntent = new Intent(
                        WeatherConstants.DATA_CLEARED_BY_USER);
                sendIntent.setPackage("com.lge.sizechangable.weather");

                // The target class is named as a string, so moving or renaming WeatherWidget stops
                // delivery without any compile error.
                ComponentName comp = new ComponentName(
                        "com.lge.sizechangable.weather",
                        "com.lge.sizechangable.weather.layout.WeatherWidget");
                sendIntent.setComponent(comp);
                context.sendBroadcast(sendIntent);
            }

            WLog.i(TAG,
                    "[WeatherDataClearedReceiver] Intent.ACTION_PACKAGE_DATA_CLEARED!!! "
                            + dataClearedPkgName);
        }
    }
}
