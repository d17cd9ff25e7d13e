/*
 * Treats multi-window mode as portrait whatever the orientation, so the detail layout uses
 * portrait sizing whenever the window is split.
 */
package com.lge.sizechangable.weather.activity.viewex;

import android.app.Activity;

import com.lge.sizechangable.weather.utils.Utils;

public class WeatherDetailDisplayMode {

    public static boolean isPortrait(Activity activity) {
        return activity.isInMultiWindowMode() || !Utils.isLandscape(activity);
    }
}
