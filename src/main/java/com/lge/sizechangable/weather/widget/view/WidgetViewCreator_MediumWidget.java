/*
 * Builds the RemoteViews for the medium weather widget on top of the large-widget creator, adding
 * today's high/low and feels-like temperatures, AM/PM placement and size-dependent text scaling.
 * The base drives the build and calls these overrides. setNormalView lets the base fill the view,
 * forces a left-to-right clock for Hebrew, writes today's values and then rescales; setEmptyView
 * follows the same pattern with the no-city text. Scaling reads this class's own mNarrowMode
 * through getScaleFactor, and the layout type from mRscSelector decides both whether the
 * last-updated text shows and which clock size is used. On 12-key devices the clock tap opens an
 * alarm clock activity, and a second AM/PM view is kept in step.
 */
package com.lge.sizechangable.weather.widget.view;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.preference.WidgetSizePref;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

import java.util.Calendar;
import java.util.Locale;

public class WidgetViewCreator_MediumWidget extends WidgetViewCreator_LargeWidget {

    private final String mTAG = "WidgetMediumWidget";

    /**
     * Read once in the constructor; it chooses between separate high, slash and low views and a
     * single combined text view.
     */
    private boolean isSupportHiLowIcon = false;
    /**
     * Declared private here, so setNarrowMode and getScaleFactor in this class share this copy
     * rather than any narrow-mode field higher in the hierarchy.
     */
    private long mNarrowMode;

    public WidgetViewCreator_MediumWidget(Context context, int appWidgetId) {
        super(context, appWidgetId, false, 4);
        mRscSelector = new WidgetRscSelector_Medium(context, isBlack, false);
        isSupportHiLowIcon = Utils.isSupportHiLowIcon(context);
    }

    @Override
    public void setNarrowMode(long narrowMode) {
        this.mNarrowMode = narrowMode;
        WLog.d(mTAG, "narrowMode =  " + mNarrowMode);
    }

    /**
     * With bits 2 and 1 both set the factor is 0.67, with bit 2 alone it is 0.78, and with bit 1
     * alone or no bits it stays 1, unlike the easy-home widget, which also shrinks for bit 1
     * alone. The result is then multiplied by the density scale; for example, mNarrowMode 2 with a
     * density scale of 1.0 returns 0.78.
     */
    private float getScaleFactor() {
        float resizeFreezePercent = 1f;
        float scaleFactor = 1f;
        if ((mNarrowMode & 2L) != 0
                && (mNarrowMode & 1L) != 0) {
            resizeFreezePercent = 0.67f;
            scaleFactor = resizeFreezePercent;
        } else if ((mNarrowMode & 2L) != 0) {
            resizeFreezePercent = 0.78f;
            scaleFactor = resizeFreezePercent;
        }

        scaleFactor *= WidgetSizePref.getWidgetDensityScale();
        WLog.d(mTAG, "narrowMode = " + mNarrowMode);
        WLog.d(mTAG, "densityScale = " + WidgetSizePref.getWidgetDensityScale());
        WLog.d(mTAG, "scaleFactor = " + scaleFactor);
        return scaleFactor;
    }

    @Override
    protected void setEmptyView(RemoteViews remoteViews) {
        super.setEmptyView(remoteViews);
        setEmptyTextColor(remoteViews);

        // The clock tap is bound to the alarm clock activity only on 12-key devices; otherwise any
        // click handling the base set stays.
        if (Utils.is12KeySupported(mContext)) {
            // open the alarm clock app when the clock is tapped
            jumpToAlarmApp(remoteViews, mAppWidgetId);
        }

        // Locale.getLanguage reports Hebrew as "iw", so this test matches Hebrew and keeps the
        // clock layout left-to-right.
        if ("iw".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            remoteViews.setInt(R.id.weather_medium_clock_layout, "setLayoutDirection", 0); // View.LAYOUT_DIRECTION_LTR
        }

        // Sizing runs last, so it sets the final no-city and clock text sizes.
        adjustTextSizeForEmptyView(remoteViews);
    }

    /**
     * Makes a single call, but modifyEmptyViewTextSize below also resizes the clock texts.
     */
    private void adjustTextSizeForEmptyView(RemoteViews remoteViews) {
        float scaleFactor = getScaleFactor();

        modifyEmptyViewTextSize(remoteViews, scaleFactor);
    }

    @Override
    protected void modifyEmptyViewTextSize(RemoteViews remoteViews, float scaleFactor) {
        // The no-city text uses a large-widget dimension, and the clock texts are then sized with
        // the same factor.
        remoteViews.setTextViewTextSize(R.id.widget_no_city_string, TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources()
                    .getDimension(R.dimen.widget_large_no_city_string_common_TextSize)
                        * scaleFactor);
        modifyClockTextSize(remoteViews, scaleFactor);
    }

    @Override
    protected void setEmptyViewTalkBack(RemoteViews remoteViews) {
        String timePrefix = mWidgetViewUtils.getTimeDescription(getCityDataCalendar()) + ", ";
        String resultText = "" + timePrefix + Utils.getNoCityText(mContext);
        remoteViews.setString(R.id.weatherWidgetFrame, "setWeatherContentDescription",
                resultText);
    }

    @Override
    protected void setUpdateButton(RemoteViews remoteViews) {
        super.setUpdateButton(remoteViews);
        // The last-updated text is shown only when the resource selector reports layout type 2 and
        // is hidden for every other type.
        remoteViews.setViewVisibility(R.id.widget_last_updated,
                (2 == mRscSelector.getLayoutType() ?
                        View.VISIBLE : View.GONE));
    }

    @Override
    protected void setNormalView(RemoteViews remoteViews, boolean isCachedData) {
        super.setNormalView(remoteViews, isCachedData);

        // The same Hebrew left-to-right setting as in the empty view, applied after the base has
        // filled the view.
        if ("iw".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            remoteViews.setInt(R.id.weather_medium_clock_layout, "setLayoutDirection", 0);
        }

        // Today's values are written before the views are rescaled.
        setTodayDataInView(remoteViews);
        adjustViewSize(remoteViews);
    }

    private void adjustViewSize(RemoteViews remoteViews) {
        float scaleFactor = getScaleFactor();

        modifyDataViewTextSize(remoteViews, scaleFactor);

        adjustIconSize(remoteViews, scaleFactor,
                R.drawable.ic_weather_widget_cloudy_with_snow_01,
                R.id.widget_current_weather_icon, 1.0);
        adjustIconSize(remoteViews, scaleFactor, R.drawable.ic_weather_widget_current,
                R.id.widget_current_img, 1.0);

        // Uses the inherited overload that takes only the factor, whereas the easy-home widget
        // passes its own drawable and dimension.
        adjustProgressIconSize(remoteViews, scaleFactor);
    }

    @Override
    protected void modifyDataViewTextSize(RemoteViews remoteViews, float scaleFactor) {
        remoteViews.setTextViewTextSize(R.id.widget_current_temp, TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.widget_medium_current_temp_textsize)
                        * scaleFactor);
        remoteViews.setTextViewTextSize(R.id.widget_current_temp_unit,
                TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(
                        R.dimen.widget_medium_current_temp_textsize) * scaleFactor);

        modifyClockTextSize(remoteViews, scaleFactor);

        remoteViews.setTextViewTextSize(R.id.widget_city_name, TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(
                        R.dimen.weather_widget_medium_font_city_name_textsize) * scaleFactor);
        remoteViews.setTextViewTextSize(R.id.weather_widget_forecast_temp,
                TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(
                        R.dimen.widget_medium_high_low_temp_text_size) * scaleFactor);
        remoteViews.setTextViewTextSize(R.id.today_dust_degree_text_prefix,
                TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(
                        R.dimen.app_domestic_fine_dust_widget_text_size) * scaleFactor);
        remoteViews.setTextViewTextSize(R.id.today_dust_degree_text_widget,
                TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(
                        R.dimen.app_domestic_fine_dust_widget_text_size) * scaleFactor);
        remoteViews.setTextViewTextSize(R.id.today_dust_degree_text_widget_value,
                TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(
                        R.dimen.app_domestic_fine_dust_widget_value_text_size) * scaleFactor);
        remoteViews.setTextViewTextSize(R.id.weather_widget_feels_like_prefix,
                TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(
                        R.dimen.widget_medium_feelslike_text_size) * scaleFactor);
        remoteViews.setTextViewTextSize(R.id.weather_widget_feels_like, TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(
                        R.dimen.widget_medium_feelslike_text_size) * scaleFactor);
        remoteViews.setTextViewTextSize(R.id.widget_last_updated, TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.widget_update_time_text_size)
                * scaleFactor);
    }

    @Override
    protected void modifyClockTextSize(RemoteViews remoteViews, float scaleFactor) {
        remoteViews.setTextViewTextSize(R.id.weather_medium_date, TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.widget_medium_date_textsize)
                        * scaleFactor);
        remoteViews.setTextViewTextSize(R.id.weather_medium_am_pm_front, TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.widget_medium_am_pm_textsize)
                        * scaleFactor);
        remoteViews.setTextViewTextSize(R.id.weather_medium_am_pm_back, TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.widget_medium_am_pm_textsize)
                        * scaleFactor);

        // Layout type 2 uses its own clock dimension; every other type uses the regular medium
        // clock size.
        int dimen = (2 == mRscSelector.getLayoutType())
                ? R.dimen.widget_medium_2grid_clock_textsize : R.dimen.widget_medium_clock_textsize;
        remoteViews.setTextViewTextSize(R.id.weather_widget_clock, TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(dimen) * scaleFactor);
    }

    /**
     * Takes high and low from currentMaxTemp and currentMinTemp when the Utils forecast-source
     * check passes, and otherwise from day 0's _maxTemp and _minTemp. Each value is localized and
     * followed by the degree string; for example, "25" and "18" become "25", degree, "/", "18",
     * degree.
     */
    private void setTodayDataInView(RemoteViews remoteViews) {
        String divider = new String("/");
        String highTemp;
        String lowTemp;

        if (Utils.isForecastUpdatedFromAccuWeather(mCityData)) {
            highTemp = mWidgetViewUtils.getLocalizedNumber(
                    mCityData.getData("currentMaxTemp")) + mWidgetViewUtils.getDegree();
            lowTemp = mWidgetViewUtils.getLocalizedNumber(
                    mCityData.getData("currentMinTemp")) + mWidgetViewUtils.getDegree();
        } else {
            highTemp = mWidgetViewUtils.getLocalizedNumber(
                    mCityData.getDayData(0, "_maxTemp"))
                    + mWidgetViewUtils.getDegree();
            lowTemp = mWidgetViewUtils.getLocalizedNumber(
                    mCityData.getDayData(0, "_minTemp"))
                    + mWidgetViewUtils.getDegree();
        }
        // Feels-like always comes from currentRealTemp, whichever branch chose high and low.
        String feelsLike = mWidgetViewUtils.getLocalizedNumber(
                mCityData.getData("currentRealTemp")) + mWidgetViewUtils.getDegree();

        // For Arabic, each value is prefixed with the Unicode right-to-left mark U+200F, so the
        // number and its degree sign are laid out as right-to-left text.
        if ("ar".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            highTemp = '\u200F' + highTemp;
            lowTemp = '\u200F' + lowTemp;
            feelsLike = '\u200F' + feelsLike;
        }

        final String locale = Locale.getDefault().getLanguage();
        // 640 is the densityDpi value of the xxxhdpi bucket.
        final boolean xxxhdpi = mContext.getResources().getConfiguration().densityDpi == 640;

        // For Arabic, Persian or Kurdish at that density, the temperature and unit text are set to
        // a fixed 28dp rather than a scaled pixel size.
        if (xxxhdpi && ("ar".equals(locale) || "fa".equals(locale) || "ku".equals(locale))) {
            WLog.e(mTAG, "Called for xxxhdpi");
            remoteViews.setTextViewTextSize(R.id.widget_current_temp, TypedValue.COMPLEX_UNIT_DIP,
                    28f);
            remoteViews.setTextViewTextSize(R.id.widget_current_temp_unit,
                    TypedValue.COMPLEX_UNIT_DIP, 28f);
        }

        StringBuilder tempConfig = new StringBuilder();
        tempConfig.append(highTemp);
        tempConfig.append(divider);
        tempConfig.append(lowTemp);

        // With hi/low support the three parts go into separate views; otherwise the hi/low layout
        // is hidden and the joined "high/low" text goes into one view.
        if (isSupportHiLowIcon) {
            remoteViews.setViewVisibility(R.id.hi_low_layout, View.VISIBLE);
            remoteViews.setTextViewText(R.id.weather_widget_forecast_temp_hi, highTemp);
            remoteViews.setTextViewText(R.id.weather_widget_forecast_temp_slash, divider);
            remoteViews.setTextViewText(R.id.weather_widget_forecast_temp_low, lowTemp);
        } else {
            remoteViews.setViewVisibility(R.id.hi_low_layout, View.GONE);
            remoteViews.setTextViewText(R.id.weather_widget_forecast_temp, tempConfig.toString());
        }

        // The leading space separates the value from the feels-like prefix view.
        feelsLike = " " + feelsLike;
        remoteViews.setTextViewText(R.id.weather_widget_feels_like, feelsLike);
    }

    @Override
    protected void setDefaultDataIntent(RemoteViews remoteViews) {
        super.setDefaultDataIntent(remoteViews);

        // As in the empty view, the clock tap opens the alarm clock activity only on 12-key
        // devices.
        if (Utils.is12KeySupported(mContext)) {
            // open the alarm clock app when the clock is tapped
            jumpToAlarmApp(remoteViews, mAppWidgetId);
        }
    }

    /**
     * Built the same way as in the easy-home widget. It uses an explicit launcher intent with
     * appWidgetId as the request code, so each widget instance keeps its own PendingIntent even
     * though extras are ignored when intents are matched, and FLAG_UPDATE_CURRENT refreshes the
     * extras of an existing one.
     */
    private void jumpToAlarmApp(RemoteViews remoteViews, int appWidgetId) {
        // opens the alarm clock app when the clock is tapped
        ComponentName comp = new ComponentName("com.lge.clock",
                "com.lge.clock.AlarmClockActivity");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("appWidgetId", appWidgetId);
        intent.putExtra("TAPPING", false);
        intent.setComponent(comp);

        PendingIntent alarmClockPendingIntent = PendingIntent.getActivity(mContext,
                appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_large_clock, alarmClockPendingIntent);
    }

    @Override
    protected String setNormalViewTalkBack(RemoteViews remoteViews) {
        // The spoken order is city, country, time description, weather text and current
        // temperature, then the "today" label with high and low, each part followed by ", ". High
        // and low are read from currentMaxTemp and currentMinTemp.
        StringBuilder talkBackString = new StringBuilder();

        // set city name
        talkBackString.append(mCityData.getData("cityName") + ", ");

        // set country name
        talkBackString.append(mCityData.getData("country") + ", ");

        // set current date and time
        talkBackString.append(mWidgetViewUtils.getTimeDescription(getCityDataCalendar()) + ", ");

        // weather text
        talkBackString.append(mCityData.getData("weatherText") + ", ");

        // current weather degree
        talkBackString.append(
                mWidgetViewUtils.getTemperatureDescription(
                        mCityData.getData("currentTemp"),
                        mCityData.getData("unitTemp")) + ", ");

        // set Today
        talkBackString.append(mContext.getString(R.string.today_view) + " ");
        // set current high temperature
        talkBackString.append(mContext.getString(R.string.detail_label_high)
                + " " + mWidgetViewUtils.getTemperatureDescription(
                mCityData.getData("currentMaxTemp"),
                mCityData.getData("unitTemp")) + ", ");
        // set current low temperature
        talkBackString.append(mContext.getString(R.string.detail_label_low)
                + " " + mWidgetViewUtils.getTemperatureDescription(
                mCityData.getData("currentMinTemp"),
                mCityData.getData("unitTemp")) + ", ");

        // Dust level and air quality are spoken only when the UI type is 0 and the dust view is
        // flagged visible.
        if (Utils.getUiType(mContext) == 0 && isDustViewVisible) {
            talkBackString.append(mContext.getString(R.string.sp_fine_dust_NORMAL)
                    + " " + mWidgetViewUtils.getDustLevelString(mCityData) + ", ");

            talkBackString.append(
                    mWidgetViewUtils.getAirQualityDescription(mCityData, true) + ", ");
        }
        remoteViews.setString(R.id.weatherWidgetFrame, "setWeatherContentDescription",
                talkBackString.toString());

        // Returns the same text that was set on the frame.
        return talkBackString.toString();
    }

    @Override
    protected void setDataTextColor(RemoteViews remoteViews) {
        // Parent colors are applied first, then the forecast and feels-like views are colored.
        super.setDataTextColor(remoteViews);
        setDynamicTextColor(remoteViews, R.id.weather_widget_forecast_temp, 0, 1, 0);
        setDynamicTextColor(remoteViews, R.id.weather_widget_feels_like_prefix, 0, 1, 0);
        setDynamicTextColor(remoteViews, R.id.weather_widget_feels_like, 0, 1, 0);
    }

    @Override
    protected void setClockTextColor(RemoteViews remoteViews) {
        // The date takes 1 as its first color argument where the other clock views take 0.
        setDynamicTextColor(remoteViews, R.id.weather_medium_date, 1, 1, 0);
        setDynamicTextColor(remoteViews, R.id.weather_medium_am_pm_front, 0, 1, 0);
        setDynamicTextColor(remoteViews, R.id.weather_medium_am_pm_back, 0, 1, 0);
        setDynamicTextColor(remoteViews, R.id.weather_widget_clock, 0, 1, 0);
    }

    @Override
    protected void setAmPmOfClock(RemoteViews remoteViews, Calendar calendar) {

        // On 12-key devices the easy-home AM/PM view is also updated, and it is colored only when
        // shown; the medium AM/PM views below are handled either way.
        if (Utils.is12KeySupported(mContext)) {
            if (DateFormat.is24HourFormat(mContext)) {
                remoteViews.setViewVisibility(R.id.weather_easyhome_am_pm, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.weather_easyhome_am_pm, View.VISIBLE);
                remoteViews.setTextViewText(R.id.weather_easyhome_am_pm,
                        DateFormat.format("a", calendar));
                setDynamicTextColor(remoteViews, R.id.weather_easyhome_am_pm, 0, 1, 0);
            }
        }

        // In 24-hour mode the front view becomes INVISIBLE and keeps its space in the layout,
        // while the back view is GONE and takes no space.
        if (DateFormat.is24HourFormat(mContext)) {
            remoteViews.setViewVisibility(R.id.weather_medium_am_pm_front, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.weather_medium_am_pm_back, View.GONE);
        } else {
            // 12-hour format is set
            if (isAmPmFirst(mContext, calendar)) {
                // isAmPmFirst placed the marker before the time, so only the front view shows
                // pattern "a"; the else branch does the same with the back view.
                remoteViews.setViewVisibility(R.id.weather_medium_am_pm_front, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.weather_medium_am_pm_back, View.GONE);
                remoteViews.setTextViewText(R.id.weather_medium_am_pm_front, DateFormat.format("a", calendar));
            } else {
                remoteViews.setViewVisibility(R.id.weather_medium_am_pm_front, View.GONE);
                remoteViews.setViewVisibility(R.id.weather_medium_am_pm_back, View.VISIBLE);
                remoteViews.setTextViewText(R.id.weather_medium_am_pm_back, DateFormat.format("a", calendar));
            }
        }
    }
}
