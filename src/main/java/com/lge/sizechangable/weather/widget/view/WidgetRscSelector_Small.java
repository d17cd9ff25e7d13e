/*
 * Supplies the small widget's resources: one empty and one data layout regardless of widget size,
 * dark or light variants of the location, logo and refresh icons chosen by isBlack, a table of
 * small backgrounds, and the animated weather icon for a city. It follows the same pattern as
 * WidgetRscSelector_Large but has no size flags and no narrow-mode handling.
 */
package com.lge.sizechangable.weather.widget.view;

import android.content.Context;
import android.graphics.drawable.Icon;
import android.widget.RemoteViews;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.platformservice.CityData;
import com.lge.sizechangable.weather.platformservice.WeatherCodeData;
import com.lge.sizechangable.weather.utils.Utils;

public class WidgetRscSelector_Small extends WidgetRscSelector {

    /**
     * Fixed by the constructor; it picks the "_b" drawable in every icon method.
     */
    private boolean isBlack;

    public WidgetRscSelector_Small(Context context, boolean isBlack) {
        super(context);
        this.isBlack = isBlack;
    }

    @Override
    public RemoteViews getEmptyView(Context context, long widgetId) {
        return new RemoteViews(context.getPackageName(),
                R.layout.weather_widget_small_empty);
    }

    @Override
    public RemoteViews getDataView(Context context, long widgetId) {
        // The widget ID is unused, so every small widget gets the same data layout.
        return new RemoteViews(context.getPackageName(),
                R.layout.weather_widget_small_normal);
    }

    @Override
    public Icon getCurrentLocationIcon(Context context) {
        return isBlack ? Icon.createWithResource(context, R.drawable.ic_weather_widget_current_b)
                : Icon.createWithResource(context, R.drawable.ic_weather_widget_current);
    }

    @Override
    public Icon getLogoIcon(Context context) {
        // Cp type 1 selects the first logo pair, and any other value uses the second.
        if (Utils.getCpType(context) == 1) {
            return isBlack ? Icon.createWithResource(context, R.drawable.img_logo_weather_widget_weather_news_b)
                    : Icon.createWithResource(context, R.drawable.img_logo_weather_widget_weather_news);
        }
        return isBlack ? Icon.createWithResource(context, R.drawable.img_logo_weather_widget_accuweather_b)
                : Icon.createWithResource(context, R.drawable.img_logo_weather_widget_accuweather);
    }

    @Override
    public Icon getUpdateButtonIcon(Context context) {
        // Unlike the large selector there is no signature variant, so only isBlack matters.
        return isBlack ? Icon.createWithResource(context, R.drawable.ic_weather_widget_time_refresh_b)
                : Icon.createWithResource(context, R.drawable.ic_weather_widget_time_refresh);
    }

    @Override
    protected void createBackgroundArrayList() {
        // Ten small-size backgrounds listed in day and night pairs. Positions are indexes into the
        // inherited table, so order matters.
        mBackgroundArray = new int[]{
                R.drawable.bg_weather_widget_s_clear_day,
                R.drawable.bg_weather_widget_s_clear_night,
                R.drawable.bg_weather_widget_s_cloudy_day,
                R.drawable.bg_weather_widget_s_cloudy_night,
                R.drawable.bg_weather_widget_s_thunder_day,
                R.drawable.bg_weather_widget_s_thunder_night,
                R.drawable.bg_weather_widget_s_snowy_day,
                R.drawable.bg_weather_widget_s_snowy_night,
                R.drawable.bg_weather_widget_s_rainy_day,
                R.drawable.bg_weather_widget_s_rainy_night,
        };
    }

    @Override
    public int getIconAnim(CityData cityData) {
        // Falls back to the first animation entry when city data is null, the icon number is not
        // an integer, or the converted code is outside the array.
        int iconID = mAnimArray[0];
        if (cityData == null) {
            return iconID;
        }

        try {
            int iconNumber = Integer.parseInt(cityData.getData("iconNumberFromService"));
            boolean isDay = cityData.getTime().isDay();
            // The converted code is 1-based, hence the minus one: code 1 maps to mAnimArray[0].
            iconID = mAnimArray[WeatherCodeData.iconToDayNightCode(iconNumber, isDay) - 1];
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return iconID;
    }

}
