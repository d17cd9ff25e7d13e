package com.lge.sizechangable.weather.preference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.layout.Weather4x2;
import com.lge.sizechangable.weather.layout.WeatherFph;
import com.lge.sizechangable.weather.layout.WidgetUpdater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Arrays;

/** setCityIndexByRearrange gets new position -> old index, and keeps each widget on its city. */
@RunWith(RobolectricTestRunner.class)
public class CityIndexPref_RearrangeTest {

    @Test
    public void eachWidgetFollowsItsCityToItsNewPosition() {
        Application app = RuntimeEnvironment.getApplication();
        WidgetUpdater.forget();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int onFirst = widgets.createWidget(Weather4x2.class, R.layout.weather_widget_small_empty);
        int onSecond = widgets.createWidget(WeatherFph.class, R.layout.weather_widget_small_empty);
        int onThird = widgets.createWidget(Weather4x2.class, R.layout.weather_widget_small_empty);
        CityIndexPref.setWidgetCityIndex(app, Integer.toString(onFirst), 0);
        CityIndexPref.setWidgetCityIndex(app, Integer.toString(onSecond), 1);
        CityIndexPref.setWidgetCityIndex(app, Integer.toString(onThird), 2);
        CityIndexPref.setWidgetCityIndex(app, "0", 2);

        // third city moved to the top: [C, A, B]
        CityIndexPref.setCityIndexByRearrange(app, new ArrayList<>(Arrays.asList(2, 0, 1)));

        assertEquals(1, CityIndexPref.getWidgetCityIndex(app, Integer.toString(onFirst)));
        assertEquals(2, CityIndexPref.getWidgetCityIndex(app, Integer.toString(onSecond)));
        assertEquals(0, CityIndexPref.getWidgetCityIndex(app, Integer.toString(onThird)));
        assertEquals(0, CityIndexPref.getWidgetCityIndex(app, "0"));
    }
}
