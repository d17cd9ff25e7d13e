package com.lge.sizechangable.weather.activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lge.appwidget.Andy_MutedVideoView;
import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.activity.viewex.GraphManager;
import com.lge.sizechangable.weather.activity.viewex.LifeIndicesManager;
import com.lge.sizechangable.weather.activity.viewex.WeatherDetailDisplayMode;
import java.util.Locale;

/**
 * Weather detail screen. It shows current conditions, air quality, hourly, weekly and life-index
 * sections in a scrolling layout chosen by display mode. It implements the dialog callback and
 * receives end-of-scroll events from its content scroll view.
 */
public class WeatherActivity_Detail extends AppCompatActivity
        implements WeatherFragment_Dialog.Callback, WeatherContentScrollView.OnEndScrollListener {
    private TextView mTempView;
    private TextView mTempSlashView;
    private Context mContext;
    private TextView mFeelsLikeView;
    private TextView mCityIndexView;
    private TextView mCityNameView;
    private TextView mWeatherTextView;
    private LifeIndicesManager mLifeIndicesManager;

    private LinearLayout mCityLayout;
    private LinearLayout mAnimTempLayout;
    private TextView mBriefTextView;
    private TextView mAnimTempView;
    private TextView mAnimTempUnitView;
    private TextView mAnimWeatherTextView;
    private ImageView mArrowRight;
    private ImageView mArrowLeft;

    private float mPosX_cityLayout;
    private float mPosX_temp;
    private float mPosX_weather;
    private float mPosX_arrowRight;
    private float mPosX_arrowLeft;
    private TextView mUpdatedTimeView;
    private ProgressBar mUpdateProgressBar;
    private ImageView mCurrentIcon;
    private ImageView mCurrentWeatherIconOnLand;
    private TextView mMinMaxTemp;
    private LinearLayout mMinMaxIconLayout;
    private TextView mMaxTempWithIcon;
    private TextView mMinTempWithIcon;
    private TextView mTempUnitView;
    private ImageView mLogoImageView;
    private Toolbar mToolbar;
    private TextView mFeelsLikeStringView;
    private ViewGroup mDustLayout;
    private ViewGroup mLifeLayout;
    private LinearLayout mFineDustLayout;
    private LinearLayout mUltraFineParticleLayout;
    private LinearLayout mHourlyLayout;
    private LinearLayout mWeeklyLayout;
    private LinearLayout mHeaderLayout;
    private LinearLayout mTempIcon;

    private LinearLayout mExtraAtmosphericTitleLayout;
    private LinearLayout mExtraAtmosphericGraphLayout;
    private View mDustLayoutDivider;
    private View mExtraDustLayoutDivider;

    private View mDustBottomDivider;
    private LinearLayout mExtraAtmosphericBarLayout;
    private LinearLayout mFineDustArcGraphLayout;
    private TextView mFineDustArcValue;
    private TextView mFineDustArcUnit;
    private TextView mFineDustArcText;
    private LinearLayout mUltraFineParticleArcGraphLayout;
    private TextView mUltraFineParticleArcValue;
    private TextView mUltraFineParticleArcUnit;
    private TextView mUltraFineParticleArcText;
    private LinearLayout mOzoneLayout;
    private LinearLayout mCarbonMonoxideLayout;
    private LinearLayout mSulfurDioxideLayout;
    private LinearLayout mNitrogenDioxideLayout;
    private TextView mOzoneText;
    private TextView mCarbonMonoxideText;
    private TextView mSulfurDioxideText;
    private TextView mNitrogenDioxideText;
    private TextView mOzoneValue;
    private TextView mCarbonMonoxideValue;
    private TextView mSulfurDioxideValue;
    private TextView mNitrogenDioxideValue;
    private TextView mOzoneUnit;
    private TextView mCarbonMonoxideUnit;
    private TextView mSulfurDioxideUnit;
    private TextView mNitrogenDioxideUnit;
    private TextView mOzone_Title;
    private TextView mCarbonMonoxideTitle;
    private TextView mSulfurDioxideTitle;
    private TextView mNitrogenDioxideTitle;
    private TextView mOzone_sub;
    private TextView mCarbonMonoxideSub;
    private TextView mSulfurDioxideSub;
    private TextView mNitrogenDioxideSub;
    private float mScrollRange;

    private ViewGroup mSpecialReportCard;
    private TextView mSpecialReportTitle;
    private TextView mSpecialReportSummary;
    private TextView mSpecialReportMore;

    private TextView mFineDustPrefix;
    private TextView mFineDustLevelView;
    private TextView mUltraFineParticlePrefix;
    private TextView mUltraFineParticleLevelView;
    private FrameLayout mFrame;

    private Andy_MutedVideoView mVideoView;
    private ImageView mBlackVideoCover;
    private ImageView mVideoViewBackgroundView;

    private ImageView mImageView;
    private WeatherContentScrollView mExtrasContentsScrollView;
    private LinearLayout mMainContentsLayout;


    private RelativeLayout mUpdateButtonAreaView;

    private RelativeLayout mContentsHeaderLayout;
    private GraphManager mGraphManager;

    protected ProgressDialog mBackUpProgressDialLog;

    private View mCurrentLayout;
    private ViewTreeObserver.OnScrollChangedListener mScrollChangedListener;
    View.OnTouchListener mContentsScrollOnTouchListener;

    private float mWidth_temp;
    private float mWidth_arrowLeft;
    private boolean mBySwipe;

    private Handler mViewUpdateHandler;
    private boolean mIsHeaderFixed;


    /**
     * Finds every view of the detail screen in the layout picked by setCurrentLayout and stores
     * each one in its field. setCurrentLayout must run first because every lookup goes through
     * mCurrentLayout. mContext must already be set, since the scroll range and both managers read
     * it.
     */
    private void initViews() {
        setCurrentLayout();
        View myView = mCurrentLayout;
        // getDimension returns the size already converted to pixels as a float. The scroll
        // thresholds are therefore in pixels and follow screen density.
        mScrollRange = mContext.getResources().getDimension(R.dimen.weather_activity_detail_scroll_range);

        mFrame = (FrameLayout) myView.findViewById(R.id.weather_activity_detail_frame);
        mHeaderLayout = (LinearLayout) myView.findViewById(R.id.activity_detail_header);
        mMainContentsLayout = (LinearLayout) myView.findViewById(R.id.activity_detail_contents);
        mExtrasContentsScrollView = (WeatherContentScrollView) myView.findViewById(R.id.activity_detail_scrollView);
        // Lets the activity receive end-of-scroll callbacks through its OnEndScrollListener
        // implementation.
        mExtrasContentsScrollView.setOnEndScrollListener(this);

        mToolbar = (Toolbar) myView.findViewById(R.id.weather_activity_detail_tool_bar);

        mCityIndexView = (TextView) myView.findViewById(R.id.activity_detail_city_index);
        mAnimTempLayout = (LinearLayout) myView.findViewById(R.id.activity_detail_temp_anim_layout);
        mAnimWeatherTextView = (TextView) myView.findViewById(R.id.activity_detail_weather_text_anim);

        mArrowRight = (ImageView) myView.findViewById(R.id.animation_arrow_right);
        mArrowLeft = (ImageView) myView.findViewById(R.id.animation_arrow_left);

        mCityLayout = (LinearLayout) myView.findViewById(R.id.weather_activity_detail_city_layout);
        mCityNameView = (TextView) myView.findViewById(R.id.weather_activity_detail_city_name);
        mLogoImageView = (ImageView) myView.findViewById(R.id.weather_activity_detail_update_accu_logo);
        mUpdateButtonAreaView = (RelativeLayout) myView.findViewById(R.id.weather_activity_update_button_area);
        mUpdatedTimeView = (TextView) myView.findViewById(R.id.weather_activity_detail_update_time);
        mUpdateProgressBar = (ProgressBar) myView.findViewById(R.id.weather_activity_detail_update_progressbar);

        mMinMaxTemp = (TextView) myView.findViewById(R.id.weather_activity_detail_min_max_temp);
        mMinMaxIconLayout = (LinearLayout) myView.findViewById(R.id.weather_activity_detail_temp_hl_lo_icon_layout);
        mMaxTempWithIcon = (TextView) myView.findViewById(R.id.weather_activity_detail_max_temp_with_icon);
        mMinTempWithIcon = (TextView) myView.findViewById(R.id.weather_activity_detail_min_temp_with_icon);
        mTempSlashView = (TextView) myView.findViewById(R.id.weather_activity_detail_slash_with_icon);

        mFeelsLikeStringView = (TextView) myView.findViewById(R.id.weather_activity_detail_realfeel_string);
        mFeelsLikeView = (TextView) myView.findViewById(R.id.weather_activity_detail_realfeel);

        mDustLayout = (ViewGroup) myView.findViewById(R.id.weather_activity_detail_dust_layout);
        mFineDustLayout = (LinearLayout) myView.findViewById(R.id.weather_activity_detail_fine_dust_layout);
        mFineDustPrefix = (TextView) myView.findViewById(R.id.weather_activity_detail_fine_dust_prefix);
        mFineDustLevelView = (TextView) myView.findViewById(R.id.weather_activity_detail_fine_dust_degree_text);
        mUltraFineParticleLayout = (LinearLayout) myView.findViewById(R.id.weather_activity_detail_ultra_fine_particle_layout);
        mUltraFineParticlePrefix = (TextView) myView.findViewById(R.id.weather_activity_detail_ultra_fine_particle_prefix);
        mUltraFineParticleLevelView = (TextView) myView.findViewById(R.id.weather_activity_detail_ultra_fine_particle_degree_text);


        mTempView = (TextView) myView.findViewById(R.id.weather_activity_detail_current_temp);
        mTempUnitView = (TextView) myView.findViewById(R.id.weather_activity_detail_current_temp_unit);
        mAnimTempView = (TextView) myView.findViewById(R.id.weather_activity_detail_temp_anim);
        mAnimTempUnitView = (TextView) myView.findViewById(R.id.weather_activity_detail_temp_anim_degree);
        mCurrentIcon = (ImageView) myView.findViewById(R.id.weather_activity_detail_today_current_view_image);
        mBriefTextView = (TextView) myView.findViewById(R.id.weather_activity_detail_brief_text);
        mWeatherTextView = (TextView) myView.findViewById(R.id.weather_activity_detail_weather_text);
        mBlackVideoCover = (ImageView) myView.findViewById(R.id.black_video_cover);
        mVideoView = (Andy_MutedVideoView) myView.findViewById(R.id.video_view);
        mVideoViewBackgroundView = (ImageView) myView.findViewById(R.id.video_view_background_view);
        mImageView = (ImageView) myView.findViewById(R.id.image_bg_view);
        mContentsHeaderLayout = (RelativeLayout) myView.findViewById(R.id.weather_activity_detail_contents_header_layout);
        mSpecialReportCard = (ViewGroup) myView.findViewById(R.id.weather_activity_detail_special_report_card);
        mSpecialReportTitle = (TextView) myView.findViewById(R.id.weather_activity_detail_special_report_card_title);
        mSpecialReportSummary = (TextView) myView.findViewById(R.id.weather_activity_detail_special_report_card_summary);
        mSpecialReportMore = (TextView) myView.findViewById(R.id.weather_activity_detail_special_report_card_more);

        // The hourly and weekly graphs are built through this manager with the activity's
        // inflater. It is fetched here, before the graph containers are looked up.
        mGraphManager = GraphManager.getInstance(mContext, getLayoutInflater());
        mHourlyLayout = (LinearLayout) myView.findViewById(R.id.weather_activity_detail_hourly_layout);
        mWeeklyLayout = (LinearLayout) myView.findViewById(R.id.weather_activity_detail_weekly_layout);
        mLifeLayout = (ViewGroup) myView.findViewById(R.id.weather_activity_detail_extra_life);
        mExtraAtmosphericTitleLayout = (LinearLayout) myView.findViewById(R.id.weather_activity_detail_extra_atmospheric_title);
        mExtraAtmosphericGraphLayout = (LinearLayout) myView.findViewById(R.id.weather_detail_extra_arc_graph_layout);
        mExtraAtmosphericBarLayout = (LinearLayout) myView.findViewById(R.id.weather_detail_extra_bar_layout);

        mFineDustArcGraphLayout = (LinearLayout) myView.findViewById(R.id.weather_detail_extra_fine_dust_arc_graph_layout);
        mFineDustArcValue = (TextView) myView.findViewById(R.id.weather_detail_extra_fine_dust_value);
        mFineDustArcUnit = (TextView) myView.findViewById(R.id.weather_detail_extra_fine_dust_unit);
        mFineDustArcText = (TextView) myView.findViewById(R.id.weather_detail_extra_fine_dust_text);
        mUltraFineParticleArcGraphLayout = (LinearLayout) myView.findViewById(R.id.weather_detail_extra_ultra_fine_particle_arc_graph_layout);

        mUltraFineParticleArcValue = (TextView) myView.findViewById(R.id.weather_detail_extra_ultra_fine_particle_value);
        mUltraFineParticleArcUnit = (TextView) myView.findViewById(R.id.weather_detail_extra_ultra_fine_particle_unit);
        mUltraFineParticleArcText = (TextView) myView.findViewById(R.id.weather_detail_extra_ultra_fine_particle_text);

        mOzoneLayout = (LinearLayout) myView.findViewById(R.id.weather_detail_extra_airquality_ozone_layout);
        mCarbonMonoxideLayout = (LinearLayout) myView.findViewById(R.id.weather_detail_extra_airquality_carbon_monoxide_layout);
        mSulfurDioxideLayout = (LinearLayout) myView.findViewById(R.id.weather_detail_extra_airquality_sulfur_dioxide_layout);
        mNitrogenDioxideLayout = (LinearLayout) myView.findViewById(R.id.weather_detail_extra_airquality_nitrogen_dioxide_layout);

        mOzoneText = (TextView) myView.findViewById(R.id.weather_detail_extra_ozone_text);
        mCarbonMonoxideText = (TextView) myView.findViewById(R.id.weather_detail_extra_carbon_monoxide_text);
        mSulfurDioxideText = (TextView) myView.findViewById(R.id.weather_detail_extra_sulfur_dioxide_text);
        mNitrogenDioxideText = (TextView) myView.findViewById(R.id.weather_detail_extra_nitrogen_dioxide_text);

        mOzoneValue = (TextView) myView.findViewById(R.id.weather_detail_extra_ozone_value);
        mCarbonMonoxideValue = (TextView) myView.findViewById(R.id.weather_detail_extra_carbon_monoxide_value);
        mSulfurDioxideValue = (TextView) myView.findViewById(R.id.weather_detail_extra_sulfur_dioxide_value);
        mNitrogenDioxideValue = (TextView) myView.findViewById(R.id.weather_detail_extra_nitrogen_dioxide_value);

        mOzoneUnit = (TextView) myView.findViewById(R.id.weather_detail_extra_ozone_unit);
        mCarbonMonoxideUnit = (TextView) myView.findViewById(R.id.weather_detail_extra_carbon_monoxide_unit);
        mSulfurDioxideUnit = (TextView) myView.findViewById(R.id.weather_detail_extra_sulfur_dioxide_unit);
        mNitrogenDioxideUnit = (TextView) myView.findViewById(R.id.weather_detail_extra_nitrogen_dioxide_unit);

        mOzone_Title = (TextView) myView.findViewById(R.id.weather_detail_extra_airquality_ozone_title);
        mCarbonMonoxideTitle = (TextView) myView.findViewById(R.id.weather_detail_extra_airquality_carbon_monoxide_title);
        mSulfurDioxideTitle = (TextView) myView.findViewById(R.id.weather_detail_extra_airquality_sulfur_dioxide_title);

        mNitrogenDioxideTitle = (TextView) myView.findViewById(R.id.weather_detail_extra_airquality_nitrogen_dioxide_title);

        mOzone_sub = (TextView) myView.findViewById(R.id.weather_detail_extra_airquality_ozone_sub);
        mCarbonMonoxideSub = (TextView) myView.findViewById(R.id.weather_detail_extra_airquality_carbon_monoxide_sub);
        mSulfurDioxideSub = (TextView) myView.findViewById(R.id.weather_detail_extra_airquality_sulfur_dioxide_sub);
        mNitrogenDioxideSub = (TextView) myView.findViewById(R.id.weather_detail_extra_airquality_nitrogen_dioxide_sub);

        mCurrentWeatherIconOnLand = (ImageView) myView.findViewById(R.id.detail_current_weather_icon);

        // The listener reference is passed as it stands at this moment. If
        // mContentsScrollOnTouchListener is assigned only after initViews runs, LifeIndicesManager
        // keeps the earlier value, so the listener must be set up before this call.
        mLifeIndicesManager = LifeIndicesManager.getInstance(mContext, mLifeLayout, getLayoutInflater(), mContentsScrollOnTouchListener);
        mBackUpProgressDialLog = new ProgressDialog(this, 34210223);
        // This lookup goes through the activity's own view hierarchy rather than mCurrentLayout,
        // unlike the lookups above.
        mTempIcon = (LinearLayout) findViewById(R.id.weather_activity_detail_temp_and_icon);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTempIcon.getLayoutParams();
        // Only a default language of "fa" puts the temperature and icon block at the END side.
        // Every other language, including other right-to-left ones, gets START. The locale is read
        // only when initViews runs, so a later locale change has no effect until the views are
        // initialised again.
        if ("fa".equals(Locale.getDefault().getLanguage())) {
            layoutParams.gravity = Gravity.END;
        } else {
            layoutParams.gravity = Gravity.START;
        }

        // The edited params object has to be set back on the view so the new gravity is applied on
        // the next layout.
        mTempIcon.setLayoutParams(layoutParams);

        mDustLayoutDivider = myView.findViewById(R.id.weather_activity_detail_dust_layout_divider);
        mExtraDustLayoutDivider = myView.findViewById(R.id.weather_detail_extra_arc_graph_layout_divider);

        mDustBottomDivider = myView.findViewById(R.id.weather_detail_extra_arc_graph_layout_bottom_divider);

        // All dust and atmospheric sections start GONE and take no space. They appear only if
        // later code makes them visible.
        mDustLayout.setVisibility(View.GONE);
        mFineDustLayout.setVisibility(View.GONE);
        mUltraFineParticleLayout.setVisibility(View.GONE);
        mExtraAtmosphericTitleLayout.setVisibility(View.GONE);
        mExtraAtmosphericGraphLayout.setVisibility(View.GONE);
        mExtraAtmosphericBarLayout.setVisibility(View.GONE);

        // These two calls run last so that every field they may use has already been assigned
        // above.
        setActionBarLayout();
        setContentsLayout();
    }

    /**
     * TalkBack reads this one description for the whole main contents block, built from
     * getMainDescription at the time of the call. It has to be called again after the data changes
     * to stay current.
     */
    private void setTalkBackDescription() {
        mMainContentsLayout.setContentDescription(getMainDescription());
    }

    /**
     * Queues measurement of the animated header views, switches scroll tracking by orientation,
     * and posts the view-update messages for the fixed-header and swipe cases. The measurements
     * arrive asynchronously, after the next layout pass, not when this method returns.
     */
    private void refreshViewStatus() {
        // Each of these one-shot layout listeners records a position or width after the next
        // layout pass. Before layout, getX and getWidth still report 0. Each listener removes
        // itself on its first callback, so later relayouts never overwrite the values. Until that
        // first pass, the mPosX_ and mWidth_ fields keep whatever they held before, which is 0 on
        // a fresh activity.
        mAnimTempLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mPosX_temp = mAnimTempLayout.getX();
                mWidth_temp = mAnimTempLayout.getWidth();

                mAnimTempLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        mAnimWeatherTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mPosX_weather = mAnimWeatherTextView.getX();
                mAnimWeatherTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        mArrowRight.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mPosX_arrowRight = mArrowRight.getX();
                mArrowRight.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        mArrowLeft.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mPosX_arrowLeft = mArrowLeft.getX();
                mWidth_arrowLeft = mArrowLeft.getWidth();
                mArrowLeft.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        mCityLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mPosX_cityLayout = mCityLayout.getX();
                mCityLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Scroll tracking is attached only in portrait. Landscape removes the listener, which also
        // covers a rotation from portrait with the listener still registered. It then sets the
        // main-content opacity once, since no scroll callback will drive it.
        if (WeatherDetailDisplayMode.isPortrait(this)) {
            // In portrait, every scroll of the extras view calls mScrollChangedListener, which
            // drives header and opacity updates during scrolling.
            mExtrasContentsScrollView.getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
        } else {
            mExtrasContentsScrollView.getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
            updateOpacityInMainContents();
        }
        // mIsHeaderFixed is read straight after this call, so this call has to stay ahead of the
        // check below.
        updateHeaderStatus();

        // When the header is fixed, the animated copies are hidden with INVISIBLE rather than
        // GONE. INVISIBLE keeps their layout space, so the positions captured above are still
        // measured against the same layout.
        if (mIsHeaderFixed) {
            mAnimWeatherTextView.setVisibility(View.INVISIBLE);
            mAnimTempLayout.setVisibility(View.INVISIBLE);
            // A zero delay queues 2005 like a plain send. Messages with the same time are handled
            // in the order they were queued, so 2005 runs before 2006 and 2007.
            mViewUpdateHandler.sendEmptyMessageDelayed(2005, 0L);
            if (mBySwipe) {
                mViewUpdateHandler.sendEmptyMessage(2006);
            }
        }
        // This runs whether or not the header is fixed. After a swipe, 2007 is always queued.
        if (mBySwipe) {
            mViewUpdateHandler.sendEmptyMessage(2007);
        }
    }
}
