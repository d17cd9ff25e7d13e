/*
 * Draws one column of an hourly temperature line graph: a dot at the current hour's temperature,
 * centred horizontally, with half-segments toward the neighbouring hours whose mark is 1. setData
 * wraps a LineGraph in a HourlyGraph. Each onDraw passes the measured size to setPosition and then
 * draws. The vertical scale comes from the minimum and maximum of the whole temperature array,
 * widened to at least the default-range attribute. An optional label view is moved so it sits just
 * above the dot. BarGraph is an alternative Graph that draws a nine-patch bar, but setData never
 * builds it.
 */
package com.lge.sizechangable.weather.activity.viewex;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

public class DetailGraphView extends View {
    private static final String TAG = "DetailGraphView";
    private Graph mGraph = null;
    private int mAttrDefaultRange;
    private int mAttrLineColor;
    private float mAttrLineWidth;
    private int mAttrPointColor;
    private float mAttrRadius;
    private float mAttrTextMargin;
    private Context mContext = null;


    public DetailGraphView (Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Only this constructor reads the DetailGraphView styleable, and the graphs read the values it
     * stores. The view therefore has to be inflated with attributes before setData.
     */
    public DetailGraphView (Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.DetailGraphView);
        // Defaults used when an attribute is missing: range 1, black colours, and 10 px for line
        // width, radius and text margin.
        mAttrDefaultRange = styled.getInteger(0, 1);
        mAttrLineColor = styled.getColor(1, Color.BLACK);
        mAttrLineWidth = styled.getDimension(2, 10);
        mAttrPointColor = styled.getColor(3, Color.BLACK);
        mAttrRadius = styled.getDimension(4, 10);
        mAttrTextMargin = styled.getDimension(5, 10);
        styled.recycle();
    }

    public DetailGraphView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }
    
    /**
     * index must be valid in temperatures, and timeMark must be at least as long, since its
     * entries at index plus or minus 1 are read. graphLayout may be null, and then no label is
     * placed. Each call replaces the previous graph.
     */
    public void setData(int[] temperatures, int[] timeMark, int index, View graphLayout) {
        mGraph = new HourlyGraph(temperatures, timeMark, index, graphLayout);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        WLog.d(TAG, "onDraw");
        // Nothing is drawn until setData has been called.
        if (mGraph == null) {
            WLog.e(TAG, "mGraph == null");
            return;
        }
        // Positions are recomputed on every draw, so changes to the view size or the label height
        // are picked up.
        mGraph.setPosition(this.getMeasuredHeight(), this.getMeasuredWidth());
        mGraph.drawGraph(canvas);
        super.onDraw(canvas);
    }

    /**
     * setPosition must run before drawGraph, because drawGraph uses the coordinates it computes.
     */
    interface Graph {
        void setPosition(int height, int width);
        void drawGraph(Canvas canvas);
    }

    class HourlyGraph implements Graph {
        Graph mGraph;
    
        HourlyGraph(int[] temperatures, int[] timeMark, int index, View graphLayout) {
            mGraph = new LineGraph(temperatures, timeMark, index, graphLayout);
        }
    
        @Override
        public void drawGraph(Canvas canvas) {
            mGraph.drawGraph(canvas);
        }
    
        @Override
        public void setPosition(int height, int width) {
            mGraph.setPosition(height, width);
        }
    }

    /**
     * Keeps the scale derived from the data and turns temperatures into y positions inside the
     * view, leaving room for the dot radius and the label above.
     */
    class LineGraph implements Graph {
        private float mGraphRangeY;
        private float mViewHeight;
        private float mCenterTempY;
        private float mTextMargin;
        private View mHighTempText;
        private float mRadius;
        private float mGraphX;
        private float mGraphY;
        private float mCenterData;
        private float mPixelForDegree;
        private boolean mDrawText = true;

        Paint mPointPaint = new Paint();
        Paint mLinePaint = new Paint();

        /**
         * Overwritten by the attribute value in initValue, unless the data array is empty and
         * initValue returns early.
         */
        private int mDefaultRange = 20;
        private final int mCurrentIdx;
        private int[] mTempData;
        private int[] mTempMark;
    
        public LineGraph(int[] tempData, int[] tempMark, int index, View graphLayout) {
            mTempData = tempData;
            mTempMark = tempMark;
            mHighTempText = graphLayout;
            mCurrentIdx = index;
            if (mHighTempText != null) {
                mDrawText = true;
            } else {
                mDrawText = false;
            }
            initValue();
        }
    
        /**
         * Example: temperatures {10, 14, 18} give max 18, min 10, range 8 and centre 14. With a
         * default-range attribute of 20, the range is widened to 20 while the centre stays at 14.
         */
        public void initValue() {
            if (mTempData.length <= 0) {
                return;
            }
            int maxData, minData;
            maxData = minData = mTempData[0];
            for (int temp : mTempData) {
                if (minData >= temp) {
                    minData = temp;
                }
                if (maxData <= temp) {
                    maxData = temp;
                }
            }
    
            mGraphRangeY = (maxData - minData);
            // The centre is taken from the raw range before it is widened, so it stays the
            // midpoint of the real data.
            mCenterData = maxData - (mGraphRangeY / 2);
            // Attribute values were read by index into R.styleable.DetailGraphView in the
            // constructor.
            mRadius = mAttrRadius;
            mTextMargin = mAttrTextMargin;
            mDefaultRange = mAttrDefaultRange;
            mGraphRangeY = (mGraphRangeY > mDefaultRange) ? mGraphRangeY : mDefaultRange;
    
            mPointPaint.setColor(mAttrPointColor);
            mLinePaint.setColor(mAttrLineColor);
    
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setStrokeCap(Paint.Cap.SQUARE);
            mLinePaint.setStrokeWidth(mAttrLineWidth);
            mLinePaint.setAntiAlias(true);
        }
    
        @Override
        public void setPosition(int height, int width) {
            float textHeight = 0;
            if (mDrawText) {
                // Read at draw time, so it is 0 until the label itself has been laid out.
                textHeight = mHighTempText.getHeight() + mTextMargin;
            }
            float mCurrentData = mTempData[mCurrentIdx];
            mViewHeight = height - mRadius * 2 - textHeight;
            mCenterTempY = mViewHeight / 2 + mRadius + textHeight;
            mPixelForDegree = mViewHeight / mGraphRangeY;
            // Current X
            mGraphX = width / 2;
            // Current Y
            mGraphY = getGraphY(mCurrentData);
    
            if (mDrawText) {
                mHighTempText.setVisibility(View.VISIBLE);
                // Only RelativeLayout or LinearLayout params are moved; with any other parent the
                // label is made visible but left where it is.
                if (mHighTempText.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHighTempText
                            .getLayoutParams();
                    params.topMargin = (int)(mGraphY - mHighTempText.getHeight() - mTextMargin);
                    mHighTempText.setLayoutParams(params);
                } else if (mHighTempText.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHighTempText.getLayoutParams();
                    params.topMargin = (int)(mGraphY - mHighTempText.getHeight() - mTextMargin);
                    mHighTempText.setLayoutParams(params);
                }
            }
            WLog.d(TAG, "mCurrentIdx = " + mCurrentIdx);
            WLog.dh(TAG, "mPixelForDegree = " + mPixelForDegree);
            WLog.d(TAG, "mCurrentData = " + mCurrentData);
            WLog.dh(TAG, "mCurrentDataY = " + mGraphY);
            WLog.dh(TAG, "mCenterTemp = " + mCenterData);
            WLog.dh(TAG, "mCenterTempY = " + mCenterTempY);
            WLog.dh(TAG, "org viewHeight = " + height);
            WLog.dh(TAG, "mViewHeight = " + mViewHeight);
            WLog.dh(TAG, "mGraphX = " + mGraphX);
            WLog.dh(TAG, "textHeight = " + textHeight);
        }
    
        /**
         * Screen y grows downward, so a warmer temperature gets a smaller y, and the centre
         * temperature maps to mCenterTempY.
         */
        private float getGraphY(float temp) {
            return mCenterTempY + (mCenterData - temp) * mPixelForDegree;
        }
    
        @Override
        public void drawGraph(Canvas canvas) {
            Path tempPath = new Path();
            canvas.drawCircle(mGraphX, mGraphY, mRadius, mPointPaint);
            float mCurrentData = mTempData[mCurrentIdx];
            WLog.d(TAG, "mCurrentIdx = " + mCurrentIdx);
            // Previous
            if (mCurrentIdx > 0 && mTempMark[mCurrentIdx - 1] == 1) {
                float mLastData = mTempData[mCurrentIdx - 1];
                float mLastX = 0;
                float mLastDataY = getGraphY((mCurrentData - mLastData) / 2 + mLastData);
                // In right-to-left locales the previous hour sits on the right edge, at twice the
                // centre x.
                if (Utils.isRTLLocale()) {
                    mLastX = 2 * mGraphX;
                }
                tempPath.moveTo(mLastX, mLastDataY);
                tempPath.lineTo(mGraphX, getGraphY(mCurrentData));
            } else {
                // Starts the path at the dot so that the next segment begins there.
                tempPath.moveTo(mGraphX, getGraphY(mCurrentData));
            }
            // Next
            if (mCurrentIdx < (mTempData.length - 1) && mTempMark[mCurrentIdx + 1] == 1) {
                float mNextData = mTempData[mCurrentIdx + 1];
                float mNextX = 2 * mGraphX;
                float mNextDataY = getGraphY((mNextData - mCurrentData) / 2 + mCurrentData);
                if (Utils.isRTLLocale()) {
                    mNextX = 0;
                }
                tempPath.lineTo(mNextX, mNextDataY);
            }
    
            canvas.drawPath(tempPath, mLinePaint);
        }
    }

    // BarGraph is not used now
    class BarGraph implements Graph {

        private int[] mTempData;
        private TextView mHighTempText;
        private int mCurrentIdx;
        private int mGraphRangeY;
        private float mCenterData;
        private boolean mDrawText = false;

        protected int mBarWidth;
        private NinePatch mHighTempBar;
        private float mTextMargin;
        private int mViewHeight;
        private float mCenterTempY;
        private float mHighGraphX, mHighGraphY;
        private int mPixelForDegree;

        public BarGraph(int[] tempData, int index, TextView tv) {
            mTempData = tempData;
            mHighTempText = tv;
            mCurrentIdx = index;
            if (mHighTempText != null) {
                mDrawText = true;
            } else {
                mDrawText = false;
            }
            initValue();
        }

        /**
         * The centre here is the integer mean of all values, not the midpoint. Example: {10, 14,
         * 19} sums to 43, and 43 / 3 gives 14.
         */
        public void initValue() {
            Bitmap src = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_weather_app_main_hourly_tab);
            mHighTempBar = new NinePatch(src, src.getNinePatchChunk(), null);
            mBarWidth = src.getWidth();
            if (mTempData.length <= 0) {
                return;
            }
            int maxData, minData, centerData;
            maxData = minData = mTempData[0];
            centerData = 0;
            for (int temp : mTempData) {
                centerData += temp;
                if (minData >= temp) {
                    minData = temp;
                }
                if (maxData <= temp) {
                    maxData = temp;
                }
            }
            mCenterData = centerData / mTempData.length;
            mGraphRangeY = maxData - minData;
            mTextMargin = mAttrTextMargin;
        }

        @Override
        public void setPosition(int height, int width) {
            int textHeight = mHighTempText.getHeight();
            int bottomY = height;
            if (mDrawText) {
                bottomY = height - mHighTempText.getHeight();
            }
            float mCurrentData = mTempData[mCurrentIdx];
            // Uses a fixed 20 px pad at the top and bottom. Integer division drops the remainder:
            // a height of 140 with range 8 gives 17 px per degree.
            mViewHeight = height - 40;
            mCenterTempY = mViewHeight / 2 + 20;
            mPixelForDegree = mViewHeight / mGraphRangeY;

            // High Tmp - Bar
            mHighGraphX = (width - mBarWidth) / 2;
            mHighGraphY = getGraphY(mCurrentData);
            // Keeps the bar top between the label height and bottomY.
            mHighGraphY = adoptGraphY(textHeight, bottomY, mHighGraphY);

            if (mDrawText) {
                mHighTempText.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHighTempText.getLayoutParams();
                params.topMargin = (int)(mHighGraphY - mHighTempText.getHeight() - mTextMargin);
                mHighTempText.setLayoutParams(params);
            }

        }

        private float getGraphY(float temp) {
            return mCenterTempY + (mCenterData - temp) * mPixelForDegree;
        }

        @Override
        public void drawGraph(Canvas canvas) {
            RectF r = new RectF(mHighGraphX, mHighGraphY, mHighGraphX + mBarWidth, mViewHeight);
            mHighTempBar.draw(canvas, r);
        }
        
        /**
         * Example: topY 30, bottomY 170 and curY 180 return 170; a value already inside the range
         * is returned unchanged.
         */
        private float adoptGraphY(int topY, int bottomY, float curY) {
            if (curY > (float) bottomY) {
                return (float) bottomY;
            } else if (curY < (float) topY) {
                return (float) topY;
            }

            return curY;
        }
    }
}
