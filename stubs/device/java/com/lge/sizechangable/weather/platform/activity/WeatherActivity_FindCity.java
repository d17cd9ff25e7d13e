// Stand-in for the weather platform's city search screen: instead of a search it stores the first
// feed city not yet stored and returns RESULT_OK with its index as the String extra "cityIndex";
// when none is left it returns RESULT_CANCELED with no data, as a search the user backs out of.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        try {
            PlatformStore store = PlatformStore.get(this);
            for (Map<String, String> city : Feed.read().cities) {
                if (store.indexOf(city.get("locationID")) < 0) {
                    Intent data = new Intent();
                    data.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getIntent().getIntExtra(
                            AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
                    data.putExtra("cityIndex", String.valueOf(store.add(city)));
                    setResult(RESULT_OK, data);
                    break;
                }
            }
        } catch (Exception e) {
            Log.w("FindCity", "feed unreadable: " + e);
        }
        finish();
    }
}
