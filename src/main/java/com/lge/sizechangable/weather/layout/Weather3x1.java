/*
 * Widget provider for one widget size. When the first instance is placed, it starts WeatherService
 * if isServiceAlived reports it is not running, asks Utils for an automatic update and reports the
 * size by tag. onUpdate redraws the given ids through the inherited doUpdate. onDisabled calls
 * handleOnDisabled before the platform's onDisabled.
 */
package com.lge.sizechangable.weather.layout;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.lge.sizechangable.weather.utils.LDBUtils;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

public class Weather3x1 extends WeatherWidget {
    private static final String TAG = "Widget3x1";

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
        // Passes 7, 0 and true to doUpdate; the other size providers differ from this one only in
        // these values and their tag.
        doUpdate(context, appWidgetIds, 7, 0,true);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
    
    @Override
    public void onDisabled(Context context) {
        super.handleOnDisabled(context);
        super.onDisabled(context);
    }
}
