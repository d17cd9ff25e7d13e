/*
 * Covers the Detail screen's "+" add-city button for widget 5: adding a city through the
 * platform's city search, and turning the button off at twenty cities, during an update and on low
 * storage. setUp installs the platform into the test application before each test. open starts
 * Detail with the widget ID and drains the main looper, so the button state is final when
 * plusEnabled reads it.
 */
package com.lge.sizechangable.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.platform.PlatformDevice;
import com.lge.sizechangable.weather.platform.PlatformStore;
import com.lge.sizechangable.weather.preference.CityIndexPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

/** Adding a city from the Detail screen's "+", and the rules that turn adding off. */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivity_Detail_AddCityTest {
    /**
     * Sent as the app-widget ID extra; the city index is read back under its string key "5".
     */
    private static final int WIDGET = 5;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PlatformDevice.install(app);
    }

    private ActivityController<WeatherActivity_Detail> open() {
        ActivityController<WeatherActivity_Detail> controller = Robolectric.buildActivity(
                WeatherActivity_Detail.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WIDGET)).setup();
        // Work posted during setup must run before the button state or city name is read.
        idle();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean plusEnabled(WeatherActivity_Detail detail) {
        return detail.findViewById(R.id.action_bar_add).isEnabled();
    }

    @Test
    public void plusAddsCityThroughPlatformSearchAndDetailShowsIt() {
        TestCities.addFeedCities(1);
        ActivityController<WeatherActivity_Detail> controller = open();
        WeatherActivity_Detail detail = controller.get();
        assertTrue(plusEnabled(detail));

        // The pause and stop steps play the user leaving for the search screen. The restart and
        // resume steps play the user coming back after the search is answered.
        detail.findViewById(R.id.action_bar_add).performClick();
        controller.pause().stop();
        assertTrue(PlatformDevice.answerCitySearch(detail));
        controller.restart().start().resume();
        idle();

        // The search answer adds London at index 1, and the widget's index moves to it.
        assertEquals(1, CityIndexPref.getWidgetCityIndex(app, Integer.toString(WIDGET)));
        TextView city = detail.findViewById(R.id.weather_activity_detail_city_name);
        assertEquals("London", city.getText().toString());
    }

    @Test
    public void plusIsOffAtTwentyCities() throws Exception {
        // Twenty saved cities turn the "+" off.
        TestCities.addCopies(app, 20);
        assertFalse(plusEnabled(open().get()));
    }

    @Test
    public void plusIsOffWhileUpdating() {
        TestCities.addFeedCities(1);
        WeatherActivity_Detail detail = open().get();

        // The idle steps are needed because the processing flag reaches the button only through
        // posted work.
        PlatformStore.get(app).setProcessing(true);
        idle();
        assertFalse(plusEnabled(detail));
        PlatformStore.get(app).setProcessing(false);
        idle();
        assertTrue(plusEnabled(detail));
    }

    @Test
    public void plusIsOffOnLowStorage() {
        TestCities.addFeedCities(1);
        // Registers 100 blocks with 1 free and 1 available, which is 1 percent of storage left.
        ShadowStatFs.registerStats("/data", 100, 1, 1);
        assertFalse(plusEnabled(open().get()));
    }
}
