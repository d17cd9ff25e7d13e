/*
 * Widget provider that, on the first instance, starts WeatherService if isServiceAlived is false
 * and reports its size by tag. Unlike the six other size classes here, it sends no
 * Utils.sendAutoUpdate request. onUpdate calls the inherited doUpdate with 3, 0 and false, the
 * only provider here passing false. onAppWidgetOptionsChanged logs and defers to the superclass
 * without redrawing.
 */
package com.lge.sizechangable.weather.layout;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lge.sizechangable.weather.utils.LDBUtils;
import com.lge.weatherlog.WLog;

public class WeatherFph extends WeatherWidget{
    private static final String TAG = "WidgetFph";

    @Override
    public void onEnabled(Context context) {
        WLog.i(TAG, "onEnabled");
        if (!WeatherService.isServiceAlived()) {
            Intent intentService = new Intent(context, WeatherService.class);
            context.startService(intentService);
        }
        LDBUtils.sendLDBWidgetSize(context, TAG);
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.handleOnDisabled(context);
        super.onDisabled(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context,
            AppWidgetManager appWidgetManager, int appWidgetId,
            Bundle newOptions) {
        // A resize is only logged and no doUpdate follows, so the layout stays as drawn until the
        // next onUpdate.
        WLog.e(TAG, "onAppWidgetOptionsChanged");
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);  
    }  

    @SuppressWarnings("deprecation")
	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        WLog.i(TAG, "onUpdate, update Widget");
        // The false last argument is what sets this call apart from every other provider's
        // doUpdate call, which all pass true.
        doUpdate(context, appWidgetIds, 3, 0, false);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }



}
