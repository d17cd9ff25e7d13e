/*
 * Maps a city's weather data to the resource ids a home-screen widget draws: backgrounds,
 * background colors, weather icons and icon animations, plus fixed icons for alerts, fine dust,
 * paging and the empty state. The constructor fills the shared lookup arrays and then reads the
 * theme flag. Subclasses supply the layouts, the background array and the animation choice.
 * Weather codes become array indices through WeatherCodeData, and the lookups here fall back to
 * index 0 when the city is null or the index is out of range.
 */
package com.lge.sizechangable.weather.widget.view;

import android.content.Context;
import android.graphics.drawable.Icon;
import android.widget.RemoteViews;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.platformservice.CityData;
import com.lge.sizechangable.weather.platformservice.WeatherCodeData;
import com.lge.sizechangable.weather.utils.Utils;

public abstract class WidgetRscSelector {

    /**
     * Indexed directly by the 0-based number from getBackgroundIconNo. The subclass fills it in
     * createBackgroundArrayList.
     */
    protected int[] mBackgroundArray = null;

    /**
     * Indexed by the 1-based day/night code minus one. Its 17 entries follow the same order as
     * mThemeIconArray and mAnimArray, so one code picks the matching weather in each array.
     */
    protected int[] mIconArray = null;

    /**
     * Replaces mIconArray in the base lookups when mIsAdditionalTheme is true.
     */
    protected int[] mThemeIconArray = null;

    /**
     * Color resources in day/night pairs for five conditions. They are indexed exactly like
     * mBackgroundArray, so a city's color and background stay paired.
     */
    protected int[] mBackgroundColorArray = null;

    protected boolean mIsResized = false;

    protected int mLayoutType = 0;

    /**
     * Seventeen animations indexed by the day/night code minus one; for example, code 3 picks
     * fair_night_anim.
     */
    protected int[] mAnimArray = {
            R.anim.fair_day_anim, R.anim.hot_anim, R.anim.fair_night_anim,
            R.anim.partly_cloudy_day_anim, R.anim.partly_cloudy_night_anim, R.anim.fog_anim,
            R.anim.cloudy_anim, R.anim.windy_anim, R.anim.rain_anim,
            R.anim.cloudy_with_rain_snow_anim, R.anim.cloudy_with_snow_anim,
            R.anim.rain_to_clear_anim, R.anim.snow_to_clear_anim,
            R.anim.snow_rain_to_clear_anim, R.anim.cloudy_with_snow_mixed_anim,
            R.anim.cold_anim, R.anim.thunder_anim
    };

    /**
     * Assigned last in the constructor, so it is still false while the array builders run.
     */
    protected boolean mIsAdditionalTheme;

    /**
     * The builders are called through virtual dispatch, so a subclass override runs before that
     * subclass's constructor body. An override must not rely on subclass fields such as isBlack,
     * which are still unset at that point.
     */
    public WidgetRscSelector(Context context) {
        createIconArrayList();
        createBackgroundArrayList();
        createBackgroundColorArray();
        mIsAdditionalTheme = Utils.isAdditionalTheme(context);
    }

    public abstract RemoteViews getEmptyView(Context context, long uid);

    public abstract RemoteViews getDataView(Context context, long uid);

    public abstract Icon getCurrentLocationIcon(Context context);

    public abstract Icon getLogoIcon(Context context);

    public abstract Icon getUpdateButtonIcon(Context context);

    /**
     * Must assign mBackgroundArray; getBackgroundImage indexes it without a null check.
     */
    protected abstract void createBackgroundArrayList();

    protected void createIconArrayList() {
        mIconArray = new int[]{
                R.drawable.ic_weather_widget_fair_day_17,
                R.drawable.ic_weather_widget_hot_17,
                R.drawable.ic_weather_widget_fair_night_12,
                R.drawable.ic_weather_widget_partly_cloudy_day_14,
                R.drawable.ic_weather_widget_partly_cloudy_night_16,
                R.drawable.ic_weather_widget_foggy_14,
                R.drawable.ic_weather_widget_cloudy_17,
                R.drawable.ic_weather_widget_windy_15,
                R.drawable.ic_weather_widget_rain_15,
                R.drawable.ic_weather_widget_cloudy_with_rain_snow_17,
                R.drawable.ic_weather_widget_cloudy_with_snow_16,
                R.drawable.ic_weather_widget_rain_to_clear_17,
                R.drawable.ic_weather_widget_snow_to_clear_17,
                R.drawable.ic_weather_widget_snow_rain_to_clear_17,
                R.drawable.ic_weather_widget_cloudy_with_snow_mixed_15,
                R.drawable.ic_weather_widget_cold_16,
                R.drawable.ic_weather_widget_thunder_14
        };
        mThemeIconArray = new int[]{
                R.drawable.ic_weather_widget_fair_day,
                R.drawable.ic_weather_widget_hot,
                R.drawable.ic_weather_widget_fair_night,
                R.drawable.ic_weather_widget_partly_cloudy_day,
                R.drawable.ic_weather_widget_partly_cloudy_night,
                R.drawable.ic_weather_widget_foggy,
                R.drawable.ic_weather_widget_cloudy,
                R.drawable.ic_weather_widget_windy,
                R.drawable.ic_weather_widget_rain,
                R.drawable.ic_weather_widget_cloudy_with_rain_snow,
                R.drawable.ic_weather_widget_cloudy_with_snow,
                R.drawable.ic_weather_widget_rain_to_clear,
                R.drawable.ic_weather_widget_snow_to_clear,
                R.drawable.ic_weather_widget_snow_rain_to_clear,
                R.drawable.ic_weather_widget_cloudy_with_snow_mixed,
                R.drawable.ic_weather_widget_cold,
                R.drawable.ic_weather_widget_thunder
        };
    }

    /**
     * A true isBlack selects the "_b" drawable variant. getSpecialReportIcon and getFineDustIcon
     * below follow the same pattern.
     */
    public Icon getCityIndexIcon(Context context, boolean isBlack) {
        return isBlack ? Icon.createWithResource(context, R.drawable.ic_weather_widget_page_arrow_b)
                : Icon.createWithResource(context, R.drawable.ic_weather_widget_page_arrow);
    }

    /**
     * Example: getBackgroundIconNo returns 12 for a 10-entry array. The
     * ArrayIndexOutOfBoundsException is caught and entry 0 is returned instead.
     */
    public int getBackgroundImage(CityData cityData) {
        if (cityData == null) {
            return mBackgroundArray[0];
        }
        int returnImg;
        try {
            int iconNo = getBackgroundIconNo(cityData);
            returnImg = mBackgroundArray[iconNo];
        } catch (NumberFormatException e) {
            e.printStackTrace();
            returnImg = mBackgroundArray[0];
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            returnImg = mBackgroundArray[0];
        }
        return returnImg;
    }

    /**
     * Converts the provider's raw code ("iconNumberFromCP") into a 0-based background index. It
     * uses the mapping for the provider named in "CPName" (kweather, weathernews, or the Accu
     * mapping for any other name). The city's time supplies the day or night flag, and an
     * unparsable code yields 0.
     */
    private int getBackgroundIconNo(CityData cityData) {
        if (cityData == null) {
            return 0;
        }
        int iconNo = 0;
        try {
            // The literal is on the left, so a null provider name drops to the Accu branch rather
            // than throwing.
            if ("kweather"
                    .equalsIgnoreCase(cityData.getData("CPName"))) {
                iconNo = WeatherCodeData.WeatherCodeToAnimation_K(
                        Integer.parseInt(cityData
                                        .getData("iconNumberFromCP")),
                        cityData.getTime().isDay());
            } else if ("weathernews".equalsIgnoreCase(cityData
                    .getData("CPName"))) {
                iconNo = WeatherCodeData.WeatherCodeToAnimation_Wn(
                        Integer.parseInt(cityData
                                        .getData("iconNumberFromCP")),
                        cityData.getTime().isDay());
            } else {
                iconNo = WeatherCodeData.WeatherCodeToAnimation_Accu(
                        Integer.parseInt(cityData
                                        .getData("iconNumberFromCP")),
                        cityData.getTime().isDay());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return iconNo;
    }

    /**
     * Always requests the day variant (isDay true) of the service code in "iconNumberFromService".
     * The parse happens outside getIconImage's guard, so a non-numeric value throws
     * NumberFormatException to the caller.
     */
    public int getDayIconImage(CityData cityData, boolean isDayIcon) {
        if (cityData == null) {
            if (mIsAdditionalTheme) {
                return mThemeIconArray[0];
            }
            return mIconArray[0];
        }
        return getIconImage(
                Integer.parseInt(
                        cityData.getData("iconNumberFromService")),
                true, isDayIcon);
    }

    public int getDayIconImage(int iconNumber, boolean isDayIcon) {
        return getIconImage(iconNumber, true, isDayIcon);
    }

    /**
     * Same as getDayIconImage, except the city's own time decides between day and night.
     */
    public int getIconImage(CityData cityData, boolean isDayIcon) {
        if (cityData == null) {
            if (mIsAdditionalTheme) {
                return mThemeIconArray[0];
            }
            return mIconArray[0];
        }
        return getIconImage(
                Integer.parseInt(
                        cityData.getData("iconNumberFromService")),
                cityData.getTime().isDay(), isDayIcon);
    }

    /**
     * iconToDayNightCode turns the service code and day flag into a 1-based code, hence the minus
     * one. Example: code 1 picks entry 0 and code 17 picks entry 16, while code 0 or 18 falls
     * outside the array and falls back to entry 0 of the active array. Exceptions of other types
     * are not caught.
     */
    public int getIconImage(int iconNumber, boolean isDay, boolean isDayIcon) {
        int iconImg = -1;
        try {
            int dayNightNumber = WeatherCodeData.iconToDayNightCode(iconNumber, isDay);
            if (mIsAdditionalTheme) {
                iconImg = mThemeIconArray[dayNightNumber - 1];
            } else {
                iconImg = mIconArray[dayNightNumber - 1];
            }
        } catch (NumberFormatException e) {
            if (mIsAdditionalTheme) {
                iconImg = mThemeIconArray[0];
            } else {
                iconImg = mIconArray[0];
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            if (mIsAdditionalTheme) {
                iconImg = mThemeIconArray[0];
            } else {
                iconImg = mIconArray[0];
            }
        }
        return iconImg;
    }

    /**
     * Zero unless a subclass assigns mLayoutType.
     */
    protected int getLayoutType() {
        return mLayoutType;
    }

    /**
     * Returns a resource id for the city's weather; each subclass chooses which array it comes
     * from.
     */
    public abstract int getIconAnim(CityData cityData);

    private void createBackgroundColorArray() {
        mBackgroundColorArray = new int[]{
                R.color.widget_bg_clear_day,
                R.color.widget_bg_clear_night,
                R.color.widget_bg_cloudy_day,
                R.color.widget_bg_cloudy_night,
                R.color.widget_bg_thunder_day,
                R.color.widget_bg_thunder_night,
                R.color.widget_bg_snowy_day,
                R.color.widget_bg_snowy_night,
                R.color.widget_bg_rainy_day,
                R.color.widget_bg_rainy_night
        };
    }

    /**
     * Uses the same index as getBackgroundImage and falls back to the first color when the city is
     * null or the index overflows the ten colors.
     */
    public int getBackgroundColor(CityData cityData) {
        if (cityData == null) {
            return mBackgroundColorArray[0];
        }
        int returnImg;
        try {
            int iconNo = getBackgroundIconNo(cityData);
            returnImg = mBackgroundColorArray[iconNo];
        } catch (NumberFormatException e) {
            e.printStackTrace();
            returnImg = mBackgroundColorArray[0];
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            returnImg = mBackgroundColorArray[0];
        }
        return returnImg;
    }

    public Icon getSpecialReportIcon(Context context, boolean isBlack) {
        return isBlack ? Icon.createWithResource(context, R.drawable.ic_weather_widget_alert_b)
                : Icon.createWithResource(context, R.drawable.ic_weather_widget_alert);
    }

    public Icon getFineDustIcon(Context context, boolean isBlack) {
        return isBlack ? Icon.createWithResource(context, R.drawable.ic_weather_widget_fine_dust_b)
                : Icon.createWithResource(context, R.drawable.ic_weather_widget_fine_dust);
    }

    public Icon getEmptyViewImage(Context context) {
        return Icon.createWithResource(context, R.drawable.ic_weather_widget_add_weather);
    }
}
