/*
 * An ImageView inflated through RemoteViews that exposes setters the widget host can invoke:
 * content description, background, animation start, icon size and margins. The size and margin
 * setters edit the existing LayoutParams in place and pass them back through setLayoutParams so
 * the view is laid out again.
 */
package com.lge.appwidget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;

/**
 * 
 * Deployed by system when remoteviews is applied to widget.
 */

@RemoteViews.RemoteView
public class WeatherWidget_ImageView extends ImageView {

    public WeatherWidget_ImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WeatherWidget_ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherWidget_ImageView(Context context) {
        super(context);
    }

    @RemotableViewMethod
    public void setWeatherContentDescription(String sequence) {            
        setContentDescription(sequence);
    }
    
    /**
     * for setting background directly from a resource
     * @param rid background image.
     */
    @RemotableViewMethod
    public void setBackgroundImageResource(int rid) {
        setBackgroundResource(rid);
    }

    /**
     * The argument only fits RemoteViews.setInt and is not read. A drawable that is not an
     * AnimationDrawable is left as it is.
     */
    @RemotableViewMethod
    public void startAnim(int unused) {
        // A null drawable fails the instanceof test, so nothing happens.
        Drawable drawable = getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    @RemotableViewMethod
    public void resizeIcon(Bundle iconData) {
        // Side is iconSize times resizeValue, truncated: 48 * 1.25 = 60, while 48 * 0.9 = 43.2
        // becomes 43. Missing keys read as 0, giving a zero-size icon; width and height are always
        // equal.
        int width = (int) (iconData.getInt("iconSize") * iconData.getFloat("resizeValue"));
        int height = (int) (iconData.getInt("iconSize") * iconData.getFloat("resizeValue"));

        // Layout params must already exist, which they do once the view is inside a parent.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);

    }


    @RemotableViewMethod
    public void wrapContentSizeIcon(int padding) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // WRAP_CONTENT sizes the view to its drawable, undoing an earlier resizeIcon.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(params);

    }

    @RemotableViewMethod
    public void setMarginStart(int marginStart) {

        // The parent's LayoutParams must extend MarginLayoutParams or this cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)getLayoutParams();
        // Start is the left edge in left-to-right layouts and the right edge in right-to-left
        // ones.
        mlp.setMarginStart(marginStart);
        setLayoutParams(mlp);
    }

    @RemotableViewMethod
    public void setMarginEnd(int marginEnd) {

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)getLayoutParams();
        mlp.setMarginEnd(marginEnd);
        setLayoutParams(mlp);
    }

}
