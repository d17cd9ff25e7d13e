package com.lge.sizechangable.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.lge.sizechangable.weather.platform.PlatformDevice;
import com.lge.sizechangable.weather.platform.PlatformStore;
import com.lge.sizechangable.weather.preference.WeatherWidgetForCoverPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;

/** Job 11: widget configure. */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivity_FindCityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PlatformDevice.install(app);
    }

    @Test
    public void configureWithNoCitySearchesAndReturnsTheWidgetId() {
        // the widget is placed on a second (cover) display, and the launcher starts it there
        int cover = ShadowDisplayManager.addDisplay("w320dp-h320dp");
        WeatherActivity_FindCity configure = Robolectric.buildActivity(WeatherActivity_FindCity.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 9),
                ActivityOptions.makeBasic().setLaunchDisplayId(cover).toBundle()).setup().get();

        assertTrue(PlatformDevice.answerCitySearch(configure));

        assertEquals(1, PlatformStore.get(app).cities().size());
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertEquals(9, shadowOf(configure).getResultIntent()
                .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(configure.isFinishing());
        assertEquals(cover, WeatherWidgetForCoverPref.getWidgetDisplayId(app, "9"));
    }
}
