/*
 * Renders the 3x1 weather widget on top of WidgetViewCreator, overriding its steps to hide the
 * city index, last-updated time and clock, and to scale text and icons. The scale comes from the
 * narrow mode set through setNarrowMode combined with the stored density scale, and it is applied
 * after the base class fills the normal or empty view. The talkback description is built from the
 * current city data and written onto the widget frame.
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
public class WidgetViewCreator_3x1Widget extends WidgetViewCreator {
    private final String mTAG = "Widget3x1";

    /**
     * Set by setNarrowMode and read on each render through getScaleFactor. Until it is set it is
     * 0, which leaves the scale at the density scale alone.
     */
    private long mNarrowMode;

    public WidgetViewCreator_3x1Widget(Context context, int appWidgetId) {
        super(context, appWidgetId, 7);
        mRscSelector = new WidgetRscSelector_3x1(context, isBlack);

    }

    @Override
    public RemoteViews getRemoteViewsForWhole(boolean isRefresh, boolean updateButton) {
        RemoteViews rv = super.getRemoteViewsForWhole(isRefresh, updateButton);
        // A null result from the base class is passed straight through without logging.
        if (rv == null) {
            return null;
        }

        if (null != mCityData) {
            WLog.ih(mTAG, mCityData.getData("cityIndex") + ". "
                    + mCityData.getData("cityName") + "'s widget view is on creating : " + mAppWidgetId);
            WLog.i(mTAG, "widget view is on creating of 3x1Widget : " + mAppWidgetId);
        } else {
            WLog.i(mTAG, "Empty view is on creating : " + mAppWidgetId);
        }
        return rv;
    }

    @Override
    protected void setEmptyViewTalkBack(RemoteViews rv) {
        // Gives the empty widget a spoken description of the no-city text through the frame's
        // setWeatherContentDescription method.
        rv.setString(R.id.weatherWidgetFrame, "setWeatherContentDescription", Utils.getNoCityText(mContext));
    }

    @Override
    protected void setNormalView(RemoteViews rv, boolean isScreenLocked) {
        super.setNormalView(rv, isScreenLocked);
        // 3 is View.LAYOUT_DIRECTION_LOCALE, so right-to-left locales mirror the frame.
        if (Utils.isRTLLocale()) {
            rv.setInt(R.id.weatherWidgetFrame, "setLayoutDirection", 3);
        }
        // Runs after the base setup, so these size actions come later and override earlier ones on
        // the same views.
        adjustViewSize(rv);
    }

    @Override
    protected void setUpdateButton(RemoteViews rv) {
        super.setUpdateButton(rv);
        // The 3x1 layout never shows the last-updated time, though adjustDataTextSize still sizes
        // it.
        rv.setViewVisibility(R.id.widget_last_updated, View.GONE);
    }

    @Override
    public void setNarrowMode(long narrowMode) {
        mNarrowMode = narrowMode;
        WLog.d(mTAG, "narrowMode =  " + mNarrowMode);
    }

    private void adjustViewSize(RemoteViews rv) {
        float scale = getScaleFactor();

        adjustDataTextSize(rv, scale);
        // The last argument differs per icon: 1.0 for the weather icon and 0.8 for the
        // current-location marker.
        adjustIconSize(rv, scale, R.drawable.ic_weather_widget_cloudy_with_snow_01,
                R.id.widget_current_weather_icon, 1.0);
        adjustIconSize(rv, scale, R.drawable.ic_weather_widget_current, R.id.widget_current_img, 0.8);
        adjustProgressIconSize(rv, scale);
    }

    private void adjustDataTextSize(RemoteViews rv, float scale) {
        // Each size is the dimension in pixels times the scale, set with COMPLEX_UNIT_PX so no
        // further density conversion is applied. The temperature and its unit share one dimension.
        rv.setTextViewTextSize(R.id.widget_city_name, TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.widget_3x1_city_textsize) * scale);
        rv.setTextViewTextSize(R.id.widget_current_temp, TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.widget_3x1_current_temp_textsize) * scale);
        rv.setTextViewTextSize(R.id.widget_current_temp_unit, TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.widget_3x1_current_temp_textsize) * scale);
        rv.setTextViewTextSize(R.id.widget_last_updated, TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.widget_update_time_text_size) * scale);
    }

    private float getScaleFactor() {
        // For a narrowed width with density scale 1.2, the factor is 0.75 × 1.2 = 0.9; without the
        // width bit it is just 1.2.
        float scaleFactor = 1;
        float densityScale = WidgetSizePref.getWidgetDensityScale();
        // Bit 2 of the narrow mode marks a narrowed width
        if ((mNarrowMode & 2L) != 0) {
            scaleFactor *= 0.75F;
        }

        scaleFactor *= densityScale;
        WLog.d(mTAG, "narrowMode = " + mNarrowMode);
        WLog.d(mTAG, "densityScale = " + WidgetSizePref.getWidgetDensityScale());
        WLog.d(mTAG, "scaleFactor = " + scaleFactor);
        return scaleFactor;
    }

    /**
     * The 3x1 layout has no clock, so the date, clock color and AM/PM steps are left empty.
     */
    @Override
    protected void setDateNTime(RemoteViews rv) {

    }

    @Override
    protected void setClockTextColor(RemoteViews rv) {

    }

    @Override
    protected String setNormalViewTalkBack(RemoteViews remoteViews) {
        // Reads mCityData without a null check, so it may only run when city data is present. The
        // special report is spoken only for UI type 0.
        StringBuilder sb = new StringBuilder();
        sb.append(mCityData.getData("cityName") + ", ");
        sb.append(mCityData.getData("country") + ", ");
        sb.append(mCityData.getData("weatherText") + ", ");
        sb.append(mWidgetViewUtils.getTemperatureDescription(mCityData.getData("currentTemp"),
                mCityData.getData("unitTemp")) + ", ");
        int uitype = Utils.getUiType(mContext);
        if (uitype == 0) {
            sb.append(mWidgetViewUtils.getSpecialReport(mCityData));
        }

        remoteViews.setString(R.id.weatherWidgetFrame, "setWeatherContentDescription", sb.toString());
        return sb.toString();
    }

    @Override
    protected void setAmPmOfClock(RemoteViews rv, Calendar cal) {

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
        float scale = getScaleFactor();
        // The cast requires the add-weather drawable to be a bitmap. Its intrinsic height and the
        // scale are handed to the image view's resizeIcon method in a bundle.
        BitmapDrawable iconDrawable = (BitmapDrawable) mContext.getResources()
                .getDrawable(R.drawable.ic_weather_widget_add_weather);
        int targetIconSize = iconDrawable.getIntrinsicHeight();
        Bundle bundle = new Bundle();
        bundle.putInt("iconSize", targetIconSize);
        bundle.putFloat("resizeValue", scale);
        rv.setBundle(R.id.widget_no_city_image, "resizeIcon", bundle);
    }
}
