/*
 * Supplies the 3x2 widget's resources, mirroring WidgetRscSelector_3x1 apart from its own empty
 * and normal layouts. The isBlack flag, fixed at construction, picks the "_b" icon variants.
 * Backgrounds use the same ten day/night drawables, and animations are looked up in mAnimArray
 * from the city's service code and day flag. Animation lookups fall back to the first entry when
 * input is missing or unusable.
 */
package com.lge.sizechangable.weather.widget.view;

import android.content.Context;
import android.graphics.drawable.Icon;
import android.widget.RemoteViews;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.platformservice.CityData;
import com.lge.sizechangable.weather.platformservice.WeatherCodeData;
import com.lge.sizechangable.weather.utils.Utils;

public class WidgetRscSelector_3x2 extends WidgetRscSelector {
    /**
     * Set after super returns, so it is read only by the getters, never during array creation.
     */
    private boolean isBlack;

    public WidgetRscSelector_3x2(Context context, boolean isBlack) {
        super(context);
        this.isBlack = isBlack;
    }

    @Override
    public RemoteViews getEmptyView(Context context, long uid) {
        return new RemoteViews(context.getPackageName(), R.layout.weather_widget_3x2_empty);
    }

    @Override
    public RemoteViews getDataView(Context context, long uid) {
        return new RemoteViews(context.getPackageName(), R.layout.weather_widget_3x2_normal);
    }

    @Override
    public Icon getCurrentLocationIcon(Context context) {
        return isBlack ? Icon.createWithResource(context, R.drawable.ic_weather_widget_current_b)
                : Icon.createWithResource(context, R.drawable.ic_weather_widget_current);
    }

    @Override
    public Icon getLogoIcon(Context context) {
        // Only a provider type of 1 picks the weather_news logo; any other value picks the
        // accuweather one.
        int cpType = Utils.getCpType(context);
        if (cpType != 1) {
            return isBlack ? Icon.createWithResource(context,
                    R.drawable.img_logo_weather_widget_accuweather_b)
                    : Icon.createWithResource(context,
                    R.drawable.img_logo_weather_widget_accuweather);
        }
        return isBlack ? Icon.createWithResource(context,
                R.drawable.img_logo_weather_widget_weather_news_b)
                : Icon.createWithResource(context,
                R.drawable.img_logo_weather_widget_weather_news);
    }

    @Override
    public Icon getUpdateButtonIcon(Context context) {
        return isBlack ? Icon.createWithResource(context,
                R.drawable.ic_weather_widget_time_refresh_b)
                : Icon.createWithResource(context,
                R.drawable.ic_weather_widget_time_refresh);
    }

    @Override
    protected void createBackgroundArrayList() {
        // Indexed 0 to 9 by getBackgroundIconNo in day/night pairs. Reordering the entries would
        // mismatch the colors in mBackgroundColorArray.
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
                R.drawable.bg_weather_widget_s_rainy_night
        };
    }

    @Override
    public int getIconAnim(CityData cityData) {
        if (cityData == null) {
            return mAnimArray[0];
        }
        int returnAnim;
        try {
            int dayNightNumber = WeatherCodeData.iconToDayNightCode(
                    Integer.parseInt(
                            cityData.getData("iconNumberFromService")),
                    cityData.getTime().isDay());
            // Subtracts one to turn the 1-based day/night code into an array index.
            returnAnim = mAnimArray[dayNightNumber - 1];
        } catch (NumberFormatException e) {
            e.printStackTrace();
            returnAnim = mAnimArray[0];
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            returnAnim = mAnimArray[0];
        }
        return returnAnim;
    }
}
