/*
 * Exposes the horizontal position as a fraction of the view's own width, an xFraction property
 * that property animators such as SlidingLayoutTransition can drive. The offset is mirrored for
 * right-to-left layouts.
 */
package com.lge.sizechangable.weather.activity.viewex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.lge.weatherlog.WLog;

public class SlidingFrameLayout extends FrameLayout {
    private static final String TAG = "SlidingFrame";

    public SlidingFrameLayout(Context context) {
        super(context);
    }

    public SlidingFrameLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public float getXFraction() {
        final int width = getWidth();
        // Before layout the width is 0, so -10000 is returned instead of dividing by zero.
        return 0 == width ? -10000f: getX()/width;
    }

    public void setXFraction(float fraction) {
        final int width = getWidth();
        // Example: width 400 and fraction -1 give x = -400. In RTL with a parent 1000 wide, diff
        // is 600 and setX gets 600 - (-400) = 1000, so the slide runs toward the right edge
        // instead of the left.
        final float x = width > 0? fraction * width: -10000f;
        if(getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
            setX(x);
        } else if(getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            final ViewParent parent = getParent();
            if(parent instanceof View){
                int diff = ((View) parent).getMeasuredWidth() - width;
                setX(diff - x);
            } else {
                WLog.d(TAG, "setXFraction error");
            }
        }
    }
}
