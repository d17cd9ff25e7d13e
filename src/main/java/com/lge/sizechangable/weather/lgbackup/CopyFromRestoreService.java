/*
 * Restores weather cities after a backup, along one of two paths. When started with a null intent
 * or with is_ui4_1_database_backup, processRestore reads each row of an older SQLite database into
 * sLocidLatLongList and binds the platform weather service. On connect, platform cities may be
 * removed, and then each entry is requested by location ID. Each success deletes that row from the
 * old database and consumes the list head through mHandler, alternating delete and fill messages.
 * Otherwise updateCitiesFromRestore asks PlatformBinder to update the existing cities. Both paths
 * keep progress in DataCacheDirtyFactorPref's restore status and report through
 * "backup_done_successfully" broadcasts.
 */
package com.lge.sizechangable.weather.lgbackup;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.lge.sizechangable.weather.export.IWeatherInfoListener;
import com.lge.sizechangable.weather.export.IWeatherService;
import com.lge.sizechangable.weather.export.WeatherInfo;
import com.lge.sizechangable.weather.layout.WeatherWidget;
import com.lge.sizechangable.weather.platformservice.PlatformBinder;
import com.lge.sizechangable.weather.platformservice.WeatherDataCache;
import com.lge.sizechangable.weather.preference.CityIndexPref;
import com.lge.sizechangable.weather.preference.DataCacheDirtyFactorPref;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

import java.io.File;
import java.util.ArrayList;

public class CopyFromRestoreService extends Service {

    private static final String TAG = "Backup";
    private static final int MSG_FILL_DATA_BY_LOCATION_ID = 0;
    private static final int MSG_DELETE_DATA_FROM_DATABASE = 1;

    /**
     * Start index for the first fill request. onServiceConnected resets it to 0, and the later
     * fills always pass 0 because the list shrinks from the front.
     */
    public static int sData;

    /**
     * Static, so both lists outlive a single service instance. sAddedList is reused by the next
     * processRestore unless stopRestore has cleared it, while sLocidLatLongList is rebuilt on each
     * processRestore.
     */
    private static ArrayList<String> sAddedList = null;
    private static ArrayList<String> sLocidLatLongList = null; // array for
                                                               // service data
                                                               // for backup
    public IWeatherService mWeatherService = null;
    private String table_name;
    private String uri;

    /**
     * Number of cities deleted from the old database, compared with sAddedList's size to tell
     * whether a new city was recorded since the last delete.
     */
    private int success = 0;
    /**
     * Failure counters that handleErrorCase compares to pick between the network-error broadcast
     * and the retry broadcast.
     */
    private int failDueToNteworkError = 0;
    private int failDueToOtherError = 0;
    private boolean shouldRunInBackGround = false;
    /**
     * Taken from the start intent and raised by one on each retry broadcast sent while running in
     * the background.
     */
    private int retryStatus;

    private PlatformBinder mPlatformBinder;
    /**
     * Connection to the platform weather service, used only on the processRestore path.
     */
    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (mWeatherService != null) {
                WLog.e(TAG, "onServiceDisconnected");
                unbindService(conn);
                mWeatherService = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mWeatherService = IWeatherService.Stub.asInterface(binder);

            // A fresh connection always starts filling from the head of the list.
            sData = 0;
            removeAllCitiesAndFillDatas();
        }
    };

    /**
     * Requests one city from the remote service and handles the reply in onResult, which hands off
     * to makeAddedList on success. When there is nothing left to request, or the service is gone,
     * it decides between finishing and the error path.
     */
    private void fillDataByLocationId(int data) {
        try {

            if (data < sLocidLatLongList.size()) {
                WLog.d(TAG, "fillDataByLocationId");
            }

            // Both the live service and a remaining entry are required. For example, with zero
            // rows read, size is 0 and the call falls through to the else branch.
            if (mWeatherService != null && data < sLocidLatLongList.size()) {
                mWeatherService.requestCityByLocationId(new IWeatherInfoListener.Stub() {
                    @Override
                    public void onGetLocation(int status) throws RemoteException {
                    }

                    @Override
                    public void onResult(int status, WeatherInfo wInfo) throws RemoteException {
                        WLog.e(TAG, "status:" + status);
                        // Only 100 continues the chain. 404 deletes the old database and stops,
                        // 401 counts a network failure, 601 counts another failure, and every
                        // other status also sends a retry broadcast.
                        switch (status) {
                            case 100:
                                makeAddedList(wInfo);
                                break;
                            case 404:
                                stopCopyService();
                                break;
                            case 401:
                                failDueToNteworkError++;
                                sendBroadCastForNetworkError(status);
                                stopSelf();
                                break;
                            case 601:
                                failDueToOtherError++;
                                stopSelf();
                                break;
                            default:
                                failDueToOtherError++;
                                sendBroadCastForRetrying();
                                stopSelf();
                                break;
                        }

                    }

                }, sLocidLatLongList.get(data), getPackageName());

            } else {
                // With zero rows and success 0 this reaches stopRestore. If the list is non-empty
                // and the service is null, success is smaller than the size and the error path
                // runs.
                if (success >= sLocidLatLongList.size()) {
                    stopRestore();
                } else if (success < sLocidLatLongList.size()) {
                    handleErrorCase();
                }
            }
        } catch (RemoteException e) {
            WLog.e(TAG, "catch block");
            e.printStackTrace();
            failDueToOtherError++;
            handleErrorCase();
        }
    }

    /**
     * Records a returned location ID and posts the delete step. sAddedList growing past success is
     * what lets deleteDataFromDatabase act.
     */
    private void makeAddedList(WeatherInfo wInfo) {

        if (!sAddedList.contains(wInfo.mLocationID)) {
            WLog.d(TAG, "added city normally.");
            sAddedList.add(wInfo.mLocationID);
        } else if (sAddedList.size() != success) {
            WLog.e(TAG, "it's error status. process next City");
            stopSelf();
            return;
        } else { // Restored data is same in case of normal case.
            sAddedList.add(wInfo.mLocationID);
        }

        // Posting through mHandler moves the next step off the binder thread that delivered
        // onResult.
        Message mm = Message.obtain();

        mm.arg1 = 0;
        mm.what = MSG_DELETE_DATA_FROM_DATABASE;
        mHandler.sendMessage(mm);
    }

    /**
     * Marks restore status 1 before stopping, so the next run's removeAllCitiesAndFillDatas skips
     * removal and resumes filling.
     */
    private void handleErrorCase() {
        WLog.d(TAG, "handleErrorCase, failDueToNteworkError = " + failDueToNteworkError
                + ", failDueToOtherError = " + failDueToOtherError);

        DataCacheDirtyFactorPref.setRestoreStatus(getApplicationContext(), 1);

        // A tie, such as 0 to 0 after a missing service, sends the retry broadcast.
        if (failDueToNteworkError > failDueToOtherError) {
            sendBroadCastForNetworkError(401);
            stopSelf();
        } else {
            sendBroadCastForRetrying();
            stopSelf();
        }
    }

    /**
     * Prepares a PlatformBinder whose remove callback starts filling, then chooses by restore
     * status. An unset status defaults to 3, 3 finishes, 0 or 1 resume filling without removal,
     * and any other value removes all cached cities first.
     */
    private void removeAllCitiesAndFillDatas() {

        mPlatformBinder = new PlatformBinder(getApplicationContext(), "CopyFromRestoreService") {

            @Override
            protected void actionOnResult(BinderAction action, int status) {

                // Only the remove action starts filling; other binder results are ignored here.
                if (action == BinderAction.mACTION_REMOVE) {
                    CityIndexPref.cleanWidgetIndex(CopyFromRestoreService.this.getApplicationContext());

                    // When this check fails the restore is finished without filling.
                    if (!Utils.checkBackUpdatabaseCityCount(CopyFromRestoreService.this.getApplicationContext())) {
                        stopRestore();
                        return;
                    }

                    fillDataByLocationId(sData);
                }

            }
        };

        long status = DataCacheDirtyFactorPref.getRestoreStatus(getApplicationContext(), 3);
        if (status == 3) {
            WLog.w(TAG, "Unexpected processing. There's no need to restore it. skip it");
            stopRestore();
            return;
        } else if (status == 1 || status == 0) {
            WLog.d(TAG, "Filling Data, sData = " + sData + ", don't remove data");
            // Status 1 is rewritten to 0 before resuming.
            DataCacheDirtyFactorPref.setRestoreStatus(getApplicationContext(), 0);
            fillDataByLocationId(sData);
            return;
        }

        ArrayList<Integer> cityIndexList = new ArrayList<Integer>();

        WeatherDataCache cache = WeatherDataCache.getWeatherCache(getApplicationContext());
        // Indices 0 to count-1 cover every city in the cache. For example, a count of 3 gives
        // [0,1,2].
        for (int i = 0; i < cache.getCount(); i++) {
            cityIndexList.add(i);
        }

        // Returns whether the platform service could be bound. The actual removal result arrives
        // later in actionOnResult.
        boolean bindService = mPlatformBinder.removePlatformCities(cityIndexList);

        if (!bindService) {
            WLog.e(TAG, "PlatformBinder Not binded service:");
            // With status 2, a later run takes the removal branch again.
            DataCacheDirtyFactorPref.setRestoreStatus(getApplicationContext(), 2);
        } else {
            WLog.e(TAG, "PlatformBinder binded service:");
            DataCacheDirtyFactorPref.setRestoreStatus(getApplicationContext(), 0);
        }

    }

    private void refreshWidget() {
        WLog.d(TAG, "refresh All Widgets");
        WeatherWidget.refreshAllWidgets(getApplicationContext(), null, 0, 0, false);
    }

    /**
     * Sends broadcast_type 1020 with the number of cities restored so far.
     */
    private void sendBroadCastForRetrying() {
        WLog.e(TAG, "sendBroadCastForRetrying " + success + " success");
        Intent intent = new Intent("backup_done_successfully");
        intent.setPackage("com.lge.sizechangable.weather");
        intent.putExtra("success_value", success);
        intent.putExtra("broadcast_type", 1020);
        // Only background runs carry a retry count. For example, an intent with retry_status 2
        // makes this broadcast carry 3.
        if (shouldRunInBackGround) {
            retryStatus++;
            intent.putExtra("retry_status", retryStatus);
        }
        sendBroadcast(intent);
    }

    private void sendBroadCastForSuccess() {
        Intent intent = new Intent("backup_done_successfully");
        intent.setPackage("com.lge.sizechangable.weather");
        intent.putExtra("success_value", success);
        intent.putExtra("broadcast_type", 1022);
        sendBroadcast(intent);
    }

    /**
     * Ends the restore as complete. It writes status 3 so later runs skip, clears sAddedList,
     * deletes the old database, refreshes widgets, sends broadcast_type 1022 and stops.
     */
    private void stopRestore() {
        WLog.d(TAG, "stopRestore");
        DataCacheDirtyFactorPref.setRestoreStatus(getApplicationContext(), 3);
        if (sAddedList != null) {
            sAddedList.clear();
        }
        Utils.deleteDataBaseForOldUI(getApplicationContext());
        refreshWidget();
        sendBroadCastForSuccess();
        stopSelf();
    }

    /**
     * Deletes the old database and stops without changing the restore status or broadcasting.
     */
    protected void stopCopyService() {
        Utils.deleteDataBaseForOldUI(getApplicationContext());
        stopSelf();
    }

    /**
     * The failing status itself, such as 401, is sent as broadcast_type.
     */
    private void sendBroadCastForNetworkError(int status) {
        Intent intent = new Intent("backup_done_successfully");
        intent.setPackage("com.lge.sizechangable.weather");
        intent.putExtra("success_value", success);
        intent.putExtra("broadcast_type", status);
        sendBroadcast(intent);
    }

    private boolean mIsUI4_1_DatabaseBackup;
    private String mDbFileName;

    /**
     * Maps the old database file name to its location-ID column. "forecast_accu.db" and
     * "forecast_Wn.db" give "cityid", "forecast_k.db" gives "region_id", and any other name gives
     * null, which processRestore turns into an SQLiteException.
     */
    private String getLocIdColumnName(String mDbName) {
        String mLocIdColumnName = null;

        if (mDbName == null) {
            return null;
        }

        if ("forecast_accu.db".equals(mDbName)
                || "forecast_Wn.db".equals(mDbName)) {
            mLocIdColumnName = "cityid";
        }
        else if ("forecast_k.db".equals(mDbName)) {
            mLocIdColumnName = "region_id";
        }

        return mLocIdColumnName;
    }

    String mLocidColumnName;
    String mLatColumnName = "lat";
    String mLonColumnName = "lon";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent leaves the previous field values in place.
        if (intent != null) {
            mIsUI4_1_DatabaseBackup = intent.getBooleanExtra("is_ui4_1_database_backup", false);
            shouldRunInBackGround = intent.getBooleanExtra("start_in_back_ground", false);
            retryStatus = intent.getIntExtra("retry_status", 0);
        }

        // A sticky restart delivers a null intent, and that also takes the old-database path.
        if (intent == null || mIsUI4_1_DatabaseBackup) {
            processRestore();
        } else {
            updateCitiesFromRestore();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Reads every row of the forecasts table in the old database into sLocidLatLongList and then
     * binds the weather service. It also sets uri, table_name and mLocidColumnName, which
     * deleteDataFromDatabase reuses later.
     */
    private void processRestore() {
        SQLiteDatabase sdb = null;
        Cursor c = null;

        mDbFileName = Utils.getDatabaseName_4_1(getApplicationContext());

        if (mDbFileName != null) {
            uri = "/data/data/com.lge.sizechangable.weather/databases/" + mDbFileName;
        } else {
            uri = null;
        }
        mLocidColumnName = getLocIdColumnName(mDbFileName);

        // Comma-joined column list for the select, such as "cityid,lat,lon".
        String sql = mLocidColumnName + "," + mLatColumnName + "," + mLonColumnName;
        // The work list is rebuilt on each run, while previously added IDs are kept.
        sLocidLatLongList = new ArrayList<String>();
        if (sAddedList == null) {
            sAddedList = new ArrayList<String>();
        }
        table_name = "forecasts";

        try {
            if (uri != null && mLocidColumnName != null) {
                File file = new File(uri);
                // A missing or empty file sends the retry broadcast with status 2 instead of being
                // treated as an error.
                if (file.exists() && file.length() > 0) {
                    sdb = SQLiteDatabase.openDatabase(uri,
                            null, SQLiteDatabase.OPEN_READWRITE);

                    c = sdb.rawQuery("select " + sql + " from " + table_name + ";",
                            null);
                    c.moveToFirst();
                    WLog.i(TAG, "cursor count :" + c.getCount());

                    // With no rows, the removal or fill step runs directly without binding.
                    // Filling then finds an empty list and finishes.
                    if (c.getCount() == 0) {
                        c.close();
                        removeAllCitiesAndFillDatas();
                        return;
                    }

                    while (!c.isAfterLast()) {
                        String locid = c.getString(c.getColumnIndex(mLocidColumnName));
                        String lat = c.getString(c.getColumnIndex(mLatColumnName));
                        String lon = c.getString(c.getColumnIndex(mLonColumnName));
                        if ("forecast_accu.db".equals(mDbFileName)
                                || "forecast_Wn.db".equals(mDbFileName)) {
                            // These databases store the ID with a prefix and a colon, and only the
                            // part after the first colon is kept.
                            locid = locid.split(":")[1];
                        }
                        // Each entry is "COMBI_LOC_LAT_LON:id:lat:lon". deleteDataFromDatabase
                        // later takes field 1 back out as the ID.
                        sLocidLatLongList
                                .add("COMBI_LOC_LAT_LON"
                                        + ":" +
                                        locid + ":" + lat + ":" + lon);
                        c.moveToNext();
                    }
                    c.close();

                    bindWeatherService();

                } else {
                    DataCacheDirtyFactorPref.setRestoreStatus(getApplicationContext(), 2);
                    sendBroadCastForRetrying();
                    stopSelf();
                }
            } else {
                // A missing database name or column name is routed into handleSQLiteException like
                // any query failure.
                throw new SQLiteException("4.1 db file does not exist.");
            }

        } catch (SQLiteException se) {
            handleSQLiteException(se);
        } finally {
            if (sdb != null) {
                sdb.close();
            }
        }
    }

    /**
     * Status 3 only stops, status 0 or 1 finish the restore, and any other status sets 2 and asks
     * for a retry.
     */
    private void handleSQLiteException(SQLiteException se) {
        long status = DataCacheDirtyFactorPref.getRestoreStatus(getApplicationContext(), 3);
        if (status == 3) {
            WLog.w(TAG, "Restore service started unexpectedly. stop service.");
            stopSelf();
        } else {
            se.printStackTrace();
            WLog.e(TAG, "catch :" + se);

            if (status == 1 || status == 0) {
                stopRestore();
            } else {
                DataCacheDirtyFactorPref.setRestoreStatus(getApplicationContext(), 2);
                sendBroadCastForRetrying();
                stopSelf();
            }
        }
    }

    private void bindWeatherService() {
        Intent bindintent = new Intent("com.lge.sizechangable.weather.platform.service.WeatherPlatform");
        bindintent.setComponent(new ComponentName(
                "com.lge.sizechangable.weather.platform",
                "com.lge.sizechangable.weather.platform.service.WeatherPlatform"));
        boolean bindService = bindService(bindintent, conn, BIND_AUTO_CREATE);

        // On failure only status 2 is recorded. onServiceConnected will not run, so no fill
        // starts.
        if (!bindService) {
            WLog.e(TAG, "Not binded service:");
            DataCacheDirtyFactorPref.setRestoreStatus(getApplicationContext(), 2);
        } else {
            WLog.e(TAG, "binded service:");
        }
    }

    /**
     * Updates the cities already in the platform instead of restoring from the old database.
     * Binder results are mapped to restore statuses and broadcasts.
     */
    private void updateCitiesFromRestore() {

        mPlatformBinder = new PlatformBinder(getApplicationContext(), "CopyFromRestoreService") {

            @SuppressWarnings("synthetic-access")
            @Override
            protected void actionOnResult(BinderAction action, int status) {
                WLog.i(TAG, "actionOnResult, action = " + action + ", status = " + status);
                // Status 100 finishes with status 3, 401 sets 2 with a network broadcast, 601 sets
                // 1 and stops without broadcasting, and any other status sets 2 with a retry
                // broadcast.
                if (action == BinderAction.mACTION_UPDATE || action == BinderAction.mACTION_NONE) {
                    switch (status) {
                        case 100:
                            WLog.d(TAG, "updation is done successfully");
                            refreshWidget();
                            DataCacheDirtyFactorPref.setRestoreStatus(CopyFromRestoreService.this.getApplicationContext(), 3);
                            sendBroadCastForSuccess();
                            stopSelf();
                            break;
                        case 401:
                            WLog.d(TAG, "updation has failed by network error");
                            DataCacheDirtyFactorPref.setRestoreStatus(CopyFromRestoreService.this.getApplicationContext(), 2);
                            sendBroadCastForNetworkError(status);
                            stopSelf();
                            break;
                        case 601:
                            WLog.d(TAG, "updation has already on process");
                            DataCacheDirtyFactorPref.setRestoreStatus(CopyFromRestoreService.this.getApplicationContext(), 1);
                            stopSelf();
                            break;
                        default:
                            WLog.d(TAG, "updation has failed by unknown error");
                            DataCacheDirtyFactorPref.setRestoreStatus(CopyFromRestoreService.this.getApplicationContext(), 2);
                            sendBroadCastForRetrying();
                            stopSelf();
                            break;
                    }
                } else if (action == BinderAction.mACTION_UPDATE_START) {
                    WLog.e(TAG, "binded service:");
                    DataCacheDirtyFactorPref.setRestoreStatus(CopyFromRestoreService.this.getApplicationContext(), 0);
                } else if (action == BinderAction.mACTION_LOCATION_FAIL) {
                    WLog.d(TAG, "updation has failed by location error");
                    DataCacheDirtyFactorPref.setRestoreStatus(CopyFromRestoreService.this.getApplicationContext(), 2);
                    sendBroadCastForRetrying();
                    stopSelf();
                }
            }
        };

        // An empty cache is finished as a completed restore without contacting the platform.
        if (WeatherDataCache.getWeatherCache(getApplicationContext()).getCount() == 0) {
            WLog.w(TAG, "Empty Database. don't need to restore it");
            stopRestore();
            return;
        }

        // Returns only whether binding succeeded; results arrive in actionOnResult.
        boolean bindService = mPlatformBinder.updatePlatformCities();
        if (!bindService) {
            WLog.e(TAG, "Not binded service:");
            DataCacheDirtyFactorPref.setRestoreStatus(getApplicationContext(), 2);
        }
    }

    private void sendBroadCastForException() {
        WLog.e(TAG, "sendBroadCastForOtherError" + success + " success");
        Intent intent = new Intent("backup_done_successfully");
        intent.setPackage("com.lge.sizechangable.weather");
        intent.putExtra("success_value", success);
        intent.putExtra("broadcast_type", 1032);
        sendBroadcast(intent);
    }

    /**
     * Created with the looper of the thread that constructs the service, so delete and fill steps
     * run there one after another.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int restore_data = msg.arg1;
            WLog.d(TAG, "handleMessage = " + msg.what + ", data = " + restore_data);
            switch (msg.what) {
                case MSG_DELETE_DATA_FROM_DATABASE:
                    deleteDataFromDatabase(restore_data);
                    break;
                case MSG_FILL_DATA_BY_LOCATION_ID:
                    fillDataByLocationId(restore_data);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Deletes the row of the city just added from the old database, drops the list head,
     * increments success and posts the next fill at index 0. The delete happens only when
     * sAddedList has grown past success; otherwise the same head is requested again.
     */
    private void deleteDataFromDatabase(int data) {
        SQLiteDatabase sdb = null;

        try {
            if (data < sLocidLatLongList.size()) {
                String locId = sLocidLatLongList.get(data).split(":")[1];
                // The unquoted form fits the region_id database. The other two databases get the
                // quoted "cityId:" form built below.
                String whereClause = mLocidColumnName + "=" + locId;
                if ("forecast_accu.db".equals(mDbFileName)
                        || "forecast_Wn.db".equals(mDbFileName)) {
                    whereClause = mLocidColumnName + "='cityId:" + locId + "'";
                }
                if (sAddedList != null && sAddedList.size() > success) {
                    WLog.d(TAG, "deleted in database");
                    File file = new File(uri);
                    if (file.exists() && file.length() > 0) {
                        sdb = SQLiteDatabase.openDatabase(uri, null, SQLiteDatabase.OPEN_READWRITE);
                        sdb.delete(table_name, whereClause, null);
                    }
                    // The head is removed because fills always use index 0, which makes the next
                    // entry the new head.
                    sLocidLatLongList.remove(0);
                    ++success;
                }

                Message mm = Message.obtain();
                mm.arg1 = 0;
                mm.what = MSG_FILL_DATA_BY_LOCATION_ID;
                mHandler.sendMessage(mm);
            }
        } catch (SQLiteException se) {
            WLog.e(TAG, "SQLiteException: " + se);
            DataCacheDirtyFactorPref.setRestoreStatus(getApplicationContext(), 2);
            stopSelf();
        } finally {
            if (sdb != null) {
                sdb.close();
            }
        }
    }

    @Override
    public boolean onUnbind(android.content.Intent intent) {
        WLog.e(TAG, "onUnbind");
        return super.onUnbind(intent);
    };

    /**
     * The weather service connection is released only when it connected. The PlatformBinder is
     * released on either path.
     */
    @Override
    public void onDestroy() {
        WLog.e(TAG, "onDestroy");
        if (mWeatherService != null && conn != null) {
            unbindService(conn);
        }
        if (mPlatformBinder != null) {
            mPlatformBinder.unBindPlatformService();
        }
        super.onDestroy();
    };

    @Override
    public IBinder onBind(android.content.Intent arg0) {
        // Returning null means the service can only be started, not bound.
        return null;
    };

}
