/*
 * Reports whether any placed instance of the weather widget still exists by asking
 * AppWidgetManager for the bound ids of seven provider classes. isWidgetAlive returns true when at
 * least one id list is non-empty. When all seven are empty it logs that and returns false, so
 * callers can tell that the last widget of every size has been removed.
 */
package com.lge.sizechangable.weather.layout;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.lge.weatherlog.WLog;

public class LayoutUtil {

	private static final String sTAG = "WidgetLayoutUtil";

	public static boolean isWidgetAlive(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
		int[] ret2x1 = appWidgetManager.getAppWidgetIds(new ComponentName(
				context, Weather2x1.class));
		int[] ret4x2 = appWidgetManager.getAppWidgetIds(new ComponentName(
				context, Weather4x2.class));
		int[] retFph = appWidgetManager.getAppWidgetIds(new ComponentName(
				context, WeatherFph.class));
		int[] ret5x1 = appWidgetManager.getAppWidgetIds(new ComponentName(
				context, Weather5x1.class));
		int[] ret3x2 = appWidgetManager.getAppWidgetIds(new ComponentName(
				context, Weather3x2.class));
		int[] ret5x2 = appWidgetManager.getAppWidgetIds(new ComponentName(
				context, Weather5x2_Signature.class));
		int[] ret3x1 = appWidgetManager.getAppWidgetIds(new ComponentName(
				context, Weather3x1.class));

		// Returns false only when all seven arrays are empty. A provider class that is not queried
		// above is ignored, so its widgets would not keep this check true.
		if (ret2x1.length == 0 && ret4x2.length == 0 && retFph.length == 0
				&& ret5x1.length == 0 && ret3x2.length == 0
				&& ret5x2.length == 0 && ret3x1.length == 0) {
			WLog.i(sTAG, "All the weather widget is gone.");
			return false;
		}

		return true;
	}
}
