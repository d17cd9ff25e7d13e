/*
 * Renders the 3x2 weather widget on top of WidgetViewCreator: it hides the city index and clock,
 * keeps the last-updated time visible, shows a fine-dust level when one is available, and scales
 * text and icons. setDustLevel runs inside setNormalView and records in isDustViewVisible whether
 * the dust line was shown. setNormalViewTalkBack reads that flag to decide whether the spoken
 * description mentions dust. The scale combines the narrow mode from setNarrowMode with the stored
 * density scale.
 */
package com.lge.sizechangable.weather.widget.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.preference.WidgetSizePref;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

import java.util.Calendar;

/**
 * <pre>
 * Rendering view
 * Normal view or Empty(No city data)view
 * </pre>
 */
public class WidgetViewCreator_3x2Widget extends WidgetViewCreator {

    private final String mTAG = "Widget3x2";

    /**
     * Zero until setNarrowMode is called, and only its width bit affects the scale.
     */
    private long mNarrowMode;

    /**
     * Written only by setDustLevel; an exception there leaves the value from the previous render.
     */
    private boolean isDustViewVisible = false;

    /**
     * Widget view creator constructor
     */
    public WidgetViewCreator_3x2Widget(Context context, int appWidgetId) {
        super(context, appWidgetId, 5);
        mRscSelector = new WidgetRscSelector_3x2(context, isBlack);
    }

    @Override
    public RemoteViews getRemoteViewsForWhole(boolean isScreenLocked, boolean updateButton) {
        RemoteViews rv = super.getRemoteViewsForWhole(isScreenLocked, updateButton);
        if (rv == null) {
            return null;
        }

        if (null != mCityData) {
            WLog.ih(mTAG, mCityData.getData("cityIndex") + ". "
                    + mCityData.getData("cityName") + "'s widget view is on creating : " + mAppWidgetId);
            WLog.i(mTAG, "widget view is on creating of SmallWidget : " + mAppWidgetId);
        } else {
            WLog.i(mTAG, "Empty view is on creating : " + mAppWidgetId);
        }

        return rv;
    }

    @Override
    protected void setEmptyViewTalkBack(RemoteViews rv) {
        rv.setString(R.id.weatherWidgetFrame, "setWeatherContentDescription", Utils.getNoCityText(mContext));
    }

    @Override
    protected void setNormalView(RemoteViews rv, boolean isScreenLocked) {
        super.setNormalView(rv, isScreenLocked);
        if (Utils.isRTLLocale()) {
            // 3 is View.LAYOUT_DIRECTION_LOCALE, which mirrors the frame in right-to-left locales.
            rv.setInt(R.id.weatherWidgetFrame, "setLayoutDirection", 3);
        }
        // The dust level is set first, then sizing runs. The size step resizes the dust text views
        // whether or not they are shown.
        setDustLevel(rv);
        adjustViewSize(rv);
    }

    @Override
    protected void setCityIndexLayout(RemoteViews rv) {
        rv.setViewVisibility(R.id.widget_cityIndex_text, View.GONE);
        rv.setViewVisibility(R.id.widget_cityIndex_icon, View.GONE);
    }

    @Override
    protected void setEmptyView(RemoteViews rv) {
        super.setEmptyView(rv);
        setEmptyIconColor(rv);
        adjustIconSizeForEmptyView(rv);
    }

    private void adjustIconSizeForEmptyView(RemoteViews rv) {
        // The cast requires the add-weather drawable to be a bitmap. Its intrinsic height and the
        // scale reach the no-city image's resizeIcon method through a bundle.
        float scale = getScaleFactor();
        BitmapDrawable iconDrawable = (BitmapDrawable) mContext.getResources()
                .getDrawable(R.drawable.ic_weather_widget_add_weather);
        int targetIconSize = iconDrawable.getIntrinsicHeight();
        Bundle bundle = new Bundle();
        bundle.putInt("iconSize", targetIconSize);
        bundle.putFloat("resizeValue", scale);
        rv.setBundle(R.id.widget_no_city_image, "resizeIcon", bundle);
    }

    @Override
    public void setNarrowMode(long narrowMode) {
        // Only stored here; the value takes effect on the next render through getScaleFactor.
        mNarrowMode = narrowMode;
    }

    private void adjustViewSize(RemoteViews rv) {
        float scale = getScaleFactor();

        modifyDataViewTextSize(rv, scale);
        // Both icons use a 0.8 factor here, where the 3x1 widget uses 1.0 for the weather icon.
        adjustIconSize(rv, scale, R.drawable.ic_weather_widget_cloudy_with_snow_01,
                R.id.widget_current_weather_icon, 0.8);
        adjustIconSize(rv, scale, R.drawable.ic_weather_widget_current, R.id.widget_current_img, 0.8);
        adjustProgressIconSize(rv, scale);
    }

    private float getScaleFactor() {
        // The narrowed width shrinks less than in the 3x1 widget: with density scale 1.0 the
        // factor is 0.85, and with 1.2 it is 1.02.
        float scaleFactor = 1;
        float densityScale = WidgetSizePref.getWidgetDensityScale();
        // Bit 2 of the narrow mode marks a narrowed width
        if ((mNarrowMode & 2L) != 0) {
            scaleFactor *= 0.85F;
        }

        scaleFactor *= densityScale;
        return scaleFactor;
    }

    private void modifyDataViewTextSize(RemoteViews rv, float scale) {
        // Sizes are dimensions in pixels times the scale, set with COMPLEX_UNIT_PX. The
        // temperature and its unit share one dimension, as do the dust prefix and value.
        rv.setTextViewTextSize(R.id.widget_current_temp, TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.weather_3x2_widget_current_temp_text_size) * scale);
        rv.setTextViewTextSize(R.id.widget_current_temp_unit, TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.weather_3x2_widget_current_temp_text_size) * scale);
        rv.setTextViewTextSize(R.id.widget_city_name, TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.weather_3x2_widget_city_name_text_size) * scale);
        rv.setTextViewTextSize(R.id.today_dust_degree_text_prefix, TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.weather_3x2_widget_fine_dust_widget_text_size) * scale);
        rv.setTextViewTextSize(R.id.today_dust_degree_text_widget, TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.weather_3x2_widget_fine_dust_widget_text_size) * scale);
        rv.setTextViewTextSize(R.id.widget_last_updated, TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.widget_update_time_text_size) * scale);
    }

    private void setDustLevel(RemoteViews rv) {
        // If getProperDustLevel throws, or mCityData is null, the catches only log: nothing is
        // changed and the flag keeps its previous value.
        try {
            // A pm10 value that yields "NA", or any UI type other than 0, hides the dust view.
            // INVISIBLE keeps its space in the layout.
            String dustLevel = Utils.getProperDustLevel(mCityData.getData("pm10"));
            if (!"NA".equalsIgnoreCase(dustLevel)
                    && Utils.getUiType(mContext) == 0) {
                isDustViewVisible = true;
                setDustLevelText(rv, dustLevel);
            } else {
                rv.setViewVisibility(R.id.widget_dust_level_view, View.INVISIBLE);
                isDustViewVisible = false;
            }
        } catch (NumberFormatException e) {
            WLog.eh(mTAG, "pm10 string : " + mCityData.getData("pm10"));
            e.printStackTrace();
        } catch (NullPointerException e) {
            WLog.e(mTAG, "DustView is null.");
            e.printStackTrace();
        }
    }

    @Override
    protected void setUpdateButton(RemoteViews rv) {
        super.setUpdateButton(rv);
        // Unlike the 3x1 widget, the last-updated time stays visible.
        rv.setViewVisibility(R.id.widget_last_updated, View.VISIBLE);
    }

    /**
     * There is no clock in this layout, so the AM/PM, clock color and date steps do nothing.
     */
    @Override
    protected void setAmPmOfClock(RemoteViews rv, Calendar cal) {

    }

    @Override
    protected void setClockTextColor(RemoteViews rv) {

    }

    @Override
    protected void setDateNTime(RemoteViews rv) {

    }

    @Override
    protected String setNormalViewTalkBack(RemoteViews remoteViews) {
        StringBuilder sb = new StringBuilder();
        // The spoken order is weather, temperature, city and country, then the special report for
        // UI type 0 and the dust level when it was shown. mCityData must be non-null here.
        sb.append(mCityData.getData("weatherText") + ", ");
        sb.append(mWidgetViewUtils.getTemperatureDescription(mCityData.getData("currentTemp"),
                mCityData.getData("unitTemp")) + ", ");
        sb.append(mCityData.getData("cityName") + ", ");
        sb.append(mCityData.getData("country") + ", ");
        int uitype = Utils.getUiType(mContext);
        if (uitype == 0) {
            sb.append(mWidgetViewUtils.getSpecialReport(mCityData));
        }
        if (isDustViewVisible) {
            sb.append(mContext.getString(R.string.sp_fine_dust_NORMAL) + " "
                    + mWidgetViewUtils.getDustLevelString(mCityData));
        }
        remoteViews.setString(R.id.weatherWidgetFrame, "setWeatherContentDescription", sb.toString());
        return sb.toString();
    }
}
