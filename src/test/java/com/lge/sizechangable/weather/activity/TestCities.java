package com.lge.sizechangable.weather.activity;

import android.content.Context;
import android.content.Intent;

import com.lge.sizechangable.weather.platform.Feed;
import com.lge.sizechangable.weather.platform.PlatformDevice;
import com.lge.sizechangable.weather.platform.PlatformStore;

import java.util.LinkedHashMap;
import java.util.Map;

/** Test helper: stores cities on the platform stand-in, as its search screen would. */
final class TestCities {
    private TestCities() {
    }

    /** Adds the feed's cities in feed order (Seoul, London, New York), up to count. */
    static void addFeedCities(int count) {
        for (int i = 0; i < count; i++) {
            PlatformDevice.runCitySearch(new Intent());
        }
    }

    /** Adds count copies of the first feed city, each with its own locationID and name. */
    static void addCopies(Context context, int count) throws Exception {
        Map<String, String> seoul = Feed.read().cities.get(0);
        for (int i = 0; i < count; i++) {
            Map<String, String> city = new LinkedHashMap<>(seoul);
            city.put("locationID", "copy" + i);
            city.put("cityName", "City " + i);
            PlatformStore.get(context).add(city);
        }
    }
}
