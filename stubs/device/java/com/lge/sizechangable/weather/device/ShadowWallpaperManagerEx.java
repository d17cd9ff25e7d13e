// Device stand-in: on the phone WallpaperManager.getInstance hands out the vendor WallpaperManagerEx,
// which WeatherService casts to; this shadow (robolectric.properties) does the same on the Robolectric device.
// It does not extend Robolectric's ShadowWallpaperManager: that one names android.app.wallpaper
// classes that SDK 35 lacks, so WallpaperManager failed to load (NoClassDefFoundError).
package com.lge.sizechangable.weather.device;

import android.app.WallpaperManager;
import android.app.WallpaperManagerEx;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperManager.class)
public class ShadowWallpaperManagerEx {

    @Implementation
    protected static WallpaperManager getInstance(Context context) {
        return new WallpaperManagerEx(context);
    }
}
