/*
 * Drives the Detail screen's menu refresh through a rule-provided device and checks what the
 * screen shows for a successful update, a server error code, no network, location turned off, a
 * missing location permission and low storage. Each test first runs startWithCities, which edits
 * the sample feed, installs three cities and opens Detail. The test then changes one condition and
 * calls refreshFromMenu, which fires the toolbar's update item as a tap would. The text and port
 * helpers come from WeatherActivity_DetailTest, so both classes read the same portrait layout.
 */
package com.lge.sizechangable.weather.activity;

import static com.lge.sizechangable.weather.activity.WeatherActivity_DetailTest.port;
import static com.lge.sizechangable.weather.activity.WeatherActivity_DetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.device.ShadowSettingsClient;
import com.lge.sizechangable.weather.preference.CityIndexPref;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Refresh from the Detail menu: the platform update and each way it can fail. */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivity_DetailRefreshTest {
    @Rule
    public DetailDevice device = new DetailDevice();

    private JSONObject mFeed;
    private WeatherActivity_Detail mDetail;
    private View mScreen;

    /**
     * The flag decides whether the first city, Seoul, counts as the current-location city. The
     * feed keeps that flag as the string "true" or "false", not as a JSON boolean. Seoul's
     * temperature is set to 19 so that later tests can tell old values from new ones.
     */
    private void startWithCities(boolean seoulFollowsLocation) throws Exception {
        mFeed = device.sampleFeed();
        // JSONObject.put returns the same object, so both keys land on the first city of the
        // shared feed, which the tests edit again later.
        mFeed.getJSONArray("cities").getJSONObject(0).put("currentTemp", "19")
                .put("currentLocation", String.valueOf(seoulFollowsLocation));
        device.useFeed(mFeed);
        device.installCities(3);
        mDetail = device.startDetail(new Intent());
        mScreen = port(mDetail);
    }

    /**
     * Runs the handler behind the menu_update item directly, without opening the overflow menu.
     */
    private void refreshFromMenu() {
        ((Toolbar) mDetail.findViewById(R.id.weather_activity_detail_tool_bar)).getMenu()
                .performIdentifierAction(R.id.menu_update, 0);
    }

    @Test
    public void refreshShowsProgressThenTheNewValues() throws Exception {
        startWithCities(false);
        // Only the feed changes here. The screen should keep showing 19 until a refresh reads the
        // new feed.
        mFeed.getJSONArray("cities").getJSONObject(0).put("currentTemp", "27");
        device.useFeed(mFeed);

        refreshFromMenu();
        String updating = mDetail.getString(R.string.updating);
        // Steps the main looper one task at a time so the short-lived "updating" state can be seen
        // before later tasks replace it. The limit of 5 stops the loop from running forever, and
        // the assertion below reports the failure.
        for (int i = 0; i < 5 && !updating.equals(text(mScreen, R.id.weather_activity_detail_update_time)); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(updating, text(mScreen, R.id.weather_activity_detail_update_time));
        assertEquals(View.VISIBLE, mScreen.findViewById(R.id.weather_activity_detail_update_progressbar).getVisibility());
        // past the 200 ms delay of the update-start message
        DetailDevice.idleFor(1000);

        assertEquals("27", text(mScreen, R.id.weather_activity_detail_current_temp));
        assertTrue(text(mScreen, R.id.weather_activity_detail_update_time).startsWith("Updated "));
        assertEquals(View.GONE, mScreen.findViewById(R.id.weather_activity_detail_update_progressbar).getVisibility());
    }

    @Test
    public void platformFailureCodeShowsItsToastAndKeepsTheValues() throws Exception {
        startWithCities(false);
        // A result code of 502 together with a new temperature checks that a failed update leaves
        // the old 19 on screen and still shows an "Updated" time.
        mFeed.put("updateResult", 502);
        mFeed.getJSONArray("cities").getJSONObject(0).put("currentTemp", "27");
        device.useFeed(mFeed);

        refreshFromMenu();
        DetailDevice.idle();

        assertEquals(mDetail.getString(R.string.weather_server_unavailable_NORMAL), ShadowToast.getTextOfLatestToast());
        assertEquals("19", text(mScreen, R.id.weather_activity_detail_current_temp));
        assertTrue(text(mScreen, R.id.weather_activity_detail_update_time).startsWith("Updated "));
    }

    @Test
    public void withoutNetworkOnlyTheToastShows() throws Exception {
        startWithCities(false);
        ConnectivityManager cm = (ConnectivityManager) device.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the refresh must stop before binding any service, as the empty
        // bound-connection list below confirms.
        shadowOf(cm).setActiveNetworkInfo(null);

        refreshFromMenu();
        DetailDevice.idle();

        assertEquals(mDetail.getString(R.string.sp_no_network_connection), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(device.app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void locationOffWithACurrentLocationCityPromptsForLocationSettings() throws Exception {
        // Sets widget key "0" to city index 1 before start, so the screen opens on London rather
        // than the first city.
        CityIndexPref.setWidgetCityIndex(device.app, "0", 1);
        startWithCities(true);
        // a phone's providers are system-wide; Robolectric keeps them per context
        for (Context context : new Context[] {device.app, mDetail}) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        }

        refreshFromMenu();
        DetailDevice.idle();
        // The first refresh with both providers off starts the settings-check activity instead of
        // updating.
        assertEquals(ShadowSettingsClient.CHECK_SETTINGS, shadowOf(device.app).getNextStartedActivity().getAction());
        // the settings dialog answers with the location states; the screen keeps its city
        assertEquals("London", text(mScreen, R.id.weather_activity_detail_city_name));
        // Delivers RESULT_OK for REQUEST_CHECK_SETTINGS. The widget's city index must still be 1
        // afterwards.
        shadowOf(mDetail).callOnActivityResult(WeatherActivity_Detail.REQUEST_CHECK_SETTINGS, Activity.RESULT_OK,
                new Intent().putExtra("com.google.android.gms.location.LOCATION_SETTINGS_STATES", new byte[0]));
        assertEquals(1, CityIndexPref.getWidgetCityIndex(device.app, "0"));

        // With the country set to CN, the same refresh is expected to show a dialog about location
        // services. Its positive button opens the system location-source settings.
        device.setCountry("CN");
        refreshFromMenu();
        AlertDialog providers = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mDetail.getString(R.string.sp_location_services_msg_ui42), shadowOf(providers).getMessage());
        providers.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DetailDevice.idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(device.app).getNextStartedActivity().getAction());
    }

    @Test
    public void currentLocationCityWithoutLocationPermissionAsksToAllowItAllTheTime() throws Exception {
        startWithCities(true);
        // Only the current-location city needs these permissions, so this case passes true to
        // startWithCities.
        shadowOf(device.app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);

        refreshFromMenu();
        DetailDevice.idleFor(1000);

        assertEquals(mDetail.getString(R.string.to_get_weather_updates_select_all_the_time),
                ShadowToast.getTextOfLatestToast());
        // No service binding and a hidden progress bar show that the update was stopped after the
        // toast and not left half started.
        assertTrue(shadowOf(device.app).getBoundServiceConnections().isEmpty());
        assertEquals(View.GONE, mScreen.findViewById(R.id.weather_activity_detail_update_progressbar).getVisibility());
    }

    @Test
    public void lowStorageShowsTheLowMemoryPopupInsteadOfUpdating() throws Exception {
        startWithCities(false);
        // Registers /data with 1000 blocks, of which 10 are free and 10 available, so 1 percent of
        // storage is left.
        ShadowStatFs.registerStats("/data", 1000, 10, 10);

        refreshFromMenu();
        DetailDevice.idle();

        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(mDetail.getString(R.string.sp_storage_full_NORMAL), shadowOf(popup).getTitle());
        assertTrue(shadowOf(device.app).getBoundServiceConnections().isEmpty());
        // The storage popup takes the place of any toast, so no toast may appear at all.
        assertNull(ShadowToast.getLatestToast());
    }
}
