/*
 * Routes a widget tap, carrying an app widget id, to the right screen. With an empty weather cache
 * it opens the city search activity in the platform package; otherwise it opens the detail
 * activity only in multi-window mode with itself on top, and in other cases returns RESULT_OK with
 * the widget id and removes its task. When a launched activity returns, onActivityResult runs the
 * same cache check again and, under screen pinning, relaunches the search. On creation it also
 * starts WeatherService if needed and stores the widget's display id.
 */
package com.lge.sizechangable.weather.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;

import com.lge.sizechangable.weather.layout.WeatherService;
import com.lge.sizechangable.weather.platformservice.WeatherDataCache;
import com.lge.sizechangable.weather.preference.DataCacheDirtyFactorPref;
import com.lge.sizechangable.weather.preference.WeatherWidgetForCoverPref;
import com.lge.weatherlog.WLog;

public class WeatherActivity_FindCity extends Activity { //NO_UCD
    public static final String TAG = "FindCity";
    private ActivityManager.AppTask mTask;
    private Context mContext;

    /**
     * Replaced in onCreate by the intent extra, or INVALID_APPWIDGET_ID when the extra is absent,
     * and forwarded to every activity started and every result set.
     */
    private int mAppWidgetId = 0;
    private WeatherDataCache mWeatherDataCache = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        Intent intent = getIntent();
        mAppWidgetId = intent.getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        mWeatherDataCache = WeatherDataCache
                .getWeatherCache(mContext);
		
        if (!WeatherService.isServiceAlived()) {
            mContext.startService(new Intent(mContext,
                    WeatherService.class));
        }
        try {
            // Both branches open the search; the backup branch then sets the restore status to 3,
            // after which isBackUpAvailable returns false.
            if (mWeatherDataCache.getCount() == 0) {
                if (isBackUpAvailable()) {
                    WLog.e(TAG, "WeatherActivity_FindCity :isBackUpAvailable");
                    goSearchActivity();
                    DataCacheDirtyFactorPref.setRestoreStatus(mContext, 3);
                } else {
                    goSearchActivity();
                }
            } else {
                // Outside multi-window, or when another activity is on top, a nonempty cache means
                // the widget only needs the result and this task closes.
                if (isInMultiWindowMode()) {
                    if (isWeatherFindCityActivityInTop()) {
                        goWeatherDetailActivity();
                    } else {
                        setResultForHome();
                        finishAndRemoveTask();
                    }
                } else {
                    setResultForHome();
                    finishAndRemoveTask();
                }
            }
            // Runs after every branch, including those that already called finishAndRemoveTask.
            setDisplayId(mContext);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares, ignoring case, the top activity class name of the task found by checkTask with
     * this class; false when no task was found.
     */
    private boolean isWeatherFindCityActivityInTop() {
        checkTask();

        if (mTask != null && mTask.getTaskInfo() != null) {
            return "com.lge.sizechangable.weather.activity.WeatherActivity_FindCity"
                    .equalsIgnoreCase(mTask.getTaskInfo().topActivity.getClassName());
        }
        return false;
    }

    /**
     * Loops over the app tasks and stops at the first one lacking task info or a top activity, so
     * mTask ends as the last complete task before that; if none is complete, mTask keeps its
     * previous value.
     */
    private void checkTask() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            if (task == null || task.getTaskInfo() == null || task.getTaskInfo().topActivity == null) {
                break;
            }
            mTask = task;
        }
    }

    private void goSearchActivity() {
        Intent intent = new Intent();
        String packageName = "com.lge.sizechangable.weather.platform";
        String className = "com.lge.sizechangable.weather.platform.activity.WeatherActivity_FindCity";
        ComponentName searchCom = new ComponentName(packageName, className);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                mAppWidgetId);
        intent.setComponent(searchCom);
        startActivityForResult(intent, 0);
    }

    private void goWeatherDetailActivity() {
        Intent intent = new Intent();
        String packageName = "com.lge.sizechangable.weather";
        String className = "com.lge.sizechangable.weather.activity.WeatherActivity_Detail";
        ComponentName compName = new ComponentName(packageName, className);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                mAppWidgetId);
        intent.setComponent(compName);
        startActivityForResult(intent, 0);
    }

    /**
     * An unset status defaults to 3, which reads as no backup; any other stored value, e.g. 0,
     * returns true.
     */
    private boolean isBackUpAvailable() {
        long status = DataCacheDirtyFactorPref.getRestoreStatus(getApplicationContext(),
                3);

        return !(status == 3L);
    }
	
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Empty cache after the search means no city was added, so the widget gets its result and
        // the task closes.
        if (mWeatherDataCache.getCount() == 0) {
            setResultForHome();
            finishAndRemoveTask();
        } else {
            if (isWeatherFindCityActivityInTop()) {
                goWeatherDetailActivity();
                // Here only finish is used, leaving the task in place for the detail activity
                // started just before.
                finish();
            } else {
                setResultForHome();
                finishAndRemoveTask();
            }
        }

        final ActivityManager activityManager = (ActivityManager) mContext.
                getSystemService(Context.ACTIVITY_SERVICE);
        // Under screen pinning the search is opened again, even after the finish calls above.
        if (activityManager.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_PINNED) {
            goSearchActivity();
        }
    }

    private void setResultForHome() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                mAppWidgetId);
        setResult(RESULT_OK, resultIntent);
    }

    /**
     * Returns -1 when the context has no display, since the NullPointerException from getDisplayId
     * is caught.
     */
    private static int getCurrentDisplayId(Context context) {
        int displayID = -1;
        try {
            Display display = context.getDisplay();
            displayID = display.getDisplayId();
            WLog.dh(TAG, "current display Id is " + displayID);
        } catch (NullPointerException e) {
            WLog.dh(TAG, "display is invalid");
        }
        return displayID;
    }

    private void setDisplayId(Context context) {
        // The display id is stored with the widget id, as a string, as its key.
        WeatherWidgetForCoverPref.setWidgetDisplayId(context, String.valueOf(mAppWidgetId),
                getCurrentDisplayId(context));
    }
}
