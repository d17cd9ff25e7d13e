/*
 * Resource selector for the easy-home widget: its own empty and data layouts, its own
 * seventeen-entry icon set, a single fixed background, and "_b" icon variants picked by isBlack.
 * It overrides the icon builder and the code-based getIconImage, so icon lookups by code read
 * mIconArray whatever the theme flag says. Its getIconAnim returns that static icon rather than an
 * animation resource.
 */
package com.lge.sizechangable.weather.widget.view;

import android.content.Context;
import android.graphics.drawable.Icon;
import android.widget.RemoteViews;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.platformservice.CityData;
import com.lge.sizechangable.weather.platformservice.WeatherCodeData;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

public class WidgetRscSelector_EasyHome extends WidgetRscSelector {
    /**
     * Assigned after the base constructor has already run createIconArrayList and
     * createBackgroundArrayList.
     */
    private boolean isBlack;

    public WidgetRscSelector_EasyHome(Context context, boolean isBlack) {
        super(context);
        this.isBlack = isBlack;
    }

    @Override
    protected void createIconArrayList() {
        mIconArray = new int[]{
                R.drawable.ic_weather_widget_easyhome_fair_day,
                R.drawable.ic_weather_widget_easyhome_hot,
                R.drawable.ic_weather_widget_easyhome_fair_night,
                R.drawable.ic_weather_widget_easyhome_partly_cloudy_day,
                R.drawable.ic_weather_widget_easyhome_partly_cloudy_night,
                R.drawable.ic_weather_widget_easyhome_foggy,
                R.drawable.ic_weather_widget_easyhome_cloudy,
                R.drawable.ic_weather_widget_easyhome_windy,
                R.drawable.ic_weather_widget_easyhome_rain,
                R.drawable.ic_weather_widget_easyhome_cloudy_with_rain_snow,
                R.drawable.ic_weather_widget_easyhome_cloudy_with_snow,
                R.drawable.ic_weather_widget_easyhome_rain_to_clear,
                R.drawable.ic_weather_widget_easyhome_snow_to_clear,
                R.drawable.ic_weather_widget_easyhome_snow_rain_to_clear,
                R.drawable.ic_weather_widget_easyhome_cloudy_with_snow_mixed,
                R.drawable.ic_weather_widget_easyhome_cold,
                R.drawable.ic_weather_widget_easyhome_thunder
        };
    }

    @Override
    public RemoteViews getEmptyView(Context context, long uid) {
        return new RemoteViews(context.getPackageName(), R.layout.weather_widget_easyhome_empty);
    }

    @Override
    public RemoteViews getDataView(Context context, long uid) {
        return new RemoteViews(context.getPackageName(), R.layout.weather_widget_easyhome_normal);
    }

    @Override
    public Icon getCurrentLocationIcon(Context context) {
        return isBlack ? Icon.createWithResource(context,
                R.drawable.ic_weather_widget_easyhome_current_b)
                : Icon.createWithResource(context,
                        R.drawable.ic_weather_widget_easyhome_current);
    }

    @Override
    public Icon getLogoIcon(Context context) {
        int cpType = Utils.getCpType(context);
        // A provider type of 1 gives the easyhome weather_news logo; any other value gives the
        // easyhome accuweather logo.
        if (cpType != 1) {
            return isBlack ? Icon.createWithResource(context,
                    R.drawable.img_logo_weather_widget_easyhome_accuweather_b)
                    : Icon.createWithResource(context,
                            R.drawable.img_logo_weather_widget_easyhome_accuweather);
        }
        return isBlack ? Icon.createWithResource(context,
                R.drawable.img_logo_weather_widget_easyhome_weather_news_b)
                : Icon.createWithResource(context,
                        R.drawable.img_logo_weather_widget_easyhome_weather_news);
    }

    @Override
    public Icon getUpdateButtonIcon(Context context) {
        return isBlack ? Icon.createWithResource(context,
                R.drawable.ic_weather_widget_easyhome_time_refresh_b)
                : Icon.createWithResource(context,
                        R.drawable.ic_weather_widget_easyhome_time_refresh);
    }

    @Override
    public int getBackgroundImage(CityData cityData) {
        return mBackgroundArray[0];
    }

    @Override
    protected void createBackgroundArrayList() {
        // A single entry is enough, since no method here indexes this array past 0.
        mBackgroundArray = new int[]{
                R.drawable.bg_weather_widget_easyhome_weather
        };
    }

    @Override
    public int getIconAnim(CityData cityData) {
        return getIconImage(cityData, isBlack);
    }

    @Override
    public int getIconImage(int iconNumber, boolean isDay, boolean isDayIcon) {
        int iconImg = -1;
        try {
            int dayNightNumber = WeatherCodeData.iconToDayNightCode(iconNumber, isDay);
            iconImg = mIconArray[dayNightNumber - 1];
        } catch (NumberFormatException e) {
            iconImg = mIconArray[0];
        } catch (ArrayIndexOutOfBoundsException e) {
            iconImg = mIconArray[0];
        } catch (Exception e) {
            // Any other failure falls back to the first icon.
            WLog.d("WidgetRscSelector_Easyhome", "Exception " + e.toString());
            iconImg = mIconArray[0];
        }
        return iconImg;
    }

}
