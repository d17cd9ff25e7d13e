package com.lge.sizechangable.weather.activity;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.activity.viewex.WeatherDetailDisplayMode;
import com.lge.sizechangable.weather.export.WeatherProvider;
import com.lge.sizechangable.weather.layout.WeatherTheme;
import com.lge.sizechangable.weather.network.WeatherConnectionChecker;
import com.lge.sizechangable.weather.platformservice.CityData;
import com.lge.sizechangable.weather.platformservice.PlatformBinder;
import com.lge.sizechangable.weather.platformservice.WeatherDataCache;
import com.lge.sizechangable.weather.utils.AlertPopUpDialogFactory;
import com.lge.sizechangable.weather.utils.DebugHiddenMenu;
import com.lge.sizechangable.weather.utils.DisplaySizeFixer;
import com.lge.sizechangable.weather.utils.IVTHapticUtil;
import com.lge.sizechangable.weather.utils.LDBUtils;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

public class WeatherActivity_Detail extends AppCompatActivity implements WeatherFragment_Dialog.Callback, WeatherContentScrollView.OnEndScrollListener {
    private static final String TAG = "Detail";
    private Context mContext = null;
    protected boolean mPermissionCheckClick = false;
    protected boolean mIsTestMode = false;
    private MenuItem mMenuUpdate = null;
    private MenuItem mMenuPermission = null;
    private MenuItem mMenuHaptic = null;
    private WeatherDataCache mWeatherDataCache = null;
    private BroadcastReceiver mWeatherReceiver = null;
    private BroadcastReceiver mMessageReceiver = null;
    private boolean mIsReceiverRegistered;

    private boolean mIsNoCity = false;
    private int mWidgetId;
    private ContentObserver mWeatherObserver;
    private ContentObserver mWeatherUpdateObserver;
    private DisplaySizeFixer mDisplaySizeFixer = null;
    private AlertDialog mAlertDialog = null;
    private boolean mIsTtsNeeded = false;
    private boolean mIsSupportHiLowIcon = false;
    private View mCurrentLayout;
    private PlatformBinder mPlatformBinder;
    private WeatherBriefTextManager mWeatherBriefTextManager;
    Handler mUpdateHandler;
    Handler mRefreshBySystem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Density is backed up and then fixed before setContentView, so the layout inflates with
        // the fixed display size. Moving setContentView above these calls would inflate it with
        // the device's own size.
        mDisplaySizeFixer = new DisplaySizeFixer(getResources());
        mDisplaySizeFixer.backupDensityDpi();
        mDisplaySizeFixer.setAsFixedDisplaySize();
        setContentView(R.layout.weather_activity_detail);

        WLog.d(TAG, "onCreate");
        mContext = this;
        checkTheme();
        checkAppUpdate();
        checkIntent();
        registerReceiver();
        mWeatherDataCache = WeatherDataCache.getWeatherCache(mContext);
        mWeatherBriefTextManager = WeatherBriefTextManager.getInstance(mContext);
        mIsSupportHiLowIcon = Utils.isSupportHiLowIcon(mContext);
        initViews();
        ImmersiveModeChanger.setImmersiveModeIfNeeded(this, getResources().getConfiguration().orientation);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.weather_activity_detail_menu, menu);
        mMenuUpdate = menu.findItem(R.id.menu_update);
        mMenuPermission = menu.findItem(R.id.menu_permission);
        mMenuHaptic = menu.findItem(R.id.menu_haptictest);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The cache is fetched again because the city count can change while the activity is open.
        // Update is shown only when at least one city exists.
        mWeatherDataCache = WeatherDataCache.getWeatherCache(mContext);
        int count = mWeatherDataCache.getCount();
        if (mMenuUpdate != null) {
            mMenuUpdate.setVisible(count > 0);
        }
        if (mMenuPermission != null) {
            mMenuPermission.setVisible(Utils.isKoreaCountry(this));
        }
        if (mMenuHaptic != null) {
            // The haptic test is offered only on non-"user" builds in Korea on devices that
            // support IVT haptics.
            mMenuHaptic.setVisible(!Build.TYPE.equals("user") && Utils.isKoreaCountry(this)
                    && IVTHapticUtil.supportIVTHaptic());
        }
        updateOptionsMenu();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_permission:
                Intent permissionIntent = new Intent();
                permissionIntent.setComponent(new ComponentName("com.lge.sizechangable.weather.platform",
                        "com.lge.sizechangable.weather.platform.activity.WeatherPlatformPermissions"));
                // NO_HISTORY keeps the permission screen out of the back stack once the user
                // leaves it.
                permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(permissionIntent);
                return true;
            case R.id.menu_setting:
                Intent settingIntent = new Intent();
                settingIntent.setClassName("com.lge.sizechangable.weather.platform", "com.lge.sizechangable.weather.platform.activity.WeatherPlatformSettings");
                startActivity(settingIntent);
                return true;
            case R.id.menu_haptictest:
                mIsTestMode = true;
                return true;
            case R.id.menu_update:
                // This flag is set before refreshStatus so the refresh is marked as started from
                // the menu.
                mPermissionCheckClick = true;
                refreshStatus();
                return true;
            default:
                return false;
        }
    }

    private void refreshStatus() {
        // TTS stops before every refresh attempt, including one that is refused for low memory.
        stopTts();
        // When memory is low, only the dialog is shown and no update is started.
        if (Utils.getStateLowMemory()) {
            mAlertDialog = new AlertPopUpDialogFactory(this).makeNewDialog(AlertPopUpDialogFactory.sEXTRA_VALUE_LOW_MEMORY);
            if (mAlertDialog != null) {
                mAlertDialog.show();
            }
            return;
        }
        switch (WeatherConnectionChecker.getNetworkConnectionStatus(mContext)) {
            case 0:
                // Message 1001 follows 1000 only when updatePlatformCities returns false.
                mUpdateHandler.sendEmptyMessage(1000);
                if (!mPlatformBinder.updatePlatformCities()) {
                    mUpdateHandler.sendEmptyMessage(1001);
                }
                break;
            case 2:
                // Cities following the current location need a location request first
                boolean networkCheck = false;
                for (CityData cityData : mWeatherDataCache.getCityInfoList(mContext)) {
                    if (cityData != null) {
                        if (Boolean.parseBoolean(cityData.getData("currentLocation"))) {
                            networkCheck = true;
                        }
                    }
                }
                // If any city follows the current location, a location request comes first.
                // Otherwise the refresh takes the same path as status 0.
                if (networkCheck) {
                    if (Utils.supportDirectlyOnLocationSettings()) {
                        createLocationRequest();
                    } else {
                        getLocationOnRequestDialog();
                    }
                } else {
                    mUpdateHandler.sendEmptyMessage(1000);
                    if (!mPlatformBinder.updatePlatformCities()) {
                        mUpdateHandler.sendEmptyMessage(1001);
                    }
                }
                break;
            default:
                mRefreshBySystem.sendEmptyMessageDelayed(2, 0L);
                break;
        }
    }

    /**
     * mWeatherUpdateObserver is shared by the update-status URI and the system date-format and
     * 12/24-hour settings, so any of those changes reaches the same observer.
     */
    private void registerObserver() {
        ContentResolver cr = getContentResolver();
        Utils.registerContentObserverifHasContentProvider(getApplicationContext(),
                cr, WeatherProvider.WEATHER_PLATFORM_URI, true, mWeatherObserver);
        Utils.registerContentObserverifHasContentProvider(getApplicationContext(),
                cr, WeatherProvider.UPDATE_STATUS_URI, true, mWeatherUpdateObserver);
        Utils.registerContentObserverifHasContentProvider(getApplicationContext(),
                cr, Settings.System.getUriFor(Settings.System.DATE_FORMAT), true, mWeatherUpdateObserver);
        Utils.registerContentObserverifHasContentProvider(getApplicationContext(),
                cr, Settings.System.getUriFor(Settings.System.TIME_12_24), true, mWeatherUpdateObserver);
    }

    /**
     * ContentResolver.unregisterContentObserver drops every registration of an observer, so one
     * call removes mWeatherUpdateObserver from all three URIs it was registered on.
     */
    private void unregisterDetailViewObserver() {
        ContentResolver cr = getContentResolver();
        if (mWeatherObserver != null) {
            cr.unregisterContentObserver(mWeatherObserver);
        }
        if (mWeatherUpdateObserver != null) {
            cr.unregisterContentObserver(mWeatherUpdateObserver);
        }
    }

    private void checkIntent() {
        Intent intent = getIntent();
        if (intent == null) return;

        // A city count of exactly 0 returns before the theme and widget id are set, so mWidgetId
        // keeps its field default of 0. A missing extra gives -1 and does not take this path.
        if (intent.getIntExtra("city_number", -1) == 0) {
            mIsNoCity = true;
            return;
        }

        setTheme(R.style.weatherDetailTheme);
        mWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        // The lock-screen request arrives as the string "true", not as a boolean extra. TTS is
        // requested only together with it.
        if (intent.getExtras() != null && intent.getExtras().getString("needToLockScreenOff") != null
                && intent.getExtras().getString("needToLockScreenOff").equals("true")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            if (intent.getBooleanExtra("needToAlarmTTS", false)) {
                mIsTtsNeeded = true;
                WLog.i(TAG, "checkIntent:mIsTtsNeeded=true");
            }
        }
        int widgetType = intent.getIntExtra("WidgetType", -1);
        WLog.i(TAG, "checkIntent:mWidgetId=" + mWidgetId + ":" + widgetType);
        // The default of -1 means the intent did not come from a widget, so nothing is logged.
        if (widgetType >= 0) {
            LDBUtils.sendLog(this, "Widget", LDBUtils.startFromWhichWidget(widgetType));
        }
    }

    /**
     * The flag keeps a repeated call from registering the same receivers a second time.
     */
    private void registerReceiver() {
        if (!mIsReceiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.lge.ia.informant.weather.daily_brief.result");
            registerReceiver(mWeatherReceiver, filter);
            filter = new IntentFilter();
            filter.addAction("backup_done_successfully");
            registerReceiver(mMessageReceiver, filter);
            mIsReceiverRegistered = true;
        }
    }

    /**
     * Each receiver is set to null after it is unregistered, so a second call skips it.
     * Unregistering the same receiver twice would throw IllegalArgumentException.
     */
    private void unregisterDetailViewReceiver() {
        if (mWeatherReceiver != null) {
            unregisterReceiver(mWeatherReceiver);
            mWeatherReceiver = null;
        }
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
            mMessageReceiver = null;
        }
    }

    private void checkAppUpdate() {
        Intent mIntent = new Intent("com.lge.appbox.commonservice.update");
        ComponentName component = new ComponentName("com.lge.appbox.client", "com.lge.appbox.service.AppBoxCommonService");
        mIntent.setComponent(component);
        mIntent.putExtra("packagename", getPackageName());
        mIntent.putExtra("type", "update");
        startService(mIntent);
    }

    private void checkTheme() {
        // The theme check screen opens only when the "optimus" package is missing and hidden debug
        // mode is off. If that activity cannot be found, the exception is swallowed and this
        // screen stays open.
        if (!WeatherTheme.isPackageAvailable(mContext, "optimus") && !DebugHiddenMenu.getHiddenMode(mContext)) {
            Intent intent = new Intent();
            ComponentName comp = new ComponentName(
                    "com.lge.sizechangable.weather",
                    "com.lge.sizechangable.weather.activities.WeatherActivity_CheckTheme");
            intent.setComponent(comp);
            try {
                startActivity(intent);
                finish();
            } catch (ActivityNotFoundException activityNotFoundExcpt) {
                activityNotFoundExcpt.printStackTrace();
            }
        }
    }

    /**
     * Exactly one of the two layouts is visible, and mCurrentLayout always points to that one.
     */
    private void setCurrentLayout() {
        View portLayout = findViewById(R.id.detail_layout_port);
        View landLayout = findViewById(R.id.detail_layout_land);
        if (WeatherDetailDisplayMode.isPortrait(this)) {
            mCurrentLayout = portLayout;
            portLayout.setVisibility(View.VISIBLE);
            landLayout.setVisibility(View.GONE);
        } else {
            mCurrentLayout = landLayout;
            landLayout.setVisibility(View.VISIBLE);
            portLayout.setVisibility(View.GONE);
        }
    }
}
