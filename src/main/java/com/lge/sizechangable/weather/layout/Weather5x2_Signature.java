/*
 * Widget provider for one widget size. When the first instance is placed, it starts WeatherService
 * if isServiceAlived reports it is not running, requests an automatic update and reports the size
 * under its tag. onUpdate redraws the ids through the inherited doUpdate. onDisabled calls
 * handleOnDisabled and then the platform callback.
 */
package com.lge.sizechangable.weather.layout;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.lge.sizechangable.weather.utils.LDBUtils;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

public class Weather5x2_Signature extends WeatherWidget {
    private static final String TAG = "Weather5x2_Signature";

    @Override
    public void onEnabled(Context context) {
        WLog.i(TAG, "onEnabled");
        if (!WeatherService.isServiceAlived()) {
            Intent intentService = new Intent(context, WeatherService.class);
            context.startService(intentService);
        }
        
        Utils.sendAutoUpdate(context);
        LDBUtils.sendLDBWidgetSize(context, TAG);
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.handleOnDisabled(context);
        super.onDisabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        WLog.i(TAG, "onUpdate, update Widget");
        // Passes 6, 0 and true; these doUpdate arguments are the only place this provider's redraw
        // differs from the other size classes.
        doUpdate(context, appWidgetIds, 6, 0,true);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
