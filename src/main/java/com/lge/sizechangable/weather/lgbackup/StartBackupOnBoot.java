/*
 * On boot completion this receiver re-broadcasts a restore action limited to its own package. When
 * that action arrives, it decides whether to start CopyFromRestoreService with two boolean extras.
 * The decision is made in checkBackupStatus, which reads mWeatherNetworkFinder. That field is
 * assigned in onReceive just before the check, so checkBackupStatus must not be called first.
 */
package com.lge.sizechangable.weather.lgbackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lge.sizechangable.weather.network.WeatherConnectionChecker;
import com.lge.sizechangable.weather.network.WeatherNetworkFinder;
import com.lge.sizechangable.weather.platformservice.WeatherDataCache;
import com.lge.sizechangable.weather.preference.DataCacheDirtyFactorPref;
import com.lge.weatherlog.WLog;

public class StartBackupOnBoot extends BroadcastReceiver {
	private WeatherNetworkFinder mWeatherNetworkFinder;
	/**
	 * Starts false on each receiver instance. It becomes true only when the stored restore package
	 * value is 1, which WeatherBackupAgent.onRestore writes after a successful restore.
	 */
	private boolean mIsUI4_1_DatabaseRestore = false;

	public static final String TAG = "Backup";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}

		String action = intent.getAction();

		if (action == null) {
			return;
		}

		WLog.e(TAG, "StartBackupOnBoot getAction: " + action);

		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			// The service is not started here. A broadcast restricted to this package is sent
			// instead, and the next branch handles it in a later onReceive call.
			Intent intentService = new Intent("start_restore_form_backup");
			intentService.setPackage("com.lge.sizechangable.weather");
			context.sendBroadcast(intentService);
		} else if ("start_restore_form_backup".equals(action)) {
			mWeatherNetworkFinder = WeatherNetworkFinder.getInstance(context);
			Intent intentService = new Intent(context, CopyFromRestoreService.class);
			intentService.putExtra("start_from_application", false);
			// The preference is read with a default of 0, so an unset value leaves the flag false.
			if(DataCacheDirtyFactorPref.getRestorePackage(context, 0) == 1L)
				mIsUI4_1_DatabaseRestore = true;
			intentService.putExtra("is_ui4_1_database_backup", mIsUI4_1_DatabaseRestore);
			// If checkBackupStatus fails, the service intent built above is discarded and nothing
			// is started.
			if (context != null && checkBackupStatus(context)) {
				context.startService(intentService);
			}
		} else {
			WLog.e(TAG, "StartBackupOnBoot default case");
		}

	}

	/**
	 * Returns false in three cases: the data network is down; the connection kind is 2 and a
	 * current-location city index other than -1 exists; or the restore status is 0 or 3. Because
	 * the status is read with a default of 3, an unset status also blocks the service. For
	 * example, status 2 with a connected network gives true.
	 */
	boolean checkBackupStatus(Context context) {
		if (!mWeatherNetworkFinder.checkDataNetworkStatus()) {
			WLog.e(TAG, "network in not connected : ");
			return false;
		}

		int currentKind = WeatherConnectionChecker.getNetworkConnectionStatus(context);
		WeatherDataCache cache = WeatherDataCache.getWeatherCache(context);

		if (currentKind == 2) {
			long currentId = cache.getCurrentLocationCityIndex();

			if (currentId != -1) {
				WLog.d(TAG, "currentLocation is exist. show location popup");
				return false;
			}
		}

		long mode = DataCacheDirtyFactorPref.getRestoreStatus(context, 3);
		if ((mode == 0) || (mode == 3)) {
			WLog.e(TAG, "Restore is already going on or doesn't need to.");
			return false;
		}
		return true;
	}

}
