/*
 * Shows or hides the status bar based on the activity's state: landscape outside multi-window
 * hides it, and anything else shows it. setImmersiveModeIfNeeded takes the orientation from the
 * caller instead of reading it. It computes that flag and applies it through the window's insets
 * controller.
 */
package com.lge.sizechangable.weather.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import com.lge.weatherlog.WLog;

public class ImmersiveModeChanger {
    public static final String TAG = "ImmersiveModeChanger";

    /**
     * Change status bar to immersive mode if needed.
     */
    public static void setImmersiveModeIfNeeded(Activity activity, int orientation) {
        setImmersiveMode(activity, isLandscapeNotInMultiWindow(activity, orientation));
    }

    /**
     * Check if current device state is landscape and not in multi-window.
     *
     * @return If landscape and not multiwindow, return true.
     */
    private static boolean isLandscapeNotInMultiWindow(Activity activity, int orientation) {
        boolean isMultiWin = activity.isInMultiWindowMode();
        // orientation is compared with the Configuration constant, so callers must pass a
        // Configuration orientation value.
        boolean isLand = orientation == Configuration.ORIENTATION_LANDSCAPE ? true : false;
        WLog.i(TAG, "isLandscapeNotInMultiWindow:" + isMultiWin + "/land:" + isLand);
        // Multi-window takes precedence: a landscape window in multi-window mode is treated as not
        // immersive.
        return isMultiWin ? false : isLand;
    }


    private static void setImmersiveMode(Activity activity, boolean immersive) {

        WLog.d(TAG, "setImmersiveMode:" + immersive);
        final WindowInsetsController controller =
                activity.getWindow().getInsetsController();
        // If the window has no insets controller, nothing changes and the status bar keeps its
        // current state.
        if (controller != null) {
            if (immersive) {
                // In immersive mode a swipe brings the hidden status bar back temporarily.
                controller.setSystemBarsBehavior(
                        WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                controller.hide(WindowInsets.Type.statusBars());
            } else {
                controller.setSystemBarsBehavior(0);
                controller.show(WindowInsets.Type.statusBars());
            }
        }
    }
}
