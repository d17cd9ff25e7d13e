// Device stand-in: on the phone WallpaperManager.getInstance hands out the vendor WallpaperManagerEx,
// which WeatherService casts to; this shadow (robolectric.properties) does the same on the Robolectric device.
package com.lge.sizechangable.weather.device;

import android.app.WallpaperManager;
import android.app.WallpaperManagerEx;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

@Implements(WallpaperManager.class)
public class ShadowWallpaperManagerEx extends ShadowWallpaperManager {

    @Implementation
    protected static WallpaperManager getInstance(Context context) {
        return new WallpaperManagerEx(context);
    }
}
