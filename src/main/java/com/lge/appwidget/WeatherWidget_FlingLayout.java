/*
 * A RelativeLayout inflated through RemoteViews that turns vertical flings into broadcasts to the
 * weather package and reports its own size changes. Each constructor attaches a GestureDetector
 * with this class as listener, and onTouchEvent feeds it every event. onFling sends a flingup or
 * flingdown broadcast carrying the id from setWidgetId and sets mIsFling, which onTouchEvent reads
 * and clears on that same ACTION_UP. onSizeChanged derives narrow mode from the width relative to
 * the grandparent view, broadcasts size and mode, and posts a touch-area adjustment for after
 * layout.
 */
package com.lge.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.lge.sizechangable.weather.widget.view.WidgetViewUtils;
import com.lge.weatherlog.WLog;

/**
 * Deployed by system when remoteviews is applied to widget.
 */

@RemoteViews.RemoteView
public class WeatherWidget_FlingLayout extends RelativeLayout implements
        GestureDetector.OnGestureListener {

    private static final String TAG = "FlingLayout";
    public static final String WIDGET_ID = "widget_id";
    public static final String WIDGET_WIDTH = "w";
    public static final String WIDGET_HEIGHT = "h";

    /**
     * Broadcast action for size changes; its extras use the keys NARROW_VALUE, WIDGET_ID,
     * WIDGET_WIDTH and WIDGET_HEIGHT.
     */
    public static final String WIDGET_SIZE_CHANGED_DUE_TO_GRID = "widget_is_changed";
    public static final String NARROW_VALUE = "is_narrow";

    /**
     * Zero until setWidgetId runs; every fling and size broadcast carries the value held at that
     * moment.
     */
    private int mWidgetId;
    /**
     * Recomputed in onSizeChanged; keeps its last value when the grandparent view is null.
     */
    public boolean mIsNarrowMode;
    private Context mContext;
    private GestureDetector mGestureDetector;
    /**
     * True from a detected fling until the ACTION_UP that onTouchEvent consumes.
     */
    private boolean mIsFling = false;

    /**
     * Vertical travel in pixels between the down event and the up event.
     */
    private static final int SWIPE_MIN_DISTANCE = 20;
    /**
     * Vertical speed in pixels per second, as GestureDetector reports it.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;

    public WeatherWidget_FlingLayout(Context context) {
        super(context);
        mContext = context;
        mGestureDetector = new GestureDetector(context, this);
        // With long-press detection off, holding the finger before moving cannot stop a later
        // fling from being reported.
        mGestureDetector.setIsLongpressEnabled(false);
    }

    public WeatherWidget_FlingLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mGestureDetector = new GestureDetector(context, this);
        mGestureDetector.setIsLongpressEnabled(false);
    }

    public WeatherWidget_FlingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mGestureDetector = new GestureDetector(context, this);
        mGestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * Widget ID sent with the fling and size-change broadcasts.
     * @param widgetId widget ID mapped to this {@link RelativeLayout}
     */
    @RemotableViewMethod
    public void setWidgetId(int widgetId) {
        mWidgetId = widgetId;
        WLog.dh(TAG, "setWidgetId():" + mWidgetId);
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
     * setting background image bitmap.
     * @param bmp background bitmap
     */
    @RemotableViewMethod
    public void setWidgetBackgroundDrawable(Bitmap bmp) {
        setBackground(new BitmapDrawable(getContext().getResources(), bmp));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector runs first because it calls onFling while handling ACTION_UP, so mIsFling
        // is already set when the check below reads it; its return value is not used.
        mGestureDetector.onTouchEvent(ev);
        // let home screen handle event if fling has not been started.
        if (ev.getAction() == MotionEvent.ACTION_UP && mIsFling) {
            mIsFling = false;
            // Returning true skips the superclass handling of this ACTION_UP.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        WLog.d(TAG, "onFling():" + mWidgetId);
        try {
            // Screen y grows downward, so a positive start-minus-end means an upward swipe: start
            // 300, end 250 gives 50 > 20, and with velocityY -800 (abs 800 > 100) flingup is sent.
            // Horizontal movement is not checked.
            if ((e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE)
                    && (Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)) {
                Intent intent = new Intent();
                intent.setAction(
                        "com.lge.sizechangable.weather.action.widget.flingup");
                intent.setPackage("com.lge.sizechangable.weather");
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidgetId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().sendBroadcast(intent);
                mIsFling = true;
            } else if ((e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE)
                    && (Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)) {
                Intent intent = new Intent();
                intent.setAction(
                        "com.lge.sizechangable.weather.action.widget.flingdown");
                intent.setPackage("com.lge.sizechangable.weather");
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidgetId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().sendBroadcast(intent);
                mIsFling = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        View child = (View) this.getParent().getParent();
        if (child != null) {
            // Narrow when this view is under 80% of the grandparent's width: 400/600 = 0.67 gives
            // true, 500/600 = 0.83 gives false. A zero grandparent width yields Infinity or NaN,
            // and both compare false.
            mIsNarrowMode = ((float) w / child.getWidth() < 0.8f) ? true : false;
        }

        WLog.dh(TAG, "onSizeChanged():" + mWidgetId + ":" + mIsNarrowMode + ":" + w + ":" + h);

        if (mContext != null) {
            Intent intent = new Intent(WIDGET_SIZE_CHANGED_DUE_TO_GRID);
            intent.setPackage("com.lge.sizechangable.weather");
            intent.putExtra(NARROW_VALUE, mIsNarrowMode);
            intent.putExtra(WIDGET_ID, mWidgetId);
            intent.putExtra(WIDGET_WIDTH, w);
            intent.putExtra(WIDGET_HEIGHT, h);
            mContext.sendBroadcast(intent);
        }
        // Posting defers the touch-area change to a later turn of the message queue, after the
        // current layout pass has set child sizes.
        post(new Runnable() {
            @Override
            public void run() {
                WidgetViewUtils.expandUpdateButtonTouchArea(WeatherWidget_FlingLayout.this);
            }
        });
    }
}
