/*
 * Widget provider for one widget size. On the first placed instance it starts WeatherService when
 * isServiceAlived is false, requests an automatic update through Utils and reports the size under
 * its tag. Each onUpdate hands the ids to the inherited doUpdate. onDisabled runs handleOnDisabled
 * and then the platform callback.
 */
package com.lge.sizechangable.weather.layout;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.lge.sizechangable.weather.utils.LDBUtils;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

public class Weather3x2 extends WeatherWidget {
    private static final String TAG = "Widget3x2";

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
        // Passes 5, 0 and true; the rest of this class matches the other size providers, so these
        // arguments are where its redraw differs.
        doUpdate(context, appWidgetIds, 5, 0,true);
        super.onUpdate(context, appWidgetManager, appWidgetIds);

    }

    @Override
    public void onDisabled(Context context) {
        super.handleOnDisabled(context);
        super.onDisabled(context);
    }
}
