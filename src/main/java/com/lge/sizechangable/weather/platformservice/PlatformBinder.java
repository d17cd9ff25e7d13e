/*
 * Runs one request at a time against a remote weather service. Each public request method claims
 * the single mAction slot, installs a PlatformBinderListener that says what to call once
 * connected, and then binds. An update that has a current-location city binds through
 * RequestPermissionsHelper with mConnectionForPermission, and the widget component never takes
 * that path; every other request uses a plain bindService with mConnectionStatus. When the service
 * reports a result through one of the two listener stubs, a message goes to mBinderHandler, which
 * unbinds and then hands the finished action and result code to the subclass through
 * actionOnResult. Static fields shared by all instances record whether the permission connection
 * is bound, the permission status, and which permission connection must be unbound before the next
 * permission bind.
 */
package com.lge.sizechangable.weather.platformservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.lge.app.permission.PermissionSafeServiceConnection;
import com.lge.app.permission.RequestPermissionsHelper;
import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.export.IWeatherService;
import com.lge.sizechangable.weather.export.IWeatherServiceCommonListener;
import com.lge.sizechangable.weather.export.IWeatherServiceCommonListenerWithLocation;
import com.lge.sizechangable.weather.preference.DataCacheDirtyFactorPref;
import com.lge.weatherlog.WLog;

import java.util.ArrayList;

public abstract class PlatformBinder {
    /**
     * Compared with mComponentName in updatePlatformCities and onServiceConnected, so an instance
     * created with this name never takes the permission-checked bind path.
     */
    static private final String COMPONENT_WEATHER_WIDGET = "WeatherWidget";
    protected IWeatherService mWeatherService = null;
    protected PlatformBinderListener mBinderListener = null;
    /**
     * The request in progress. While it is anything but mACTION_NONE, new requests are refused,
     * except that a second update returns true. It is written only through setAction.
     */
    private BinderAction mAction = BinderAction.mACTION_NONE;
    private Context mBinderContext = null;
    private int currentLocationIndex;
    public final static String CALLING_FOR = "calling_for";

    public static final int ADD_LOCATION = 1;
    private final String mTAG = "PlatformBinder";
    private final int mUNBIND_PLATFORM_SERVICE = 601;
    private String mComponentName = "";

    /**
     * Reads the cached index of the current-location city. -1 means there is none, so the update
     * skips the permission-checked bind and onServiceConnected does not mark permission as
     * accepted.
     */
    boolean isCurrentLocationAvailable() {
        WeatherDataCache dataCache = WeatherDataCache.getWeatherCache(mBinderContext);
        currentLocationIndex = dataCache.getCurrentLocationCityIndex();
        WLog.eh(mTAG, "Current Location index: " + currentLocationIndex);
        return currentLocationIndex != -1;
    }

    /**
     * Returns false when there is no context, and otherwise chooses between the permission-checked
     * bind and the plain bind.
     */
    private boolean bindPlatformService() {
        if (mBinderContext == null) {
            return false;
        }
        // A permission connection left from an earlier bind is unbound first. If that succeeds,
        // this instance adopts that same connection object for the new bind. An
        // IllegalArgumentException for an already-unbound connection is only printed.
        if (sOldConnectionForPermission != null) {
            try {
                mBinderContext.unbindService(sOldConnectionForPermission);
                mConnectionForPermission = sOldConnectionForPermission;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            WLog.e(mTAG, "rebind it with " + mConnectionForPermission);
        }

        boolean isBinded = false;
        Intent pltService = new Intent("com.lge.sizechangable.weather.platform.service.WeatherPlatform");
        pltService
                .setClassName("com.lge.sizechangable.weather.platform",
                        "com.lge.sizechangable.weather.platform.service.WeatherPlatform");
        // Only an update with a current-location city goes through the permission helper. Reorder,
        // remove and register arrive here with other actions and fall through to the plain bind.
        if (mAction == BinderAction.mACTION_UPDATE
                && isCurrentLocationAvailable()) {

            WLog.d(mTAG, "... ready to connect with "
                    + mConnectionForPermission);

            // The static flag and saved connection are set before binding, so
            // unBindPlatformService picks the permission connection. The persisted status 1 is
            // what later makes a widget update fail at once, and the permission connection's
            // callbacks reset it to 0.
            sIsPermissionConnectionBinded = true;
            sOldConnectionForPermission = mConnectionForPermission;
            DataCacheDirtyFactorPref.
                    setPermissionHelperBndStatus(mBinderContext, 1);
            pltService.putExtra(CALLING_FOR, ADD_LOCATION);
            isBinded = RequestPermissionsHelper.bindService(mBinderContext,
                    pltService, mConnectionForPermission,
                    Context.BIND_AUTO_CREATE);

            // A failed bind releases the action slot, so the next request is not refused.
            if (!isBinded) {
                setAction(BinderAction.mACTION_NONE);
            }
            return isBinded;

        } else {
            return bindPlatformServiceWithoutPermissionCheck();

        }
    }

    /**
     * Picks the connection to unbind from the static permission flag, then in the finally block
     * clears the service, permission status, flag and action even if unbinding threw. It does
     * nothing when no service has connected yet.
     */
    public void unBindPlatformService() {
        if (mWeatherService != null) {
            try {
                if (sIsPermissionConnectionBinded) {
                    WLog.e(mTAG, "request unbind = "
                            + mConnectionForPermission);
                    mBinderContext.unbindService(mConnectionForPermission);
                    // Clearing the saved connection keeps bindPlatformService from unbinding it a
                    // second time.
                    sOldConnectionForPermission = null;
                } else {
                    mBinderContext.unbindService(mConnectionStatus);
                }
            } catch (IllegalArgumentException e) {
                WLog.e(mTAG, "IllegalArgumentException");
            } finally {
                setPermissionstatus(false);
                mWeatherService = null;
                sIsPermissionConnectionBinded = false;
                setAction(BinderAction.mACTION_NONE);
            }
        }
    }

    /**
     * Starts a city update. It returns true when an update is already running, because that
     * request will deliver the result. It returns false when any other action holds the slot.
     */
    public boolean updatePlatformCities() {
        if (this.mAction == BinderAction.mACTION_NONE) {
            setAction(BinderAction.mACTION_UPDATE);
            setUpdateListener();

            WLog.d(mTAG, mComponentName + " : call update");
            // For the widget, the persisted permission-helper bind status is written as 1 when a
            // permission-checked bind starts and reset to 0 by that connection's callbacks. While
            // it is 1, the widget reports the no-permission failure with code 203 and frees the
            // slot instead of binding.
            if (mComponentName.equals(COMPONENT_WEATHER_WIDGET)) {
                if (DataCacheDirtyFactorPref.
                        getPermissionHelperBndStatus(mBinderContext, 0)
                        == 1) {
                    actionOnResult(BinderAction.mACTION_LOCATION_FAIL_NO_PERMISSION, 203);
                    setAction(BinderAction.mACTION_NONE);
                    return false;
                } else {
                    return bindPlatformServiceWithoutPermissionCheck();
                }

            } else {
                return bindPlatformService();
            }
        } else if (this.mAction == BinderAction.mACTION_UPDATE) {
            return true;
        }
        return false;
    }

    /**
     * Plain bind with mConnectionStatus. Clearing the static flag makes unBindPlatformService
     * unbind mConnectionStatus later.
     */
    private boolean bindPlatformServiceWithoutPermissionCheck() {
        Intent pltService = new Intent("com.lge.sizechangable.weather.platform.service.WeatherPlatform");
        pltService.setClassName("com.lge.sizechangable.weather.platform",
                "com.lge.sizechangable.weather.platform.service.WeatherPlatform");
        sIsPermissionConnectionBinded = false;

        // On failure the action slot is released, so later requests are not refused.
        if (!mBinderContext.bindService(pltService, mConnectionStatus, Context.BIND_AUTO_CREATE)) {
            setAction(BinderAction.mACTION_NONE);
            return false;
        }
        return true;
    }

    /**
     * Both connect callbacks report mACTION_UPDATE_START and then ask the service to update cities
     * with mPlatformUpdateListener, which receives location progress and the final result. A
     * RemoteException unbinds at once.
     */
    private void setUpdateListener() {
        mBinderListener = new PlatformBinderListener() {

            @Override
            public void onServiceConnectedWithAllPermissions(
                    IWeatherService iWeatherService) {
                try {
                    actionOnResult(BinderAction.mACTION_UPDATE_START, 0);
                    iWeatherService.updateCitiesWithLocationListener(
                            mPlatformUpdateListener,
                            PlatformBinder.this.mBinderContext.getPackageName());
                } catch (RemoteException e) {
                    e.printStackTrace();
                    unBindPlatformService();
                }

            }

            // Only the permission connection calls this; mConnectionStatus never notifies the
            // listener on disconnect.
            @Override
            public void onServiceDisconnected() {
                actionOnResult(BinderAction.mACTION_UPDATE_STOP, 0);
            }

            @Override
            public void onServiceConnected(
                    IWeatherService iWeatherService) {
                try {
                    actionOnResult(BinderAction.mACTION_UPDATE_START, 0);
                    iWeatherService.updateCitiesWithLocationListener(
                            mPlatformUpdateListener,
                            PlatformBinder.this.mBinderContext.getPackageName());
                } catch (RemoteException e) {
                    e.printStackTrace();
                    unBindPlatformService();
                }
            }
        };
    }

    /**
     * Starts a reorder with the given city indices, which are copied to an int array before
     * binding. It returns false while any other action holds the slot.
     */
    public boolean reArrangePlatformCities(ArrayList<Integer> list) {
        if (this.mAction == BinderAction.mACTION_NONE) {
            setAction(BinderAction.mACTION_RE_ARRANGE);
            setReArrangeListener(convertListToArray(list));
            WLog.d(mTAG, mComponentName + " : call reArrange");
            return bindPlatformService();
        } else {
            return false;
        }
    }

    /**
     * Only onServiceConnected acts, because a reorder always takes the plain bind path. The result
     * comes back through mPlatformCommonListener.
     */
    private void setReArrangeListener(final int[] indexList) {
        mBinderListener = new PlatformBinderListener() {
            @Override
            public void onServiceConnectedWithAllPermissions(
                    IWeatherService iWeatherService) {
            }

            @Override
            public void onServiceDisconnected() {

            }

            @Override
            public void onServiceConnected(IWeatherService iWeatherService) {
                try {
                    iWeatherService.reArrangeCities(
                            mPlatformCommonListener, indexList,
                            PlatformBinder.this.mBinderContext.getPackageName());
                } catch (RemoteException e) {
                    e.printStackTrace();
                    unBindPlatformService();
                }
            }
        };
    }

    /**
     * Same flow as reorder, but asks the service to remove the cities at the given indices.
     */
    public boolean removePlatformCities(ArrayList<Integer> list) {
        if (this.mAction == BinderAction.mACTION_NONE) {
            setAction(BinderAction.mACTION_REMOVE);
            setRemoveListener(convertListToArray(list));
            WLog.d(mTAG, mComponentName + " : call remove");
            return bindPlatformService();
        } else {
            return false;
        }
    }

    /**
     * As with reorder, only the plain-connection callback does any work.
     */
    private void setRemoveListener(final int[] indexList) {
        mBinderListener = new PlatformBinderListener() {
            @Override
            public void onServiceConnectedWithAllPermissions(
                    IWeatherService iWeatherService) {
            }

            @Override
            public void onServiceDisconnected() {

            }

            @Override
            public void onServiceConnected(IWeatherService iWeatherService) {
                try {
                    iWeatherService.removeCity(
                            mPlatformCommonListener,
                            indexList,
                            PlatformBinder.this.mBinderContext.getPackageName());
                } catch (RemoteException e) {
                    e.printStackTrace();
                    unBindPlatformService();
                }
            }
        };
    }

    /**
     * Unboxes the elements in order. An empty list gives a zero-length array, and a null element
     * throws NullPointerException.
     */
    private int[] convertListToArray(final ArrayList<Integer> cityIndexList) {
        int[] indexList = new int[cityIndexList.size()];
        for (int pos = 0; pos < cityIndexList.size(); pos++) {
            indexList[pos] = cityIndexList.get(pos).intValue();
        }
        return indexList;
    }

    /**
     * A true value adds this package to the service's current-location user list, and false
     * removes it. Both go over the plain bind path.
     */
    public boolean setUsingCurrentLocationPackage(boolean register) {
        if (this.mAction == BinderAction.mACTION_NONE) {
            setAction(BinderAction.mACTION_REGISTER);
            setRegistPackageListener(register);
            WLog.d(mTAG, mComponentName + " : call remove");
            return bindPlatformService();
        } else {
            return false;
        }
    }

    private void setRegistPackageListener(final boolean value) {
        mBinderListener = new PlatformBinderListener() {
            @Override
            public void onServiceConnectedWithAllPermissions(
                    IWeatherService iWeatherService) {
            }

            @Override
            public void onServiceDisconnected() {

            }

            @Override
            public void onServiceConnected(IWeatherService iWeatherService) {
                try {
                    if (value) {
                        iWeatherService.registPackageToUsingCurrentLocationList(
                                mPlatformCommonListener,
                                PlatformBinder.this.mBinderContext.getPackageName());
                    } else {
                        iWeatherService.unRegistPackageFromUsingCurrentLocationList(
                                mPlatformCommonListener,
                                PlatformBinder.this.mBinderContext.getPackageName());
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    unBindPlatformService();
                }
            }
        };
    }

    /**
     * Connection for the plain bind path.
     */
    private ServiceConnection mConnectionStatus = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // On disconnect it unbinds itself if a service was connected and frees the action
            // slot; no listener is told.
            if (mWeatherService != null) {
                mBinderContext.unbindService(mConnectionStatus);
            }
            mWeatherService = null;
            setAction(BinderAction.mACTION_NONE);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The proxy is stored before the listener runs, so unBindPlatformService later finds a
            // non-null service and actually unbinds.
            sIsPermissionConnectionBinded = false;
            mWeatherService = IWeatherService.Stub.asInterface(service);
            if (mAction == BinderAction.mACTION_UPDATE
                    && isCurrentLocationAvailable()
                    && mWeatherService != null
                    && !mComponentName.equals(COMPONENT_WEATHER_WIDGET)) {
                setPermissionstatus(true);
            }

            if (mBinderListener != null) {
                mBinderListener.onServiceConnected(mWeatherService);
            }
        }
    };

    /**
     * Backed by a static field, so every PlatformBinder instance shares one status. The permission
     * connection's disconnect callback reads it to decide whether to start the platform service
     * with the disconnected action.
     */
    public void setPermissionstatus(boolean permission) {
        sIsPermissionAccepted = permission;
    }

    public boolean getPermissionstatus() {
        return sIsPermissionAccepted;
    }

    private static boolean sIsPermissionAccepted = false;
    private static final int TOAST_MSG_REQUEST_ALL_THE_TIME_PERMISSION = 1;
    private static boolean sIsPermissionConnectionBinded = false;
    // Last permission connection handed to bindService, unbound before the next bind
    private static PermissionSafeServiceConnection sOldConnectionForPermission = null;
    /**
     * Connection for the permission-checked bind. RequestPermissionsHelper reports back through
     * onServiceConnectedWithAllPermissions or onServiceConnectionFailed.
     */
    private PermissionSafeServiceConnection mConnectionForPermission = new PermissionSafeServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            WLog.d(mTAG, mComponentName
                    + " : onServiceDisconnected for mConnectionForPermission");
            // Only when permission had been accepted does it start the platform package's service
            // with the platformservice_disconnected action.
            if (getPermissionstatus()) {
                Intent updatefaillocation = new Intent(
                        "com.lge.sizechangable.weather.platform.WeatherUpdateService.action.platformservice_disconnected");
                updatefaillocation.setPackage("com.lge.sizechangable.weather.platform");
                mBinderContext.startService(updatefaillocation);
            }
            if (mWeatherService != null) {
                try {
                    mBinderContext.unbindService(mConnectionForPermission);
                } catch (IllegalArgumentException e) {
                    WLog.e(mTAG, "IllegalArgumentException");
                }
            }
            // Resets all shared bind state (the persisted status, action, permission, static flag
            // and saved connection) before telling the listener, so the listener already sees a
            // free slot.
            DataCacheDirtyFactorPref.setPermissionHelperBndStatus(mBinderContext, 0);
            setAction(BinderAction.mACTION_NONE);
            setPermissionstatus(false);
            sIsPermissionConnectionBinded = false;
            sOldConnectionForPermission = null;
            if (mBinderListener != null) {
                mBinderListener.onServiceDisconnected();
            }
        }

        @Override
        public void onServiceConnectionFailed(ComponentName name) {
            WLog.d(mTAG, mComponentName
                    + " : onServiceConnectionFailed for mConnectionForPermission");
            if (mWeatherService != null) {
                mBinderContext.unbindService(mConnectionForPermission);
            }
            DataCacheDirtyFactorPref.setPermissionHelperBndStatus(mBinderContext, 0);
            setAction(BinderAction.mACTION_NONE);
            sIsPermissionConnectionBinded = false;
            sOldConnectionForPermission = null;
            setPermissionstatus(false);
            // The toast goes through mToastMessageDisplayer and asks the user to choose the
            // all-the-time location option.
            mToastMessageDisplayer.sendEmptyMessage(TOAST_MSG_REQUEST_ALL_THE_TIME_PERMISSION);
            super.onServiceConnectionFailed(name);
        }

        // Stores the proxy, marks the permission connection as bound and in use (so it is no
        // longer saved for a pre-bind unbind), and clears the persisted status. It then puts the
        // action back to mACTION_UPDATE before handing the proxy to the listener.
        public void onServiceConnectedWithAllPermissions(ComponentName name,
                                                         IBinder service) {
            WLog.d(mTAG, mComponentName
                    + " : onServiceConnectedWithAllPermissions for mConnectionForPermission before"
                    + mAction);

            mWeatherService = IWeatherService.Stub.asInterface(service);
            sIsPermissionConnectionBinded = true;
            sOldConnectionForPermission = null;
            setPermissionstatus(true);
            DataCacheDirtyFactorPref
                    .setPermissionHelperBndStatus(mBinderContext, 0);
            setAction(BinderAction.mACTION_UPDATE);

            if (mBinderListener != null) {
                mBinderListener
                        .onServiceConnectedWithAllPermissions(mWeatherService);
            }
        }
    };

    /**
     * Created without a Looper argument, so it runs on the thread that constructed the binder.
     */
    private Handler mToastMessageDisplayer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TOAST_MSG_REQUEST_ALL_THE_TIME_PERMISSION) {
                Toast.makeText(mBinderContext, R.string.to_get_weather_updates_select_all_the_time, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * The only writer of mAction; it logs each transition.
     */
    private void setAction(BinderAction action) {
        synchronized (this) {
            WLog.dh(mTAG, mComponentName + " : set Action : " + action);
            this.mAction = action;
        }
    }

    /**
     * The action is captured before unBindPlatformService resets it to mACTION_NONE. That way
     * actionOnResult receives the action that just finished, with the service's result code from
     * arg1.
     */
    private Handler mBinderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == mUNBIND_PLATFORM_SERVICE) {
                BinderAction bAction = mAction;
                unBindPlatformService();
                actionOnResult(bAction, msg.arg1);
            }
        }
    };

    /**
     * Also called directly from the connect and disconnect callbacks and from onGetLocation, not
     * only through mBinderHandler.
     */
    protected abstract void actionOnResult(BinderAction action, int result);

    /**
     * The context is used for binding, preferences, the data cache and toasts. The component name
     * turns on the widget behaviour when it equals WeatherWidget.
     */
    public PlatformBinder(Context context, String componentName) {
        this.mBinderContext = context;
        mComponentName = componentName;
    }

    /**
     * The first five values are request states held in mAction. The last four are never set as the
     * action and are only reported through actionOnResult.
     */
    public enum BinderAction {
        mACTION_UPDATE,
        mACTION_RE_ARRANGE,
        mACTION_REMOVE,
        mACTION_REGISTER,
        mACTION_NONE,
        mACTION_LOCATION_FAIL,
        mACTION_LOCATION_FAIL_NO_PERMISSION,
        mACTION_UPDATE_STOP,
        mACTION_UPDATE_START
    }

    /**
     * Result listener shared by reorder, remove and register.
     */
    private IWeatherServiceCommonListener mPlatformCommonListener = new IWeatherServiceCommonListener.Stub() {
        @Override
        public void onResult(int result) throws RemoteException {
            WLog.d(mTAG, mComponentName + " : " + mAction
                    + " result = " + result);
            // A result that arrives after the slot was freed, for example after a disconnect, is
            // dropped, so no second unbind or report happens.
            if (mAction == BinderAction.mACTION_NONE) {
                return;
            }
            Message callUnbindPltfService = Message.obtain();
            // mUNBIND_PLATFORM_SERVICE is the only message mBinderHandler acts on.
            callUnbindPltfService.what = mUNBIND_PLATFORM_SERVICE;
            callUnbindPltfService.arg1 = result;
            mBinderHandler.sendMessage(callUnbindPltfService);
        }
    };

    private IWeatherServiceCommonListenerWithLocation mPlatformUpdateListener = new IWeatherServiceCommonListenerWithLocation.Stub() {
        @Override
        public void onResult(int result) throws RemoteException {
            WLog.d(mTAG, "onResult " + mComponentName + " : "
                    + mAction + " result = " + result);
            // Unlike the common listener, this one always posts the unbind, even when the action
            // is already mACTION_NONE. It clears the permission status first.
            setPermissionstatus(false);
            Message callUnbindPltfService = Message.obtain();
            callUnbindPltfService.what = mUNBIND_PLATFORM_SERVICE;
            callUnbindPltfService.arg1 = result;
            mBinderHandler.sendMessage(callUnbindPltfService);
        }

        @Override
        public void onGetLocation(int result) throws RemoteException {
            WLog.d(mTAG, "onGetLocation " + mComponentName + " : result = " + result);
            // Codes 201 and 202 become mACTION_LOCATION_FAIL, and 203 and 204 become
            // mACTION_LOCATION_FAIL_NO_PERMISSION; other codes are only logged. The binding is not
            // touched here, and the unbind still waits for onResult.
            if (result == 201
                    || result == 202) {
                actionOnResult(
                        PlatformBinder.BinderAction.mACTION_LOCATION_FAIL,
                        result);
            } else if (result == 203
                    || result == 204) {
                actionOnResult(
                        PlatformBinder.BinderAction.mACTION_LOCATION_FAIL_NO_PERMISSION,
                        result);
            }
        }
    };

    /**
     * Per-request callback installed by the listener setters and invoked by the two service
     * connections.
     */
    private interface PlatformBinderListener {
        void onServiceConnected(IWeatherService iWeatherService);

        void onServiceConnectedWithAllPermissions(IWeatherService iWeatherService);

        void onServiceDisconnected();
    }

}
