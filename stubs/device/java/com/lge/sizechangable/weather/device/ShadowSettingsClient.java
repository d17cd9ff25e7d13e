// Device stand-in for Play services' location-settings check (robolectric.properties): the Robolectric
// device has no Play services, so without it Detail's createLocationRequest never gets an answer.
package com.lge.sizechangable.weather.device;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Play services' location-settings check on a test device that has Play services (the Robolectric
 * device has none): high accuracy is satisfied when the GPS and network providers are both on;
 * otherwise the answer is a resolution that opens Play services' location-settings dialog.
 */
@Implements(SettingsClient.class)
public class ShadowSettingsClient {
    public static final String CHECK_SETTINGS = "com.google.android.gms.location.settings.CHECK_SETTINGS";

    @Implementation
    protected Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return Tasks.forResult(new LocationSettingsResponse());
        }
        PendingIntent dialog = PendingIntent.getActivity(app, 0,
                new Intent(CHECK_SETTINGS).setPackage("com.google.android.gms"), PendingIntent.FLAG_IMMUTABLE);
        return Tasks.forException(new ResolvableApiException(
                new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "location settings are off", dialog)));
    }
}
