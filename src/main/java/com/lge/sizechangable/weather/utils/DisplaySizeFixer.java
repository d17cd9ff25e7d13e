/*
 * Switches a Resources object's density between its current value and the device's stable density,
 * and can put back a saved value. backupDensityDpi must run before restoreDensityDpi, because
 * restore applies whatever mOrgDensityDpi holds.
 */
package com.lge.sizechangable.weather.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.lge.weatherlog.WLog;

public class DisplaySizeFixer {
    private static final String TAG = DisplaySizeFixer.class.getSimpleName();
    private Resources mResources;
    /**
     * Stays 0 until backupDensityDpi is called.
     */
    private int mOrgDensityDpi;

    public DisplaySizeFixer(Resources resources) {
        mResources = resources;
    }

    public void backupDensityDpi() {
        mOrgDensityDpi = mResources.getDisplayMetrics().densityDpi;
        WLog.d(TAG, "backupDensityDpi(): orgDensityDpi? " + mOrgDensityDpi);
    }

    /**
     * Skips the update when the density already matches, which avoids a needless configuration
     * change.
     */
    public void restoreDensityDpi() {
        WLog.d(TAG, "restoreDensityDpi(): orgDensityDpi? " + mOrgDensityDpi);

        if (mResources.getDisplayMetrics().densityDpi == mOrgDensityDpi) {
            return;
        }
        updateDensityDpi(mOrgDensityDpi);
    }

    public void setAsFixedDisplaySize() {
        // Android's window manager has no stable-density call, so the constant is used.
        int stableDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;

        // For example, if the current density already equals the stable value, say 420, nothing
        // changes.
        if (mResources.getDisplayMetrics().densityDpi == stableDpi) {
            return;
        }
        updateDensityDpi(stableDpi);
    }

    /**
     * Edits the Configuration returned by getConfiguration directly, then applies it together with
     * the current display metrics.
     */
    private void updateDensityDpi(int densityDpi) {
        Configuration configuration = mResources.getConfiguration();
        configuration.densityDpi = densityDpi;
        mResources.updateConfiguration(configuration, mResources.getDisplayMetrics());
    }
}
