// Device stand-in: on the phone WallpaperManager.getInstance hands out the vendor WallpaperManagerEx,
// which WeatherService casts to; this shadow (robolectric.properties) does the same on the Robolectric device.
// It also holds the system wallpaper's colours (none until a test sets them), which WallpaperManagerEx
// reads for its text colour.
// It does not extend Robolectric's ShadowWallpaperManager: that one names android.app.wallpaper
// classes that SDK 35 lacks, so WallpaperManager failed to load (NoClassDefFoundError).
package com.lge.sizechangable.weather.device;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.app.WallpaperManagerEx;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(WallpaperManager.class)
public class ShadowWallpaperManagerEx {

    @Implementation
    protected static WallpaperManager getInstance(Context context) {
        return new WallpaperManagerEx(context);
    }

    /** The colours of the system wallpaper; none are known until a test sets a wallpaper. */
    private static WallpaperColors sSystemColors;

    /** Sets the system wallpaper's colours, as a new wallpaper would (null: none known). */
    public static void setSystemWallpaperColors(WallpaperColors colors) {
        sSystemColors = colors;
    }

    @Implementation
    protected WallpaperColors getWallpaperColors(int which) {
        return which == WallpaperManager.FLAG_SYSTEM ? sSystemColors : null;
    }

    @Resetter
    public static void reset() {
        sSystemColors = null;
    }
}
