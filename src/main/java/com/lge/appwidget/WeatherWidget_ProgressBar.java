/*
 * A ProgressBar inflated through RemoteViews whose indeterminate tint and square size can be set
 * by the widget host.
 */
package com.lge.appwidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

/**
 *
 * Deployed by system when remoteviews is applied to widget.
 */

@RemoteViews.RemoteView
public class WeatherWidget_ProgressBar extends ProgressBar {

    public WeatherWidget_ProgressBar(Context context) {
        super(context);
    }

    public WeatherWidget_ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherWidget_ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RemotableViewMethod
    public void setIndeterminateTint(int color) {
        // valueOf gives one color for every state.
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    @RemotableViewMethod
    public void resizeProgressIconSize(Bundle iconData) {
        // Side is iconSize times resizeValue, truncated: 40 * 1.5 gives 60 by 60; missing keys
        // give 0.
        int width = (int) (iconData.getInt("iconSize") * iconData.getFloat("resizeValue"));
        int height = (int) (iconData.getInt("iconSize") * iconData.getFloat("resizeValue"));

        // The new size takes effect through setLayoutParams, which requests a new layout.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);

    }


}
