/*
 * Widget provider for one widget size. When the first instance is placed, it starts WeatherService
 * if isServiceAlived reports it is not running, requests an automatic update and reports the size
 * under its tag. onUpdate redraws the given ids through the inherited doUpdate. onDisabled runs
 * the inherited handleOnDisabled before the platform callback.
 */
package com.lge.sizechangable.weather.layout;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.lge.sizechangable.weather.utils.LDBUtils;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

public class Weather2x1 extends WeatherWidget {
    private static final String TAG = "Widget2x1";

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

    @SuppressWarnings("deprecation")
	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        WLog.i(TAG, "onUpdate, update Widget");
        // Passes 0, 0 and true; only these doUpdate arguments set this class apart from the other
        // size providers, which call the same method with their own values.
        doUpdate(context, appWidgetIds, 0, 0, true);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.handleOnDisabled(context);
        super.onDisabled(context);
    }
}
