/*
 * Stores and reads a single boolean "hidden mode" flag in a private SharedPreferences file. Writes
 * go through a synchronized static setter and reads through an unsynchronized getter.
 */
package com.lge.sizechangable.weather.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DebugHiddenMenu {
    private static final String PREFERENCE_NAME = "DataCacheDirtyFactorPref";
    private static final String PREFERENCE_HIDDEN_KEY = "HiddenMode";

    /**
     * commit writes synchronously, so a later getHiddenMode sees the new value. Any exception is
     * printed and the flag is left as it was.
     */
    public static synchronized void setHiddenMode(Context context, boolean isOn) {

        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(PREFERENCE_HIDDEN_KEY, isOn);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the flag was never set or reading it fails.
     */
    public static boolean getHiddenMode(Context context) {

        boolean isOn = false;
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        try {
            isOn = pref.getBoolean(PREFERENCE_HIDDEN_KEY, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOn;
    }

}
