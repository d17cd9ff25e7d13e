// Stand-in for the LG permission library's bind helper (PlatformBinder): binds the service when the
// app holds the location permissions that its manifest asks for; otherwise the connection is told
// that it failed, as when the user did not allow location.
package com.lge.app.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class RequestPermissionsHelper {
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private RequestPermissionsHelper() {
    }

    /** Returns whether the bind was made; on failure the connection's onServiceConnectionFailed runs. */
    public static boolean bindService(Context context, Intent service,
            PermissionSafeServiceConnection connection, int flags) {
        boolean bound = true;
        for (String permission : PERMISSIONS) {
            bound &= context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        try {
            bound = bound && context.bindService(service, connection, flags);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            connection.onServiceConnectionFailed(service.getComponent());
        }
        return bound;
    }
}
