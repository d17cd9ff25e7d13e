/*
 * Answers two connectivity questions for the weather code: whether any active network is
 * connected, using a singleton bound to a static context, and whether mobile data is in use while
 * roaming, using a context passed on each call. The singleton keeps the first context given to
 * getInstance unless setmContext replaces it.
 */
package com.lge.sizechangable.weather.network;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lge.weatherlog.WLog;

import java.lang.reflect.Method;

public class WeatherNetworkFinder {

    private static final String TAG = "NetworkFinder";
    private static WeatherNetworkFinder sNetworkFinder = null;
    private static Context sContext = null;

    /**
     * Constructor
     * 
     * @param context
     *            Context object.
     */
    private WeatherNetworkFinder(Context context) {
        setmContext(context);
    }

    public static Context getmContext() {
        return sContext;
    }

    public static void setmContext(Context context) {
        WeatherNetworkFinder.sContext = context;
    }

    public static WeatherNetworkFinder getInstance(Context context) {
        if (sNetworkFinder == null) {
            sNetworkFinder = new WeatherNetworkFinder(context);
        }
        return sNetworkFinder;
    }

    /**
     * Relies on the static context set at construction; the catch turns a null ConnectivityManager
     * into a false result instead of an exception.
     */
    public boolean checkDataNetworkStatus() {
        ConnectivityManager cm = (ConnectivityManager) sContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                WLog.d(TAG, "Network available. Type : " + info.getTypeName());
                return true;
            }
            WLog.d(TAG, "Network unavailable.");
            return false;
        }
        catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true only when the data roaming setting is nonzero, the telephony service reports
     * roaming, and mobile data is enabled.
     */
    public static boolean dataNetworkRoaming(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        int bDataRoaming = Settings.Global.getInt(contentResolver, Settings.Global.DATA_ROAMING, 0);

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean bIsMobileConnected = true;

        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getMobileDataEnabled is looked up by reflection; if lookup or invocation fails, the
            // flag stays true, so the result then depends on the roaming setting and roaming state
            // alone.
            Method method = ConnectivityManager.class.getMethod("getMobileDataEnabled");
            bIsMobileConnected = (Boolean) method.invoke(cm);
        }
        catch (Exception e) {
        }

        if (bIsMobileConnected && (bDataRoaming != 0) && tm.isNetworkRoaming()) {
            return true;
        }

        return false;
    }

}
