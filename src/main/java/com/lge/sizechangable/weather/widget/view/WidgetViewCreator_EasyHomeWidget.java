/*
 * Builds the RemoteViews for the easy-home weather widget by overriding hooks that the
 * WidgetViewCreator base calls while it assembles the whole, empty and normal views. Each override
 * lets the base do its work first, then adjusts the result: it hides the last-updated text and the
 * city index, recolors text, binds the clock tap to an alarm clock activity, and rescales text and
 * icons. Sizes come from getScaleFactor, which combines the bits of mNarrowMode with the widget
 * density scale, so a view reflects whatever setNarrowMode stored before it was built. Talkback
 * text is pushed to the frame view by name through setWeatherContentDescription.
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

public class WidgetViewCreator_EasyHomeWidget extends WidgetViewCreator {

    private final String mTAG = "WidgetEasyHome";

    public WidgetViewCreator_EasyHomeWidget(Context context, int appWidgetId) {
        super(context, appWidgetId, 3);
        mRscSelector = new WidgetRscSelector_EasyHome(context, true);
        setBackgroundView(R.id.weather_easyhome_background_view);
        setIgnoreThemeColor();
    }

    @Override
    public RemoteViews getRemoteViewsForWhole(boolean showAd, boolean defaultCityOn) {
        // The showAd argument is ignored: the base is always called with false, whatever the
        // caller passes.
        RemoteViews remoteViews = super.getRemoteViewsForWhole(false, defaultCityOn);

        // A null from the base means no view was built; it is passed on unchanged and nothing is
        // logged.
        if (remoteViews == null) {
            return null;
        }

        // Only logging follows; a null mCityData here marks the no-city (empty) view.
        if (mCityData != null) {
            WLog.ih(mTAG,
                    mCityData.getData("cityIndex") + ". "
                            + mCityData.getData("cityName")
                            + "'s widget view is on creating : " + mAppWidgetId);
            WLog.i(mTAG, "widget view is on creating of EasyHome : " + mAppWidgetId);
        } else {
            WLog.i(mTAG, "Empty view is on creating : " + mAppWidgetId);
        }

        return remoteViews;
    }

    @Override
    protected void setEmptyView(RemoteViews remoteViews) {
        super.setEmptyView(remoteViews);
        // These run after super.setEmptyView, so the color, click intent and text sizes they add
        // to the RemoteViews come later than, and take precedence over, anything the base set on
        // the same views.
        setEmptyTextColor(remoteViews);
        jumpToAlarmApp(remoteViews, mAppWidgetId);
        adjustTextSizeForEmptyView(remoteViews);
    }

    @Override
    protected void setEmptyViewTalkBack(RemoteViews remoteViews) {
        // The result reads as the time description, a comma and space, then the no-city text.
        String timePrefix = mWidgetViewUtils.getTimeDescription(getCityDataCalendar()) + ", ";
        String resultText = "" + timePrefix + Utils.getNoCityText(mContext);
        // When applied, RemoteViews calls setWeatherContentDescription(String) by name on the
        // frame view, so that view's class must offer such a method.
        remoteViews.setString(R.id.weatherWidgetFrame, "setWeatherContentDescription",
                resultText);
    }

    @Override
    protected void setNormalView(RemoteViews remoteViews, boolean isCachedData) {
        super.setNormalView(remoteViews, isCachedData);
        // Sizing runs after the base has filled the normal view, so the scaled sizes are the last
        // ones applied.
        adjustViewSize(remoteViews);
    }

    @Override
    protected void setUpdateButton(RemoteViews remoteViews) {
        super.setUpdateButton(remoteViews);
        // Runs after the base has configured the update button, so the last-updated text stays
        // hidden whatever the base decided.
        remoteViews.setViewVisibility(R.id.widget_last_updated, View.GONE);
    }

    @Override
    protected void setCurrentWeatherIcon(RemoteViews remoteViews, boolean isCachedData) {
        // isCachedData is dropped and false is passed instead, so the base is never told the data
        // is cached when it sets the icon.
        super.setCurrentWeatherIcon(remoteViews, false);
    }

    @Override
    protected void setClockTextColor(RemoteViews remoteViews) {
        // All three clock views get identical color arguments; setDataTextColor reuses this
        // method.
        setDynamicTextColor(remoteViews, R.id.weather_medium_date, 0, 1, 0);
        setDynamicTextColor(remoteViews, R.id.weather_easyhome_am_pm, 0, 1, 0);
        setDynamicTextColor(remoteViews, R.id.weather_widget_clock, 0, 1, 0);
    }

    @Override
    protected String setNormalViewTalkBack(RemoteViews remoteViews) {
        // The spoken order is city name, country, temperature description and weather text, each
        // followed by ", "; unlike the empty-view text, no time description is included.
        StringBuilder talkBackString = new StringBuilder();

        // set city name
        talkBackString.append(mCityData.getData("cityName") + ", ");

        // set country name
        talkBackString.append(mCityData.getData("country") + ", ");

        // current weather degree
        talkBackString.append(
                mWidgetViewUtils.getTemperatureDescription(
                        mCityData.getData("currentTemp"),
                        mCityData.getData("unitTemp")) + ", ");
        // weather text
        talkBackString.append(mCityData.getData("weatherText") + ", ");

        remoteViews.setString(R.id.weatherWidgetFrame, "setWeatherContentDescription",
                talkBackString.toString());

        // The same string that was set on the frame is returned to the caller.
        return talkBackString.toString();
    }

    @Override
    protected void setDateNTime(RemoteViews remoteViews) {
        // Uses the device's current time from Calendar.getInstance, not getCityDataCalendar as the
        // empty-view talkback does.
        setTime(remoteViews, Calendar.getInstance());
    }

    @Override
    protected void setAmPmOfClock(RemoteViews remoteViews, Calendar calendar) {
        // In 24-hour mode the AM/PM view is removed from the layout; otherwise pattern "a" yields
        // the locale's marker, for example "PM" at 15:00 in an English locale.
        if (DateFormat.is24HourFormat(mContext)) {
            remoteViews.setViewVisibility(R.id.weather_easyhome_am_pm, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.weather_easyhome_am_pm, View.VISIBLE);
            remoteViews.setTextViewText(R.id.weather_easyhome_am_pm,
                    DateFormat.format("a", calendar));
        }
    }

    @Override
    protected void setDefaultDataIntent(RemoteViews remoteViews) {
        super.setDefaultDataIntent(remoteViews);
        jumpToAlarmApp(remoteViews, mAppWidgetId);
    }

    /**
     * Builds an explicit launcher intent for the named alarm clock activity and attaches it to the
     * large clock view. PendingIntent matching ignores extras, so using appWidgetId as the request
     * code keeps one PendingIntent per widget instance, and FLAG_UPDATE_CURRENT replaces the
     * extras of an existing match.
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
    protected void setDataTextColor(RemoteViews remoteViews) {
        // Clock colors are applied first, then the city, temperature and unit views; the city
        // index text takes 0.5f as its third argument where the others take 1.
        setClockTextColor(remoteViews);
        setDynamicTextColor(remoteViews, R.id.widget_city_name, 0, 1, 0);
        setDynamicTextColor(remoteViews, R.id.widget_current_temp, 0, 1, 0);
        setDynamicTextColor(remoteViews, R.id.widget_current_temp_unit, 0, 1,
                0);
        setDynamicTextColor(remoteViews, R.id.widget_cityIndex_text, 0, 0.5f, 0);
    }

    @Override
    protected void setUpdateStatus(RemoteViews remoteViews) {
        super.setUpdateStatus(remoteViews);

        // isUpdating is read from the weather cache on each call.
        boolean isUpdating = mWeatherCache.isOnUpdating(mContext);
        // Reads false where com.lge has no such bool resource.
        boolean bAddTheme = Utils.isAdditionalTheme(mContext);

        // The tint changes only when the additional theme is off and an update is in progress; in
        // every other case whatever the base set stays.
        if (!bAddTheme) {
            if (isUpdating) {
                // Despite its name this holds a resolved color value from getColor, not a resource
                // id.
                final int progressIconColorId = mContext.getColor(
                        R.color.widget_easyhome_progress_b);
                remoteViews.setInt(R.id.ProgressBarLayoutUpd, "setIndeterminateTint",
                        progressIconColorId);
            }
        }
    }

    @Override
    protected void setCityIndexLayout(RemoteViews remoteViews) {
        // Both city index views are hidden whatever the base would have shown.
        remoteViews.setViewVisibility(R.id.widget_cityIndex_text, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_cityIndex_icon, View.GONE);
    }

    /**
     * Picks a factor from the two low bits of mNarrowMode: both set gives 0.5, only 0x2 gives
     * 0.75, only 0x1 gives 0.71, and neither gives 1. The result is multiplied by the widget
     * density scale; for example, mNarrowMode 3 with a density scale of 1.2 returns 0.6.
     */
    private float getScaleFactor() {
        float resizeFreezePercent = 1f;
        float scaleFactor = 1f;
        if ((mNarrowMode & 0x2) != 0
                && (mNarrowMode & 0x1) != 0) {
            resizeFreezePercent = 0.5f;
            scaleFactor = resizeFreezePercent;
        } else if ((mNarrowMode & 0x2) != 0) {
            resizeFreezePercent = 0.75f;
            scaleFactor = resizeFreezePercent;
        } else if ((mNarrowMode & 0x1) != 0) {
            resizeFreezePercent = 0.71f;
            scaleFactor = resizeFreezePercent;
        }

        scaleFactor *= WidgetSizePref.getWidgetDensityScale();

        WLog.d(mTAG, "narrowMode = " + mNarrowMode);
        WLog.d(mTAG, "densityScale = " + WidgetSizePref.getWidgetDensityScale());
        // The first value logged is the narrow-mode factor before density scaling; the second is
        // the returned factor.
        WLog.d(mTAG, "scaleFactor = " + resizeFreezePercent + ":" + scaleFactor);
        return scaleFactor;
    }

    private void adjustViewSize(RemoteViews remoteViews) {
        float scaleFactor = getScaleFactor();

        // The weather text, clock text and both icons share one factor, so they shrink together.
        modifyWeatherViewTextSize(remoteViews, scaleFactor);
        modifyClockViewTextSize(remoteViews, scaleFactor);

        // Adjust icon size.
        adjustIconSize(remoteViews, scaleFactor, R.drawable.ic_weather_widget_easyhome_fair_day,
                R.id.widget_current_weather_icon, 1.0);
        adjustIconSize(remoteViews, scaleFactor, R.drawable.ic_weather_widget_easyhome_current,
                R.id.widget_current_img, 1.0);

        adjustProgressIconSize(remoteViews, scaleFactor,
                R.drawable.ic_weather_widget_easyhome_time_refresh,
                R.dimen.widget_easyhome_update_progress_size);
    }

    /**
     * The empty view rescales only the no-city text and the clock text.
     */
    private void adjustTextSizeForEmptyView(RemoteViews remoteViews) {
        float scaleFactor = getScaleFactor();

        modifyEmptyViewTextSize(remoteViews, scaleFactor);
        modifyClockViewTextSize(remoteViews, scaleFactor);
    }

    protected void modifyWeatherViewTextSize(RemoteViews remoteViews, float scaleFactor) {
        // getDimension returns pixels already adjusted for screen density, so the product is set
        // with COMPLEX_UNIT_PX to avoid a second conversion. The temperature and its unit share
        // one dimension, so they stay the same size.
        remoteViews.setTextViewTextSize(R.id.widget_current_temp, TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.widget_easy_home_current_temp_textsize)
                        * scaleFactor);
        remoteViews.setTextViewTextSize(R.id.widget_current_temp_unit,
                TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(
                        R.dimen.widget_easy_home_current_temp_textsize) * scaleFactor);
        remoteViews.setTextViewTextSize(R.id.widget_city_name, TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.widget_easy_home_city_name_textsize)
                        * scaleFactor);
    }

    private void modifyClockViewTextSize(RemoteViews remoteViews, float scaleFactor) {
        remoteViews.setTextViewTextSize(R.id.weather_medium_date, TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.widget_easy_home_date_textsize)
                        * scaleFactor);
        remoteViews.setTextViewTextSize(R.id.weather_easyhome_am_pm, TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.widget_easy_home_am_pm_textsize)
                        * scaleFactor);
        remoteViews.setTextViewTextSize(R.id.weather_widget_clock, TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.widget_easy_home_clock_textsize)
                        * scaleFactor);
    }

    protected void modifyEmptyViewTextSize(RemoteViews remoteViews, float scaleFactor) {
        remoteViews.setTextViewTextSize(R.id.widget_no_city_string, TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.widget_easy_home_no_city_text_size)
                        * scaleFactor);
    }

    @Override
    public void setNarrowMode(long narrowMode) {
        this.mNarrowMode = narrowMode;
        WLog.d(mTAG, "narrowMode =  " + mNarrowMode);
    }

    @Override
    protected float getProgressIconResizeRate(float resizeFreezePercent) {
        // Returns its input unchanged, so the progress icon rate equals the resize percent handed
        // in.
        return resizeFreezePercent;
    }
}
