/*
 * Reports whether weather data can be fetched by checking, in order, for a connected data network
 * and then for an available location mode, and returns one of three status codes. Each static
 * check builds a fresh checker, which reuses the shared network finder singleton.
 */
package com.lge.sizechangable.weather.network;

import android.content.Context;

import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

public class WeatherConnectionChecker {

    public static final String TAG = "NetworkCheck";

    public static final int CONNECTION_DATA_DISABLED = 1;
    public static final int CONNECTION_PROVIDER_DISABLED = 2;
    public static final int CONNECTION_SUCCESS = 0;

    WeatherNetworkFinder mNetworkFinder;
    private Context mContext;

    public WeatherConnectionChecker(Context context) {
        mNetworkFinder = WeatherNetworkFinder.getInstance(context);
        mContext = context;
    }

    /**
     * The data network is tested first, so when both data and location mode are off the result is
     * CONNECTION_DATA_DISABLED, never the provider code.
     */
    public int checkConnection() {

        if (!mNetworkFinder.checkDataNetworkStatus()) {
            WLog.d(TAG, "NetworkConnectionChecker returns CONNECTION_DATA_DISABLED");
            return CONNECTION_DATA_DISABLED;
        }
        else if (!Utils.isLocationModeAvailable(mContext)) {
            WLog.d(TAG, "NetworkConnectionChecker returns CONNECTION_PROVIDER_DISABLED");
            return CONNECTION_PROVIDER_DISABLED;
        }
        WLog.d(TAG, "NetworkConnectionChecker returns CONNECTION_SUCCESS");
        return CONNECTION_SUCCESS;
    }

    public static int getNetworkConnectionStatus(Context context) {
        WeatherConnectionChecker wc = new WeatherConnectionChecker(context);
        return wc.checkConnection();
    }
}
