/*
 * Widget provider for one widget size. When the first instance appears, it starts WeatherService
 * if isServiceAlived says it is down, asks Utils for an automatic update and reports the size by
 * tag. onUpdate forwards the ids to the inherited doUpdate. onDisabled runs handleOnDisabled
 * before the platform callback.
 */
package com.lge.sizechangable.weather.layout;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.lge.sizechangable.weather.utils.LDBUtils;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

public class Weather4x2 extends WeatherWidget {
    private static final String TAG = "Widget4x2";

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
        // Passes 1, 0 and true; these values are what set this provider's redraw apart from the
        // other size classes.
        doUpdate(context, appWidgetIds, 1, 0,true);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
