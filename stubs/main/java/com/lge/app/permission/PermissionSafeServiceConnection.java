// Stand-in for the LG permission library's service connection (PlatformBinder): a connection
// told either that the service is connected with all permissions granted, or that it failed.
// RequestPermissionsHelper binds it only when the app holds the permissions.
package com.lge.app.permission;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public abstract class PermissionSafeServiceConnection implements ServiceConnection {

    /** RequestPermissionsHelper binds only with the permissions held, so a connection carries all of them. */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        onServiceConnectedWithAllPermissions(name, service);
    }

    public abstract void onServiceConnectedWithAllPermissions(ComponentName name, IBinder service);

    /** Called by RequestPermissionsHelper when the bind could not be made. */
    public void onServiceConnectionFailed(ComponentName name) {
    }
}
