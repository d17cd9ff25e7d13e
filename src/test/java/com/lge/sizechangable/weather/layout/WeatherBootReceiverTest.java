/*
 * Sends the boot-completed broadcast twice and reads the enabled state of the Weather5x2_Signature
 * receiver component each time. The first time no system property is overridden, and the second
 * time one property is overridden. The state must follow the property.
 */
package com.lge.sizechangable.weather.layout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/** Boot: the widget half (the restore half is in lgbackup.RestoreStatusTest). */
@RunWith(RobolectricTestRunner.class)
public class WeatherBootReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName signature = new ComponentName(app, Weather5x2_Signature.class);

    @Test
    public void bootEnablesTheSignatureWidgetOnlyOnSignatureDevices() {
        // Without the override, boot must leave the component explicitly disabled, not in its
        // default state.
        boot();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(signature));

        ShadowSystemProperties.override("ro.boot.vendor.lge.hydra", "Signature");
        boot();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(signature));
    }

    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast to the receiver before the component state
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
