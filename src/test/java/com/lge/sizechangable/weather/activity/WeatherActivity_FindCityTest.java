/*
 * Checks that the widget configure screen, started by a configure intent for widget 9, runs a city
 * search and stores the found city on the platform. It must then return RESULT_OK with the same
 * widget id and finish. It also records the widget's display as the default display, because the
 * intent names no launch display.
 */
package com.lge.sizechangable.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.Display;

import com.lge.sizechangable.weather.platform.PlatformDevice;
import com.lge.sizechangable.weather.platform.PlatformStore;
import com.lge.sizechangable.weather.preference.WeatherWidgetForCoverPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Widget configure. */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivity_FindCityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Installs the platform device on this test's application before the activity is built, so
        // the city search the activity starts can be answered.
        PlatformDevice.install(app);
    }

    @Test
    public void configureWithNoCitySearchesAndReturnsTheWidgetId() {
        // the launcher starts it with no launch display: it runs on the main display
        WeatherActivity_FindCity configure = Robolectric.buildActivity(WeatherActivity_FindCity.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 9)).setup().get();

        // answerCitySearch must report true for this activity, and the assertions after it rely on
        // that answer having added exactly one city.
        assertTrue(PlatformDevice.answerCitySearch(configure));

        assertEquals(1, PlatformStore.get(app).cities().size());
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertEquals(9, shadowOf(configure).getResultIntent()
                .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(configure.isFinishing());
        // The display preference is keyed by the widget id as a string, so widget 9 is read back
        // under "9".
        assertEquals(Display.DEFAULT_DISPLAY, WeatherWidgetForCoverPref.getWidgetDisplayId(app, "9"));
    }
}
