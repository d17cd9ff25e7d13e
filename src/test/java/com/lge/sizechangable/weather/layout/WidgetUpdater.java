package com.lge.sizechangable.weather.layout;

/**
 * Test helper. Each Robolectric test runs a new application, but the widgets' static updater
 * keeps the context of the first test that used it, and would update the widgets of that test's
 * AppWidgetManager. forget() drops it, as a new process on a device starts without it.
 */
public final class WidgetUpdater {
    private WidgetUpdater() {
    }

    public static void forget() {
        WeatherWidget.UpdateRunnable.sUpdateRunnable = null;
    }
}
