/*
 * Broadcast receiver that, for any non-null intent, sets the enabled state of the
 * Weather5x2_Signature provider from Utils.isSignatureDevice. The provider is enabled when that
 * returns true and disabled otherwise. DONT_KILL_APP keeps the app process alive through the
 * change. The action is only logged, never checked, so every broadcast routed here reapplies the
 * same setting.
 */
package com.lge.sizechangable.weather.layout;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

import java.util.ArrayList;

public class WeatherBootReceiver extends BroadcastReceiver {
    public static final String TAG = "BootCompleteRcv";

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null){
            WLog.d(TAG, "onReceive() action : " + intent.getAction());
            setAppWidgetProviderEnabled(context);
        }
    }

    private void setAppWidgetProviderEnabled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Collects the classes to disable. Only Weather5x2_Signature can be added, so the loop
        // below runs zero or one time.
        ArrayList<Class<?>> list = new ArrayList<Class<?>>();

        if (!Utils.isSignatureDevice(context)) {
            list.add(Weather5x2_Signature.class);
        } else {
            packageManager.setComponentEnabledSetting(
                    new ComponentName(context, Weather5x2_Signature.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }

        for (int i = 0; i < list.size() ; i++) {
            packageManager.setComponentEnabledSetting(
                    new ComponentName(context, list.get(i)),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }
}
