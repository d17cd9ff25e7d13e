/*
 * RelativeLayout that widget RemoteViews layouts can inflate. It adds remotable setters for its
 * accessibility description and for a stored widget id, which code holding the inflated view can
 * read back through getmWidgetId.
 */
package com.lge.sizechangable.weather.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class RelativeLayout_TalkBack extends RelativeLayout {

    /**
     * Stays zero until setWidgetId runs; only the setter and the getter below touch it.
     */
    private int mWidgetId;

    public RelativeLayout_TalkBack(Context context) {
        super(context);
    }

    public RelativeLayout_TalkBack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayout_TalkBack(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @RemotableViewMethod
    public void setWidgetId(int widgetId) {
        mWidgetId = widgetId;
    }

    @RemotableViewMethod
    public void setWeatherContentDescription(String contentDescription) {
        setContentDescription(contentDescription);
    }

    public int getmWidgetId() {
        return mWidgetId;
    }

}
