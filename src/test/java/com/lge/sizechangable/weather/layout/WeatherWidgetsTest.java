/*
 * Runs the same test once for each provider class, paired with texts its data view must show. With
 * no cities, the widget must show the add-city text, and a tap must open the city search for that
 * widget id. After three cities are added, the widget must show the listed texts and a weather
 * icon. A tap must then open the detail screen with the same id.
 */
package com.lge.sizechangable.weather.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.widget.ImageView;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.platform.PlatformDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Each provider shows its empty view, then its data view, and its taps open the app. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WeatherWidgetsTest {
    private final Class<? extends AppWidgetProvider> provider;
    private final List<String> shown;
    private Application app;
    private WidgetHost home;

    public WeatherWidgetsTest(Class<? extends AppWidgetProvider> provider, List<String> shown) {
        this.provider = provider;
        this.shown = shown;
    }

    /**
     * The name pattern puts the provider class in each generated test's name.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> providers() {
        // The two large providers share one list. The check is containsAll, so every listed text
        // must appear, in any order, alongside any others.
        List<String> large = Arrays.asList("9:00", "19", "Seoul", "1/3", "Updated 5/20/25", "TUE", "24°/13°");
        return Arrays.asList(new Object[][] {
                {Weather2x1.class, Arrays.asList("19", "Seoul")},
                {Weather3x1.class, Arrays.asList("19", "Seoul")},
                {Weather3x2.class, Arrays.asList("Seoul", "19", "Updated 5/20/25")},
                {Weather4x2.class, large},
                {Weather5x1.class, Arrays.asList("9:00", "19", "Seoul", "1/3", "24°/13°")},
                {Weather5x2_Signature.class, large},
                {WeatherFph.class, Arrays.asList("19", "Seoul")},
        });
    }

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
    public void emptyViewThenDataViewAndTaps() throws Exception {
        int id = home.place(provider);
        assertTrue(home.texts(id).contains(app.getString(R.string.sp_addCity_NORMAL)));
        // With no city stored, the first tap must start the city-search activity.
        Intent search = tap(id);
        assertEquals("com.lge.sizechangable.weather.activity.WeatherActivity_FindCity",
                search.getComponent().getClassName());
        assertEquals(id, search.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        for (int i = 0; i < 3; i++) {
            PlatformDevice.runCitySearch(new Intent());
        }
        // One settle after all three searches; providers that show a counter must then read 1/3.
        home.settle();

        assertTrue(home.texts(id).toString(), home.texts(id).containsAll(shown));
        assertNotNull(((ImageView) home.view(id).findViewById(R.id.widget_current_weather_icon)).getDrawable());
        Intent detail = tap(id);
        assertEquals("com.lge.sizechangable.weather.activity.WeatherActivity_Detail",
                detail.getComponent().getClassName());
        // Both taps must pass the widget's own id to the activity they start.
        assertEquals(id, detail.getIntExtra("appWidgetId", -1));
    }

    private Intent tap(int id) {
        // Taps go to the widget's frame view, and the started activity is taken back from the
        // application's queue.
        home.view(id).findViewById(R.id.weatherWidgetFrame).performClick();
        return shadowOf(app).getNextStartedActivity();
    }
}
