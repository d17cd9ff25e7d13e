package com.lge.sizechangable.weather.export;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.lge.sizechangable.weather.layout.WeatherWidget;
import com.lge.sizechangable.weather.preference.CityIndexPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 27: the WeatherIntent actions the app handles reach their one receiver. */
@RunWith(RobolectricTestRunner.class)
public class WeatherIntentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void handledActionsResolveToTheWidgetReceiverOnly() {
        for (String action : new String[] {WeatherIntent.DATA_CLEARED_BY_USER,
                WeatherIntent.WEATHER_INTENT_REMOVE_CITY}) {
            List<ResolveInfo> receivers = app.getPackageManager()
                    .queryBroadcastReceivers(new Intent(action), 0);
            assertEquals(action, 1, receivers.size());
            assertEquals(WeatherWidget.class.getName(), receivers.get(0).activityInfo.name);
        }
    }

    @Test
    public void removeCityBroadcastReachesTheWidgetReceiver() {
        CityIndexPref.setWidgetCityIndex(app, "0", 2);

        app.sendBroadcast(new Intent(WeatherIntent.WEATHER_INTENT_REMOVE_CITY)
                .putExtra(WeatherIntent.WEATHER_KEY_INDEXES_TO_REMOVE, new int[] {2}));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(CityIndexPref.PREFERENCE_INVALID_CITY_INDEX, CityIndexPref.getWidgetCityIndex(app, "0"));
    }
}
