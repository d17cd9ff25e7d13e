/*
 * Checks Utils.isAppUpdateNeeded against the installed theme package. The app's version is fixed
 * at 4.2.5, and the theme package is installed with a given version or removed. An update is
 * needed when the theme is missing or its major.minor is below the app's; the patch number is
 * ignored.
 */
package com.lge.sizechangable.weather.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.lge.sizechangable.weather.platform.PlatformDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private boolean updateNeededWithTheme(String themeVersion) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The app's own version stays 4.2.5 in every case.
        pm.getInternalMutablePackageInfo(app.getPackageName()).versionName = "4.2.5";
        if (themeVersion == null) {
            // A null version removes the theme package entirely.
            pm.deletePackage(PlatformDevice.THEME_PACKAGE);
        } else {
            PackageInfo theme = new PackageInfo();
            theme.packageName = PlatformDevice.THEME_PACKAGE;
            theme.versionName = themeVersion;
            // The application info carries the same package name as the PackageInfo.
            theme.applicationInfo = new ApplicationInfo();
            theme.applicationInfo.packageName = PlatformDevice.THEME_PACKAGE;
            pm.installPackage(theme);
        }
        return Utils.isAppUpdateNeeded(app);
    }

    @Test
    public void themeNeedsUpdateWhenMissingOrItsMajorMinorIsBelowTheAppsPatchIgnored() {
        // 3.9.9 and 4.1.9 are below 4.2, so an update is needed.
        assertTrue(updateNeededWithTheme("3.9.9"));
        assertTrue(updateNeededWithTheme("4.1.9"));
        // 4.2.0 passes even though its patch 0 is below 5, so the patch is not compared.
        assertFalse(updateNeededWithTheme("4.2.0"));
        // 4.10.0 passes, so the minor number is compared as a number (10 above 2), not as text.
        assertFalse(updateNeededWithTheme("4.10.0"));
        assertFalse(updateNeededWithTheme("5.0.0"));
        // A missing theme always needs an update.
        assertTrue(updateNeededWithTheme(null));
    }
}
