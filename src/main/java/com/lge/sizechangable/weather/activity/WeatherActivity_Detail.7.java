package com.lge.sizechangable.weather.activity;
import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.activity.viewex.WeatherDetailDisplayMode;
import com.lge.sizechangable.weather.lgbackup.CopyFromRestoreService;
import com.lge.sizechangable.weather.platformservice.CityData;
import com.lge.sizechangable.weather.platformservice.PlatformBinder;
import com.lge.sizechangable.weather.platformservice.WeatherDataCache;
import com.lge.sizechangable.weather.preference.CityIndexPref;
import com.lge.sizechangable.weather.preference.DataCacheDirtyFactorPref;
import com.lge.sizechangable.weather.utils.DisplaySizeFixer;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;
import java.util.ArrayList;
import java.util.Locale;

/**
 * This class is for displaying a detail screen.
 */
public class WeatherActivity_Detail extends AppCompatActivity
        implements WeatherFragment_Dialog.Callback, WeatherContentScrollView.OnEndScrollListener {
    /**
     * Static, so the selected index is shared by every instance of this activity and survives
     * recreation; onStart relies on it when relaunching.
     */
    private static long mCityIndex;
    private WeatherBriefTextManager mWeatherBriefTextManager;
    private boolean mIsSupportHiLowIcon;

    private boolean mIsHeaderFixed;
    private WeatherContentScrollView mExtrasContentsScrollView;
    private CityData mCityData;
    private WeatherDataCache mWeatherDataCache;
    private LinearLayout mAnimTempLayout;
    private LinearLayout mMainContentsLayout;
    private RelativeLayout mUpdateButtonAreaView;
    private ImageView mCurrentIcon;
    private TextView mMinTempWithIcon;
    private TextView mMaxTempWithIcon;
    private TextView mMinMaxTemp;

    private TextView mAnimWeatherTextView;
    private TextView mTitleText;

    private TextView mCityNameView;

    private TextView mFineDustLevelView;
    private TextView mUltraFineParticleLevelView;

    private TextView mTempView;
    private TextView mTempUnitView;

    private TextView mWeatherTextView;
    private TextView mBriefTextView;
    private TextView mFeelsLikeView;
    private TextView mFeelsLikeStringView;
    private TextView mFineDustPrefix;
    private TextView mUltraFineParticlePrefix;
    private ImageView mArrowLeft;
    private ImageView mArrowRight;
    private Context mContext;
    private FrameLayout mFrame;
    private ImageView mImageView;
    private PlatformBinder mPlatformBinder;
    private Toolbar mToolbar;
    private int mWidgetId;
    private boolean mIsTtsNeeded;
    private boolean mIsContinueTtsOnPause;
    private boolean mIsTtsStartedOnce;
    private boolean mIsActive;
    private boolean mShouldRestart;
    protected boolean mPermissionCheckClick;

    private boolean mIsDeleteStatus;
    private AlertDialog mDeleteDialog;
    protected boolean mIsTestMode;

    private DisplaySizeFixer mDisplaySizeFixer;

    private Handler mScrollHandler;
    Handler mTtsHandler;
    Handler mUpdateHandler;
    Handler mRefreshBySystem;
    Handler mBriefUpdateHandler;
    Runnable mTtsStartRunnable;
    Runnable mSoundStopRunnable;
    Runnable mRefreshRunnable;

    private void setViewVisibilityForCity() {
        if (mCityData == null) {
            return;
        }

        if (mUpdateButtonAreaView != null) {
            mUpdateButtonAreaView.setVisibility(View.VISIBLE);
        }

        if (mImageView != null) {
            mImageView.setVisibility(View.VISIBLE);
        }

        if (mIsHeaderFixed) {
            if (mAnimWeatherTextView != null) {
                mAnimWeatherTextView.setVisibility(View.VISIBLE);
            }

            if (mAnimTempLayout != null) {
                mAnimTempLayout.setVisibility(View.VISIBLE);
            }
        }

        if (mArrowLeft != null && mArrowRight != null) {
            // Arrows become INVISIBLE rather than GONE with exactly one city, so the header keeps
            // its layout space.
            mArrowLeft.setVisibility(mWeatherDataCache.getCount() == 1 ? View.INVISIBLE : View.VISIBLE);
            mArrowRight.setVisibility(mWeatherDataCache.getCount() == 1 ? View.INVISIBLE : View.VISIBLE);
        }
        if (mAnimTempLayout != null) {
            mAnimTempLayout.setVisibility(View.VISIBLE);
        }
        if (mMainContentsLayout != null) {
            mMainContentsLayout.setVisibility(View.VISIBLE);
        }
        if (mExtrasContentsScrollView != null) {
            mExtrasContentsScrollView.setVisibility(View.VISIBLE);
        }
        mToolbar.setOverflowIcon(Utils.changeDrawableColor(mToolbar.getOverflowIcon(), Color.WHITE));
        mTitleText.setVisibility(View.GONE);

        if (mUpdateButtonAreaView != null) {
            mUpdateButtonAreaView.setVisibility(View.VISIBLE);
        }

        // A NullPointerException here means the views were not yet bound; they are rebuilt and the
        // check runs once more, so a second failure propagates.
        try {
            if ("true".equalsIgnoreCase(mCityData.getData("currentLocation"))) {
                mCurrentIcon.setVisibility(View.VISIBLE);
            } else {
                mCurrentIcon.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            initViews();
            if ("true".equalsIgnoreCase(mCityData.getData("currentLocation"))) {
                mCurrentIcon.setVisibility(View.VISIBLE);
            } else {
                mCurrentIcon.setVisibility(View.GONE);
            }
        }
    }

    private void refreshBriefText() {
        if (!Utils.isSupportWeatherBriefText(mContext)) {
            WLog.d("Detail", "not support Weather Brief Text.");
            mBriefTextView.setVisibility(View.GONE);
            return;
        }
        if (mBriefTextView != null && mCityData != null && mWeatherBriefTextManager != null) {
            mWeatherBriefTextManager.checkBriefLanguage(getApplicationContext());
            final String locationID = mCityData.getData("locationID");
            WeatherBriefTextManager.BriefTextData data =
                    mWeatherBriefTextManager.getBriefTextData(locationID);
            // An empty cached brief falls back to a simple text built from the provider icon
            // number; Integer.parseInt throws if that value is missing or not numeric.
            if ("".equalsIgnoreCase(data.getBriefText())) {
                final int iconNumberFromCP = Integer.parseInt(mCityData.getData("iconNumberFromCP"));
                setBriefTextView(mWeatherBriefTextManager.getSimpleWeatherBriefText(iconNumberFromCP, 0), false);
            } else {
                setBriefTextView(data.getBriefText(), false);
            }
            // A brief whose time differs from the city's createdTime is stale, so message 3000
            // asks for a new one while the old text stays shown.
            if (!data.getUpdatedTime().equalsIgnoreCase(mCityData.getData("createdTime"))) {
                mBriefUpdateHandler.sendEmptyMessage(3000);
            }
        }
    }

    private void checkBriefLanguage() {
        String lang = DataCacheDirtyFactorPref.getStringValue(mContext, "BriefTextLanguage_", "");
        String curLang = Locale.getDefault().getLanguage();
        // The cached brief texts are in the old language, so they are dropped whenever the device
        // language changes; the current language is always stored afterwards.
        if (!lang.equalsIgnoreCase(curLang))
            mWeatherBriefTextManager.clearBriefList();
        DataCacheDirtyFactorPref.setStringValue(mContext, "BriefTextLanguage_", curLang);
    }

    private void setFrameBackground(boolean animationStart, boolean needAnimation) {
        if (animationStart) {
            // Portrait plays the weather animation; landscape hides it and shows a static icon
            // instead.
            if (WeatherDetailDisplayMode.isPortrait(this)) {
                startAnimation(needAnimation);
            } else {
                hideAnimation();
                showWeatherIconLand();
            }
            // The navigation bar takes the background color of the current weather animation.
            setNavigationBarColorToWeatherColor();
        } else {
            mFrame.setBackgroundColor(getColor(android.R.color.transparent));
        }
    }

    private void setNavigationBarColorToWeatherColor() {
        int color = getColor(Utils.getBackgroundColor(getWeatherAnimation(mContext)));
        getWindow().setNavigationBarColor(color);
    }

    /**
     * Builds one spoken sentence: city, temperature, weather, high, low and feels-like, plus dust
     * levels only on UI type 0 and only when the level is not "NA".
     */
    private String getMainDescription() {
        StringBuilder sb = new StringBuilder();
        sb.append(mCityNameView.getText() + ", ");
        sb.append(Utils.
                getTemperatureDescription(mContext, mTempView.getText().toString()
                        + mTempUnitView.getText().toString()) + ", ");
        sb.append(mWeatherTextView.getText() + ", ");
        sb.append(mContext.getString(R.string.detail_label_high) + " ");
        sb.append(getHiLowDescription());
        sb.append(mFeelsLikeStringView.getText() + " ");
        sb.append(Utils.getTemperatureDescription(mContext,
                mFeelsLikeView.getText().toString().trim()));
        if (Utils.getUiType(mContext) == 0) {
            String pm10 = Utils.getProperDustLevel(mCityData.getData("pm10"));
            String pm2_5 = Utils.getProperDustLevel(mCityData.getData("pm2_5"));
            if (!"NA".equals(pm10)) {
                String dustDes = getAirQualityDescription(
                        getString(R.string.sp_fine_dust_NORMAL) + " " + mFineDustPrefix.getText(),
                        mFineDustLevelView.getText());
                sb.append(", " + dustDes);
            }
            if (!"NA".equals(pm2_5)) {
                String ultraDustDes = getAirQualityDescription(
                        getString(R.string.sp_ultra_fine_particle_NORMAL) + " "
                                + mUltraFineParticlePrefix.getText(),
                        mUltraFineParticleLevelView.getText());
                sb.append(", " +ultraDustDes);
            }

        }
        return sb.toString();
    }

    private String getAirQualityDescription (CharSequence prefix, CharSequence grade) {
        if(grade.toString().contains(getString(R.string.weather_dust_unit))){
            // Every non-digit is stripped from the grade, so a value like "35" followed by the
            // dust unit is read out through the talkback unit string as 35.
            grade = getString(R.string.talkback_description_dust_unit,
                    grade.toString().replaceAll("[^0-9]", ""));
        }
        return prefix + ", " + grade;
    }

    private String getHiLowDescription() {
        StringBuilder sb = new StringBuilder();
        String hiLowDescription = null;
        if (mIsSupportHiLowIcon) {
            sb.append(Utils.
                    getTemperatureDescription(mContext, mMaxTempWithIcon.getText().toString()) + ", ");
            sb.append(mContext.getString(R.string.detail_label_low) + " ");
            sb.append(Utils.
                    getTemperatureDescription(mContext, mMinTempWithIcon.getText().toString()));
        } else {
            hiLowDescription = mMinMaxTemp.getText().toString();
            if (hiLowDescription == null)
                return "";
            // Text such as "25°/18°" yields high "25°" and low "18°"; with fewer than two parts
            // the whole high/low phrase, including its trailing comma, is left out.
            String[] hiLow = hiLowDescription.split("/");
            if (hiLow == null || hiLow.length < 2)
                return "";
            sb.append(Utils.
                    getTemperatureDescription(mContext, hiLow[0]) + ", ");
            sb.append(mContext.getString(R.string.detail_label_low) + " ");
            sb.append(Utils.
                    getTemperatureDescription(mContext, hiLow[1]));
        }
        sb.append(", ");

        return sb.toString();
    }

    private void startTalkBack(final String description) {
        AccessibilityManager am =
                (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        final AccessibilityManager finalAm = am;
        if (am != null && am.isEnabled() && description != null) {
            // Sent one second later as a window-state-changed event carrying the description;
            // nothing is sent when accessibility is off or the description is null.
            mRefreshBySystem.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        AccessibilityEvent aev =
                                AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
                        if (aev != null) {
                            try {
                                aev.getText().clear();
                                aev.getText().add(description);
                                finalAm.sendAccessibilityEvent(aev);
                            } catch (NullPointerException e) {
                                WLog.w("Detail", "aev or aev text is null");
                            } catch (ArrayIndexOutOfBoundsException e) {
                                WLog.w("Detail", "temp values are wrong");
                            }
                        }
                    } catch (IllegalStateException ex) {
                        WLog.w("Detail", "Accessibility service is off");
                    }
                }
            }, 1000);
        }
    }

    public AlertDialog showAlertDialog(
            String message, int widgetIndex) {
        AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);
        deleteDialog.setMessage(message);
        deleteDialog.setPositiveButton(getString(R.string.sp_delete_NORMAL),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Under low memory, no city is deleted; message 1 goes to mRefreshBySystem
                        // instead.
                        if (Utils.getStateLowMemory()) {
                            mRefreshBySystem.sendEmptyMessage(1);
                        } else {
                            WeatherDataCache cache = WeatherDataCache.getWeatherCache(getApplicationContext());
                            // While an update runs, deletion is refused with a toast and the
                            // dialog still closes; the user has to try again.
                            if (cache.isOnUpdating(getApplicationContext())) {
                                Toast.makeText(mContext, R.string.updating_try_again, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The city removed is the one at mCityIndex when the button is
                            // pressed, not the widgetIndex passed to showAlertDialog.
                            int widgetIndex = (int) (mCityIndex);
                            removeSelectedCities(widgetIndex);
                        }
                    }
                });
        deleteDialog.setNegativeButton(getString(R.string.sp_cancel_NORMAL),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        final AlertDialog alertDialog = deleteDialog.create();
        return alertDialog;
    }

    private void removeSelectedCities(int widgetIndex) {
        // The flag is raised before the binder call so it is already set while removal runs, and
        // is lowered again only when the call reports failure.
        mIsDeleteStatus = true;
        ArrayList<Integer> cityList = new ArrayList<>();
        cityList.add(Integer.valueOf(widgetIndex));
        boolean removeResult = mPlatformBinder.removePlatformCities(cityList);
        if (removeResult == false) {
            mIsDeleteStatus = false;
        }
    }

    private void checkCityData() {
        // If the stored index no longer resolves but cities remain, the screen falls back to index
        // 0 and saves that for the widget; with no cities mCityData stays null.
        mCityData = mWeatherDataCache.getCityDataByIndex(this, mCityIndex + "");
        if (mCityData == null
                && mWeatherDataCache.getCount() != 0) {
            WLog.i("Detail", "checkCityData is null");
            mCityIndex = 0;
            mCityData = mWeatherDataCache.getCityDataByIndex(this, mCityIndex + "");
            CityIndexPref.setWidgetCityIndex(this, Integer.toString(mWidgetId),
                    mCityIndex);
        }
    }

    private void checkCityIndex() {
        WLog.i("Detail", "checkCityIndex = " + mCityIndex + " mIsTtsNeeded=" + mIsTtsNeeded);
        // When TTS was requested, the current-location city is shown regardless of the index saved
        // for the widget.
        if (mIsTtsNeeded) {
            mCityIndex = mWeatherDataCache.getCurrentLocationCityIndex();
            CityIndexPref.setWidgetCityIndex(this, Integer.toString(mWidgetId),
                    mCityIndex);
        } else {
            mCityIndex = CityIndexPref.getWidgetCityIndex(this, Integer.toString(mWidgetId));
        }
        WLog.i("Detail", "onResume:" + "mCityIndex=" + mCityIndex + " mIsTtsNeeded=" + mIsTtsNeeded);

        // -1 marks no saved selection; it becomes 0 only when at least one city exists.
        if (mCityIndex == -1 && mWeatherDataCache.getCount() >= 1) {
            CityIndexPref.setWidgetCityIndex(this, Integer.toString(mWidgetId), 0L);
            mCityIndex = 0;
        }
    }

    private void prepareBinder(){
        mPlatformBinder = new PlatformBinder(this, "WeatherActivity_Detail") {
            @Override
            protected void actionOnResult(BinderAction action, int taskId) {
                switch (action) {
                    case mACTION_UPDATE:
                        // Results for task 100 are not forwarded to the update handler.
                        if (taskId != 100) {
                            Message msg = new Message();
                            msg.arg1 = taskId;
                            msg.what = 1002;
                            mUpdateHandler.sendMessage(msg);
                        }
                        break;
                    case mACTION_UPDATE_START:
                        mWeatherDataCache.setIsOnUpdating(true);
                        mUpdateHandler.removeMessages(1000);
                        // Removing the pending 1000 message first collapses a burst of
                        // update-start callbacks into one message, sent 200 ms after the last
                        // start.
                        mUpdateHandler.sendEmptyMessageDelayed(1000, 200L);
                        break;
                    case mACTION_UPDATE_STOP:
                        mWeatherDataCache.setIsOnUpdating(false);
                        mUpdateHandler.sendEmptyMessage(1001);
                        // An update that ends while the screen is stopped only sets a flag;
                        // onStart then relaunches the activity so it shows the new data.
                        if (!mIsActive) {
                            mShouldRestart = true;
                        }
                        break;
                    case mACTION_REMOVE:
                        WLog.d("Detail", "ACTION_REMOVE received");
                        break;
                    case mACTION_LOCATION_FAIL:
                        // Location failures are reported only when the shown city is the
                        // current-location one.
                        if (Boolean.parseBoolean(mCityData.getData("currentLocation"))) {
                            Message msg = new Message();
                            msg.arg1 = taskId;
                            msg.what = 1003;
                            mUpdateHandler.sendMessage(msg);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void reStartDetailActivity() {
        Intent intent = new Intent(this, WeatherActivity_Detail.class);
        // CLEAR_TOP reuses the task's existing detail entry instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A layout direction different from the one saved means the views must be rebuilt, so the
        // activity is relaunched.
        if (Utils.isRTLLocale() != savedInstanceState.getBoolean("rtl")) {
            reStartDetailActivity();
        }
        if (savedInstanceState != null) {
            mPermissionCheckClick = savedInstanceState.getBoolean("PERMISSION_CLICKED",false);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        WLog.d("Detail", "onConfigurationChanged()");
        super.onConfigurationChanged(newConfig);

        // The fixed display size is reapplied before the views are rebuilt so they inflate at the
        // fixed density.
        mDisplaySizeFixer.setAsFixedDisplaySize();

        // The open menu belongs to the old views and is closed before initViews replaces them.
        mToolbar.getMenu().close();
        initViews();
        refreshViews(false);
        ImmersiveModeChanger.setImmersiveModeIfNeeded(this, newConfig.orientation);
    }


    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        WLog.d("Detail", "onMultiWindowModeChanged() isMultiWindowMode? " + isInMultiWindowMode);
        ImmersiveModeChanger.setImmersiveModeIfNeeded(this, newConfig.orientation);
    }

    @Override
    protected void onPause() {
        WLog.d("Detail", "onPause");
        // The density fixed for this screen is undone while it is in the background.
        mDisplaySizeFixer.restoreDensityDpi();
        mIsTestMode = false;
        // Tells the widget which city was last shown, so it can follow the detail screen.
        sendCityIndexOfWidgetIntent();
        // TTS keeps speaking across pause only when mIsContinueTtsOnPause is set.
        if (!mIsContinueTtsOnPause) {
            stopTts();
            mTtsHandler.removeMessages(100);
        }
        stopAnimation();
        CityIndexPref.setWidgetCityIndex(this, Integer.toString(mWidgetId),
                mCityIndex);
        try {
            unregisterDetailViewObserver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    private void sendCityIndexOfWidgetIntent() {
        Intent intent = new Intent();
        intent.setAction("com.lge.sizechangable.weather.action.detailactivity.pause");
        // The explicit package keeps this broadcast inside the app.
        intent.setPackage("com.lge.sizechangable.weather");
        intent.putExtra("packageName", "com.lge.sizechangable.weather");
        intent.putExtra("appWidgetId", mWidgetId);
        intent.putExtra("cityIndex", mCityIndex);
        sendBroadcast(intent);
    }

    private void unregisterDetailViewHandler() {
        // Pending scroll runnables are removed so none of them runs after the activity is
        // destroyed.
        if (mScrollHandler != null) {
            if(mTtsStartRunnable != null)
                mScrollHandler.removeCallbacks(mTtsStartRunnable);
            if(mSoundStopRunnable != null)
                mScrollHandler.removeCallbacks(mSoundStopRunnable);
            if(mRefreshRunnable != null)
                mScrollHandler.removeCallbacks(mRefreshRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        WLog.d("Detail", "onDestroy");

        // The service is unbound first so no binder result arrives while the remaining state is
        // torn down.
        if(mPlatformBinder != null){
            mPlatformBinder.unBindPlatformService();
        }
        unregisterDetailViewReceiver();
        unregisterDetailViewHandler();
        mWeatherBriefTextManager = null;
        mPermissionCheckClick = false;
        mIsTtsStartedOnce = false;
        mIsTtsNeeded = false;
        if (mDeleteDialog != null) {
            mDeleteDialog.dismiss();
        }
        try {
            // The lock-screen flags are cleared before the window goes away; failures are only
            // logged.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        mIsActive = true;
        if (mShouldRestart) {
            mShouldRestart = false;
            Intent intent = getIntent();
            if (intent != null) {
                // The relaunch carries the current index, with -1 replaced by 0 so the new
                // instance gets a usable city.
                if (mCityIndex != -1) {
                    intent.putExtra("cityIndex", mCityIndex);
                } else {
                    intent.putExtra("cityIndex", 0);
                }
                // This instance finishes before the fresh one starts, so only one detail screen
                // remains.
                finish();
                startActivity(intent);
            }
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        // When the stored restore status reads 0, it is set to 1 and the restore copy service is
        // stopped as this screen leaves the foreground.
        if (0L == DataCacheDirtyFactorPref.getRestoreStatus(mContext, 3)) {
            DataCacheDirtyFactorPref.setRestoreStatus(mContext, 1);
            Intent backupManagerIntent = new Intent(mContext, CopyFromRestoreService.class);
            mContext.stopService(backupManagerIntent);
        }
        mIsActive = false;
        WeatherActivity_Detail_Haptic.stopPlay();
        super.onStop();
    }

    @Override
    public void onTrimMemory(int level) {
        WLog.d("Detail", "onTrimMemory level : " + level);
        // TRIM_MEMORY_BACKGROUND and every higher level, such as MODERATE and COMPLETE, trigger a
        // collection hint.
        if(level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND){
            Runtime.getRuntime().gc();
        }
        super.onTrimMemory(level);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && data.getExtras() != null) {
            // The index arrives as a string extra and defaults to "0"; a non-numeric value throws
            // NumberFormatException. requestCode and resultCode are not checked.
            mCityIndex = Long.parseLong(data.getExtras().getString("cityIndex", "0"));
            WLog.i("Detail", "onActivityResult:" + "cityIndex=" + mCityIndex);
            // A newly chosen city is shown from the top of the scroll view, and its index is saved
            // for the widget.
            goTopOfDetailScreenWhenAddCity();
            CityIndexPref.setWidgetCityIndex(this, Integer.toString(mWidgetId),
                    mCityIndex);
        }
    }
    private void goTopOfDetailScreenWhenAddCity() {
        mExtrasContentsScrollView.smoothScrollTo(0, 0);
    }
}
