package com.lge.sizechangable.weather.preference;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How CityIndexPref and WidgetSizePref keep each widget's city index and narrow mode. */
@RunWith(RobolectricTestRunner.class)
public class WidgetPrefStorageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void cityIndexIsKeptPerWidgetUntilDeletedOrCleaned() {
        assertEquals(CityIndexPref.PREFERENCE_INVALID_CITY_INDEX, CityIndexPref.getWidgetCityIndex(app, "7"));
        CityIndexPref.setWidgetCityIndex(app, "7", 2);
        CityIndexPref.setWidgetCityIndex(app, "8", 1);
        CityIndexPref.setWidgetCityIndex(app, "0", 1);

        CityIndexPref.deleteWidgetCityIndex(app, "7");
        assertEquals(-1, CityIndexPref.getWidgetCityIndex(app, "7"));
        assertEquals(1, CityIndexPref.getWidgetCityIndex(app, "8"));
        CityIndexPref.cleanWidgetIndex(app);
        assertEquals(-1, CityIndexPref.getWidgetCityIndex(app, "8"));
        assertEquals(-1, CityIndexPref.getWidgetCityIndex(app, "0"));
    }

    @Test
    public void narrowModeIsKeptPerWidgetAndAbsentReadsNotExist() {
        assertEquals(WidgetSizePref.PREFERENCE_NOT_EXIST_WIDGETID, WidgetSizePref.getWidgetNarrowMode(app, "7"));
        WidgetSizePref.setWidgetNarrowMode(app, "7", 3);
        WidgetSizePref.setWidgetNarrowMode(app, "8", 0);

        assertEquals(3, WidgetSizePref.getWidgetNarrowMode(app, "7"));
        WidgetSizePref.deleteWidgetNarrowMode(app, "7");
        assertEquals(8, WidgetSizePref.getWidgetNarrowMode(app, "7"));
        assertEquals(0, WidgetSizePref.getWidgetNarrowMode(app, "8"));
    }
}
