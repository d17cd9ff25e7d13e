/*
 * Keeps weather cache state in Android SharedPreferences. This includes the times of the last map,
 * warning and overview refresh, the last update and location status codes, restore and permission
 * values, and two display flags. Every public accessor hands off to a small private typed helper.
 * The helper opens a named preferences file in private mode and reads or writes one fixed key.
 * Most values go in the DataCacheDirtyFactorPref file. City count uses WeatherPreference's file
 * and key, and the additional view type pair uses whatever file and key the caller gives. Failed
 * reads print a stack trace and return the caller's default.
 */
package com.lge.sizechangable.weather.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.lge.sizechangable.weather.lgbackup.AutoBackupChecker;

public class DataCacheDirtyFactorPref {

	private static final String PREFERENCE_NAME = "DataCacheDirtyFactorPref";

	private static final String PREFERENCE_KEY_DATA_CACHE_LASTUPDATED_MAP_PREFIX = "LastMapUpdated";
	/**
	 * Returned by the three last-updated getters when their key has never been written.
	 */
	private static final long PREFERENCE_DEFVALUE_DATA_CACHE_LASTUPDATED = 0;

	private static final String PREFERENCE_KEY_DATA_CACHE_LASTUPDATED_WARNING_PREFIX = "LastWarningUpdated";
	private static final String PREFERENCE_KEY_DATA_CACHE_LASTUPDATED_OVERVIEW_PREFIX = "LastOverviewUpdated";

	private static final String PREFERENCE_KEY_DATA_CACHE_LAST_UPDATE_STATUS = "LastUpdateStatus";
	/**
	 * These status codes are mutable ints, not constants. They are written through the long helper
	 * and cast back to int on read.
	 */
	public static int UPDATE_STATUS_SUCCESS = 0;
	public static int UPDATE_STATUS_FAIL_CONNECTION_OFF = 1;
	public static int UPDATE_STATUS_FAIL_NO_CITY = 2;

	private static final String PREFERENCE_KEY_DATA_CACHE_LAST_UPDATE_LOCATION_STATUS = "LastUpdateLocationStatus";
	public static int UPDATE_STATUS_LOCATION_SUCCESS = 0;
	public static int UPDATE_STATUS_LOCATION_FAIL = 1;

	private static final String PREFERENCE_KEY_DATA_CACHE_LAST_UPDATE_LOCATION_ON_OFF_STATUS = "LastUpdateLoccationOnOffStatus";
	public static int UPDATE_STATUS_LOCATION_ON = 0;
	public static int UPDATE_STATUS_LOCATION_OFF = 1;


	/**
	 * Synchronized on the class, so setters run one at a time, but the getters are not
	 * synchronized. commit() writes on the calling thread and its boolean result is ignored, so a
	 * write that returns false is not reported.
	 */
	private static synchronized void setLongValue(Context context, String preferenceName, String key, long value) {
		SharedPreferences sharedPref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);

		try {
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putLong(key, value);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If the key already holds a value of another type, SharedPreferences.getLong throws
	 * ClassCastException. That exception is caught here, so the caller gets defaultValue instead
	 * of a crash.
	 */
	private static long getLongValue(Context context, String preferenceName, String key, long defaultValue) {
		SharedPreferences sharedPref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);

		long value = defaultValue;
		try {
			value = sharedPref.getLong(key, defaultValue);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}


	private static final String PREFERENCE_KEY_IS_THEME_DEFAULT_WALLPAPER = "ThemeDefaultWallpaper";

	/**
	 * Same pattern as setLongValue: class-level lock, synchronous commit, result ignored.
	 */
	private static synchronized void setBooleanValue(Context context, String preferenceName, String key, boolean value) {
		SharedPreferences sharedPref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);

		try {
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putBoolean(key, value);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean getBooleanValue(Context context, String preferenceName, String key, boolean defaultValue) {
		SharedPreferences sharedPref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);

		boolean value = defaultValue;
		try {
			value = sharedPref.getBoolean(key, defaultValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Unlike the long and boolean helpers, the string pair is public and always uses this class's
	 * own file, so callers choose only the key.
	 */
	public static synchronized void setStringValue(Context context, String key, String value) {
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

		try {
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString(key, value);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getStringValue(Context context, String key, String defaultStringValue) {
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

		String valueString = defaultStringValue;
		try {
			valueString = sharedPref.getString(key, defaultStringValue);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return valueString;
	}

	public static long getLastMapUpdated(Context context) {
		return getLongValue(context, PREFERENCE_NAME, PREFERENCE_KEY_DATA_CACHE_LASTUPDATED_MAP_PREFIX, PREFERENCE_DEFVALUE_DATA_CACHE_LASTUPDATED);
	}

	public static void setLastMapUpdated(Context context, long value) {
		setLongValue(context, PREFERENCE_NAME, PREFERENCE_KEY_DATA_CACHE_LASTUPDATED_MAP_PREFIX, value);
	}



	public static long getLastWarningUpdated(Context context) {
		return getLongValue(context, PREFERENCE_NAME, PREFERENCE_KEY_DATA_CACHE_LASTUPDATED_WARNING_PREFIX, PREFERENCE_DEFVALUE_DATA_CACHE_LASTUPDATED);
	}

	public static void setLastWarningUpdated(Context context, long value) {
		setLongValue(context, PREFERENCE_NAME, PREFERENCE_KEY_DATA_CACHE_LASTUPDATED_WARNING_PREFIX, value);
	}

	public static long getLastOverViewUpdated(Context context) {
		return getLongValue(context, PREFERENCE_NAME, PREFERENCE_KEY_DATA_CACHE_LASTUPDATED_OVERVIEW_PREFIX, PREFERENCE_DEFVALUE_DATA_CACHE_LASTUPDATED);
	}

	public static void setLastOverViewUpdated(Context context, long value) {
		setLongValue(context, PREFERENCE_NAME, PREFERENCE_KEY_DATA_CACHE_LASTUPDATED_OVERVIEW_PREFIX, value);
	}

	public static int getLastUpdateStatus(Context context) {
		// The int written by setLastUpdateStatus is widened to long and comes back unchanged
		// through this cast. An absent key yields UPDATE_STATUS_SUCCESS (0).
		return (int) getLongValue(context, PREFERENCE_NAME, PREFERENCE_KEY_DATA_CACHE_LAST_UPDATE_STATUS, UPDATE_STATUS_SUCCESS);
	}

	public static void setLastUpdateStatus(Context context, int value) {
		setLongValue(context, PREFERENCE_NAME, PREFERENCE_KEY_DATA_CACHE_LAST_UPDATE_STATUS, value);
	}


	public static int getLastUpdateLocationStatus(Context context) {
		return (int) getLongValue(context, PREFERENCE_NAME, PREFERENCE_KEY_DATA_CACHE_LAST_UPDATE_LOCATION_STATUS, UPDATE_STATUS_LOCATION_SUCCESS);
	}

	public static void setLastUpdateLocationStatus(Context context, int value) {
		setLongValue(context, PREFERENCE_NAME, PREFERENCE_KEY_DATA_CACHE_LAST_UPDATE_LOCATION_STATUS, value);
	}

	public static int getLastUpdateLocationOnOffStatus(Context context) {
		// An absent key yields UPDATE_STATUS_LOCATION_ON (0).
		return (int) getLongValue(context, PREFERENCE_NAME, PREFERENCE_KEY_DATA_CACHE_LAST_UPDATE_LOCATION_ON_OFF_STATUS, UPDATE_STATUS_LOCATION_ON);
	}

	public static void setLastUpdateLocationOnOffStatus(Context context, int value) {
		setLongValue(context, PREFERENCE_NAME, PREFERENCE_KEY_DATA_CACHE_LAST_UPDATE_LOCATION_ON_OFF_STATUS, value);
	}

	/**
	 * Writes into WeatherPreference's file under its city count key, not this class's file, so
	 * getCityCount must read the same file.
	 */
	public static void setCityCount(Context context, int value) {
		setLongValue(context, WeatherPreference.PREFERENCE_NAME, WeatherPreference.CITY_COUNT_KEY, value);
	}

	/**
	 * Returns the stored long without narrowing. defaultCount is used only when the key is absent
	 * or holds another type.
	 */
	public static long getCityCount(Context context, int defaultCount) {
		return getLongValue(context, WeatherPreference.PREFERENCE_NAME,
				WeatherPreference.CITY_COUNT_KEY, defaultCount);
	}

	/**
	 * Uses WeatherPreference's key name but this class's file.
	 */
	public static void setRestoreStatus(Context context, int value) {
		setLongValue(context, PREFERENCE_NAME, WeatherPreference.RESTORE_STATUS, value);
	}

	/**
	 * A stored status of 3 is changed to 2 when AutoBackupChecker.needRestore returns true, both
	 * in the returned value and on disk. For example, a stored 3 with needRestore true returns 2,
	 * and later calls read 2 without consulting the checker. Any other stored value, or defVal
	 * when the key is absent, is returned unchanged.
	 */
	public static long getRestoreStatus(Context context, int defVal) {
		long status = getLongValue(context, PREFERENCE_NAME, WeatherPreference.RESTORE_STATUS, defVal);
		if(status == 3 && AutoBackupChecker.needRestore(context)){
			status = 2;
			setRestoreStatus(context, 2);
		}
		return status;
	}
	public static void setRestorePackage(Context context, int packageCount) {
		setLongValue(context, PREFERENCE_NAME, WeatherPreference.RESTORE_PACKAGE, packageCount);
	}

	public static long getRestorePackage(Context context, int defVal) {
		return getLongValue(context, PREFERENCE_NAME, WeatherPreference.RESTORE_PACKAGE, defVal);
	}

	/**
	 * The key name comes from WeatherPreference, but the value lives in this class's file. The
	 * status argument is the default for an absent key.
	 */
	public static boolean getAdaptiveTextColorStatus(Context context, boolean status) {
		return getBooleanValue(context, PREFERENCE_NAME, WeatherPreference.ADAPTIVE_COLOR_STATUS, status);
	}

	public static void setAdaptiveTextColorStatus(Context context, boolean status) {
		setBooleanValue(context, PREFERENCE_NAME, WeatherPreference.ADAPTIVE_COLOR_STATUS, status);
	}

	public static boolean getIsThemeDefaultWallpaperStatus(Context context, boolean status) {
		return getBooleanValue(context, PREFERENCE_NAME, PREFERENCE_KEY_IS_THEME_DEFAULT_WALLPAPER, status);
	}

	public static void setIsThemeDefaultWallpaperStatus(Context context, boolean status) {
		setBooleanValue(context, PREFERENCE_NAME, PREFERENCE_KEY_IS_THEME_DEFAULT_WALLPAPER, status);
	}

	/**
	 * The caller picks both the file and the key. def here is the value written, not a default.
	 */
	public static void setAdditionalViewType(Context context, String prefName, String key, int def) {
		setLongValue(context, prefName, key, def);
	}

	/**
	 * def is the default used when the key is missing, and the stored long is narrowed to int.
	 */
	public static int getAdditionalViewType(Context context, String prefName, String key, int def) {
		return (int) getLongValue(context, prefName, key, def);
	}

	public static void setPermissionHelperBndStatus(Context context, int value) {
		setLongValue(context, PREFERENCE_NAME, WeatherPreference.PERMISSION_BINDING, value);
	}

	public static long getPermissionHelperBndStatus(Context context, int defVal) {
		return getLongValue(context, PREFERENCE_NAME, WeatherPreference.PERMISSION_BINDING, defVal);
	}
}
