/*
 * ScrollView that reports when a fling comes to rest and remembers the velocity of the last fling.
 * fling sets a flag, and onScrollChanged checks each offset change while the flag is set. Once a
 * step is under 2 pixels, it calls the registered OnEndScrollListener and clears the flag.
 */
package com.lge.sizechangable.weather.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class WeatherContentScrollView extends ScrollView {
    private static final String TAG = "ContentsScrollView";

    public interface OnEndScrollListener {
        public void onEndScroll();
    }

    private OnEndScrollListener mOnEndScrollListener;
    private boolean mIsFling;
    /**
     * Velocity of the latest fling. It is not reset when scrolling stops, so getVelocityY keeps
     * returning it.
     */
    int mVelocityY = 0;

    public WeatherContentScrollView(Context context) {
        super(context);
    }

    public WeatherContentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherContentScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WeatherContentScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnEndScrollListener(OnEndScrollListener listener) {
        mOnEndScrollListener = listener;
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
        mIsFling = true;
        mVelocityY = velocityY;
    }

    public int getVelocityY() {
        return mVelocityY;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mIsFling) {
            int diff = Math.abs(t - oldt);
            // Example: offsets 500 and then 499 differ by 1, so the fling counts as ended and the
            // listener, if set, is called once.
            if (diff < 2) { // Scroll stopped
                if (mOnEndScrollListener != null) {
                    mOnEndScrollListener.onEndScroll();
                }
                mIsFling = false;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException from the superclass is printed, and the touch is not
        // intercepted.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

}
