/*
 * Exercises PlatformBinder against the DetailDevice rule's platform, with a subclass that records
 * each action and result code passed to actionOnResult as one string. Each test writes or keeps a
 * feed, installs cities, calls the binder's request methods and idles the device. It then compares
 * the recorded sequence and the bound service connections. Between updates the binder unbinds, so
 * the next request can proceed.
 */
package com.lge.sizechangable.weather.platformservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lge.sizechangable.weather.activity.DetailDevice;
import com.lge.sizechangable.weather.platformservice.PlatformBinder.BinderAction;
import com.lge.sizechangable.weather.preference.DataCacheDirtyFactorPref;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** How PlatformBinder runs one platform request at a time and hands the platform's codes on. */
@RunWith(RobolectricTestRunner.class)
public class PlatformBinderTest {
    @Rule
    public DetailDevice device = new DetailDevice();

    /**
     * Keeps results in arrival order, which the assertions compare exactly.
     */
    private final List<String> mResults = new ArrayList<>();

    /**
     * The component name changes the binder's behaviour; the last test passes WeatherWidget
     * instead of WeatherActivity_Detail.
     */
    private PlatformBinder binder(String component) {
        return new PlatformBinder(device.app, component) {
            @Override
            protected void actionOnResult(BinderAction action, int result) {
                mResults.add(action + " " + result);
            }
        };
    }

    /**
     * Sets both result codes at the feed's top level and the first city's currentLocation flag as
     * a string.
     */
    private void feed(String currentLocation, int updateResult, int locationResult) throws Exception {
        JSONObject feed = device.sampleFeed().put("updateResult", updateResult).put("locationResult", locationResult);
        feed.getJSONArray("cities").getJSONObject(0).put("currentLocation", currentLocation);
        device.useFeed(feed);
    }

    @Test
    public void updateReportsStartThenThePlatformsCodeAndUnbindsForTheNextRequest() throws Exception {
        feed("false", 502, 0);
        device.installCities(1);
        PlatformBinder binder = binder("WeatherActivity_Detail");

        assertTrue(binder.updatePlatformCities());
        DetailDevice.idle();

        // The start is reported with 0, then the platform's code 502 is passed on unchanged.
        assertEquals(Arrays.asList(BinderAction.mACTION_UPDATE_START + " 0", BinderAction.mACTION_UPDATE + " 502"),
                mResults);
        // Once the result arrives the binder has unbound, so a following remove request is
        // accepted.
        assertTrue(shadowOf(device.app).getBoundServiceConnections().isEmpty());
        assertTrue(binder.removePlatformCities(new ArrayList<>(Arrays.asList(0))));
    }

    @Test
    public void whileAnUpdateRunsAnotherUpdateJoinsItAndOtherRequestsAreRefused() throws Exception {
        device.installCities(2);
        PlatformBinder binder = binder("WeatherActivity_Detail");

        // A second update while the first is pending still returns true and yields no extra
        // results.
        assertTrue(binder.updatePlatformCities());
        assertTrue(binder.updatePlatformCities());
        // A rearrange while the update is pending is refused.
        assertFalse(binder.reArrangePlatformCities(new ArrayList<>(Arrays.asList(1, 0))));
        DetailDevice.idle();

        // One start and one update result come from the default feed, whose code here is 100.
        assertEquals(Arrays.asList(BinderAction.mACTION_UPDATE_START + " 0", BinderAction.mACTION_UPDATE + " 100"),
                mResults);
    }

    @Test
    public void locationCodesOfACurrentLocationCityArriveBeforeTheResult() throws Exception {
        feed("true", 100, 202);
        device.installCities(1);
        PlatformBinder binder = binder("WeatherActivity_Detail");

        // The first update uses location code 202.
        binder.updatePlatformCities();
        DetailDevice.idle();
        // The feed is swapped between updates so the second one reports location code 204.
        feed("true", 100, 204);
        binder.updatePlatformCities();
        DetailDevice.idle();

        // Robolectric also tells a connection it is disconnected when it is unbound: not a device event.
        mResults.remove(BinderAction.mACTION_UPDATE_STOP + " 0");
        // Removes the second of the two disconnect entries, one per update.
        mResults.remove(BinderAction.mACTION_UPDATE_STOP + " 0");
        // For a current-location city the location code comes between the start and the update
        // result: 202 as a location failure, 204 as no permission.
        assertEquals(Arrays.asList(BinderAction.mACTION_UPDATE_START + " 0", BinderAction.mACTION_LOCATION_FAIL + " 202",
                BinderAction.mACTION_UPDATE + " 100", BinderAction.mACTION_UPDATE_START + " 0",
                BinderAction.mACTION_LOCATION_FAIL_NO_PERMISSION + " 204", BinderAction.mACTION_UPDATE + " 100"),
                mResults);
    }

    @Test
    public void widgetUpdateWhileAPermissionBindIsPendingReportsNoPermissionWithoutBinding() {
        device.installCities(1);
        // Marks a permission-helper bind as pending before the widget's update.
        DataCacheDirtyFactorPref.setPermissionHelperBndStatus(device.app, 1);

        // For the WeatherWidget component the update is refused and reports no permission with
        // code 203, without binding to the platform.
        assertFalse(binder("WeatherWidget").updatePlatformCities());

        assertEquals(Arrays.asList(BinderAction.mACTION_LOCATION_FAIL_NO_PERMISSION + " 203"), mResults);
        assertTrue(shadowOf(device.app).getBoundServiceConnections().isEmpty());
    }
}
