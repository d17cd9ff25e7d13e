package com.lge.sizechangable.weather.activity;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.googlecode.ralnotor.Sequences;
import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.activity.viewex.GraphManager;
import com.lge.sizechangable.weather.activity.viewex.LifeIndicesManager;
import com.lge.sizechangable.weather.activity.viewex.WeatherDetailDisplayMode;
import com.lge.sizechangable.weather.network.WeatherNetworkFinder;
import com.lge.sizechangable.weather.platformservice.CityData;
import com.lge.sizechangable.weather.platformservice.PlatformBinder;
import com.lge.sizechangable.weather.platformservice.WeatherDataCache;
import com.lge.sizechangable.weather.preference.DataCacheDirtyFactorPref;
import com.lge.sizechangable.weather.utils.DisplaySizeFixer;
import com.lge.sizechangable.weather.utils.LDBUtils;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

import java.util.List;

public class WeatherActivity_Detail extends AppCompatActivity implements WeatherFragment_Dialog.Callback,
        WeatherContentScrollView.OnEndScrollListener {
    private Context mContext;

    private PlatformBinder mPlatformBinder;
    private WeatherDataCache mWeatherDataCache;
    private WeatherNetworkFinder mWeatherNetworkFinder;
    private CityData mCityData;

    private DisplaySizeFixer mDisplaySizeFixer;

    private LifeIndicesManager mLifeIndicesManager;

    private GraphManager mGraphManager;

    private ActionBar mActionBar;
    private AlertDialog mAlertDialog;

    private ImageView mMenuList;
    private ImageView mMenuAdd;
    private Toolbar mToolbar;

    private TextView mTitleText;

    private ViewGroup mLifeLayout;

    private TextView mSpecialReportTitle;
    private TextView mSpecialReportSummary;
    private TextView mSpecialReportMore;

    private TextView mCityNameView;
    private TextView mBriefTextView;
    private TextView mCityIndexView;
    private TextView mTempView;
    private TextView mTempUnitView;
    private TextView mWeatherTextView;
    private TextView mMinMaxTemp;
    private TextView mFeelsLikeStringView;
    private TextView mFeelsLikeView;
    private ImageView mLogoImageView;
    private ImageView mArrowLeft;
    private ImageView mArrowRight;

    private TextView mAnimWeatherTextView;
    private LinearLayout mAnimTempLayout;

    private ViewGroup mSpecialReportCard;
    private LinearLayout mHourlyLayout;
    private LinearLayout mWeeklyLayout;

    private LinearLayout mMainContentsLayout;
    private RelativeLayout mContentsHeaderLayout;
    private WeatherContentScrollView mExtrasContentsScrollView;
    private LinearLayout mExtraAtmosphericBarLayout;

    private LinearLayout mFineDustArcGraphLayout;
    private LinearLayout mUltraFineParticleArcGraphLayout;
    private LinearLayout mOzoneLayout;
    private LinearLayout mCarbonMonoxideLayout;
    private LinearLayout mSulfurDioxideLayout;
    private LinearLayout mNitrogenDioxideLayout;

    private FrameLayout mFrame;

    public WeatherFragment_Dialog.Manager mDialogManager;
    private boolean mLocationOnceCheck;
    private boolean mIsNoCity;

    private Handler mViewUpdateHandler;
    Handler mTtsHandler;
    private Handler mScrollHandler;
    Runnable mRefreshRunnable;
    private static long mCityIndex;
    private boolean mIsTtsStartedOnce;
    private boolean mIsTtsNeeded;

    boolean mIsTouchStarted;
    float mTouchDownX, mTouchDownY;
    private GestureDetector mGestureDetector;
    protected boolean mIsTestMode;

    View.OnTouchListener mContentsScrollOnTouchListener;

    /**
     * Ends a touch gesture on the content views. In landscape, touches ending on the scroll view,
     * grid or sun graphs are ignored. A mostly vertical move refreshes the header, and a mostly
     * horizontal move past 100px switches city.
     */
    private void onActionCancel(MotionEvent event, View view) {
        if (!WeatherDetailDisplayMode.isPortrait(this) &&
                (view.getId() == R.id.activity_detail_scrollView ||
                        view.getId() == R.id.gridView ||
                        view.getId() == R.id.sunGraph_layout_today ||
                        view.getId() == R.id.sunGraph_layout_tomorrow)) {
            return;
        }
        float distanceX = event.getRawX() - mTouchDownX;
        float distanceY = event.getRawY() - mTouchDownY;
        // Vertical movement wins ties only when strictly larger. Any earlier pending 2002 is
        // dropped first, so only one runs, 300ms after the last vertical gesture.
        if (Math.abs(distanceY) > Math.abs(distanceX)) {
            updateHeaderStatus();
            mViewUpdateHandler.removeMessages(2002);
            mViewUpdateHandler.sendEmptyMessageDelayed(2002, 300L);
            return;
        } else if (!mIsTouchStarted) {
            return;
        }

        // A horizontal swipe of more than 100px moves to the next or previous city (mirrored for RTL)
        if (distanceX < 0 && Math.abs(distanceX) > 100.0F) {
            final int weatherDataCount = mWeatherDataCache.getCount();

            if (Utils.isRTLLocale()) {
                // Wraps below zero to the last city. With 3 cities, index 0 becomes 2.
                --mCityIndex;
                if (mCityIndex < 0L) {
                    mCityIndex = weatherDataCount - 1;
                }
            } else {
                ++mCityIndex;
                // Wraps past the end to the first city. With 3 cities, index 2 becomes 0.
                mCityIndex %= weatherDataCount;
            }

            // Set before posting the refresh, so the refresh can tell a swipe-driven change from
            // others.
            mBySwipe = true;
            // Removing first leaves at most one refresh queued, even after fast repeated swipes.
            mScrollHandler.removeCallbacks(mRefreshRunnable);
            mScrollHandler.post(mRefreshRunnable);

            stopTts();

            AccessibilityManager am =
                    (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
            // The city change is announced only while accessibility is enabled. The text rides on
            // a window-state-changed event.
            if (am != null && am.isEnabled()) {
                AccessibilityEvent event_t = AccessibilityEvent.obtain(
                        AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
                if (event_t != null) {
                    List<CharSequence> texts = event_t.getText();
                    String announcement = getString(R.string.weather_talkback_NextCity);
                    texts.add(announcement);
                    am.sendAccessibilityEvent(event_t);
                }
            }
        } else if (distanceX > 0 && distanceX > 100.0F) {
            final int weatherDataCount = mWeatherDataCache.getCount();
            if (Utils.isRTLLocale()) {
                ++mCityIndex;
                mCityIndex %= weatherDataCount;
            } else {
                --mCityIndex;
                if (mCityIndex < 0L) {
                    mCityIndex = weatherDataCount - 1;
                }
            }
            mBySwipe = true;
            mScrollHandler.removeCallbacks(mRefreshRunnable);
            mScrollHandler.post(mRefreshRunnable);

            stopTts();

            AccessibilityManager am =
                    (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
            if (am != null && am.isEnabled()) {
                AccessibilityEvent event_t = AccessibilityEvent.obtain(
                        AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
                if (event_t != null) {
                    List<CharSequence> texts = event_t.getText();
                    String announcement = getString(R.string.weather_talkback_PreviousCity);
                    texts.add(announcement);

                    am.sendAccessibilityEvent(event_t);
                }
            }
        }
    }

    /**
     * Wires touch and click handling for the content area and hides the header texts.
     */
    private void setContentsLayout() {
        mArrowLeft.setOnClickListener(mOnContentsClickListener);
        mArrowRight.setOnClickListener(mOnContentsClickListener);

        // These views start fully transparent and stay invisible until their alpha is raised
        // elsewhere.
        mAnimWeatherTextView.setAlpha(0);
        mAnimTempLayout.setAlpha(0);
        mCityNameView.setAlpha(0);
        mCityIndexView.setAlpha(0);
        mTempView.setAlpha(0);
        mTempUnitView.setAlpha(0);
        mWeatherTextView.setAlpha(0);
        mMinMaxTemp.setAlpha(0);
        mFeelsLikeStringView.setAlpha(0);
        mFeelsLikeView.setAlpha(0);
        mBriefTextView.setAlpha(0);

        mExtrasContentsScrollView.setOnTouchListener(mContentsScrollOnTouchListener);
        mContentsHeaderLayout.setOnTouchListener(mContentsHeaderOnTouchListener);

        // Not clickable, but it shares the scroll touch listener, so swipes over it still reach
        // onActionCancel-style handling.
        mLifeLayout.setClickable(false);
        mLifeLayout.setOnTouchListener(mContentsScrollOnTouchListener);

        // simpleOnGestureListener must be assigned before this runs.
        mGestureDetector = new GestureDetector(this, simpleOnGestureListener);

        // A clickable view consumes ACTION_DOWN, so it keeps receiving the rest of the gesture
        // even when the touch listener returns false.
        mMainContentsLayout.setClickable(true);
        mMainContentsLayout.setOnTouchListener(mContentsScrollOnTouchListener);

        setMoreClickListener(mExtraAtmosphericBarLayout, "currentWeatherWebLinkURL");
    }

    View.OnTouchListener mContentsHeaderOnTouchListener;

    private GestureDetector.SimpleOnGestureListener simpleOnGestureListener;

    private View.OnClickListener mOnActionBarClickListener;

    private boolean mBySwipe;
    private View.OnClickListener mOnContentsClickListener;

    /**
     * Tints the action bar icons, logo and overflow icon with one color. Each view is null-checked
     * because this may run before setActionBarLayout has looked them up.
     */
    private void setACtionBarToColor(int color) {
        if (null != mMenuList && null != mMenuList.getBackground()) {
            // Alpha 255 keeps the tint fully opaque.
            mMenuList.setBackground(getDrawableIcon(mMenuList.getBackground(), color, 255));
        }

        if (null != mMenuAdd && null != mMenuAdd.getBackground()) {
            mMenuAdd.setBackground(getDrawableIcon(mMenuAdd.getBackground(), color, 255));
        }

        if (null != mLogoImageView) {
            mLogoImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        if (null != mToolbar && null != mToolbar.getOverflowIcon()) {
            mToolbar.setOverflowIcon(Utils.changeDrawableColor(mToolbar.getOverflowIcon(), color));
        }
    }

    /**
     * Clears the custom view on the current action bar, if one is already held.
     */
    private void removeCurrentActionbarCustomView() {
        if (null != mActionBar) {
            mActionBar.setCustomView(null);
        }
    }

    private void setActionBarLayout() {
        Log.d("Detail", "setActionBarLayout");

        Drawable upArrow = getDrawable(R.drawable.ic_t_more);
        // The overflow icon is set on the toolbar before it becomes the support action bar.
        mToolbar.setOverflowIcon(Utils.changeDrawableColor(upArrow, Color.WHITE));
        setSupportActionBar(mToolbar);

        // This runs before mActionBar is reassigned, so it acts on the previous action bar.
        removeCurrentActionbarCustomView();

        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setDisplayShowCustomEnabled(true);
        // This call sets the whole option mask, so only DISPLAY_SHOW_CUSTOM is in effect
        // afterward.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.END);
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; its layout params come from setCustomView below.
        View customBar = inflater.inflate(
                R.layout.weather_activity_detail_actionbar, null);
        mActionBar.setCustomView(customBar, layoutParams);

        mMenuList = customBar.findViewById(R.id.action_bar_list);
        mMenuAdd = customBar.findViewById(R.id.action_bar_add);
        mTitleText = customBar.findViewById(R.id.action_bar_title);
        // Needs mMenuList and mMenuAdd, which were just looked up from the custom bar.
        setACtionBarToColor(Color.WHITE);

        mMenuList.setOnClickListener(mOnActionBarClickListener);
        mMenuAdd.setOnClickListener(mOnActionBarClickListener);

        mExtrasContentsScrollView.setVerticalScrollBarEnabled(true);
        mExtrasContentsScrollView.setSmoothScrollingEnabled(true);
    }

    /**
     * Tints the given drawable in place and returns that same instance.
     */
    private Drawable getDrawableIcon(Drawable drawable, int iconColor, int opacity) {
        drawable.setTintList(ColorStateList.valueOf(iconColor).withAlpha(opacity));
        return drawable;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WLog.d("Detail", "onResume");

        mDisplaySizeFixer.setAsFixedDisplaySize();
        mIsTestMode = false;

        // A dialog left open from before is cancelled on every resume.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.cancel();
        }
        if (mPlatformBinder == null) {
            prepareBinder();
        }

        mBySwipe = false;

        // The cache must be fetched before checkCityIndex, checkCityData and refreshViews use it.
        mWeatherDataCache = WeatherDataCache.getWeatherCache(mContext);

        mDialogManager = WeatherFragment_Dialog.createManager(this);
        mWeatherNetworkFinder = WeatherNetworkFinder.getInstance(this);

        checkCityIndex();
        checkCityData();

        // Speech is scheduled 1s after resume, and only until it has started once.
        if (mIsTtsNeeded && !mIsTtsStartedOnce) {
            mTtsHandler.sendEmptyMessageDelayed(100, 1000L);
        }

        refreshViews(true);
        registerObserver();

        // Asks the platform package to run an auto update, tagged as coming from the app.
        Intent intent = new Intent();
        intent.setAction("com.lge.sizechangable.weather.action.autoupdate");
        intent.setPackage("com.lge.sizechangable.weather.platform");
        intent.putExtra("UPDATE_KEY_FROM_WHERE", "WeatherApp");
        sendBroadcast(intent);

        // Zero delay still defers 2003 until after onResume returns to the looper.
        mViewUpdateHandler.sendEmptyMessageDelayed(2003, 0L);

        final long restoreState = DataCacheDirtyFactorPref
                .getRestoreStatus(mContext, 3);
        // Restore status 1 or 2 triggers the backup check, unless mLocationOnceCheck is set. In
        // that case the flag is consumed instead, skipping one check. Status 0 shows dialog 1. Any
        // other value does nothing.
        if (restoreState == 2L
                || restoreState == 1L) {
            if (!mLocationOnceCheck) {
                checkBackUpFromRestore();
            } else {
                mLocationOnceCheck = false;
            }
        } else if (restoreState == 0L) {
            if (mDialogManager != null) {
                mDialogManager.show(1);
            }
        }
    }

    /**
     * Chooses among three screens. An empty cache goes to city search, the no-city state switches
     * to detail, and otherwise the current city is drawn. The options menu and IME check run in
     * every case.
     */
    private void refreshViews(boolean needRefresh) {
        if (mWeatherDataCache == null) {
            mWeatherDataCache = WeatherDataCache.getWeatherCache(mContext);
        }
        if (mWeatherDataCache.getCount() == 0) {
            goToFindCityFromDetail();
        } else if (mIsNoCity) {
            goToDetailFromNoCity();
        } else {
            refreshViewForCity(needRefresh);
        }
        updateOptionsMenu();
        checkImeShowing();
    }

    private void refreshViewForCity(boolean isbyRefresh) {
        mWeatherDataCache.refreshUpdateStatus(mContext);

        // The cache is keyed by the index as a string.
        mCityData = mWeatherDataCache.getCityDataByIndex(
                mContext, "" + mCityIndex);
        WLog.e("Detail", "city index : " + mCityIndex);
        // Without city data, nothing below runs, including stopping haptics.
        if (mCityData == null) {
            WLog.e("Detail", "There is no cityData. Don't refresh view");
            return;
        }

        WeatherActivity_Detail_Haptic.stopPlay();

        setFrameBackground(true, isbyRefresh);
        refreshBriefText();
        setViewVisibilityForCity();
        refreshViewStatus();

        setWeatherData(isbyRefresh);
        setExtrasContents();
        setAirQualityItemMarginStartDynamically(this);
        startTalkBack(getMainDescription());
    }

    /**
     * The same start margin is applied to all six air quality items. The value is picked by
     * orientation.
     */
    private void setAirQualityItemMarginStartDynamically(Activity activity) {
        int id = WeatherDetailDisplayMode.isPortrait(activity) ?
                R.dimen.weather_activity_detail_extra_bar_layout_margin_start :
                R.dimen.weather_activity_detail_extra_bar_layout_margin_start_land;

        int marginStart = getResources().getDimensionPixelSize(id);
        LinearLayout[] items = {
                mFineDustArcGraphLayout,
                mUltraFineParticleArcGraphLayout,
                mOzoneLayout,
                mCarbonMonoxideLayout,
                mSulfurDioxideLayout,
                mNitrogenDioxideLayout
        };

        Sequences.sequence(items)
                .forEach(view -> Utils.setLayoutMarginStart(view, marginStart));
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        WLog.d("Detail", "onMultiWindowModeChanged()");
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Views are rebuilt for the new window size before being refilled, without a data refresh.
        initViews();
        refreshViews(false);
        refreshViewStatus();
    }

    private void setExtrasContents() {
        setGraphLayout();
        setLifeIndices();
        // Air quality is filled only for Korea, here and in setWeatherData.
        if (Utils.isKoreaCountry(mContext)) {
            setExtraAirQualityData();
        }

        setSpecialReportData();
    }

    private void setLifeIndices() {
        mLifeIndicesManager.setCityData(mCityData);
    }

    private void setGraphLayout() {
        mGraphManager.setCityData(mCityData);
        mGraphManager.setHourlyGraphLayout(mHourlyLayout);
        mGraphManager.setWeeklyGraphLayout(mWeeklyLayout);

        // Keeps the hourly graph drawn above its siblings in mFrame.
        mFrame.bringChildToFront(mHourlyLayout);
    }

    private void setUpdateTime() {
        if (mWeatherDataCache.isOnUpdating(this)) {
            showUpdateAnimation();
        } else {
            stopUpdateAnimation();
        }
    }

    private void setWeatherData(boolean isbyRefresh) {
        if (mCityData == null) {
            return;
        }

        mCityNameView.setText(mCityData.getData("cityName"));
        mWeatherTextView.setText(mCityData.getData("weatherText"));
        mAnimWeatherTextView.setText(mWeatherTextView.getText().toString());
        mCityIndexView.setText(getCityIndex());

        setTemperature();
        setHighLowFeelLike();
        setLogo_Accu(isbyRefresh);
        setFeelLike_string();
        if (Utils.isKoreaCountry(mContext)) {
            setDustData();
        }
        setUpdateTime();
        setTalkBackDescription();
    }

    /**
     * The end time is in seconds, and the city data time is in milliseconds. With a time of
     * 5,000ms, an end of 4 is expired and an end of 5 is not. The literal string "null" means
     * there is no end time. Unparsable values count as not expired.
     */
    private boolean isExpiredspecialReportCard(CityData mCitydata) {
        boolean toBeDeleted = false;
        String endTimeString = mCitydata.getData("specialReport_endTime");
        if (endTimeString.equals("null")) {
            return toBeDeleted;
        } else {
            try {
                long currentTimeMillis = mCitydata.getTime().getCalendar().getTimeInMillis();
                long endTime = Long.parseLong(endTimeString);
                if (currentTimeMillis / 1000 > endTime)
                    toBeDeleted = true;
            } catch (Exception e) {
            }
            return toBeDeleted;
        }
    }

    /**
     * Shows the first special report and a "more" count for the rest. A count of 0, an expired
     * report or an unparsable number hides the card.
     */
    public void setSpecialReportData() {
        try {
            int reportCount = Integer.parseInt(mCityData.getData("specialReport_count"));
            if (reportCount == 0) {
                WLog.d("Detail", "no specialReportCard : SpecialReport_count = 0");
                mSpecialReportCard.setVisibility(View.GONE);
            } else if (isExpiredspecialReportCard(mCityData)) {
                // Reaching this branch means the end time already parsed in the expiry check.
                long end = Long.parseLong(mCityData.getData("specialReport_endTime"));
                long current = mCityData.getTime().getCalendar().getTimeInMillis();
                WLog.d("Detail", "no specialReportCard : endTime = " + end + " / currentTime = " + (current / 1000));
                mSpecialReportCard.setVisibility(View.GONE);
            } else {
                mSpecialReportCard.setVisibility(View.VISIBLE);
                // The link is read from mCityData when clicked, so it follows whichever city is
                // current at that time.
                mSpecialReportCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopTts();
                        String link = null;
                        try {
                            link = mCityData.getData("specialReport_mobileLink");
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        try {
                            // A missing link falls back to a fixed page.
                            if (link == null)
                                link = "http://www.accuweather.com/m/?p=YOUR_PARTNER_PAGE&partner=YOUR_PARTNER_ID";
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            WLog.e("Detail", "cannot find browser");
                        }
                        // Logged whether or not a browser was found.
                        LDBUtils.sendLogJumpToWeatherCPFromSpecialReport(mContext);
                    }
                });

                String title = mCityData.getData("specialReport_title");
                String summary = mCityData.getData("specialReport_summary");
                mSpecialReportTitle.setText(title);
                mSpecialReportSummary.setText(summary);
                if (mCityData.getData("specialReport_count").equals("1"))
                    mSpecialReportMore.setVisibility(View.GONE);
                else {
                    mSpecialReportMore.setVisibility(View.VISIBLE);
                    // Count 3 shows "2 more", since the first report is already on the card.
                    int moreCount = Integer.parseInt(mCityData.getData("specialReport_count")) - 1;
                    mSpecialReportMore.setText(getString(R.string.weather_detail_more_alert, moreCount));
                }
            }
        } catch(NumberFormatException e) {
            mSpecialReportCard.setVisibility(View.GONE);
            mSpecialReportMore.setVisibility(View.GONE);
            return;
        }
    }

}
