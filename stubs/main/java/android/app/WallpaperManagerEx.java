// Stand-in for the LG wallpaper manager extension (WeatherService): a WallpaperManager that also
// gives a text colour for the current wallpaper - black when the system wallpaper's colours
// support dark text, white otherwise (also when no colours are known). WeatherService casts
// WallpaperManager.getInstance(context) to this type, so the device must hand out an instance
// of it there (new WallpaperManagerEx(context)).
package android.app;

import android.content.Context;
import android.graphics.Color;

public class WallpaperManagerEx extends WallpaperManager {
    private final Context mContextEx;

    public WallpaperManagerEx(Context context) {
        super();
        mContextEx = context;
    }

    public int getTextColorForCurrentWallpaper() {
        Object service = mContextEx.getSystemService(Context.WALLPAPER_SERVICE);
        if (!(service instanceof WallpaperManager) || service instanceof WallpaperManagerEx) {
            return Color.WHITE;
        }
        WallpaperColors colors = ((WallpaperManager) service).getWallpaperColors(FLAG_SYSTEM);
        if (colors != null
                && (colors.getColorHints() & WallpaperColors.HINT_SUPPORTS_DARK_TEXT) != 0) {
            return Color.BLACK;
        }
        return Color.WHITE;
    }
}
