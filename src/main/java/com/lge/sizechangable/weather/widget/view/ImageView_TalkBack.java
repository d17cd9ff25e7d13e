/*
 * ImageView that widget RemoteViews layouts can inflate. It adds one remotable setter, so a widget
 * update can set the accessibility description by method name, for example through
 * RemoteViews.setString.
 */
package com.lge.sizechangable.weather.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.widget.ImageView;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class ImageView_TalkBack extends ImageView {

    public ImageView_TalkBack(Context context) {
        super(context);
    }

    public ImageView_TalkBack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView_TalkBack(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @RemotableViewMethod
    public void setWeatherContentDescription(String contentDescription) {
        setContentDescription(contentDescription);
    }
}
