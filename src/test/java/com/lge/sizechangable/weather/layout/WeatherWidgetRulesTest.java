package com.lge.sizechangable.weather.layout;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;

import com.lge.sizechangable.weather.platform.PlatformDevice;
import com.lge.sizechangable.weather.preference.CityIndexPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Rules the widget jobs rest on: the size code of each provider and the fling's bounds. */
@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetRulesTest {
    private Application app;
    private WidgetHost home;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PlatformDevice.install(app);
        home = new WidgetHost(app);
    }

    @After
    public void tearDown() {
        home.shutdown();
    }

    @Test
    public void measureWidgetSizeGivesEachProvidersCode() throws Exception {
        Object[][] codes = {{Weather2x1.class, 0}, {Weather4x2.class, 1}, {WeatherFph.class, 3},
                {Weather5x1.class, 4}, {Weather3x2.class, 5}, {Weather5x2_Signature.class, 6},
                {Weather3x1.class, 7}};
        for (Object[] code : codes) {
            @SuppressWarnings("unchecked")
            int id = home.place((Class<? extends AppWidgetProvider>) code[0]);
            assertEquals(code[0].toString(), code[1], new WeatherWidget().measureWidgetSize(app, id));
        }
        assertEquals(-1, new WeatherWidget().measureWidgetSize(app, 999));
    }

    @Test
    public void flingMovesTheIndexOneStepWithinTheCities() throws Exception {
        int id = home.place(Weather2x1.class);
        // {cities, stored index, fling (up: +1), index after}; the wrap at either end is WeatherWidgetTest's
        Object[][] cases = {{0, -1L, "up", -1L}, {1, 0L, "down", 0L}, {3, 1L, "up", 2L},
                {3, -1L, "up", 0L}, {3, 5L, "down", 1L}};
        int cities = 0;
        for (Object[] c : cases) {
            for (; cities < (Integer) c[0]; cities++) {
                PlatformDevice.runCitySearch(new Intent());
            }
            CityIndexPref.setWidgetCityIndex(app, "" + id, (Long) c[1]);
            app.sendBroadcast(new Intent("com.lge.sizechangable.weather.action.widget.fling" + c[2])
                    .setPackage(app.getPackageName()).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
            home.settle();
            assertEquals(Arrays.toString(c), c[3], CityIndexPref.getWidgetCityIndex(app, "" + id));
        }
    }
}
