/*
 * Checks the order in which WeatherConnectionChecker reports problems, by setting the shadowed
 * active network and both location providers, then reading getNetworkConnectionStatus. The data
 * network is checked first, and either location provider alone is enough.
 */
package com.lge.sizechangable.weather.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class WeatherConnectionCheckerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets all three inputs on every call, so nothing carries over from the previous case.
     */
    private int status(boolean network, boolean gps, boolean networkProvider) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the no-data case; otherwise a connected Wi-Fi network is
        // reported.
        shadowOf(cm).setActiveNetworkInfo(network ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, networkProvider);
        return WeatherConnectionChecker.getNetworkConnectionStatus(app);
    }

    @Test
    public void dataNetworkComesBeforeLocationAndEitherLocationProviderIsEnough() {
        // With no data network the result is data-disabled whatever the providers say.
        assertEquals(WeatherConnectionChecker.CONNECTION_DATA_DISABLED, status(false, false, false));
        assertEquals(WeatherConnectionChecker.CONNECTION_DATA_DISABLED, status(false, true, true));
        // With data but both providers off, the provider-disabled code is returned.
        assertEquals(WeatherConnectionChecker.CONNECTION_PROVIDER_DISABLED, status(true, false, false));
        // Either the GPS or the network provider alone gives success.
        assertEquals(WeatherConnectionChecker.CONNECTION_SUCCESS, status(true, true, false));
        assertEquals(WeatherConnectionChecker.CONNECTION_SUCCESS, status(true, false, true));
    }
}
