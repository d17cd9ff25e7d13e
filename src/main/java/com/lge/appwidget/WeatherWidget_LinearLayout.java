package com.lge.appwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

/**
 * 
 * Deployed by system when remoteviews is applied to widget.
 */

@RemoteViews.RemoteView
public class WeatherWidget_LinearLayout extends LinearLayout {

    /**
     * Only stored and read back through getmWidgetId; this layout sends no broadcasts.
     */
    private int mWidgetId;

    public int getmWidgetId() {
        return mWidgetId;
    }
    
    public WeatherWidget_LinearLayout(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WeatherWidget_LinearLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public WeatherWidget_LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherWidget_LinearLayout(Context context) {
        super(context);
    }

    /**
     * Stores the widget ID of this layout.
     * @param widgetId widget ID mapped to this {@link LinearLayout}
     */
    @RemotableViewMethod
    public void setWidgetId(int widgetId) {
        mWidgetId = widgetId;
    }

    /**
     * for setting background directly from a resource
     * @param rid background image.
     */
    @RemotableViewMethod
    public void setBackgroundImageResource(int rid) {
        setBackgroundResource(rid);
    }

    @RemotableViewMethod
    public void setWeatherContentDescription(String sequence) {            
        setContentDescription(sequence);
    }

    @RemotableViewMethod
    public void setLayoutHeight(int height) {
        // Height in pixels, or MATCH_PARENT/WRAP_CONTENT. Width is left unchanged, and params must
        // already exist.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        // Setting the params again triggers the relayout; changing the field alone would not.
        setLayoutParams(lp);
    }
}
