package com.lge.appwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.lge.sizechangable.weather.widget.view.WidgetViewUtils;

/**
 *
 * Deployed by system when remoteviews is applied to widget.
 */

@RemoteViews.RemoteView
public class WeatherWidget_RelativeLayout extends RelativeLayout {

    /**
     * Only stored and read back through getmWidgetId.
     */
    private int mWidgetId;

    public int getmWidgetId() {
        return mWidgetId;
    }

    public WeatherWidget_RelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WeatherWidget_RelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherWidget_RelativeLayout(Context context) {
        super(context);
    }

    /**
     * Stores the widget ID of this layout.
     *
     * @param widgetId widget ID mapped to this {@link RelativeLayout}
     */
    @RemotableViewMethod
    public void setWidgetId(int widgetId) {
        mWidgetId = widgetId;
    }

    @RemotableViewMethod
    public void setWeatherContentDescription(String sequence) {
        setContentDescription(sequence);
    }

    /**
     * for setting background directly from a resource
     *
     * @param rid background image.
     */
    @RemotableViewMethod
    public void setBackgroundImageResource(int rid) {
        setBackgroundResource(rid);
    }

    /**
     * setting background image bitmap.
     *
     * @param bmp background bitmap
     */
    @RemotableViewMethod
    public void setWidgetBackgroundDrawable(Bitmap bmp) {
        // Wraps the bitmap in a new drawable on every call, using this context's resources for
        // density.
        setBackground(new BitmapDrawable(getContext().getResources(), bmp));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Deferred so the touch-area change sees children laid out at the new size.
        post(new Runnable() {
            @Override
            public void run() {
                WidgetViewUtils.expandUpdateButtonTouchArea(WeatherWidget_RelativeLayout.this);
            }
        });
    }
}
