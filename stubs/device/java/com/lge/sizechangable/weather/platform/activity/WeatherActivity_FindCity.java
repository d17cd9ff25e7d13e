// Stand-in for the weather platform's city search screen: instead of a search it stores the feed
// city named by the extra "locationID", else the first feed city not yet stored, and returns
// RESULT_OK with its index as the String extra "cityIndex" (RESULT_CANCELED when none is left).
package com.lge.sizechangable.weather.platform.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lge.sizechangable.weather.platform.Feed;
import com.lge.sizechangable.weather.platform.PlatformStore;

import java.util.Map;

public class WeatherActivity_FindCity extends Activity {
    public static final String EXTRA_LOCATION_ID = "locationID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getIntent().getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
        int result = RESULT_CANCELED;
        try {
            PlatformStore store = PlatformStore.get(this);
            String wanted = getIntent().getStringExtra(EXTRA_LOCATION_ID);
            for (Map<String, String> city : Feed.read().cities) {
                String id = city.get("locationID");
                if (wanted != null ? wanted.equals(id) : store.indexOf(id) < 0) {
                    int index = store.indexOf(id);
                    if (index < 0) {
                        index = store.add(city);
                    }
                    data.putExtra("cityIndex", String.valueOf(index));
                    result = RESULT_OK;
                    break;
                }
            }
        } catch (Exception e) {
            Log.w("FindCity", "feed unreadable: " + e);
        }
        setResult(result, data);
        finish();
    }
}
