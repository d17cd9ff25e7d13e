// Stand-in for the LG permission library's bind helper (PlatformBinder): binds the service; the
// device here grants every permission, so no permission request is shown.
package com.lge.app.permission;

import android.content.Context;
import android.content.Intent;

public final class RequestPermissionsHelper {
    private RequestPermissionsHelper() {
    }

    /** Returns whether the bind was made; on failure the connection's onServiceConnectionFailed runs. */
    public static boolean bindService(Context context, Intent service,
            PermissionSafeServiceConnection connection, int flags) {
        boolean bound;
        try {
            bound = context.bindService(service, connection, flags);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            connection.onServiceConnectionFailed(service.getComponent());
        }
        return bound;
    }
}
