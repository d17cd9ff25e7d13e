/*
 * Records a per-widget narrow mode value in the WidgetSizePref_UI50 preferences file. It also
 * computes a scale factor between a normalized screen density and the current display density.
 * Narrow mode keys are the WidgetId prefix plus the caller's key, and the set, get and delete
 * methods all build that key the same way. The density scale reads a system property and queries
 * the window manager service directly.
 */
package com.lge.sizechangable.weather.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.IWindowManager;
import android.view.WindowManagerGlobal;

import com.lge.weatherlog.WLog;

import java.util.Objects;

public class WidgetSizePref {
	private static final String TAG = "WidgetSizePref";
	private static final String PREFERENCE_NAME = "WidgetSizePref_UI50";

	private static final String PREFERENCE_KEY_CITY_INDEX_PREFIX = "WidgetId";

	public static final long PREFERENCE_WIDGET_NORMAL_MODE = 0;
	public static final long PREFERENCE_WIDGET_NARROW_MODE = 1;
	public static final long PREFERENCE_WIDGET_H_NARROW_MODE = 2;
	/**
	 * Returned by getWidgetNarrowMode when no value is stored, including after
	 * deleteWidgetNarrowMode has removed it.
	 */
	public static final long PREFERENCE_NOT_EXIST_WIDGETID = 8;

	/**
	 * Chooses which system property holds the normalized density. On the lamplite platform type or
	 * API level 28 and later it is the boot product property, otherwise ro.normalizedDensity. It
	 * is chosen once, when the class loads.
	 */
	private static final String NORMALIZED_DENSITY =
			(Objects.equals("lamplite", SystemProperties.get("ro.vendor.lge.platform.type", "")) || Build.VERSION.SDK_INT >= 28) ?
					"ro.boot.product.lge.normalizedDensity" : "ro.normalizedDensity";

	private static void setLongValue(Context context, String key, long value) {
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		try {
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putLong(key, value);
			editor.commit();
		} catch (Exception e) {
			WLog.e(TAG, "Exception : " + e);
			e.printStackTrace();
		}
	}

	private static long getLongValue(Context context, String key, long defaultValue) {
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

		long value = defaultValue;
		try {
			value = sharedPref.getLong(key, defaultValue);
		} catch (Exception e) {
			WLog.e(TAG, "Exception : " + e);
			e.printStackTrace();
		}

		return value;
	}

	public static long getWidgetNarrowMode(Context context, String key) {
		key = PREFERENCE_KEY_CITY_INDEX_PREFIX + key;
		return getLongValue(context, key, PREFERENCE_NOT_EXIST_WIDGETID);
	}

	/**
	 * Divides a target density by the base display density. If the property is missing or below 1,
	 * the target is DENSITY_DEVICE_STABLE. Otherwise the normalized density is scaled by base
	 * width over initial width: 480 with base 1080 and initial 1440 gives 360, and a base density
	 * of 360 gives 1.0. On a RemoteException currentDensity stays 1, so the result is whatever
	 * density had been set by then, possibly 0.
	 */
	public static float getWidgetDensityScale() {
		int normalizedDensity = SystemProperties.getInt(NORMALIZED_DENSITY, -1);
		IWindowManager mWm = WindowManagerGlobal.getWindowManagerService();
		int density = 0;
		int currentDensity = 1;

		try {
			if (normalizedDensity < 1) {
				density = DisplayMetrics.DENSITY_DEVICE_STABLE;
			} else {
				Point currentSize = new Point();
				mWm.getInitialDisplaySize(Display.DEFAULT_DISPLAY, currentSize);
				Point baseSize = new Point();
				mWm.getBaseDisplaySize(Display.DEFAULT_DISPLAY, baseSize);
				density = (int) (normalizedDensity * ((float) baseSize.x / (float) currentSize.x));
			}
			int initialDensity = mWm.getInitialDisplayDensity(Display.DEFAULT_DISPLAY);
			currentDensity = mWm.getBaseDisplayDensity(Display.DEFAULT_DISPLAY);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return (float) density / (float) currentDensity;
	}

	public static long setWidgetNarrowMode(Context context, String key, long value) {
		key = PREFERENCE_KEY_CITY_INDEX_PREFIX + key;
		setLongValue(context, key, value);
		return value;
	}

	/**
	 * Removes the prefixed key entirely, so a later getWidgetNarrowMode returns
	 * PREFERENCE_NOT_EXIST_WIDGETID rather than a stored mode.
	 */
	public static void deleteWidgetNarrowMode(Context context, String key) {
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		key = PREFERENCE_KEY_CITY_INDEX_PREFIX + key;

		try {
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.remove(key);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
