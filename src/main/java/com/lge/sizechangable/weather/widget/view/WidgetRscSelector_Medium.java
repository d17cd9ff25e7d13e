/*
 * Builds the medium widget's views, choosing between a normal and a two-grid data layout from the
 * widget's current minimum height as reported by AppWidgetManager. Both view methods store the
 * chosen type in mLayoutType before returning. The isLarge flag passed to the parent does not
 * affect which layout is used here.
 */
package com.lge.sizechangable.weather.widget.view;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.lge.sizechangable.weather.R;
import com.lge.weatherlog.WLog;

public class WidgetRscSelector_Medium extends WidgetRscSelector_Large {

    /**
     * These are the values stored in the inherited mLayoutType, and they are the only two that
     * getLayoutType produces.
     */
    public static final int LAYOUT_TYPE_NORMAL = 1;
    public static final int LAYOUT_TYPE_HEIGHT_2GRID = 2;

    private static final String TAG = "WidgetRscSelector_Medium";

    public WidgetRscSelector_Medium(Context context, boolean isBlack, boolean isLarge) {
        super(context, isBlack, isLarge);
    }

    @Override
    public RemoteViews getEmptyView(Context context, long widgetId) {

        // The empty view is always the medium empty layout, but the layout type is still
        // recomputed so mLayoutType matches the current size.
        mLayoutType = getLayoutType(context, (int) widgetId);

        return new RemoteViews(context.getPackageName(),
                R.layout.weather_widget_medium_empty);
    }

    @Override
    public RemoteViews getDataView(Context context, long widgetId) {
        int layout = R.layout.weather_widget_medium_normal;
        mLayoutType = getLayoutType(context, (int) widgetId);

        // Any type other than the two-grid one keeps the normal medium layout.
        if (mLayoutType == LAYOUT_TYPE_HEIGHT_2GRID) {
            layout = R.layout.weather_widget_medium_2grid;
        }

        return new RemoteViews(context.getPackageName(), layout);
    }

    // Chooses the 2-grid layout once the widget's minimum height reaches the 2-grid content height
    private int getLayoutType(Context context, int widgetId) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        Bundle widgetOptions = widgetManager.getAppWidgetOptions(widgetId);
        // The widths, maxHeight and provider info feed only the log line; minHeight alone decides
        // the result.
        int minWidth = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int maxWidth = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int minHeight = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        int maxHeight = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

        AppWidgetProviderInfo info = widgetManager.getAppWidgetInfo(widgetId);

        float density = context.getResources().getDisplayMetrics().density;

        int widgetHeight2grid =
                Math.round(context.getResources().getInteger(R.integer.widget_m_2grid_content_height));
        WLog.d(TAG, "getLayoutType:" + density + "::" + minWidth + ":" + maxWidth + ":" + minHeight + ":" + maxHeight + "#" + widgetHeight2grid + " || " + ((info == null) ? "NULL" : info.minWidth + ":" + info.minHeight));


        // The test is inclusive: with a resource value of 110, a minHeight of 110 picks two-grid
        // and 109 picks the normal layout. A missing option reads as 0 and gives the normal one.
        if (minHeight >= widgetHeight2grid) {
            return LAYOUT_TYPE_HEIGHT_2GRID;
        }

        return LAYOUT_TYPE_NORMAL;
    }
}
