/*
 * Binds to the weather platform service and, for REMOVE_REGISTERED_CITY, asks it to remove the
 * given cities, then unbinds. run only starts the bind; the work happens in the connection
 * callback, which Android delivers on the main thread. After removeCity is sent, unbinding waits
 * for the listener's onResult. For any other method type, or if the remote call throws, the
 * callback unbinds at once.
 */
package com.lge.sizechangable.weather.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lge.sizechangable.weather.export.IWeatherService;
import com.lge.sizechangable.weather.export.IWeatherServiceCommonListener;
import com.lge.sizechangable.weather.export.WeatherIntent;
import com.lge.weatherlog.WLog;

import java.util.ArrayList;

public class WeatherRemoveCityInService extends Thread {
    private static final String TAG = "RemoveCity";

    private Context mContext = null;
    private IWeatherService mWeatherService = null;
    private int mMethodType = REMOVE_REGISTERED_CITY;
    private ArrayList<String> mCityList = null;

    public static final int REMOVE_REGISTERED_CITY = 1;
    /**
     * onServiceConnected has no branch for these two types, so a thread built with either binds
     * and unbinds without calling the service.
     */
    public static final int COPY_DB_FROM_SERVICE = 2;
    public static final int WRITE_DB_TO_SERVICE = 3;

    public WeatherRemoveCityInService(Context context, int methodType) {
        mContext = context;
        mMethodType = methodType;
    }
    /**
     * The list is needed for REMOVE_REGISTERED_CITY. With the two-argument constructor it stays
     * null, and makeCityIdList would throw NullPointerException.
     */
    public WeatherRemoveCityInService(Context context, int methodType, ArrayList<String> list) {
        mContext = context;
        mMethodType = methodType;
        mCityList = list;
    }

    @Override
    public void run() {
        Intent serviceIntent = new Intent(GlobalConstant.WEATHER_SERVICE_WEATHER_PLATEFORM_SERVICE);
        // Binding needs the package as well as the action. A false return means no connection was
        // made and the callbacks will never fire.
        serviceIntent.setPackage(WeatherIntent.WEATHER_PLATFORM_PACKAGE);
        if (mContext.bindService(serviceIntent, mRemoveConnectionStatus, Context.BIND_AUTO_CREATE)) {
            WLog.i(TAG, "BIND OK");
        } else {
            WLog.i(TAG, "BIND FAIL !!");
        }
    }

    /**
     * Each entry must be a decimal integer string, or NumberFormatException escapes the callback.
     * Order is kept: ["12", "305"] becomes {12, 305}.
     */
    private int[] makeCityIdList() {
        int[] deleteCityList = new int[mCityList.size()];
        for (int i = 0; i < mCityList.size(); i++) {
            deleteCityList[i] = Integer.parseInt(mCityList.get(i));
        }
        return deleteCityList;
    }

    private ServiceConnection mRemoveConnectionStatus = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Unbinds here only while the service reference is set; the other unbind paths clear
            // it afterwards.
            if (mWeatherService != null) {
                mContext.unbindService(mRemoveConnectionStatus);
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mWeatherService = IWeatherService.Stub.asInterface(service);
            if (mMethodType == REMOVE_REGISTERED_CITY) {
                try {
                    mWeatherService.removeCity(mWeatherAppServiceListener, makeCityIdList(), mContext.getPackageName());
                    // The listener unbinds once the removal reports back.
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // Reached for method types other than removal, or after a RemoteException.
            mContext.unbindService(mRemoveConnectionStatus);
            mWeatherService = null;
        }
    };

    private IWeatherServiceCommonListener.Stub mWeatherAppServiceListener = new IWeatherServiceCommonListener.Stub() {
        @Override
        public void onResult(int reCode) throws RemoteException {
            WLog.d(TAG, "RemoveCityListener.onResult : " + reCode);
            mContext.unbindService(mRemoveConnectionStatus);
            mWeatherService = null;
        }
    };
}
