/*
 * Receives broadcasts for the weather home-screen widgets and turns them into preference changes,
 * service requests and widget redraws. onReceive forwards each action to WeatherService while any
 * widget is alive, then handleAction runs handleSystemAction (resize and fling) before choosing at
 * most one more handler. Redraws go through doUpdate, which maps size codes to widget ids, stores
 * the map in a new UpdateRunnable and posts it on a static Handler. The runnable builds a
 * WidgetViewCreator for each size code, applies any stored narrow-mode bits and pushes the
 * RemoteViews to AppWidgetManager. Per-widget city index and narrow mode live in preferences keyed
 * by the widget id string.
 */
package com.lge.sizechangable.weather.layout;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.UserManager;
import android.widget.RemoteViews;

import com.lge.sizechangable.weather.platformservice.WeatherDataCache;
import com.lge.sizechangable.weather.preference.CityIndexPref;
import com.lge.sizechangable.weather.preference.DataCacheDirtyFactorPref;
import com.lge.sizechangable.weather.preference.WidgetSizePref;
import com.lge.sizechangable.weather.utils.AlertPopUpDialogFactory;
import com.lge.sizechangable.weather.utils.GlobalConstant;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.sizechangable.weather.widget.view.WidgetViewCreator;
import com.lge.sizechangable.weather.widget.view.WidgetViewCreator_3x1Widget;
import com.lge.sizechangable.weather.widget.view.WidgetViewCreator_3x2Widget;
import com.lge.sizechangable.weather.widget.view.WidgetViewCreator_EasyHomeWidget;
import com.lge.sizechangable.weather.widget.view.WidgetViewCreator_LargeWidget;
import com.lge.sizechangable.weather.widget.view.WidgetViewCreator_MediumWidget;
import com.lge.sizechangable.weather.widget.view.WidgetViewCreator_SmallWidget;
import com.lge.weatherlog.WLog;

import java.util.ArrayList;
import java.util.HashMap;

public class WeatherWidget extends AppWidgetProvider {
    private static final String TAG = "WidgetAncestor";
    /**
     * Update-type codes; sREFRESH_WHOLE_UPDATE is the default that handleWidgetUpdate uses when
     * EXTRA_UPDATE_TYPE is absent.
     */
    public static final int sREFRESH_WHOLE_UPDATE = 0;
    public static final int sREFRESH_BUTTON_UPDATE = 1;
    public static final int sREFRESH_TIME_UPDATE = 2;

    /**
     * Action and extras read by handleWidgetUpdate; a missing EXTRA_APPWIDGET_IDS array makes
     * getWidgetIdMap refresh every widget type.
     */
    public static final String ACTION_WIDGET_UPDATE = "com.lge.sizechangable.weather.action.widget.update";
    public static final String EXTRA_UPDATE_TYPE = "update_type";
    public static final String EXTRA_ANIMATION_ON = "animation_on";
    public static final String EXTRA_WIDGET_SIZE = "widget_size";

    private Context mContext;
    /**
     * The no-argument Handler binds to the looper of the thread that first initializes this class,
     * so every posted UpdateRunnable runs on that thread.
     */
    private static Handler sHandler = new Handler();
    private static UpdateRunnable sUpdateRunnable;
    /**
     * Overwritten on every getWidgetIdMap call and used only there to check whether the user is
     * unlocked.
     */
    private static UserManager mUserManager;

    /**
     * Carries one batch of redraw work: a map from size code to widget ids plus the animation and
     * talkback flags passed to each view creator.
     */
    static class UpdateRunnable implements Runnable {

        Context mContext;
        int mUpdateType;
        /**
         * Keyed by size code (0 small, 1 large, 4 medium, and so on, as in getWidgetViewCreator);
         * a value may be null when ids were not available.
         */
        HashMap<Integer, int[]> mWidgetIdMap = new HashMap<Integer, int[]>();
        boolean mAnimEnabled;
        boolean mStartTalkback;

        public UpdateRunnable(Context context) {
            mContext = context;
        }

        @Override
        public void run() {
            if (mWidgetIdMap == null) {
                WLog.d(TAG, "mAppWidgetIds is null");
                return;
            }
            // Each size code gets its own creator type, so ids are grouped by size rather than
            // processed as one flat list.
            for (int widgetSize : mWidgetIdMap.keySet()) {
                int[] widgetIds = mWidgetIdMap.get(widgetSize);
                // getWidgetIdMap stores a null array when no ids were given and the user is still
                // locked; such entries are logged and skipped.
                if (widgetIds == null) {
                    WLog.d(TAG, "there is no WidgetIds for widgetSize = " + widgetSize);
                    continue;
                }
                for (int id : widgetIds) {
                    // A zero id is skipped; 0 is also the default that the fling and refresh
                    // handlers read when the intent lacks EXTRA_APPWIDGET_ID.
                    if (id == 0)
                        continue;
                    RemoteViews remoteViews = getRemoteViews(mContext, widgetSize, mUpdateType, id,
                            mAnimEnabled, mStartTalkback);

                    // getRemoteViews returns null only for a null context, in which case nothing
                    // is pushed for that id.
                    if (remoteViews != null) {
                        AppWidgetManager.getInstance(mContext).updateAppWidget(id, remoteViews);
                        WLog.i(TAG, "buildUpdate, appWidgetId: " + id);
                    }
                }
            }
        }

        public void setWidgetInfo(HashMap<Integer, int[]> widgetIds, int updateType, boolean anim,
                boolean startTalkback) {
            // Clears the runnable's own initial map, then takes the caller's map by reference
            // without copying it.
            mWidgetIdMap.clear();
            mWidgetIdMap = widgetIds;
            mUpdateType = updateType;
            mAnimEnabled = anim;
            mStartTalkback = startTalkback;
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // Per-widget preferences are removed so a later widget reusing the id starts without a
            // stale city index.
            CityIndexPref.deleteWidgetCityIndex(context, String.valueOf(appWidgetId));
            // 8 means no narrow mode is stored for this widget
            if (WidgetSizePref.getWidgetNarrowMode(context, String.valueOf(appWidgetId)) != 8L)
                WidgetSizePref.deleteWidgetNarrowMode(context, String.valueOf(appWidgetId));
        }
        // Drops only the static reference; a runnable already queued on sHandler is still held by
        // the queue and still runs.
        sUpdateRunnable = null;
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * Returns a context for the app's own package with its code loaded and security checks
     * ignored, or null when the package is not found.
     */
    protected static Context getLocalContext(Context incomingContext) {
        Context mLocalContext = null;

        try {
            mLocalContext = incomingContext.createPackageContext("com.lge.sizechangable.weather",
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return mLocalContext;
    }

    public static void doUpdate(Context ctx, int[] appWidgetId, int widgetSize, int updateType,
            boolean anim) {
        // Convenience overload with talkback off, used by updateWidgets and refreshAllWidgets.
        doUpdate(ctx, appWidgetId, widgetSize, updateType, anim, false);
    }

    public static void doUpdate(Context ctx, int[] appWidgetId, int widgetSize, int updateType,
            boolean anim, boolean startTalkback) {

        WLog.d(TAG, "timetick doUpdate " + updateType + " " + startTalkback);

        // A fresh runnable per call keeps earlier queued runnables tied to their own maps and
        // flags.
        sUpdateRunnable = new UpdateRunnable(ctx);
        synchronized (sUpdateRunnable) {
            sUpdateRunnable.setWidgetInfo(getWidgetIdMap(ctx, appWidgetId, widgetSize),
                    updateType, anim, startTalkback);
            // Drawing is deferred to the handler's thread, so doUpdate returns before any
            // RemoteViews are built.
            sHandler.post(sUpdateRunnable);
        }
    }

    private static HashMap<Integer, int[]> getWidgetIdMap(Context ctx, int[] appWidgetId,
            int widgetSize) {
        HashMap<Integer, int[]> widgetIdMap = new HashMap<Integer, int[]>();
        int[] ids = appWidgetId;
        mUserManager = (UserManager) ctx.getSystemService(Context.USER_SERVICE);
        // Only a null id array with an unlocked user triggers a lookup of every widget type;
        // otherwise the given ids, which may be null, are stored under the single widgetSize key.
        if (ids == null && mUserManager != null && mUserManager.isUserUnlocked()) {
            final AppWidgetManager widgetManager = AppWidgetManager.getInstance(ctx);
            // Each entry of GlobalConstant.WIDGET_TYPES maps a size code to the provider class
            // whose ids AppWidgetManager returns.
            for (int widgetType : GlobalConstant.WIDGET_TYPES.keySet()) {
                ids = widgetManager.getAppWidgetIds(new ComponentName(ctx,
                        GlobalConstant.WIDGET_TYPES.get(widgetType)));
                widgetIdMap.put(widgetType, ids); // put all of widgetIds
            }
        } else {
            widgetIdMap.put(widgetSize, ids); // put one type of widgetIds
        }

        return widgetIdMap;
    }

    private static RemoteViews getRemoteViews(Context ctx, int widgetSize, int updateType,
            int appWidgetId, boolean anim, boolean startTalkback) {

        if (ctx == null) {
            return null;
        }

        RemoteViews remoteViews = null;
        WidgetViewCreator viewCreator = getWidgetViewCreator(ctx, widgetSize, appWidgetId);
        // The views come from getRemoteViewsForWhole with the animation and talkback flags,
        // whatever the updateType.
        remoteViews = viewCreator.getRemoteViewsForWhole(anim, startTalkback);

        return remoteViews;
    }

    private static WidgetViewCreator getWidgetViewCreator(Context ctx, int widgetSize,
            int appWidgetId) {
        WidgetViewCreator viewCreator = null;
        // Codes match measureWidgetSize: 0 small, 1 large, 3 easy home, 4 medium, 5 3x2, 6 5x2
        // signature, 7 3x1. Any other code, including -1 from a failed measurement, falls to
        // default and gets a non-signature large creator.
        switch (widgetSize) {
        case 0: // small
            viewCreator = new WidgetViewCreator_SmallWidget(ctx, appWidgetId);
            break;
        case 1: // large
            viewCreator = new WidgetViewCreator_LargeWidget(ctx, appWidgetId, false);
            break;
        case 4: // medium
            viewCreator = new WidgetViewCreator_MediumWidget(ctx, appWidgetId);
            break;
        case 3: // easy home
            viewCreator = new WidgetViewCreator_EasyHomeWidget(ctx, appWidgetId);
            break;
        case 5: // 3x2
            viewCreator = new WidgetViewCreator_3x2Widget(ctx, appWidgetId);
            break;
        case 6: // 5x2 signature
            WLog.d(TAG, "WIDGET_SIZE_5x2_SIGNATURE");
            // The signature variant reuses the large creator with its boolean flag set to true.
            viewCreator = new WidgetViewCreator_LargeWidget(ctx, appWidgetId, true);
            break;
        case 7: // 3x1
            viewCreator = new WidgetViewCreator_3x1Widget(ctx, appWidgetId);
            break;
        default:
            viewCreator = new WidgetViewCreator_LargeWidget(ctx, appWidgetId, false);
            break;
        }

        // The stored value is the bit set written by handleSystemAction; 8 means nothing is
        // stored, so the creator keeps its own default.
        long narrowMode = WidgetSizePref.getWidgetNarrowMode(ctx, String.valueOf(appWidgetId));
        if (narrowMode != 8L) {
            viewCreator.setNarrowMode(narrowMode);
        }

        return viewCreator;
    }

    /**
     * Maps the provider's short class name to the size code used by getWidgetViewCreator; for
     * example ".layout.Weather5x1" gives 4, which builds a medium widget.
     */
    public int measureWidgetSize(Context context, int widgetid) {
        try {
            AppWidgetProviderInfo widgetInfo = AppWidgetManager.getInstance(context)
                    .getAppWidgetInfo(widgetid);
            String widgetLayout = widgetInfo.provider.getShortClassName();
            if (widgetLayout.equals(".layout.Weather2x1")) {
                WLog.i(TAG, "Small size");
                return 0;
            } else if (widgetLayout.equals(".layout.Weather4x2")) {
                WLog.i(TAG, "Large size");
                return 1;
            } else if (widgetLayout.equals(".layout.WeatherFph")) {
                WLog.i(TAG, "Easyhome size");
                return 3;
            } else if (widgetLayout.equals(".layout.Weather5x1")) {
                WLog.i(TAG, "Medium Widget size");
                return 4;
            } else if (widgetLayout.equals(".layout.Weather3x2")) {
                WLog.i(TAG, "3x2 Widget size");
                return 5;
            } else if (widgetLayout.equals(".layout.Weather5x2_Signature")) {
                WLog.i(TAG, "5x2_Signature Widget size");
                return 6;
            } else if (widgetLayout.equals(".layout.Weather3x1")) {
                WLog.i(TAG, "3x1 Widget size");
                return 7;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 means an unrecognized or unknown provider; getWidgetViewCreator renders it as a large
        // widget.
        return -1;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Broadcasts with no intent or no action are ignored before anything is forwarded.
        if (intent == null) {
            return;
        }

        final String action = intent.getAction();
        if (action == null) {
            return;
        }

        WLog.i(TAG, "onReceive, action: " + action + ", Time(hour:min:sec) "
                + Utils.getLogTimeStamp());
        // Every action, including ones handled below, is also forwarded to WeatherService while at
        // least one widget is alive.
        if (LayoutUtil.isWidgetAlive(context)) {
            Intent serviceIntent = new Intent(context, WeatherService.class);
            serviceIntent.setAction(action);
            context.startService(serviceIntent);
        }

        handleAction(context, intent, action);

        WLog.i(TAG, "onReceive has processed, action: " + action + ", Time(hour:min:sec) "
                + Utils.getLogTimeStamp());
    }

    private void handleAction(Context context, Intent intent, String action) {

        // Always runs first; actions it handles (resize, fling, refresh-exists) match none of the
        // branches below and so also reach super.onReceive.
        handleSystemAction(context, intent, action);

        // Needs a live widget too; with none alive the action drops to the final else and reaches
        // super.onReceive.
        if ("com.lge.sizechangable.weather.action.data_cleared_by_user".equalsIgnoreCase(action)
                && LayoutUtil.isWidgetAlive(context)) {
            handleHomeResumeAction(context);

        } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            handleLocaleChangeAction(context, action);

        } else if ("com.lge.sizechangable.weather.platform.action.city.remove".equals(action)) {
            handleRemoveCityAction(context, intent, action);

        } else if ("com.lge.sizechangable.weather.platform.action.bnr.restore".equalsIgnoreCase(action)) {
            handlePlatformRestored(context);

        } else if ("com.lge.sizechangable.weather.action.detailactivity.pause".equals(action)) {
            // The id is read but updateWidgets refreshes every widget type with size code 0 and
            // whole-update type.
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            updateWidgets(context, widgetId, 0);

        } else if (ACTION_WIDGET_UPDATE.equals(action)) {
            handleWidgetUpdate(context, intent);

        } else {
            // Lets AppWidgetProvider dispatch the standard widget actions such as update, deleted,
            // enabled and disabled.
            super.onReceive(context, intent);
        }

    }

    private void handleSystemAction(Context context, Intent intent, String action) {
        // A resize report carries the widget id, the current height and width, and whether the
        // host considers the widget narrow.
        if (action.equalsIgnoreCase("widget_is_changed")) {
            boolean isNarrow = intent.getBooleanExtra("is_narrow", false);
            long currentNarrowMode = 0L;
            int widgetId = intent.getIntExtra("widget_id", 0);
            int currentHeight = intent.getIntExtra("h", 0);
            int currentWidth = intent.getIntExtra("w", 0);

            // The package context is kept in the instance field and used to read the provider's
            // defined minimum height.
            mContext = getLocalContext(context);
            AppWidgetProviderInfo widgetInfo = AppWidgetManager.getInstance(mContext)
                    .getAppWidgetInfo(widgetId);

            if (widgetInfo != null) {
                WLog.d(TAG, "widget definde min h = " + widgetInfo.minHeight);
                WLog.d(TAG, "widget currnt h = " + currentHeight);
                WLog.d(TAG, "widget definde min w = " + widgetInfo.minWidth);
                WLog.d(TAG, "widget currnt w = " + currentWidth);
            }
            WLog.d(TAG, "widget widgetId = " + widgetId);
            WLog.d(TAG, "currentNarrowMode = " + currentNarrowMode);

            // bit 1: narrow horizontally
            if (isNarrow) {
                // Example: is_narrow true and height 100 against a minHeight of 120 gives 1 | 2 =
                // 3.
                currentNarrowMode |= 1L;
                WLog.d(TAG, "NarrowMode changed : " + currentNarrowMode);
            }

            // bit 2: shorter than the defined minimum height
            if (widgetInfo != null && currentHeight < widgetInfo.minHeight) {
                currentNarrowMode |= 2L;
                WLog.d(TAG, "NarrowMode changed : " + currentNarrowMode);
            }

            long storedNarrowMode = WidgetSizePref.getWidgetNarrowMode(context,
                    String.valueOf(widgetId));
            WLog.d(TAG, "stored narrowMode = " + storedNarrowMode + ":" + currentNarrowMode);

            // A stored 8 means nothing was recorded, so the first report for a widget always
            // counts as a change; otherwise only a differing bit set does.
            boolean isSizeChanged = (storedNarrowMode != 8L && storedNarrowMode == currentNarrowMode) ? false
                    : true;

            if (isSizeChanged) {
                // The new bit set is saved before the refresh so the service's redraw reads it
                // through getWidgetViewCreator.
                WidgetSizePref.setWidgetNarrowMode(context, String.valueOf(widgetId),
                        currentNarrowMode);
                handleHomeResumeAction(context);
            }

        } else if (action.equalsIgnoreCase("com.lge.sizechangable.weather.action.widget.flingup")) {
            handleFlingUpAction(context, intent);
        } else if (action.equalsIgnoreCase("com.lge.sizechangable.weather.action.widget.flingdown")) {
            handleFlingDownAction(context, intent);
        } else if (action
                .equalsIgnoreCase("com.lge.sizechangable.weather.action.forecast.refresh.exists")) {
            handleRefreshExistsAction(context, intent);
        }
    }

    private void handleWidgetUpdate(Context context, Intent intent) {
        // Defaults when extras are missing: size code 1 (large), whole update, no animation; null
        // ids refresh every widget type.
        doUpdate(context, intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS),
                intent.getIntExtra(EXTRA_WIDGET_SIZE, 1),
                intent.getIntExtra(EXTRA_UPDATE_TYPE, sREFRESH_WHOLE_UPDATE),
                intent.getBooleanExtra(EXTRA_ANIMATION_ON, false));
    }

    private void handlePlatformRestored(Context context) {
        // Clears per-widget city indexes after a restore and records fixed status and package
        // values in DataCacheDirtyFactorPref.
        CityIndexPref.cleanWidgetIndex(context);
        DataCacheDirtyFactorPref.setRestoreStatus(context, 2);
        DataCacheDirtyFactorPref.setRestorePackage(context, 0);

    }

    private void handleRemoveCityAction(Context context, Intent intent, String action) {
        WLog.i(TAG, "action=" + action);
        int[] cityIndex = intent
                .getIntArrayExtra("key_indexes_to_remove");
        // Without the index array nothing is changed.
        if (cityIndex == null) {
            WLog.d(TAG, "key_indexes_to_remove is null");
            return;
        }

        for (int i = 0; i < cityIndex.length; i++) {
            WLog.i(TAG, "cityIndex[" + i + "]=" + cityIndex[i]);
        }

        ArrayList<Integer> isValidList = new ArrayList<Integer>();
        int invalidIndex = 0;
        for (int i = 0; i < cityIndex.length; i++) {
            // add(i, value) appends, since i always equals the list size; the list holds 1 for
            // each non-negative entry and -1 for each negative one.
            if (cityIndex[i] >= 0) {
                isValidList.add(i, 1);
            } else {
                isValidList.add(i, -1);
                invalidIndex++;
            }
        }

        // Branch by how many negative entries were counted. Example: [2, -1, 0] gives list [1, -1,
        // 1] with one negative, so all city indexes are set to zero; two or more negatives pass
        // the list to refreshCityIndex.
        if (invalidIndex == 0) {
            CityIndexPref.setAllCityIndexToInvalid(context);
        } else if (invalidIndex == 1) {
            CityIndexPref.setAllCityIndexToZero(context);
        } else {
            CityIndexPref.refreshCityIndex(context, isValidList);
        }
    }

    private void handleLocaleChangeAction(Context context, String action) {
        WLog.i(TAG, "LOCALE_CHANGED.............");

        Intent intent = new Intent(context, WeatherService.class);
        // A locale change asks WeatherService to refresh the widgets so their text is rebuilt.
        intent.setAction("com.lge.weather.WIDGET_REFRESH");

        context.startService(intent);

    }

    private void handleHomeRestartAction(Context context) {
        Intent intent = new Intent(context, WeatherService.class);
        intent.setAction("com.lge.weather.WIDGET_REFRESH");

        context.startService(intent);
    }

    private void handleHomeResumeAction(Context context) {
        // Resume and restart share one path: a WIDGET_REFRESH request to WeatherService.
        handleHomeRestartAction(context);
    }

    private void handleRefreshExistsAction(Context context, Intent intent) {
        WLog.i(TAG, "onReceive() : INTERNAL_FORECAST_DATA_ACTION_REFRESH_EXISTS");
        // Under low memory the refresh is replaced by a popup activity that tells the user.
        if (Utils.getStateLowMemory()) {
            WLog.i(TAG, "onReceive() : getStateLowMemory");
            Intent popup = new Intent();
            popup.setComponent(new ComponentName("com.lge.sizechangable.weather",
                    "com.lge.sizechangable.weather.activities.WeatherActivity_Popup"));
            popup.putExtra("KIND_OF_POPUP", AlertPopUpDialogFactory.sEXTRA_VALUE_LOW_MEMORY);
            // NEW_TASK is required because the activity is started from a receiver context, not an
            // activity; NO_HISTORY keeps the popup off the back stack.
            popup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
            try {
                context.startActivity(popup);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Otherwise the service is told an update started for this widget, with 0 when the
            // extra is missing.
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            Intent serviceIntent = new Intent(context, WeatherService.class);
            serviceIntent.setAction("com.lge.weather.UPDATE_STARTED");
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            context.startService(serviceIntent);
        }
    }

    private void handleFlingDownAction(Context context, Intent intent) {

        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        WLog.i(TAG, "onReceive,APPWIDGET_ACTION_NEXT, appWidgetId: " + appWidgetId);

        // The size code is measured from the provider so the single-id redraw uses the matching
        // creator.
        int widgetSize = measureWidgetSize(context, appWidgetId);
        // Fling down moves to the previous city; getValidIndex wraps -1 to the last cached city.
        long cIIndex = CityIndexPref.getWidgetCityIndex(context, Integer.toString(appWidgetId)) - 1;
        cIIndex = getValidIndex(context, cIIndex);
        CityIndexPref.setWidgetCityIndex(context, Integer.toString(appWidgetId), cIIndex);
        // Whole update with animation and talkback on, for this widget only.
        doUpdate(context, new int[] {
                appWidgetId
        }, widgetSize, 0, true, true);
    }

    private void handleFlingUpAction(Context context, Intent intent) {

        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        WLog.i(TAG, "onReceive,APPWIDGET_ACTION_PREV, appWidgetId: " + appWidgetId);

        int widgetSize = measureWidgetSize(context, appWidgetId);
        // Fling up moves to the next city; past the last one getValidIndex wraps back to 0.
        long cIIndex = CityIndexPref.getWidgetCityIndex(context, Integer.toString(appWidgetId)) + 1;
        cIIndex = getValidIndex(context, cIIndex);

        CityIndexPref.setWidgetCityIndex(context, Integer.toString(appWidgetId), cIIndex);
        doUpdate(context, new int[] {
                appWidgetId
        }, widgetSize, 0, true, true);
    }

    // Wraps the city index into the range of cached cities; -1 if there are none.
    private long getValidIndex(Context context, long cIIndex) {
        long newCIIndex = 0;
        // The count of cached cities bounds the index.
        int size = WeatherDataCache.getWeatherCache(context).getCount();
        if (size == 0)
            newCIIndex = -1;
        else if (size == 1)
            newCIIndex = 0;
        else {
            // Example with 3 cities: index 3 gives 0, index 5 gives 2, and index -1 stays -1 here
            // and becomes 2 on the next line.
            newCIIndex = (cIIndex < size) ? cIIndex : (cIIndex % size);
            newCIIndex = newCIIndex < 0 ? (size == 0 ? 0 : size - 1) : newCIIndex;
        }
        return newCIIndex;
    }

    public void updateWidgets(Context context, int appWidgetId, int updateType) {
        // Passes null ids and size code 0, so getWidgetIdMap refreshes every widget type once the
        // user is unlocked.
        doUpdate(context, null, 0, updateType, false);
    }

    public static void refreshAllWidgets(Context context, int[] appWidgetId, int widgetSize,
            int updateType, boolean anim) {
        // Static entry point with talkback off; a null id array refreshes all widget types.
        doUpdate(context, appWidgetId, widgetSize, updateType, anim);
    }

    protected void handleOnDisabled(Context context) {
        WLog.i(TAG, "onDisabled");
        // The service keeps running while other widgets remain, and is stopped only once none is
        // alive.
        if (!LayoutUtil.isWidgetAlive(context)) {
            WLog.i(TAG, "all widgets are gone. send stopService");
            context.stopService(new Intent(context, WeatherService.class));
        } else {
            WLog.i(TAG, "the other widgets are allive. do nothing.");
        }
    }
}
