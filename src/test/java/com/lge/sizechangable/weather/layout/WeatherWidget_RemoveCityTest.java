/*
 * Sends the city-remove broadcast directly, with no platform installed, and checks how every
 * stored city index is remapped. widgetOn creates a Weather2x1 widget and stores its index.
 * platformRemoved sends the index array and idles the main looper, and indexOf reads the result
 * back.
 */
package com.lge.sizechangable.weather.layout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.export.WeatherIntent;
import com.lge.sizechangable.weather.preference.CityIndexPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The platform's city.remove broadcast (WeatherIntent.WEATHER_INTENT_REMOVE_CITY, one
 * entry per old city: its index if removed, -1 if it stays) remaps each widget's city index.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherWidget_RemoveCityTest {
    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    /** Places a widget showing the city at this index; returns its id. */
    private int widgetOn(long cityIndex) {
        int id = widgets.createWidget(Weather2x1.class, R.layout.weather_widget_small_empty);
        CityIndexPref.setWidgetCityIndex(app, Integer.toString(id), cityIndex);
        return id;
    }

    private long indexOf(int widget) {
        return CityIndexPref.getWidgetCityIndex(app, Integer.toString(widget));
    }

    private void platformRemoved(int... removed) {
        app.sendBroadcast(new Intent(WeatherIntent.WEATHER_INTENT_REMOVE_CITY)
                .putExtra(WeatherIntent.WEATHER_KEY_INDEXES_TO_REMOVE, removed));
        // Idling delivers the broadcast to the receiver before any index is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachWidgetShiftsPastTheRemovedCitiesAndARemovedCityFallsToTheFirst() {
        int first = widgetOn(0);
        int removed = widgetOn(1);
        int third = widgetOn(2);
        int last = widgetOn(4);
        CityIndexPref.setWidgetCityIndex(app, "0", 4);

        // Entries 1 and 3 of five are removed. Index 0 stays 0, the removed 1 falls to 0, 2 shifts
        // past one removal to 1, and 4 shifts past two removals to 2. Key "0", also at 4, must
        // become 2.
        platformRemoved(-1, 1, -1, 3, -1);

        assertEquals(0, indexOf(first));
        assertEquals(0, indexOf(removed));
        assertEquals(1, indexOf(third));
        assertEquals(2, indexOf(last));
        assertEquals(2, CityIndexPref.getWidgetCityIndex(app, "0"));
    }

    @Test
    public void oneCityLeftPointsEveryWidgetAtItAndNoneLeftClearsThem() {
        int a = widgetOn(0);
        int b = widgetOn(2);

        // Cities 0 and 2 of three are removed, leaving one, so both widgets point at 0. Removing
        // that last city leaves none, so both indexes become the invalid value.
        platformRemoved(0, -1, 2);
        assertEquals(0, indexOf(a));
        assertEquals(0, indexOf(b));

        platformRemoved(0);
        assertEquals(CityIndexPref.PREFERENCE_INVALID_CITY_INDEX, indexOf(a));
        assertEquals(CityIndexPref.PREFERENCE_INVALID_CITY_INDEX, indexOf(b));
    }
}
