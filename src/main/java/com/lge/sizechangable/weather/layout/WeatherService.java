/*
 * Keeps the home-screen weather widgets current by turning system, settings and provider signals
 * into calls to WeatherWidget.refreshAllWidgets, each with a refresh type of 0, 1 or 2. Content
 * observers, a main broadcast receiver and a separate time-tick receiver feed these refreshes, and
 * start commands add city-list updates and reorders. The static context set in onCreate is what
 * the public static helpers rely on: while it is null they do nothing or report false. The static
 * flag sIsTimeTickRegistered lets the service, its receivers and outside callers register and
 * unregister the minute-tick receiver without doing either twice.
 */
package com.lge.sizechangable.weather.layout;

import android.app.Service;
import android.app.WallpaperManager;
import android.app.WallpaperManagerEx;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;

import com.lge.sizechangable.weather.export.WeatherProvider;
import com.lge.sizechangable.weather.platformservice.PlatformBinder;
import com.lge.sizechangable.weather.platformservice.WeatherDataCache;
import com.lge.sizechangable.weather.preference.CityIndexPref;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

import java.util.ArrayList;

public class WeatherService extends Service {

    private static final String TAG = "WeatherService";

    /**
     * Start-command action whose integer list extra, keyed by EXTRA_INDEX_LIST, carries the new
     * city order.
     */
    public static final String ACTION_WEATHER_CITYLIST_REORDER =
            "com.lge.sizechangable.weather.citylist_reorder";
    public static final String EXTRA_INDEX_LIST = "index_list";
    private static final String ACTION_LG_WALLPAPER_CHANGED =
            "com.lge.broadcast.android.intent.action.WALLPAPER_CHANGED";
    private static final String ACTION_LG_WALLPAPER_CHANGED_FOR_COVER =
            "com.lge.secondlauncher.action.COVER_WALLPAPER_CHANGED";

    private static final String URI_COVER_WALL_PAPER =
            "content://com.lge.secondlauncher.coverwallpaper";

    /**
     * Used twice: as the provider call method name and as the key of the int read from the
     * returned Bundle.
     */
    private static final String METHOD_GET_ADAPTIVETEXT_COLOR = "getAdaptiveTextColor";

    private WallpaperManagerEx mWallpaperManager = null;

    /**
     * Set in onCreate, and again in onStartCommand if it is null, then cleared in onDestroy;
     * isServiceAlived and the static time-tick helpers test it for null.
     */
    private static Context mContext;
    private int mOrientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * Updated by the screen on and off broadcasts and read through getIsScreenOn; the clock
     * refresh asks Utils.getStateScreenOn instead.
     */
    private static boolean sIsScreenOn;
    private static IntentFilter sIntentFilter;
    private static BroadcastReceiver sBReceiver;
    private static final int MSG_MAKE_UPDATE_FAILED_TOAST_MESSAGE = 1;
    private static final int MSG_REFRESH_WIDGET_CLOCK = 2;
    private static final int MSG_REFRESH_ICON_STOP = 3;
    private ContentObserver mWeatherServiceObserver;
    private ContentObserver mWeatherUpdateObserver;
    private ContentObserver mWeatherTimeFormatObserver;

    public static int ICS_SDK_VERSION = 15;
    private static BroadcastReceiver sTimeTickBReceiver;
    private static IntentFilter sTimeTickFilter;
    /**
     * True between a successful timeTickEnabled and the next unregister, so the tick receiver is
     * never registered twice.
     */
    private static boolean sIsTimeTickRegistered;

    /**
     * Built without a Looper argument, so it uses the looper of the thread that constructs the
     * service; PlatformBinder results and minute ticks are posted here so their refresh work runs
     * on that thread.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case MSG_MAKE_UPDATE_FAILED_TOAST_MESSAGE:
                    int requestErrorCode = msg.arg1;
                    // Error codes 100 and 601 produce no toast; any other code passed as arg1
                    // does.
                    if(requestErrorCode != 100 &&
                            requestErrorCode != 601) {
                        Utils.makeUpdateFailedToast(getApplicationContext(), requestErrorCode);
                    }
                    break;
                case MSG_REFRESH_WIDGET_CLOCK:
                    if (Utils.getStateScreenOn(mContext)) {
                        WLog.i(TAG, "Screen On state. refresh widget clock");
                        // On each tick with the screen on, refreshes with type 2 while a 4x2, 5x1
                        // or Fph widget exists, and otherwise unregisters the tick receiver so the
                        // ticks stop.
                        if(shouldTimeTickRegistered()) {
                            requestRefreshAppWidget(null, 2, false);
                        } else {
                            timeTickDisabled(false);
                        }
                    }
                    WLog.i(TAG, "TimeTick Intent has been processed, Time(hour:min:sec) "
                            + Utils.getLogTimeStamp());
                    break;
                case MSG_REFRESH_ICON_STOP:
                    // Clears the cache's updating flag before refreshing with type 1, so the
                    // redraw sees that the update has finished.
                    WeatherDataCache.getWeatherCache(mContext).setIsOnUpdating(false);
                    requestRefreshAppWidget(null, 1, false);
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mOrientation = getResources().getConfiguration().orientation;
        sIsScreenOn = Utils.getStateScreenOn(mContext);
        // Cast through Object to reach the extended wallpaper API; getAdaptiveColor and
        // getAdaptiveColorForCover both skip their lookup if this is null.
        mWallpaperManager = (WallpaperManagerEx) (Object) WallpaperManager.getInstance(mContext);

        // create mWeatherUpdateObserver
        mWeatherUpdateObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                WeatherDataCache.getWeatherCache(mContext).refreshUpdateStatus(mContext);
                requestRefreshAppWidget(null, 1, false);
            }
        };
        mWeatherServiceObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                WLog.i(TAG, "WeatherServiceObserver Observer called");
                requestRefreshAppWidget(null, 0, false);
            }
        };

        // Registered for both the date-format and the 12/24-hour settings, so either change
        // redraws the widgets with type 2.
        mWeatherTimeFormatObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                WLog.i(TAG, "change Observer called");
                requestRefreshAppWidget(null, 2, false);
            }
        };
        // Observers must be built before this call and the filters before registerReceiver, which
        // registers them.
        registerObserver();
        makeIntentFilter();
        registerReceiver();
        setAdaptiveColor(false);
    }

    /**
     * Reads the home and cover text colours and saves both through Utils; update is false from
     * onCreate and true on wallpaper broadcasts, where a type 0 refresh then follows.
     */
    private void setAdaptiveColor(boolean update) {
        int adaptiveTextViewColor = getAdaptiveColor(mContext);
        int adaptiveTextViewColorForCover = getAdaptiveColorForCover(mContext);
        Utils.setWidgetAdaptiveColor(getApplicationContext(),
                adaptiveTextViewColor, adaptiveTextViewColorForCover);
        if(update) {
            requestRefreshAppWidget(null, 0, false);
        }
    }

    /**
     * Returns 0 when the context is null, the wallpaper manager is missing or the lookup throws,
     * so callers always get a value.
     */
    private int getAdaptiveColor(Context context) {
        int adaptiveTextColor = 0;

        if(context == null) {
            WLog.e(TAG, "getAdaptiveColor, mContext == null");
            return adaptiveTextColor;
        }

        if(mWallpaperManager != null) {
            try {
                adaptiveTextColor = mWallpaperManager.getTextColorForCurrentWallpaper();
            } catch (Exception e) {
                WLog.d(TAG, "getAdaptiveColor Exception");
            }
        }

        WLog.d(TAG, "adaptiveTextColor : " + adaptiveTextColor);

        return adaptiveTextColor;
    }

    private int getAdaptiveColorForCover(Context context) {
        int adaptiveTextColorForCover = 0;

        if(context == null) {
            WLog.e(TAG, "getAdaptiveColor, mContext == null");
            return adaptiveTextColorForCover;
        }

        if(mWallpaperManager != null) {
            try {
                // Asks the cover-wallpaper content provider for the colour; if the call throws or
                // returns no Bundle, the exception is caught and 0 is returned.
                Uri coverWallPaper = Uri.parse(URI_COVER_WALL_PAPER);
                Bundle data = context.getContentResolver()
                        .call(coverWallPaper, METHOD_GET_ADAPTIVETEXT_COLOR, null, null);
                adaptiveTextColorForCover = data.getInt(METHOD_GET_ADAPTIVETEXT_COLOR);
            } catch (Exception e) {
                WLog.d(TAG, "getAdaptiveColor Exception");
            }
        }

        WLog.d(TAG, "getAdaptiveColorForCover : " + adaptiveTextColorForCover);

        return adaptiveTextColorForCover;
    }

    private void makeIntentFilter() {
        sIntentFilter = new IntentFilter();
        sIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        sIntentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        sIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        sIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        sIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        sIntentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        // From API 26 the vendor wallpaper action is listened for in place of the standard one;
        // the cover wallpaper action is added on every version.
        if (Build.VERSION.SDK_INT >= 26) {
            sIntentFilter.addAction(ACTION_LG_WALLPAPER_CHANGED);
        } else {
            sIntentFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        }
        sIntentFilter.addAction(ACTION_LG_WALLPAPER_CHANGED_FOR_COVER);
        // Time ticks get their own filter because their receiver is registered and unregistered on
        // its own as the screen and widgets change.
        sTimeTickFilter = new IntentFilter();
        sTimeTickFilter.addAction(Intent.ACTION_TIME_TICK);
    }

    @Override
    public void onDestroy() {
        WLog.d(TAG, "onDestroy()");
        // Unregistering inside the try means a failure still reaches the finally, which clears the
        // static context so isServiceAlived turns false and the time-tick helpers become no-ops.
        try {
            unregisterOberser();
            unregisterReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mContext = null;
            mOrientation = Configuration.ORIENTATION_UNDEFINED;
            mWeatherTimeFormatObserver = null;
            mWeatherServiceObserver = null;
            sBReceiver = null;
            sTimeTickBReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(mContext == null) {
            mContext = this;
        }
        if(intent != null) {
            String action = intent.getAction();
            WLog.i(TAG, "onStartCommand, intent!=null, action: " + action);
            if("com.android.settings.CLEAR_DATA".equals(action)
                    || "com.android.settings.CLEARDATA".equals(action)) {
                requestRefreshAppWidget(null, 0, false);
            } else if("com.lge.weather.UPDATE_STARTED".equals(action)) {
                requestUpdate(intent);
            } else if("com.lge.weather.WIDGET_REFRESH".equals(action)) {
                // With no widget id extra the default 0 equals INVALID_APPWIDGET_ID, so the
                // request falls back to an unforced refresh; a real id is refreshed with
                // forceUpdate true.
                int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                if(appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID){
                    int[] option = {appWidgetId};
                    requestRefreshAppWidget(option, 0, true);
                } else {
                    requestRefreshAppWidget(null, 0, false);
                }
            } else if(ACTION_WEATHER_CITYLIST_REORDER.equals(action)) {
                ArrayList<Integer> list = intent.getIntegerArrayListExtra(EXTRA_INDEX_LIST);
                handleRearrangeCityList(list);
            }
        } else {
            WLog.i(TAG, "onStartCommand, intent==null, refresh widget");
            requestRefreshAppWidget(null, 0, false);
        }
        // Checked on every start command so widgets added since the last screen-on start getting
        // minute ticks.
        if(shouldTimeTickRegistered()) {
            timeTickEnabled();
        }
        return START_STICKY;
    }

    private void registerObserver() {
        WLog.d(TAG, "registerObserver");

        ContentResolver resolver = getContentResolver();
        // Platform data changes lead to a type 0 refresh, update status to type 1 and the two
        // time-format settings to type 2.
        Utils.registerContentObserverifHasContentProvider(getApplicationContext(), resolver,
                WeatherProvider.WEATHER_PLATFORM_URI, true, mWeatherServiceObserver);
        Utils.registerContentObserverifHasContentProvider(getApplicationContext(), resolver,
                WeatherProvider.UPDATE_STATUS_URI, true, mWeatherUpdateObserver);
        Utils.registerContentObserverifHasContentProvider(getApplicationContext(), resolver,
                Settings.System.getUriFor(Settings.System.DATE_FORMAT), true,
                mWeatherTimeFormatObserver);
        Utils.registerContentObserverifHasContentProvider(getApplicationContext(), resolver,
                Settings.System.getUriFor(Settings.System.TIME_12_24), true,
                mWeatherTimeFormatObserver);
    }

    private void unregisterOberser() {
        WLog.d(TAG, "unregisterOberser");
        ContentResolver resolver = getContentResolver();
        resolver.unregisterContentObserver(mWeatherServiceObserver);
        resolver.unregisterContentObserver(mWeatherUpdateObserver);
        resolver.unregisterContentObserver(mWeatherTimeFormatObserver);
    }

    private void registerReceiver() {
        // Handles every action in sIntentFilter; null intents or actions are dropped before any
        // logging.
        sBReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }

                final String action = intent.getAction();
                if (action == null) {
                    return;
                }
                WLog.i(TAG, "onReceive, action: " + action
                        + ", Time(hour:min:sec) " + Utils.getLogTimeStamp());

                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    WLog.i(TAG, "ACTION screen off");
                    setIsScreenOn(false);
                    // Passing false unregisters the tick receiver whatever widgets exist, since
                    // the screen is off.
                    timeTickDisabled(false);
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    WLog.i(TAG, "ACTION screen on");
                    setIsScreenOn(true);
                    // Redraws the clock at once on screen-on, because ticks were stopped while it
                    // was off, then resumes them.
                    if(shouldTimeTickRegistered()) {
                        requestRefreshAppWidget(null, 2, false);
                        timeTickEnabled();
                    }
                } else if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
                    WLog.i(TAG, "onReceive ACTION_CONFIGURATION_CHANGED: ");
                    // Locale, font, orientation and similar changes all lead to a full type 0
                    // refresh.
                    handleConfigChangeIntent(context);
                } else if (Intent.ACTION_WALLPAPER_CHANGED.equals(action)
                        || ACTION_LG_WALLPAPER_CHANGED.equals(action)
                        || ACTION_LG_WALLPAPER_CHANGED_FOR_COVER.equals(action)) {
                    WLog.d(TAG, "WALLPAPER Changed, get Adaptive color");
                    setAdaptiveColor(true);
                } else {
                    if (Utils.getStateScreenOn(context)) {
                        WLog.d(TAG, "debugging intent : "
                                + action + " : refresh all the widgets of all the info.");
                        requestRefreshAppWidget(null, 2, false);
                    }
                }
                WLog.i(TAG, "onReceive has processed, action: " + action
                        + ", Time(hour:min:sec) " + Utils.getLogTimeStamp());
            }
        };

        sTimeTickBReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                WLog.i(TAG, "TimeTick Intent has been received, Time(hour:min:sec) "
                        + Utils.getLogTimeStamp());
                // Work is handed to mHandler rather than done in onReceive.
                mHandler.sendEmptyMessage(MSG_REFRESH_WIDGET_CLOCK);
            }
        };
        registerReceiver(sBReceiver, sIntentFilter);
        // Ticks start only when the screen is on and at least one widget is placed.
        if(shouldTimeTickRegistered()) {
            timeTickEnabled();
        }
    }

    private void unregisterReceiver() {
        if (sBReceiver != null) {
            mContext.unregisterReceiver(sBReceiver);
        }
        if (sTimeTickBReceiver != null) {
            mContext.unregisterReceiver(sTimeTickBReceiver);
            // Clears the flag so a later timeTickEnabled on a new instance registers again.
            sIsTimeTickRegistered = false;
        }
    }

    /**
     * Asks the platform to reorder its cities and, when a result arrives, stores the same list in
     * CityIndexPref; the result code is not checked.
     */
    private void handleRearrangeCityList(final ArrayList<Integer> list) {
        new PlatformBinder(this, TAG) {
            @Override
            protected void actionOnResult(BinderAction action, int result) {
                CityIndexPref.setCityIndexByRearrange(mContext, list);
            }
        }.reArrangePlatformCities(list);
    }

    /**
     * Starts a platform update of all cities; a start result is ignored, a stop result ends the
     * refresh icon through MSG_REFRESH_ICON_STOP, and any other action posts its result code for
     * the failure toast.
     */
    private void requestUpdate(Intent intent) {
        new PlatformBinder(mContext, "WeatherWidget"){
            @Override
            protected void actionOnResult(BinderAction action, int result) {
                switch(action){
                    case mACTION_UPDATE_START:
                        break;
                    case mACTION_UPDATE_STOP:
                        mHandler.sendEmptyMessage(MSG_REFRESH_ICON_STOP);
                        break;
                    default:
                        Message msg = mHandler.obtainMessage(MSG_MAKE_UPDATE_FAILED_TOAST_MESSAGE,
                                result, 0);
                        mHandler.sendMessage(msg);
                        break;
                }
            }
        }.updatePlatformCities();
    }

    private void requestRefreshAppWidget(int[] appWidgetIds, int refreshType,
            boolean forceUpdate) {
        // Forwards refreshType and forceUpdate to WeatherWidget.refreshAllWidgets with the
        // application context.
        WeatherWidget.refreshAllWidgets(getApplicationContext(), null, 0, refreshType, forceUpdate);
    }

    public static boolean isServiceAlived() {
        return (mContext != null);
    }

    public static void timeTickEnabled() {
        // No-op when the service is not alive or the receiver is already registered.
        if(mContext != null && !sIsTimeTickRegistered) {
            WLog.i(TAG, "TimeTick Receiver Register");
            mContext.registerReceiver(sTimeTickBReceiver, sTimeTickFilter);
            sIsTimeTickRegistered = true;
        }
    }

    public static void timeTickDisabled(boolean checkWidgets) {
        if(mContext != null && sIsTimeTickRegistered) {
            // With true, the receiver is removed only when no 4x2, 5x1 or Fph widget remains; with
            // false it is removed at once.
            if(checkWidgets) {
                AppWidgetManager aWM = AppWidgetManager.getInstance(mContext);
                int[] appWidgetIds4x2 = aWM.getAppWidgetIds(new ComponentName(mContext, Weather4x2.class));
                int[] appWidgetIds5x1 = aWM.getAppWidgetIds(new ComponentName(mContext, Weather5x1.class));
                int[] appWidgetIdsFph = aWM.getAppWidgetIds(new ComponentName(mContext, WeatherFph.class));
                if(appWidgetIds4x2.length == 0 && appWidgetIdsFph.length == 0 && appWidgetIds5x1.length ==0) {
                    WLog.i(TAG, "TimeTick Receiver Unregister");
                    try {
                        mContext.unregisterReceiver(sTimeTickBReceiver);
                    } catch (IllegalArgumentException e) {
                        // ignore 'receiver not registered' exception.
                    } finally{
                        // The flag is cleared even when the receiver was not registered, keeping
                        // it in step with the system.
                        sIsTimeTickRegistered = false;
                    }
                }
            } else {
                try {
                    WLog.i(TAG, "TimeTick Receiver Unregister");
                    mContext.unregisterReceiver(sTimeTickBReceiver);
                } catch (IllegalArgumentException e) {
                    // ignore 'receiver not registered' exception.
                } finally{
                    sIsTimeTickRegistered = false;
                }
            }
        }
    }

    public static boolean shouldTimeTickRegistered() {
        // True only when the service is alive, the screen is on and at least one 4x2, 5x1 or Fph
        // widget exists; any other case gives false.
        if(mContext != null && Utils.getStateScreenOn(mContext)) {
            AppWidgetManager aWM = AppWidgetManager.getInstance(mContext);
            int[] appWidgetIds4x2 = aWM
                    .getAppWidgetIds(new ComponentName(mContext, Weather4x2.class));
            int[] appWidgetIds5x1 = aWM
                    .getAppWidgetIds(new ComponentName(mContext, Weather5x1.class));
            int[] appWidgetIdsFph = aWM.getAppWidgetIds(new ComponentName(mContext,
                    WeatherFph.class));
            WLog.i(TAG, "shouldTimeTickRegistered - 4x2 : " + appWidgetIds4x2.length
                    + ", FphWidget : " + appWidgetIdsFph.length);
            if (appWidgetIds4x2.length != 0 || appWidgetIdsFph.length != 0
                    || appWidgetIds5x1.length !=0) {
                WLog.i(TAG, "shouldTimeTickRegistered : true - home screen widget is shown.");
                return true;
            }
        }
        WLog.i(TAG, "shouldTimeTickRegistered : false");
        return false;
    }

    private void handleConfigChangeIntent(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        WLog.d(TAG, "handle conf change:" + configuration.orientation + ":"
                + mOrientation + ":" + isOrientatioinChanged(configuration));
        // Refreshes on every configuration change; the orientation test above is only logged.
        requestRefreshAppWidget(null, 0, false);
        // Saved after the refresh so the next change is compared with this orientation, e.g.
        // portrait stored here makes a later landscape report as changed.
        mOrientation = configuration.orientation;
    }

    private boolean isOrientatioinChanged(Configuration newConfiguration) {
        // Without a stored orientation there is no baseline, so no change is reported.
        if (mOrientation == Configuration.ORIENTATION_UNDEFINED) {
            return false;
        }
        if (newConfiguration.orientation != mOrientation) {
            return true;
        } else {
            return false;
        }
    }

    private void setIsScreenOn(boolean state) {
        sIsScreenOn = state;
    }

    public static boolean getIsScreenOn() {
        return sIsScreenOn;
    }
}
