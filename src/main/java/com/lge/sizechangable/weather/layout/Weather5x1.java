/*
 * Widget provider for a resizable widget. On the first instance it starts WeatherService if
 * isServiceAlived is false, requests an automatic update and reports its size by tag. Both
 * onUpdate and onAppWidgetOptionsChanged redraw through the inherited doUpdate with the same
 * arguments, 4, 0 and true. A resize therefore gives the same redraw as an update, but only for
 * the one resized id.
 */
package com.lge.sizechangable.weather.layout;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lge.sizechangable.weather.utils.LDBUtils;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

public class Weather5x1  extends WeatherWidget {
    private static final String TAG = "Widget5x1";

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
    public void onAppWidgetOptionsChanged(Context context,
                                          AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        // All four bounds are read only for the log line below, and the redraw does not use them.
        // Bundle.getInt returns 0 for any key the options lack, so a missing bound logs as 0.
        int minWidth = newOptions
                .getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int maxWidth = newOptions
                .getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int minHeight = newOptions
                .getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        int maxHeight = newOptions
                .getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

        // Log the new dimensions, then redraw this widget.
        WLog.e(TAG, "onAppWidgetOptionsChanged:"+context.getResources().getDisplayMetrics().density+"::" +
                minWidth+":"+maxWidth +":"+minHeight +":"+maxHeight);
        // The superclass callback runs before the redraw. The single id is wrapped in an array
        // because doUpdate takes the same id list that onUpdate receives.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        int[] appWidgetIds = new int[] { appWidgetId };
        doUpdate(context, appWidgetIds, 4, 0,true);
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        WLog.i(TAG, "onUpdate, update Widget");
        doUpdate(context, appWidgetIds, 4, 0,true);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
