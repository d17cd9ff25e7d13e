/*
 * Draws a half-circle track for the sun's path, with a filled arc and a sun icon at its current
 * position. setPieChart takes a fraction from 0 to 1, stores it as 0 to 180 degrees in mCurrentSun
 * (or -1 when out of range) and invalidates the view. onDraw always paints the background arc;
 * unless the value is -1, it then adds the value arc and the icon. Sizes come from dimension
 * resources read in init. onMeasure sets a fixed size from these and fills mRectF, which every
 * draw call uses.
 */
package com.lge.sizechangable.weather.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lge.sizechangable.weather.R;

public class SunGraph extends FrameLayout {

    /**
     * Graph size without padding: the width is the full diameter, and the height covers only the
     * upper half of the circle.
     */
    int mHeight;
    int mWidth;
    int mThickness;
    int mGraphRadius;

    int mPathPadding;
    /**
     * Sun position in degrees along the arc, 0 to 180, or -1 to hide the value arc and the icon.
     */
    double mCurrentSun;

    final RectF mRectF = new RectF();

    int mTopPadding;
    int mLeftPadding;

    private Paint mValueCirclePaint;

    // color resource id of the value arc
    int mValueColor;

    private Paint mBGCirclePaint;

    public SunGraph(Context context) {
        super(context);
        init();
    }

    public SunGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private static final float DEFAULT_SWEEP = 180.0f;
    private static final float MIN_SWEEP = 0.3f;
    private static final float START_DEGREE = 180.0f;

    private void init() {
        setWillNotDraw(false);

        mThickness = (int) getContext().getResources().getDimension(R.dimen.weather_activity_detail_sun_graph_thickness);
        mGraphRadius = (int) getContext().getResources().getDimension(R.dimen.weather_activity_detail_sun_graph_radius);
        mPathPadding = (int) getContext().getResources().getDimension(R.dimen.weather_activity_detial_sun_graph_path_padding);
        mCurrentSun = 0;
        mTopPadding = (int) getContext().getResources().getDimension(R.dimen.weather_activity_detail_sun_graph_top_padding);
        mLeftPadding = (int) getContext().getResources().getDimension(R.dimen.weather_activity_detail_sun_graph_left_padding);
        mValueColor = R.color.app_sungraph_selected_line;
        // The stroke style and cap are applied later by drawArc on each draw.
        mValueCirclePaint = new Paint() {
            {
                setStrokeWidth(mThickness);
                setColor(getResources().getColor(mValueColor));
            }
        };
        mBGCirclePaint = new Paint() {
            {
                setStyle(Paint.Style.STROKE);
                setStrokeWidth(mThickness);
                setColor(getResources().getColor(R.color.app_sungraph_bg));
                setAntiAlias(true);
            }
        };
        mWidth = mGraphRadius * 2;
        mHeight = mGraphRadius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Replaces whatever size super chose with a fixed size that ignores the parent's specs.
        setMeasuredDimension(mWidth + mLeftPadding * 2, mHeight + mTopPadding);
        setCirclePadding();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawBGCircle(canvas);
        // The background track is drawn even when the position is invalid.
        if(mCurrentSun == -1){
            return;
        }
        else{
            drawPieChart(canvas);
            drawSunIcon(canvas);
        }
    }

    /**
     * Bounds a full circle inset by half the stroke so the stroke stays inside; only its upper
     * half is ever drawn, which is why the view height is just the radius plus the top padding.
     */
    private void setCirclePadding() {
        final int halfThickness = (mThickness / 2);
        mRectF.left = halfThickness;
        mRectF.top = halfThickness;
        mRectF.right = mWidth - halfThickness;
        mRectF.bottom = mHeight * 2 - halfThickness;
        mRectF.offset(mLeftPadding, mTopPadding / 2);
    }

    protected void drawBGCircle(Canvas canvas) {
        mBGCirclePaint.setStrokeWidth(mThickness);
        drawArc(canvas, mRectF, 0f, 180f, mBGCirclePaint);
    }

    protected void drawPieChart(Canvas canvas) {
        // Re-reads the colour on each draw, so a change to mValueColor shows on the next
        // invalidate.
        mValueCirclePaint.setColor(getResources().getColor(mValueColor));
        drawArc(canvas, mRectF, 0f, (float) mCurrentSun, mValueCirclePaint);
    }

    void drawSunIcon(Canvas canvas) {
        Drawable drawable = getResources().getDrawable(R.drawable.ic_weather_app_sun);
        Bitmap myBitmap = ((BitmapDrawable) drawable).getBitmap();

        // The icon orbits at the graph radius plus the path padding. For 90 degrees, cos gives x =
        // 0 and sin gives y = radius, so the icon sits straight above the centre; for 0 degrees it
        // sits at the far left.
        double radius = mGraphRadius + mPathPadding;
        float x = (float) (radius * Math.cos(Math.toRadians(mCurrentSun)));
        float y = (float) (radius * Math.sin(Math.toRadians(mCurrentSun)));

        // Half the bitmap's size is subtracted so the icon is centred on the computed point.
        canvas.drawBitmap(myBitmap,
                mRectF.centerX() - (myBitmap.getWidth() / 2) - x,
                mRectF.centerY() - (myBitmap.getHeight() / 2) - y,
                null);
    }

    void drawArc(Canvas canvas, RectF rect, float startAngle, float sweep, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);
        // The 180-degree offset starts the arc at the left edge, and Canvas angles run clockwise,
        // so the sweep goes over the top toward the right. A sweep below 0.3 degrees is raised to
        // that minimum, so a zero value still shows a sliver.
        canvas.drawArc(rect, START_DEGREE + startAngle, sweep < MIN_SWEEP ? MIN_SWEEP : sweep, false, paint);
    }

    public void setPieChart(double sunPosition) {
        // For example, 0.5 becomes 90 degrees, the top of the arc.
        this.mCurrentSun = START_DEGREE * sunPosition;
        if(sunPosition < 0 || sunPosition > 1){
            this.mCurrentSun = -1;
        }
        invalidate();
    }
}
