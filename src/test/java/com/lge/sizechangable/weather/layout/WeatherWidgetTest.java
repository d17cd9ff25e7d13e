/*
 * Exercises placed widgets through WidgetHost, which places and removes widgets and runs the
 * services the app starts. Each test adds cities through the platform search and places a
 * provider. It then sends the broadcast, touch or click a device would. After each event, settle()
 * runs the main looper and any started or stopped service until nothing is left. The assertions
 * then read the redrawn view, the stored preferences or the started activity. The DetailDevice
 * rule supplies the feed that the refresh tests read and edit.
 */
package com.lge.sizechangable.weather.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperColors;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.activities.WeatherActivity_Popup;
import com.lge.sizechangable.weather.activity.DetailDevice;
import com.lge.sizechangable.weather.device.ShadowWallpaperManagerEx;
import com.lge.sizechangable.weather.platform.PlatformDevice;
import com.lge.sizechangable.weather.platform.PlatformStore;
import com.lge.sizechangable.weather.preference.CityIndexPref;
import com.lge.sizechangable.weather.preference.DataCacheDirtyFactorPref;
import com.lge.sizechangable.weather.preference.WidgetSizePref;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Arrays;

/**
 * What the device sends a placed widget: refresh button and its low-memory popup, redraws,
 * fling, resize, removal, data cleared, platform restore notice and wallpaper colour.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetTest {
    /**
     * A JUnit rule, so its setup and cleanup wrap every test; the refresh test reads and replaces
     * its feed.
     */
    @Rule
    public DetailDevice device = new DetailDevice();

    /**
     * Prefix of the app's own actions; broadcasts built from it are addressed to this package.
     */
    private static final String ACTION = "com.lge.sizechangable.weather.action.";
    private Application app;
    private WidgetHost home;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PlatformDevice.install(app);
        // A new WidgetHost per test, created after the platform is installed, so no started
        // services carry over between tests.
        home = new WidgetHost(app);
    }

    @After
    public void tearDown() {
        // Destroys the services still running, so none stays alive into the next test.
        home.shutdown();
    }

    @Test
    public void redrawsOnDataChangeClockTimeLocaleDetailPauseAndUpdate() throws Exception {
        addCities(1);
        int id = home.place(Weather4x2.class);
        Intent[] redraws = {new Intent(Intent.ACTION_TIME_TICK), new Intent(Intent.ACTION_TIME_CHANGED),
                new Intent(Intent.ACTION_LOCALE_CHANGED), new Intent(ACTION + "detailactivity.pause"),
                new Intent(ACTION + "widget.update").putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id})};
        for (Intent redraw : redraws) {
            // Clearing the name first means that seeing "Seoul" afterwards proves this particular
            // broadcast redrew the widget.
            cityName(id).setText("");
            // System actions stay implicit with a null package, while the app's own actions are
            // targeted at its package.
            app.sendBroadcast(redraw.setPackage(redraw.getAction().startsWith(ACTION) ? app.getPackageName() : null));
            home.settle();
            assertEquals(redraw.getAction(), "Seoul", cityName(id).getText().toString());
        }

        // While the platform reports processing, the update progress layout must be visible. A
        // city added afterwards must then show in the 1/2 counter.
        PlatformStore.get(app).setProcessing(true);
        home.settle();
        assertEquals(View.VISIBLE, home.view(id).findViewById(R.id.ProgressBarLayoutUpd).getVisibility());
        addCities(1);
        assertTrue(home.texts(id).contains("1/2"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void weatherIconAnimatesAboveMediumDensity() throws Exception {
        addCities(1);
        int id = home.place(Weather4x2.class);
        ImageView icon = home.view(id).findViewById(R.id.widget_current_weather_icon);
        assertTrue(((AnimationDrawable) icon.getDrawable()).isRunning());
    }

    @Test
    public void flingShowsPreviousAndNextCityAndWraps() throws Exception {
        addCities(3);
        int id = home.place(Weather4x2.class);
        // Laying the widget out at 1080 by 480 gives the frame a size, so the touch events fall
        // inside it.
        View frame = home.show(id, 1080, 480);

        fling(frame, 100, 300); // down: the previous city, before the first is the last
        // Starting at Seoul, 1 of 3, the previous city is 3 of 3, New York. The next fling from 3
        // then wraps forward to 1, Seoul.
        assertTrue(home.texts(id).containsAll(Arrays.asList("New York", "3/3")));
        // The widget is shown again because show() wraps any view that has no parent in a new
        // cell, and lays it out before the next fling.
        fling(home.show(id, 1080, 480), 300, 100); // up: the next city, after the last is the first
        assertTrue(home.texts(id).containsAll(Arrays.asList("Seoul", "1/3")));
    }

    @Test
    public void resizeGivesNarrowAnd2GridLayouts() throws Exception {
        addCities(1);
        int large = home.place(Weather4x2.class);
        // At the full 1080 px width the large provider must use the normal layout, and at 700 px
        // its narrow variant.
        home.show(large, 1080, 480);
        assertEquals(R.layout.weather_widget_large_normal, home.view(large).getSourceLayoutResId());
        home.show(large, 700, 480);
        assertEquals(R.layout.weather_widget_large_normal_narrow, home.view(large).getSourceLayoutResId());

        int medium = home.place(Weather5x1.class);
        Bundle options = new Bundle();
        // A minimum height equal to the 2grid content-height resource must switch the 5x1 widget
        // to the medium 2grid layout.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT,
                app.getResources().getInteger(R.integer.widget_m_2grid_content_height));
        AppWidgetManager.getInstance(app).updateAppWidgetOptions(medium, options);
        home.settle();
        assertEquals(R.layout.weather_widget_medium_2grid, home.view(medium).getSourceLayoutResId());
    }

    @Test
    public void removalClearsPreferencesAndLastOneStopsService() throws Exception {
        addCities(2);
        int small = home.place(Weather2x1.class);
        int large = home.place(Weather4x2.class);
        // Showing the small widget at 700 by 300 must store narrow mode 1 for it, with its city
        // index at 0.
        home.show(small, 700, 300);
        assertEquals(0, CityIndexPref.getWidgetCityIndex(app, "" + small));
        assertEquals(1, WidgetSizePref.getWidgetNarrowMode(app, "" + small));

        // Removing one widget must reset its city index to -1 and its narrow mode to 8, while the
        // service keeps running for the large widget.
        home.remove(small);
        assertEquals(-1, CityIndexPref.getWidgetCityIndex(app, "" + small));
        assertEquals(8, WidgetSizePref.getWidgetNarrowMode(app, "" + small));
        assertTrue(home.isRunning(WeatherService.class));
        // Removing the last widget sends DISABLED, which must stop WeatherService in the host and
        // clear the service's own alive flag.
        home.remove(large);
        assertFalse(home.isRunning(WeatherService.class));
        assertFalse(WeatherService.isServiceAlived());
    }

    @Test
    public void platformDataClearedShowsEmptyView() throws Exception {
        addCities(1);
        int id = home.place(Weather3x2.class);
        home.shutdown(); // the service is not running: only the cleared-data broadcast can redraw
        PlatformDevice.clearData(app);
        home.settle();
        // The add-city text shows that the widget fell back to its empty view after the platform
        // data was cleared.
        assertTrue(home.texts(id).contains(app.getString(R.string.sp_addCity_NORMAL)));
    }

    @Test
    public void platformRestoreNoticeClearsCityIndexesAndSetsRestoreStatus() throws Exception {
        addCities(2);
        int id = home.place(Weather2x1.class);
        CityIndexPref.setWidgetCityIndex(app, "" + id, 1);
        // The restore notice is addressed to this package. Afterwards, the widget's index must be
        // -1 and the restore status read with default 0 must be 2.
        app.sendBroadcast(new Intent("com.lge.sizechangable.weather.platform.action.bnr.restore")
                .setPackage(app.getPackageName()));
        home.settle();
        assertEquals(-1, CityIndexPref.getWidgetCityIndex(app, "" + id));
        assertEquals(2, DataCacheDirtyFactorPref.getRestoreStatus(app, 0));
    }

    @Test
    public void wallpaperColourReachesWidgetTextColour() throws Exception {
        addCities(1);
        int id = home.place(Weather4x2.class);
        // White wallpaper colours with the dark-text hint must give the black text colour. With no
        // wallpaper colours at all, the widget must fall back to white text.
        ShadowWallpaperManagerEx.setSystemWallpaperColors(new WallpaperColors(Color.valueOf(Color.WHITE),
                null, null, WallpaperColors.HINT_SUPPORTS_DARK_TEXT));
        app.sendBroadcast(new Intent("com.lge.broadcast.android.intent.action.WALLPAPER_CHANGED"));
        home.settle();
        assertEquals(app.getColor(R.color.black_text_color_ft), cityName(id).getCurrentTextColor());

        ShadowWallpaperManagerEx.setSystemWallpaperColors(null);
        app.sendBroadcast(new Intent("com.lge.broadcast.android.intent.action.WALLPAPER_CHANGED"));
        home.settle();
        assertEquals(app.getColor(R.color.white_ft), cityName(id).getCurrentTextColor());
    }

    @Test
    public void refreshButtonUpdatesThePlatformAndShowsTheNewValues() throws Exception {
        addCities(1);
        int id = home.place(Weather4x2.class);
        // The first city's current temperature becomes 27 and its created time changes, so only a
        // real fetch can put 27 on the widget.
        JSONObject feed = device.sampleFeed();
        feed.getJSONArray("cities").getJSONObject(0).put("currentTemp", "27").put("createdTime", "1747746000000");
        device.useFeed(feed);

        // Clicking the update button layout starts the refresh, and settle runs the service work
        // it triggers.
        home.view(id).findViewById(R.id.weather_widget_update_button_layout).performClick();
        home.settle();

        assertTrue(home.texts(id).toString(), home.texts(id).contains("27"));
        // Once the refresh is done, the progress layout must be hidden again.
        assertEquals(View.GONE, home.view(id).findViewById(R.id.ProgressBarLayoutUpd).getVisibility());
    }

    @Test
    public void refreshButtonOnLowStorageStartsTheLowMemoryPopup() throws Exception {
        addCities(1);
        int id = home.place(Weather4x2.class);
        // Registers /data as 1000 blocks with only 10 free and 10 available, so the refresh must
        // stop at the storage check.
        ShadowStatFs.registerStats("/data", 1000, 10, 10);

        home.view(id).findViewById(R.id.weather_widget_update_button_layout).performClick();
        home.settle();

        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(WeatherActivity_Popup.class.getName(), popup.getComponent().getClassName());
        assertEquals("LOWMEMORY", popup.getStringExtra("KIND_OF_POPUP"));
        // No bound service connections shows that the refresh never bound to any service.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    private void addCities(int count) {
        for (int i = 0; i < count; i++) {
            // Each search adds one city; a single settle afterwards lets the widgets redraw for
            // the whole batch.
            PlatformDevice.runCitySearch(new Intent());
        }
        home.settle();
    }

    private TextView cityName(int id) {
        return home.view(id).findViewById(R.id.widget_city_name);
    }

    /**
     * A down, one move halfway and an up, all within 40 ms at x 500, make a quick vertical swipe.
     * fromY less than toY is a downward fling.
     */
    private void fling(View frame, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, fromY, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 500, (fromY + toY) / 2, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 500, toY, 0));
        home.settle();
    }

    // Rules the widget jobs rest on: the size code of each provider and the fling's bounds.
    @Test
    public void measureWidgetSizeGivesEachProvidersCode() throws Exception {
        // Each pair is a provider and the size code measureWidgetSize must return for a widget of
        // it. The id 999, which belongs to no widget, must give -1.
        Object[][] codes = {{Weather2x1.class, 0}, {Weather4x2.class, 1}, {WeatherFph.class, 3},
                {Weather5x1.class, 4}, {Weather3x2.class, 5}, {Weather5x2_Signature.class, 6},
                {Weather3x1.class, 7}};
        for (Object[] code : codes) {
            @SuppressWarnings("unchecked")
            int id = home.place((Class<? extends AppWidgetProvider>) code[0]);
            // The provider class is the failure message, so a mismatch names the provider.
            assertEquals(code[0].toString(), code[1], new WeatherWidget().measureWidgetSize(app, id));
        }
        assertEquals(-1, new WeatherWidget().measureWidgetSize(app, 999));
    }

    @Test
    public void flingMovesTheIndexOneStepWithinTheCities() throws Exception {
        int id = home.place(Weather2x1.class);
        // {cities, stored index, fling (up: +1), index after}; the wrap at either end is the fling test's
        Object[][] cases = {{0, -1L, "up", -1L}, {1, 0L, "down", 0L}, {3, 1L, "up", 2L},
                {3, -1L, "up", 0L}, {3, 5L, "down", 1L}};
        // Counts the searches done so far; it only grows, so the cases list city counts in rising
        // order.
        int cities = 0;
        // With no cities the index stays -1, and one city keeps 0. With three cities, 1 moves up
        // to 2 and -1 moves up to 0, while an out-of-range 5 flung down must land on 1.
        for (Object[] c : cases) {
            for (; cities < (Integer) c[0]; cities++) {
                PlatformDevice.runCitySearch(new Intent());
            }
            CityIndexPref.setWidgetCityIndex(app, "" + id, (Long) c[1]);
            // The direction is appended to the action, giving widget.flingup or widget.flingdown,
            // and the extra names the widget to move.
            app.sendBroadcast(new Intent(ACTION + "widget.fling" + c[2])
                    .setPackage(app.getPackageName()).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
            home.settle();
            // The case array is the message. The expected value is a boxed Long and the read long
            // is boxed to match.
            assertEquals(Arrays.toString(c), c[3], CityIndexPref.getWidgetCityIndex(app, "" + id));
        }
    }
}
