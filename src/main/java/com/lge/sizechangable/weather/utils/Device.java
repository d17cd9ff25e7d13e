/*
 * Reads country, operator and build-characteristics strings from system properties. The country
 * and operator reads choose between two property names.
 */
package com.lge.sizechangable.weather.utils;

import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;

import java.util.Objects;

public class Device {

    public static String getCountry() {
        String strCountry;
        // The older "ro.build.*" name is used only when the platform type is not "lamplite" and
        // the SDK is below Android P. Any other case reads the "ro.vendor.lge.build.*" name.
        if(!Objects.equals("lamplite", SystemProperties.get("ro.vendor.lge.platform.type", "")) &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // SystemProperties.get without a default returns an empty string when the property is
            // unset, never null.
            strCountry = SystemProperties.get("ro.build.target_country");
        } else {
            strCountry = SystemProperties.get("ro.vendor.lge.build.target_country");
        }
        return strCountry;
    }

    public static String getOperator(Context context) {
        String strOperator;
        if(!Objects.equals("lamplite", SystemProperties.get("ro.vendor.lge.platform.type", "")) &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            strOperator = SystemProperties.get("ro.build.target_operator");
        } else {
            strOperator = SystemProperties.get("ro.vendor.lge.build.target_operator");
        }
        return strOperator;
    }

    public static String getBuildCharacteristics(Context context) {
        // Reads one property directly, with no platform or SDK check.
        String strOperator = SystemProperties.get("ro.build.characteristics");

        return strOperator;
    }
}
