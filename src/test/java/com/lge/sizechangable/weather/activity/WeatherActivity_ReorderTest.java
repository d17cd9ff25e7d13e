/*
 * Drives the reorder screen with a real touch drag and follows the result through the weather
 * service. Three cities are added, and three index entries point at cities 0, 1 and 2. The first
 * row is then dragged past the others, and the activity is paused before the started services are
 * read. Running the reorder request in the service must reorder the platform's city list and remap
 * every stored index, so each entry stays on the same city.
 */
package com.lge.sizechangable.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.layout.Weather4x2;
import com.lge.sizechangable.weather.layout.Weather5x2_Signature;
import com.lge.sizechangable.weather.layout.WeatherService;
import com.lge.sizechangable.weather.platform.PlatformDevice;
import com.lge.sizechangable.weather.platform.PlatformStore;
import com.lge.sizechangable.weather.preference.CityIndexPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Reorder cities (the platform's settings start this screen directly). */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivity_ReorderTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PlatformDevice.install(app);
        // Dragging the first city to the end must give London, New York, Seoul, so the three
        // cities start as Seoul, London, New York.
        TestCities.addFeedCities(3);
    }

    @Test
    public void dragFirstCityToTheEndReordersPlatformAndKeepsWidgetOnItsCity() {
        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(Weather4x2.class,
                R.layout.weather_widget_small_empty);
        CityIndexPref.setWidgetCityIndex(app, Integer.toString(widget), 0);
        int signature = shadowOf(AppWidgetManager.getInstance(app)).createWidget(Weather5x2_Signature.class,
                R.layout.weather_widget_small_empty);
        CityIndexPref.setWidgetCityIndex(app, Integer.toString(signature), 1);
        // Key "0" is set through the same preference as the widget ids, and it must be remapped
        // with them.
        CityIndexPref.setWidgetCityIndex(app, "0", 2);
        ActivityController<WeatherActivity_Reorder> controller =
                Robolectric.buildActivity(WeatherActivity_Reorder.class).setup();
        idle();

        RecyclerView list = controller.get().findViewById(R.id.reorder_city_list);
        // A drag of three row heights from the first row carries it past the other two rows, into
        // the last place.
        drag(list, list.getChildAt(0), 3 * list.getChildAt(0).getHeight());
        // The test pauses the activity and only then looks for the reorder request among the
        // started services.
        controller.pause();
        Intent reorder;
        // Skips any other started services, such as those from setup, until it reaches the one
        // with the reorder action.
        do {
            reorder = shadowOf(app).getNextStartedService();
        } while (!WeatherService.ACTION_WEATHER_CITYLIST_REORDER.equals(reorder.getAction()));
        // The service is built with that request intent and given one start command, as the system
        // would deliver it.
        Robolectric.buildService(WeatherService.class, reorder).create().startCommand(0, 1);
        idle();

        List<String> names = new ArrayList<>();
        for (Map<String, String> city : PlatformStore.get(app).cities()) {
            names.add(city.get("cityName"));
        }
        assertEquals(List.of("London", "New York", "Seoul"), names);
        // Old index 0 (Seoul) becomes 2, old 1 (London) becomes 0 and old 2 (New York) becomes 1,
        // so each entry follows its city.
        assertEquals(2, CityIndexPref.getWidgetCityIndex(app, Integer.toString(widget)));
        assertEquals(0, CityIndexPref.getWidgetCityIndex(app, Integer.toString(signature)));
        assertEquals(1, CityIndexPref.getWidgetCityIndex(app, "0"));
    }

    /** Touches the row's drag handle and moves the finger down by dy in small steps. */
    private static void drag(RecyclerView list, View row, int dy) {
        // Touch coordinates are the centre of the handle in the list's own space: the handle's
        // window position, minus the list's window position, plus half the handle's size.
        View handle = row.findViewById(R.id.reorder_icon);
        int[] at = new int[2];
        int[] origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Every event shares down time t, and each move is stamped 10 ms after the last, so the
        // sequence reads as one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twelve moves of dy/12 each, with the looper idled after each one, so the list handles
        // every small step before the next. For a 3-row drag of a 100 px row, each step is 25 px.
        int steps = 12;
        for (int i = 1; i <= steps; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x,
                    y + dy * i / (float) steps, 0));
            idle();
        }
        // The release lands at exactly y + dy, the full drag distance.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    private static void idle() {
        // Runs everything queued on the main looper, so views and receivers catch up before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
