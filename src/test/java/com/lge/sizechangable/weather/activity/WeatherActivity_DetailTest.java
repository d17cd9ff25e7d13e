/*
 * Starts the Detail activity under Robolectric and checks what it shows and does: city values and
 * air quality by country, the jump to city search when no city exists, switching cities with
 * wraparound and accessibility announcements, menu targets, links and the no-browser dialog,
 * background and video choices, the daily brief request and reply, and alarm start with speech.
 * Cities install in the order Seoul, London, New York, so index 0 is Seoul. The package-visible
 * helpers port and text are shared with the refresh tests. The private helpers spoken, last and
 * swipe read accessibility events, pick broadcasts and simulate gestures.
 */
package com.lge.sizechangable.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lge.appwidget.Andy_MutedVideoView;
import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.activities.WeatherActivity_CheckTheme;
import com.lge.sizechangable.weather.platform.PlatformDevice;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The Detail screen as the device starts it, on the platform stand-in's cities. */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivity_DetailTest {
    @Rule
    public DetailDevice device = new DetailDevice();

    @Test
    public void showsTheCityWithAirQualityInKorea() throws Exception {
        JSONObject feed = device.sampleFeed();
        // Each put returns the Seoul object, so the whole chain edits the first city in place
        // before the feed is applied.
        JSONObject seoul = feed.getJSONArray("cities").getJSONObject(0).put("currentTemp", "21")
                .put("currentMaxTemp", "25").put("currentMinTemp", "12").put("currentRealTemp", "20")
                .put("pm10", "88").put("sunRise", "06:01").put("currentUVText", "Very high")
                .put("specialReport_title", "Heat advisory");
        seoul.getJSONArray("hour").getJSONObject(0).put("temp", "31");
        seoul.getJSONArray("day").getJSONObject(1).put("maxTemp", "29");
        device.useFeed(feed);
        device.installCities(3);
        device.setCountry("KR");

        View screen = port(device.startDetail(new Intent()));

        assertEquals("Seoul", text(screen, R.id.weather_activity_detail_city_name));
        assertEquals("21", text(screen, R.id.weather_activity_detail_current_temp));
        assertEquals("℃", text(screen, R.id.weather_activity_detail_current_temp_unit));
        // Expects the maximum first and then the minimum, from currentMaxTemp 25 and
        // currentMinTemp 12.
        assertEquals("25°/12°", text(screen, R.id.weather_activity_detail_min_max_temp));
        assertEquals("20°", text(screen, R.id.weather_activity_detail_realfeel).trim());
        assertTrue(text(screen, R.id.weather_activity_detail_update_time).startsWith("Updated "));
        assertEquals("Heat advisory", text(screen, R.id.weather_activity_detail_special_report_card_title));
        assertTrue(DetailDevice.texts(screen.findViewById(R.id.weather_activity_detail_hourly_items_layout)).contains("31°"));
        assertTrue(DetailDevice.texts(screen.findViewById(R.id.weather_activity_detail_week_layout_layout)).contains("29°"));
        assertTrue(DetailDevice.texts(screen.findViewById(R.id.gridView)).contains("Very high"));
        // The feed value "06:01" is expected to appear in 12-hour form as "6:01 AM".
        assertEquals("6:01 AM", text(screen, R.id.life_sunrise));
        assertEquals("88", text(screen, R.id.weather_detail_extra_fine_dust_value));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.weather_activity_detail_dust_layout).getVisibility());
    }

    @Test
    public void airQualityOnlyWithTheKoreaCountrySetting() {
        device.installCities(1);
        device.setCountry("US");

        WeatherActivity_Detail detail = device.startDetail(new Intent());
        View screen = port(detail);
        Menu menu = ((Toolbar) detail.findViewById(R.id.weather_activity_detail_tool_bar)).getMenu();
        // Called by hand so that item visibility reflects the country setting before the
        // permission item is checked.
        detail.onPrepareOptionsMenu(menu);

        assertEquals("Seoul", text(screen, R.id.weather_activity_detail_city_name));
        // isShown is false when the view or any ancestor is hidden, so this also covers a hidden
        // parent layout.
        assertFalse(screen.findViewById(R.id.weather_activity_detail_dust_layout).isShown());
        assertFalse(screen.findViewById(R.id.weather_detail_extra_arc_graph_layout).isShown());
        assertFalse(menu.findItem(R.id.menu_permission).isVisible());
    }

    @Test
    public void noCityGoesToTheCitySearch() {
        device.installCities(0);

        WeatherActivity_Detail detail = device.startDetail(new Intent());

        // With zero cities the activity must hand off to the city search and finish itself.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(WeatherActivity_FindCity.class.getName(), next.getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void arrowsAndSwipesSwitchCityWrappingAroundAndTalkBackNamesIt() {
        device.installCities(3);
        AccessibilityManager am = (AccessibilityManager) device.app.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Accessibility is enabled so that the events the screen sends are recorded and can be
        // read by spoken.
        shadowOf(am).setEnabled(true);
        View screen = port(device.startDetail(new Intent()));

        // Left from Seoul, the first of three, wraps to the last city, New York, shown as "3 / 3".
        screen.findViewById(R.id.animation_arrow_left).performClick();
        DetailDevice.idle();
        assertEquals("New York", text(screen, R.id.weather_activity_detail_city_name));
        assertEquals("3 / 3", text(screen, R.id.activity_detail_city_index));

        // A leftward drag of 300 pixels moves forward and wraps from New York back to Seoul.
        swipe(screen.findViewById(R.id.activity_detail_contents), -300);
        DetailDevice.idleFor(1000);
        assertEquals("Seoul", text(screen, R.id.weather_activity_detail_city_name));

        // Right from Seoul moves to London. The last announcement starts with that city's name,
        // and one announcement says "Next city".
        screen.findViewById(R.id.animation_arrow_right).performClick();
        DetailDevice.idleFor(1000);
        assertEquals("London", text(screen, R.id.weather_activity_detail_city_name));
        assertTrue(spoken(am).contains("Next city"));
        assertTrue(spoken(am).get(spoken(am).size() - 1).startsWith("London, "));
    }

    @Test
    public void menuOpensPlatformSettingsAndInKoreaItsPermissions() {
        device.installCities(1);
        device.setCountry("KR");
        WeatherActivity_Detail detail = device.startDetail(new Intent());
        Menu menu = ((Toolbar) detail.findViewById(R.id.weather_activity_detail_tool_bar)).getMenu();
        detail.onPrepareOptionsMenu(menu);

        assertTrue(menu.findItem(R.id.menu_permission).isVisible());
        // Both menu targets are activities in the platform package, and their class names are
        // built from PLATFORM_PACKAGE.
        menu.performIdentifierAction(R.id.menu_setting, 0);
        assertEquals(PlatformDevice.PLATFORM_PACKAGE + ".activity.WeatherPlatformSettings",
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        menu.performIdentifierAction(R.id.menu_permission, 0);
        assertEquals(PlatformDevice.PLATFORM_PACKAGE + ".activity.WeatherPlatformPermissions",
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linksOpenTheRowsPageAndWithoutBrowserTellSo() throws Exception {
        device.installCities(1);
        JSONObject seoul = device.sampleFeed().getJSONArray("cities").getJSONObject(0);
        View screen = port(device.startDetail(new Intent()));
        WeatherActivity_Detail detail = (WeatherActivity_Detail) screen.getContext();

        screen.findViewById(R.id.weather_activity_detail_update_accu_logo).performClick();
        // The logo and the special-report card start through the activity, so their intents are
        // read from the activity's queue.
        assertEquals(seoul.getString("currentWebLinkURL"), shadowOf(detail).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.weather_activity_detail_special_report_card).performClick();
        assertEquals(seoul.getString("specialReport_mobileLink"),
                shadowOf(detail).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.weather_activity_detail_hourly_items_layout).performClick();
        // The hourly click starts through the application context, so its intent is read from the
        // application's queue and not the activity's.
        Intent hourly = shadowOf(device.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, hourly.getAction());
        assertEquals(seoul.getString("mobileLInk"), hourly.getDataString());

        // Once Robolectric resolves activities, starting a VIEW intent that nothing handles fails,
        // and the screen must show its no-app dialog instead.
        shadowOf(device.app).checkActivities(true);
        screen.findViewById(R.id.weather_activity_detail_hourly_items_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(device.app.getString(R.string.no_app_to_perform), shadowOf(dialog).getMessage());
    }

    @Test
    public void withoutTheThemesVideoTheBackgroundFallsBackToTheWeatherColour() {
        device.installCities(1);
        WeatherActivity_Detail detail = device.startDetail(new Intent());
        View screen = port(detail);

        // No theme video is available, so the video view is hidden and the image view is filled
        // with a plain colour equal to the navigation bar's.
        assertEquals(View.GONE, screen.findViewById(R.id.video_view).getVisibility());
        View image = screen.findViewById(R.id.image_bg_view);
        assertEquals(View.VISIBLE, image.getVisibility());
        int colour = ((ColorDrawable) ((ImageView) image).getDrawable()).getColor();
        assertEquals(detail.getWindow().getNavigationBarColor(), colour);
    }

    @Test
    public void videoResumedAfterAPauseReportsPlayingAgain() {
        // Builds the view on its own, without the activity, so only its play, pause and start
        // states are tested.
        Andy_MutedVideoView video = new Andy_MutedVideoView(device.app);
        video.setVideoURI(Uri.parse("android.resource://" + PlatformDevice.THEME_PACKAGE + "/1"));
        video.startPlay(new FrameLayout(device.app), 0);
        video.pause();

        video.start();
        assertEquals(3, video.getCurrentState());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsTheStaticWeatherIconInsteadOfTheVideo() {
        device.installCities(1);
        // The landscape root replaces the portrait one, so lookups start from detail_layout_land.
        View screen = device.startDetail(new Intent()).findViewById(R.id.detail_layout_land);

        assertEquals(View.GONE, screen.findViewById(R.id.video_view).getVisibility());
        assertNotNull(((ImageView) screen.findViewById(R.id.detail_current_weather_icon)).getDrawable());
    }

    @Test
    public void briefTextRequestedShownOnReplyAndKeptElseTheFallback() throws Exception {
        JSONObject feed = device.sampleFeed();
        // Location ID 1001 is matched later against the request and the reply. Icon number 3
        // selects the fallback text whose resource name ends in 3.
        feed.getJSONArray("cities").getJSONObject(0).put("locationID", "1001").put("iconNumberFromCP", "3");
        device.useFeed(feed);
        device.installCities(2);
        View screen = port(device.startDetail(new Intent()));
        String fallback = device.app.getString(R.string.sp_daily_briefing_acc_3);
        assertEquals(fallback, text(screen, R.id.weather_activity_detail_brief_text));
        // Takes the most recent broadcast with the log action, which must carry the city's
        // location ID.
        Intent request = last(shadowOf(device.app).getBroadcastIntents(), "com.lge.mrg.service.action.USER_LOG_RECEIVED");
        assertEquals("1001", request.getStringExtra("locationID"));

        // The reply URI carries status 0, the same location ID and a percent-encoded brief that
        // should be shown decoded as "Dust rises later".
        device.app.sendBroadcast(new Intent("com.lge.ia.informant.weather.daily_brief.result").putExtra("brief_uri",
                "content://informant/concierge.defaultCard?status=0&locationID=1001&daily_briefing=Dust%20rises%20later"));
        DetailDevice.idle();

        assertEquals("Dust rises later", text(screen, R.id.weather_activity_detail_brief_text));
        // Going right and then left returns to the first city. The reply must still be shown there
        // rather than the fallback.
        screen.findViewById(R.id.animation_arrow_right).performClick();
        DetailDevice.idle();
        screen.findViewById(R.id.animation_arrow_left).performClick();
        DetailDevice.idle();
        assertEquals("Dust rises later", text(screen, R.id.weather_activity_detail_brief_text));
    }

    @Test
    public void alarmStartShowsOverTheKeyguardAndSpeaksTheLocationCitysWeather() throws Exception {
        JSONObject feed = device.sampleFeed();
        // Marks London, at index 1, as the current-location city, which an alarm start is expected
        // to show and speak.
        feed.getJSONArray("cities").getJSONObject(1).put("currentLocation", "true");
        device.useFeed(feed);
        device.installCities(3);
        device.setCountry("KR");
        // The theme package holds no alarm sound, so the player can't open the one it names.
        ShadowMediaPlayer.addException(DataSource.toDataSource(device.app,
                Uri.parse("android.resource://" + PlatformDevice.THEME_PACKAGE + "/0")), new IOException("no sound"));
        // Builds the theme-check activity with the lock-screen extra and reuses the intent it
        // starts as the alarm intent for Detail.
        Intent alarm = shadowOf(Robolectric.buildActivity(WeatherActivity_CheckTheme.class,
                new Intent().putExtra("needToLockScreenOff", "true")).setup().get()).getNextStartedActivity();

        ActivityController<WeatherActivity_Detail> controller =
                Robolectric.buildActivity(WeatherActivity_Detail.class, alarm).setup();
        WeatherActivity_Detail detail = controller.get();
        assertTrue((detail.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        // Speech is set up after start, so the looper runs until a TextToSpeech instance exists.
        DetailDevice.idleUntil(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        assertEquals("London", text(port(detail), R.id.weather_activity_detail_city_name));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Calls onInit by hand with SUCCESS; the test depends on this call happening before the
        // spoken text is read.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(shadowOf(tts).getLastSpokenText().contains("London"));

        // Pausing the activity must shut the speech engine down.
        controller.pause();
        DetailDevice.idle();
        assertTrue(shadowOf(tts).isShutdown());
    }

    /**
     * Collects the first text of each window-state-changed event. Events with no text are skipped
     * so that get(0) cannot fail.
     */
    private static List<String> spoken(AccessibilityManager am) {
        List<String> out = new ArrayList<>();
        for (AccessibilityEvent event : shadowOf(am).getSentAccessibilityEvents()) {
            if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && !event.getText().isEmpty()) {
                out.add(event.getText().get(0).toString());
            }
        }
        return out;
    }

    /**
     * Keeps overwriting found, so the latest matching intent wins. If none matches, the assertion
     * fails with the action as its message.
     */
    private static Intent last(List<Intent> intents, String action) {
        Intent found = null;
        for (Intent intent : intents) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        assertNotNull(action, found);
        return found;
    }

    /**
     * Both this class and the refresh tests read every view from the portrait root.
     */
    static View port(WeatherActivity_Detail detail) {
        return detail.findViewById(R.id.detail_layout_port);
    }

    /**
     * Throws ClassCastException if the id is not a TextView, which marks a wrong id in the test
     * itself.
     */
    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Sends down, move and up events directly to the view over 100 ms, with a 10-pixel vertical
     * drift. For dx -300, x goes from 500 to 350 to 200.
     */
    private static void swipe(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500 + dx / 2, 505, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 500 + dx, 510, 0));
    }
}
