/*
 * Supplies the layouts, icons, backgrounds and animated weather icons for the larger widget sizes.
 * Three flags are fixed at construction: isBlack picks the dark variant of each icon pair, and
 * isLarge and isSignature pick the layout family. getDataView also reads the widget's stored
 * narrow mode to switch the large layout to its narrow form, and records that choice in
 * mIsResized. WidgetRscSelector_Medium extends this class and replaces both view methods.
 */
package com.lge.sizechangable.weather.widget.view;

import android.content.Context;
import android.graphics.drawable.Icon;
import android.widget.RemoteViews;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.platformservice.CityData;
import com.lge.sizechangable.weather.platformservice.WeatherCodeData;
import com.lge.sizechangable.weather.preference.WidgetSizePref;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

public class WidgetRscSelector_Large extends WidgetRscSelector {

    /**
     * Selects the "_b" drawable of each icon pair and is set only by the constructors.
     */
    private boolean isBlack;
    /**
     * isLarge and isSignature stay false unless the three- or four-argument constructor sets them.
     */
    private boolean isLarge = false;
    private boolean isSignature = false;

    public WidgetRscSelector_Large(Context context, boolean isBlack) {
        super(context);
        this.isBlack = isBlack;
    }

    public WidgetRscSelector_Large(Context context, boolean isBlack, boolean isLarge) {
        super(context);
        this.isBlack = isBlack;
        this.isLarge = isLarge;
    }

    public WidgetRscSelector_Large(Context context, boolean isBlack,boolean isLarge, boolean isSignature) {
        super(context);
        this.isBlack = isBlack;
        this.isLarge = isLarge;
        this.isSignature = isSignature;
    }

    @Override
    public RemoteViews getEmptyView(Context context, long widgetId) {
        // Signature widgets share the large empty layout. Any other combination, including both
        // flags false, gets the medium empty layout.
        if (isLarge || isSignature) {
            return new RemoteViews(context.getPackageName(), R.layout.weather_widget_large_empty);
        } else {
            return new RemoteViews(context.getPackageName(), R.layout.weather_widget_medium_empty);
        }
    }

    @Override
    public RemoteViews getDataView(Context context, long widgetId) {
        RemoteViews rv = null;
        boolean isNeedToRefresh = false;
        long narrowMode;
        // The mode is stored per widget, keyed by the widget ID as a string.
        narrowMode = WidgetSizePref.getWidgetNarrowMode(context, String.valueOf(widgetId));

        // Narrow mode is a bit mask; 0 means no narrowing, bit 1 means narrow height
        if (narrowMode == 8L) {
            // Both branches set the flag, so it ends up true for every nonzero mode, including 8.
            isNeedToRefresh = true;
        } else if (narrowMode != 0L) {
            isNeedToRefresh = true;
        }
        // Signature takes priority over isLarge. When neither flag is set, no branch runs and null
        // is returned.
        if (isSignature) {
            rv = new RemoteViews(context.getPackageName(), R.layout.weather_widget_signature_normal);
        } else if (this.isLarge) {
            WLog.e("WidgetRscSelector_Large", "xyz getDataView isNeedToRefresh : " + isNeedToRefresh);
            // The narrow layout needs a nonzero mode with the lowest bit set. For example, mode 3
            // gives the narrow layout, while mode 2 or 8 keeps the normal one.
            if (isNeedToRefresh && (narrowMode & 1L) != 0L) {
                rv = new RemoteViews(context.getPackageName(),
                        R.layout.weather_widget_large_normal_narrow);
                // mIsResized records which of the two large layouts was built; the signature
                // branch leaves its previous value unchanged.
                mIsResized = true;
            } else {
                rv = new RemoteViews(context.getPackageName(), R.layout.weather_widget_large_normal);
                mIsResized = false;
            }
        }
        return rv;
    }

    @Override
    public Icon getCurrentLocationIcon(Context context) {
        return isBlack ? Icon.createWithResource(context, R.drawable.ic_weather_widget_current_b)
                : Icon.createWithResource(context, R.drawable.ic_weather_widget_current);
    }

    @Override
    public Icon getLogoIcon(Context context) {
        // Cp type 1 selects the first logo pair, and every other value falls through to the
        // second.
        if (Utils.getCpType(context) == 1) {
            return isBlack ? Icon.createWithResource(context, R.drawable.img_logo_weather_widget_weather_news_b)
                    : Icon.createWithResource(context, R.drawable.img_logo_weather_widget_weather_news);
        }
        return isBlack ? Icon.createWithResource(context, R.drawable.img_logo_weather_widget_accuweather_b)
                : Icon.createWithResource(context, R.drawable.img_logo_weather_widget_accuweather);
    }

    @Override
    public Icon getUpdateButtonIcon(Context context) {
        if (isSignature) {
            return isBlack ? Icon.createWithResource(context, R.drawable.ic_weather_widget_time_refresh_signature_b)
                    : Icon.createWithResource(context, R.drawable.ic_weather_widget_time_refresh_signature);
        } else {
            return isBlack ? Icon.createWithResource(context, R.drawable.ic_weather_widget_time_refresh_b)
                    : Icon.createWithResource(context, R.drawable.ic_weather_widget_time_refresh);
        }
    }

    @Override
    protected void createBackgroundArrayList() {
        // Replaces the inherited table with ten drawables listed in day and night pairs. An
        // entry's position is its index, so keep the order when editing.
        mBackgroundArray = new int[]{
                R.drawable.bg_weather_widget_clear_day,
                R.drawable.bg_weather_widget_clear_night,
                R.drawable.bg_weather_widget_cloudy_day,
                R.drawable.bg_weather_widget_cloudy_night,
                R.drawable.bg_weather_widget_thunder_day,
                R.drawable.bg_weather_widget_thunder_night,
                R.drawable.bg_weather_widget_snowy_day,
                R.drawable.bg_weather_widget_snowy_night,
                R.drawable.bg_weather_widget_rainy_day,
                R.drawable.bg_weather_widget_rainy_night,
        };
    }

    @Override
    public int getIconAnim(CityData cityData) {
        // The first animation entry is the fallback for null city data, an unparsable icon number,
        // or a code outside the array.
        int iconID = mAnimArray[0];
        if (cityData == null) {
            return iconID;
        }

        try {
            int iconNumber = Integer.parseInt(cityData.getData("iconNumberFromService"));
            boolean isDay = cityData.getTime().isDay();
            // The day/night code is 1-based, so code 1 reads mAnimArray[0]. A code of 0, or one
            // past the end, throws and is caught below.
            iconID = mAnimArray[WeatherCodeData.iconToDayNightCode(iconNumber, isDay) - 1];

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return iconID;
    }
}
