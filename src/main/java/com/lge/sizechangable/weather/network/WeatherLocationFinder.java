/*
 * Holds a process-wide singleton that keeps a static context and a flag marking that a current
 * location has been obtained; the flag starts false and, in the shown code, can only be set to
 * true.
 */
package com.lge.sizechangable.weather.network;

import android.content.Context;

public class WeatherLocationFinder {

    private static WeatherLocationFinder mLocationFinder = null;
    private static Context mContext = null;
    private boolean hasCurrentLocation;

    /**
     * Constructor
     * 
     * @param context
     *            Context object.
     */
    private WeatherLocationFinder(Context context) {
        setmContext(context);
    }

    public static Context getmContext() {
        return mContext;
    }

    public static void setmContext(Context context) {
        mContext = context;
    }

    /**
     * The context is used only on first creation; later calls return the existing instance and
     * ignore their argument.
     */
    public static WeatherLocationFinder getInstance(Context context) {
        if (mLocationFinder == null) {
            mLocationFinder = new WeatherLocationFinder(context);
        }
        return mLocationFinder;
    }

    public boolean hasCurrentLocation() {
        return hasCurrentLocation;
    }

    public void setCurrentLocation() {
        hasCurrentLocation = true;
    }
}
