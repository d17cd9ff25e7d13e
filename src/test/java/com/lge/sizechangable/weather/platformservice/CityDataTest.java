/*
 * Checks that a city's icon number from the service maps to the fair night or day icon depending
 * on the time and the flag passed to getIconResource. The feed's sun times are changed so the
 * check does not depend on the hour the test runs.
 */
package com.lge.sizechangable.weather.platformservice;

import static org.junit.Assert.assertEquals;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.activity.DetailDevice;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The current-weather icon a city's data picks for its service icon number. */
@RunWith(RobolectricTestRunner.class)
public class CityDataTest {
    @Rule
    public DetailDevice device = new DetailDevice();

    @Test
    public void fairWeatherAtNightTakesTheNightIconExceptOnTheLocationWidget() throws Exception {
        // The sample feed is edited only in its first city before the device uses it.
        JSONObject feed = device.sampleFeed();
        // Sunrise 23:59 and sunset 00:00 leave no minute of the day in daylight.
        feed.getJSONArray("cities").getJSONObject(0)
                .put("iconNumberFromService", "1").put("sunRise", "23:59").put("sunSet", "00:00");
        device.useFeed(feed);
        // One installed city, which the cache then lists at index 0.
        device.installCities(1);
        WeatherDataCache cache = WeatherDataCache.getWeatherCache(device.app);
        // The cache must be refreshed for its city list to pick up the edited feed.
        cache.refreshCache(device.app);
        CityData seoul = cache.getCityInfoList(device.app).get(0);

        // With no daylight, false picks the night icon; true picks the day icon despite the hour.
        assertEquals(R.drawable.ic_weather_app_main_fair_night, seoul.getIconResource(false));
        assertEquals(R.drawable.ic_weather_app_main_fair_day, seoul.getIconResource(true));
    }
}
