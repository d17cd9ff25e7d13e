/*
 * Builds the RemoteViews content for a large weather widget by overriding hooks of the
 * WidgetViewCreator base for the empty view, the normal view, talkback text, text colours and the
 * clock. For a city, setNormalView fills today's temperatures and the forecast row, and in Korea
 * also the special report and dust levels. It then rescales every text, layout height and icon by
 * one factor taken from the narrow-mode bits and the widget density scale. Visibility flags
 * recorded while filling views are instance state, and the talkback builder reads them later, so
 * spoken text reflects the most recent fill. A signature variant, enabled only on signature
 * devices, swaps in its own text sizes, an emotion message and opacity settings.
 */
package com.lge.sizechangable.weather.widget.view;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.activity.WeatherBriefTextManager;
import com.lge.sizechangable.weather.platformservice.WeatherCodeData;
import com.lge.sizechangable.weather.preference.WidgetSizePref;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

import java.util.Calendar;
import java.util.Locale;

public class WidgetViewCreator_LargeWidget extends WidgetViewCreator {
    private final String mTAG = "WidgetLarge";
    /**
     * Set by setSpecialReportDataInView. setDustLevel reads it to hide the dust views in signature
     * mode, so the report has to be filled before the dust level, as setNormalView does.
     */
    public boolean isSpecialReportVisible = false;
    /**
     * True only when the pm10 level is not "NA" and the UI type is 0. getNormalTalkbackText reads
     * it to decide whether fine dust is spoken. It keeps its previous value when setDustLevel
     * catches an exception before reaching it.
     */
    public boolean isDustViewVisible = false;
    private boolean isUltraFineDustViewVisible = false;
    /**
     * Chooses between separate hi, slash and low text views and a single combined "max/min" text.
     * It is read by the today, forecast and clock-colour code, so all three stay consistent.
     */
    private boolean isSupportHiLowIcon = false;
    /**
     * Set only in the constructor, and forced to false on devices that are not signature devices.
     */
    private boolean isSignature = false;
    /**
     * Both opacities stay at 1f in this class. They are applied through setTextOpacity only in
     * signature mode.
     */
    private float signature_updated_text_opacity = 1f;
    private float signature_emotional_text_opacity = 1f;

    /**
     * Bit value 1 selects the narrow layout: signature mode hides the last-updated text, a
     * forecast slot is dropped and the icons get the narrow margins. Bit value 2 shrinks the
     * scale, and both bits together give the smallest scale in getScaleFactor.
     */
    private long mNarrowMode;

    /**
     * Delegates with a null size, so the other constructor picks the default size.
     */
    public WidgetViewCreator_LargeWidget(Context context, int appWidgetId, boolean isSignature) {
        this(context, appWidgetId, isSignature, null);
    }

    /**
     * With a null size the base receives 6 for signature and 1 otherwise. The resource selector is
     * built from the raw isSignature argument before the device check gates the field. On a
     * non-signature device the selector can therefore get true while this.isSignature ends up
     * false.
     */
    public WidgetViewCreator_LargeWidget(Context context, int appWidgetId, boolean isSignature, Integer size) {
        super(context, appWidgetId, size != null ? size.intValue() : (isSignature ? 6 : 1));
        mRscSelector = new WidgetRscSelector_Large(context, this.isBlack, true, isSignature);
        // Read once per instance, so a later change to this capability is seen only by a newly
        // built creator.
        isSupportHiLowIcon = Utils.isSupportHiLowIcon(context);
        if (Utils.isSignatureDevice(context)) {
            this.isSignature = isSignature;
        } else {
            this.isSignature = false;
        }
    }

    @Override
    public void setNarrowMode(long mode) {
        this.mNarrowMode = mode;
    }

    /**
     * Returns the base result unchanged; a null from the base passes straight through. The only
     * extra work here is logging whether a city or an empty view is being built.
     */
    @Override
    public RemoteViews getRemoteViewsForWhole(boolean isCtrlTaskNeeded, boolean isForceUpdate) {
        RemoteViews widgetRemoteViews = super.getRemoteViewsForWhole(isCtrlTaskNeeded, isForceUpdate);
        if (widgetRemoteViews == null) {
            return null;
        }
        if (this.mCityData != null) {
            WLog.ih("WidgetLarge", this.mCityData.getData("cityIndex") + ". " + this.mCityData.getData("cityName") + "'s widget view is on creating : " + this.mAppWidgetId);
            WLog.i("WidgetLarge", "widget view is on creating of LargeWidget : " + this.mAppWidgetId);
        } else {
            WLog.i("WidgetLarge", "Empty view is on creating : " + this.mAppWidgetId);
        }
        return widgetRemoteViews;
    }

    /**
     * Layers the extra empty-view work on top of the base: it colours the no-city text, makes the
     * clock launch the clock app on 12-key devices, fixes the clock layout direction for Hebrew,
     * and scales the text.
     */
    @Override
    protected void setEmptyView(RemoteViews remoteViews) {
        super.setEmptyView(remoteViews);
        setEmptyTextColor(remoteViews);
        if (Utils.is12KeySupported(this.mContext)) {
            jumpToAlarmApp(remoteViews, this.mAppWidgetId);
        }
        // Locale reports Hebrew with the legacy code "iw". Only for that language is the clock
        // layout given direction 0 through the view method named by the string.
        if ("iw".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            remoteViews.setInt(R.id.weather_large_clock_layout, "setLayoutDirection", 0);
        }
        adjustTextSizeForEmptyView(remoteViews);
    }

    private void adjustTextSizeForEmptyView(RemoteViews remoteViews) {
        float dScale = getScaleFactor();
        modifyEmptyViewTextSize(remoteViews, dScale);
    }

    /**
     * Only the no-city message and the clock texts are scaled, because the empty view shows no
     * weather data. Example: a 40 px dimension with scale 0.78 is set to 31.2.
     */
    protected void modifyEmptyViewTextSize(RemoteViews remoteViews, float dScale) {
        remoteViews.setTextViewTextSize(R.id.widget_no_city_string, 0, this.mContext.getResources().getDimension(R.dimen.widget_large_no_city_string_common_TextSize) * dScale);
        modifyClockTextSize(remoteViews, dScale);
    }

    /**
     * The spoken text is the time description, a comma and a space, then the app's no-city text.
     */
    @Override
    protected void setEmptyViewTalkBack(RemoteViews remoteViews) {
        String timeDes = this.mWidgetViewUtils.getTimeDescription(getCityDataCalendar()) + ", ";
        remoteViews.setString(R.id.weatherWidgetFrame, "setWeatherContentDescription", (timeDes + "") + Utils.getNoCityText(this.mContext));
    }

    /**
     * Content is filled first and adjustViewSize runs last. RemoteViews applies actions in the
     * order they are queued, so for a view whose size is set both while filling and in
     * adjustViewSize, the later size is the one shown. The special report must precede the dust
     * level because setDustLevel reads isSpecialReportVisible.
     */
    @Override
    protected void setNormalView(RemoteViews remoteViews, boolean isCityChanged) {
        super.setNormalView(remoteViews, isCityChanged);
        setTodayDataInView(remoteViews);
        setForecastDataView(remoteViews);
        // The special report and dust views are filled only when the country check passes;
        // elsewhere this class leaves them untouched.
        if(Utils.isKoreaCountry(mContext)){
            setSpecialReportDataInView(remoteViews);
            setDustLevel(remoteViews);
        }
        if (this.isSignature) {
            setEmotionMessage(remoteViews);
        }
        if ("iw".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            remoteViews.setInt(R.id.weather_large_clock_layout, "setLayoutDirection", 0);
        }
        adjustViewSize(remoteViews);
    }

    /**
     * Signature mode uses its own text sizes and leaves the layout heights alone. The
     * current-weather icons, progress icon, special-report icon and forecast icons are scaled in
     * both modes.
     */
    private void adjustViewSize(RemoteViews remoteViews) {
        float dScale = getScaleFactor();
        if (this.isSignature) {
            modifyDataViewTextSizeForSignature(remoteViews, dScale);
        } else {
            modifyDataViewTextSize(remoteViews, dScale);
            modifyLayoutHeight(remoteViews, dScale);
        }
        adjustIconSize(remoteViews, dScale, R.drawable.ic_weather_widget_cloudy_with_snow_01, R.id.widget_current_weather_icon, 1.0d);
        adjustIconSize(remoteViews, dScale, R.drawable.ic_weather_widget_current, R.id.widget_current_img, 1.0d);
        adjustProgressIconSize(remoteViews, dScale);
        adjustSpecialReportSize(remoteViews, dScale);
        adjustForecastIconSize(remoteViews, dScale);
    }

    /**
     * When the selector reports it was resized, the narrow dimensions replace the normal city-name
     * and dummy-layout heights. The forecast row always uses one height. Example: a 100 px height
     * with scale 0.78 gives Math.round(78.0) = 78.
     */
    protected void modifyLayoutHeight(RemoteViews remoteViews, float dScale) {
        float desiredCityNameHeight = (float) this.mContext.getResources().getDimensionPixelSize(R.dimen.weather_widget_large_cityname_layout_height);
        float desiredDustHeight = (float) this.mContext.getResources().getDimensionPixelSize(R.dimen.weather_widget_large_dummy_layout_height);
        if (this.mRscSelector.mIsResized) {
            desiredCityNameHeight = (float) this.mContext.getResources().getDimensionPixelSize(R.dimen.weather_widget_large_cityname_layout_height_narrow);
            desiredDustHeight = (float) this.mContext.getResources().getDimensionPixelSize(R.dimen.weather_widget_large_dummy_layout_height_narrow);
        }
        remoteViews.setInt(R.id.weather_widget_large_cityname_layout, "setLayoutHeight", Math.round(desiredCityNameHeight * dScale));
        remoteViews.setInt(R.id.weather_widget_large_dummy_layout, "setLayoutHeight", Math.round(desiredDustHeight * dScale));
        remoteViews.setInt(R.id.weather_widget_large_forecast_layout, "setLayoutHeight", Math.round((float) this.mContext.getResources().getDimensionPixelSize(R.dimen.weather_widget_large_forecast_layout_height) * dScale));
    }

    /**
     * The forecast temperature size is set twice when the selector is resized. The narrow size is
     * queued second, so it wins. The last-updated text is always made visible here, unlike the
     * signature path, where the narrow bit hides it.
     */
    protected void modifyDataViewTextSize(RemoteViews remoteViews, float dScale) {
        remoteViews.setTextViewTextSize(R.id.widget_current_temp, 0, this.mContext.getResources().getDimension(R.dimen.weather_widget_temp_text_size) * dScale);
        remoteViews.setTextViewTextSize(R.id.widget_current_temp_unit, 0, this.mContext.getResources().getDimension(R.dimen.weather_widget_temp_text_size) * dScale);
        modifyClockTextSize(remoteViews, dScale);
        remoteViews.setTextViewTextSize(R.id.widget_city_name, 0, this.mContext.getResources().getDimension(R.dimen.weather_widget_large_font_city_name_textsize) * dScale);
        remoteViews.setTextViewTextSize(R.id.weather_widget_forecast_temp, 0, this.mContext.getResources().getDimension(R.dimen.widget_large_high_low_temp_text_size) * dScale);
        if (this.mRscSelector.mIsResized) {
            remoteViews.setTextViewTextSize(R.id.weather_widget_forecast_temp, 0, this.mContext.getResources().getDimension(R.dimen.widget_large_high_low_temp_narrow_text_size) * dScale);
        }
        remoteViews.setTextViewTextSize(R.id.weather_widget_feels_like_prefix, 0, this.mContext.getResources().getDimension(R.dimen.widget_large_feelslike_text_size) * dScale);
        remoteViews.setTextViewTextSize(R.id.weather_widget_feels_like, 0, this.mContext.getResources().getDimension(R.dimen.widget_large_feelslike_text_size) * dScale);
        remoteViews.setTextViewTextSize(R.id.today_dust_degree_text_prefix, 0, this.mContext.getResources().getDimension(R.dimen.app_domestic_fine_dust_widget_text_size) * dScale);
        remoteViews.setTextViewTextSize(R.id.today_dust_degree_text_widget, 0, this.mContext.getResources().getDimension(R.dimen.app_domestic_fine_dust_widget_text_size) * dScale);
        remoteViews.setTextViewTextSize(R.id.today_dust_degree_text_widget_value, 0, this.mContext.getResources().getDimension(R.dimen.app_domestic_fine_dust_widget_value_text_size) * dScale);
        remoteViews.setTextViewTextSize(R.id.today_ultra_fine_dust_degree_text_prefix, 0, this.mContext.getResources().getDimension(R.dimen.app_domestic_fine_dust_widget_text_size) * dScale);
        remoteViews.setTextViewTextSize(R.id.today_ultra_fine_dust_degree_text_widget, 0, this.mContext.getResources().getDimension(R.dimen.app_domestic_fine_dust_widget_text_size) * dScale);
        remoteViews.setTextViewTextSize(R.id.today_fine_ultra_dust_degree_text_widget_value, 0, this.mContext.getResources().getDimension(R.dimen.app_domestic_fine_dust_widget_value_text_size) * dScale);
        remoteViews.setTextViewTextSize(R.id.SpecialReport, 0, this.mContext.getResources().getDimension(R.dimen.widget_large_warning_description_text_size) * dScale);
        remoteViews.setViewVisibility(R.id.widget_last_updated, View.VISIBLE);
        remoteViews.setTextViewTextSize(R.id.widget_last_updated, 0, this.mContext.getResources().getDimension(R.dimen.widget_update_time_text_size) * dScale);
    }

    /**
     * Signature sizes cover the city, temperature, description, fine dust, special report and
     * emotion message. The ultra-fine dust views are not resized here.
     */
    protected void modifyDataViewTextSizeForSignature(RemoteViews remoteViews, float dScale) {
        remoteViews.setTextViewTextSize(R.id.widget_city_name, 0, this.mContext.getResources().getDimension(R.dimen.widget_signature_city_name_text_size) * dScale);
        remoteViews.setTextViewTextSize(R.id.widget_current_temp, 0, this.mContext.getResources().getDimension(R.dimen.widget_signature_temp_text_size) * dScale);
        remoteViews.setTextViewTextSize(R.id.widget_current_temp_unit, 0, this.mContext.getResources().getDimension(R.dimen.widget_signature_temp_text_size) * dScale);
        remoteViews.setTextViewTextSize(R.id.weather_description, 0, this.mContext.getResources().getDimension(R.dimen.widget_signature_weather_text_size) * dScale);
        remoteViews.setTextViewTextSize(R.id.today_dust_degree_text_prefix, 0, this.mContext.getResources().getDimension(R.dimen.widget_signature_fine_dust_text_size) * dScale);
        remoteViews.setTextViewTextSize(R.id.today_dust_degree_text_widget, 0, this.mContext.getResources().getDimension(R.dimen.widget_signature_fine_dust_text_size) * dScale);
        remoteViews.setTextViewTextSize(R.id.SpecialReport, 0, this.mContext.getResources().getDimension(R.dimen.widget_signature_fine_dust_text_size) * dScale);
        remoteViews.setTextViewTextSize(R.id.emotion_message, 0, this.mContext.getResources().getDimension(R.dimen.widget_signature_fine_dust_text_size) * dScale);
        // The width dimension is truncated to int before scaling, and the product is truncated
        // again. Example: 300.6 becomes 300, times 0.67 gives 201.0, and the max width is 201.
        remoteViews.setInt(R.id.emotion_message, "setMaxWidth", (int) (((int) this.mContext.getResources().getDimension(R.dimen.widget_signature_description_Lenth)) * dScale));
        // Only bit value 1 of mNarrowMode matters here. When it is set the last-updated text is
        // removed from layout and its size is left unset.
        if ((this.mNarrowMode & 1L) != 0) {
            remoteViews.setViewVisibility(R.id.widget_last_updated, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.widget_last_updated, View.VISIBLE);
            remoteViews.setTextViewTextSize(R.id.widget_last_updated, 0, this.mContext.getResources().getDimension(R.dimen.widget_update_time_text_size) * dScale);
        }
    }

    /**
     * Shared by the empty view and the normal non-signature view, so the clock is scaled
     * identically in both.
     */
    protected void modifyClockTextSize(RemoteViews remoteViews, float dScale) {
        remoteViews.setTextViewTextSize(R.id.weather_medium_date, 0, this.mContext.getResources().getDimension(R.dimen.weather_widget_large_date_size) * dScale);
        remoteViews.setTextViewTextSize(R.id.weather_medium_am_pm_front, 0, this.mContext.getResources().getDimension(R.dimen.weather_widget_time_01_text_size) * dScale);
        remoteViews.setTextViewTextSize(R.id.weather_medium_am_pm_back, 0, this.mContext.getResources().getDimension(R.dimen.weather_widget_time_01_text_size) * dScale);
        remoteViews.setTextViewTextSize(R.id.weather_widget_clock, 0, this.mContext.getResources().getDimension(R.dimen.weather_widget_time_02_text_size) * dScale);
    }

    /**
     * A single bundle is shared by all four icons. The keys "iconSize" and "resizeValue" are
     * passed to each view's resizeIcon method, which RemoteViews calls by name. The fifth icon is
     * resized even when its slot is hidden.
     */
    private void adjustForecastIconSize(RemoteViews remoteViews, float dScale) {
        int iconSize = (int) this.mContext.getResources().getDimension(R.dimen.widget_large_forecasts_icon_size);
        Bundle options = new Bundle();
        options.putInt("iconSize", iconSize);
        options.putFloat("resizeValue", dScale);
        remoteViews.setBundle(R.id.weather_widget_second_forecast_icon, "resizeIcon", options);
        remoteViews.setBundle(R.id.weather_widget_third_forecast_icon, "resizeIcon", options);
        remoteViews.setBundle(R.id.weather_widget_fourth_forecast_icon, "resizeIcon", options);
        remoteViews.setBundle(R.id.weather_widget_fifth_forecast_icon, "resizeIcon", options);
    }

    private void adjustSpecialReportSize(RemoteViews remoteViews, float dScale) {
        // The alert drawable's intrinsic height is the reference size. The cast means this
        // resource must load as a BitmapDrawable, otherwise a ClassCastException is thrown.
        int iconhegiht = ((BitmapDrawable) this.mContext.getResources().getDrawable(R.drawable.ic_weather_widget_alert)).getIntrinsicHeight();
        Bundle options = new Bundle();
        options.putInt("iconSize", iconhegiht);
        options.putFloat("resizeValue", dScale);
        remoteViews.setBundle(R.id.SpecialReport_icon, "resizeIcon", options);
    }

    /**
     * Shows the emotion block and the weather text. The emotion message first gets a fixed string,
     * then one of the brief texts below replaces it, because the later setTextViewText action
     * wins.
     */
    private void setEmotionMessage(RemoteViews remoteViews) {
        try {
            remoteViews.setViewVisibility(R.id.widget_emotion_message, View.VISIBLE);
            remoteViews.setTextViewText(R.id.weather_description, this.mCityData.getData("weatherText"));
            remoteViews.setTextViewText(R.id.emotion_message, this.mContext.getString(R.string.sp_daily_briefing_acc_1));
        } catch (NullPointerException e) {
            WLog.w("WidgetLarge", "weather_description is null.");
            e.printStackTrace();
        }
        // The brief text is looked up by the city's locationID after the manager has checked the
        // brief language. An empty brief falls back to a simple brief built from the parsed
        // "iconNumberFromCP" value, with 0 as the second argument.
        WeatherBriefTextManager textMgr = WeatherBriefTextManager.getInstance(this.mContext);
        textMgr.checkBriefLanguage(this.mContext);
        WeatherBriefTextManager.BriefTextData data = textMgr.getBriefTextData(this.mCityData.getData("locationID"));
        if ("".equalsIgnoreCase(data.getBriefText())) {
            remoteViews.setTextViewText(R.id.emotion_message, textMgr.getSimpleWeatherBriefText(Integer.parseInt(this.mCityData.getData("iconNumberFromCP")), 0));
        } else {
            remoteViews.setTextViewText(R.id.emotion_message, data.getBriefText());
        }
    }

    /**
     * isSpecialReport returns a count. With 0 the report is hidden. With 1 only the first title is
     * shown. With 2 or more the first and second titles are joined as "first, second".
     */
    private void setSpecialReportDataInView(RemoteViews remoteViews) {
        int specialReportNumber = WeatherCodeData.isSpecialReport(this.mCityData);
        if (specialReportNumber > 0) {
            String warningStr = WeatherCodeData.getSpecialReportFirstTitle(this.mContext);
            if (specialReportNumber > 1) {
                warningStr = warningStr + ", " + WeatherCodeData.getSpecialReportSecondTitle(this.mContext);
            }
            remoteViews.setViewVisibility(R.id.widget_warning_icon_new, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.SpecialReport, View.VISIBLE);
            // The alert icon is drawn through setDynamicIconColor with the selector's icon for the
            // current theme, at alpha 255.
            setDynamicIconColor(remoteViews, R.id.SpecialReport_icon, this.mRscSelector.getSpecialReportIcon(this.mContext, this.isBlack), true, 255);
            remoteViews.setTextViewText(R.id.SpecialReport, warningStr);
            this.isSpecialReportVisible = true;
            return;
        }
        // GONE collapses the icon's space in signature mode, while INVISIBLE in the normal layout
        // keeps the space so the rows do not shift.
        if (this.isSignature) {
            remoteViews.setViewVisibility(R.id.widget_warning_icon_new, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.widget_warning_icon_new, View.INVISIBLE);
        }
        this.isSpecialReportVisible = false;
    }

    /**
     * In signature mode an active special report takes the place of the dust rows, so both dust
     * views are removed and both flags are cleared.
     */
    private void setDustLevel(RemoteViews remoteViews) {
        if (this.isSignature && this.isSpecialReportVisible) {
            remoteViews.setViewVisibility(R.id.widget_dust_level_view, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_ultra_fine_dust_level_view, View.GONE);
            this.isDustViewVisible = false;
            this.isUltraFineDustViewVisible = false;
            return;
        }
        try {
            // Each pm value is mapped to a level string, and "NA" means no level. A
            // NumberFormatException escaping here is caught below, and the raw pm10 and pm2_5
            // strings are logged.
            String todayDustDegree = Utils.getProperDustLevel(this.mCityData.getData("pm10"));
            String todayUltraFineDustDegree = Utils.getProperDustLevel(this.mCityData.getData("pm2_5"));
            // Both a real level and UI type 0 are required. Otherwise the view is made INVISIBLE,
            // which keeps its space.
            if (!"NA".equalsIgnoreCase(todayDustDegree) && Utils.getUiType(this.mContext) == 0) {
                this.isDustViewVisible = true;
                setDustLevelText(remoteViews, todayDustDegree);
                if (this.isSignature) {
                    remoteViews.setFloat(R.id.today_dust_degree_text_prefix, "setTextOpacity", this.signature_emotional_text_opacity);
                    remoteViews.setFloat(R.id.today_dust_degree_text_widget, "setTextOpacity", this.signature_emotional_text_opacity);
                }
            } else {
                remoteViews.setViewVisibility(R.id.widget_dust_level_view, View.INVISIBLE);
                this.isDustViewVisible = false;
            }
            // The ultra-fine flag is set only after its text has been filled, so an exception
            // inside setUltraFineDustLevelText leaves the flag at its previous value.
            if (!"NA".equalsIgnoreCase(todayUltraFineDustDegree) && Utils.getUiType(this.mContext) == 0) {
                setUltraFineDustLevelText(remoteViews, todayUltraFineDustDegree);
                this.isUltraFineDustViewVisible = true;
            } else {
                remoteViews.setViewVisibility(R.id.widget_ultra_fine_dust_level_view, View.INVISIBLE);
                this.isUltraFineDustViewVisible = false;
            }
        } catch (NumberFormatException e) {
            WLog.eh("WidgetLarge", "pm10 string : " + this.mCityData.getData("pm10"));
            WLog.eh("WidgetLarge", "pm2_5 string : " + this.mCityData.getData("pm2_5"));
            e.printStackTrace();
        } catch (NullPointerException e2) {
            WLog.e("WidgetLarge", "DustView is null.");
            e2.printStackTrace();
        }
    }

    /**
     * Fills today's high/low and feels-like texts. Each value is the localized number followed by
     * the degree string.
     */
    private void setTodayDataInView(RemoteViews remoteViews) {
        String maxTemp;
        String minTemp;
        String slash = new String("/");
        // Today's high and low come from the current max/min fields when the forecast check
        // passes, and from day 0 of the daily data otherwise.
        if (Utils.isForecastUpdatedFromAccuWeather(this.mCityData)) {
            maxTemp = this.mWidgetViewUtils.getLocalizedNumber(this.mCityData.getData("currentMaxTemp")) + this.mWidgetViewUtils.getDegree();
            minTemp = this.mWidgetViewUtils.getLocalizedNumber(this.mCityData.getData("currentMinTemp")) + this.mWidgetViewUtils.getDegree();
        } else {
            maxTemp = this.mWidgetViewUtils.getLocalizedNumber(this.mCityData.getDayData(0, "_maxTemp")) + this.mWidgetViewUtils.getDegree();
            minTemp = this.mWidgetViewUtils.getLocalizedNumber(this.mCityData.getDayData(0, "_minTemp")) + this.mWidgetViewUtils.getDegree();
        }
        String feelslike = this.mWidgetViewUtils.getLocalizedNumber(this.mCityData.getData("currentRealTemp")) + this.mWidgetViewUtils.getDegree();
        // For Arabic, U+200F (right-to-left mark) is prefixed to each value so that each
        // degree-suffixed number is laid out right to left.
        if ("ar".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            maxTemp = "\u200f" + maxTemp;
            minTemp = "\u200f" + minTemp;
            feelslike = "\u200f" + feelslike;
        }
        String strLocaleLanguage = Locale.getDefault().getLanguage();
        // Only at density 640, and only for ar, fa or ku, the temperature and unit sizes are set
        // to 28 with unit 1 instead of the dimension-based size.
        if (this.mContext.getResources().getConfiguration().densityDpi == 640) {
            if ("ar".equals(strLocaleLanguage) || "fa".equals(strLocaleLanguage) || "ku".equals(strLocaleLanguage)) {
                WLog.e("WidgetLarge", "Called for xxxhdpi");
                remoteViews.setTextViewTextSize(R.id.widget_current_temp, 1, 28.0f);
                remoteViews.setTextViewTextSize(R.id.widget_current_temp_unit, 1, 28.0f);
            }
        }
        // Example: if the localized numbers are "25" and "18" and the degree string is "°", the
        // combined text is "25°/18°". It is used only when the hi-low layout is not supported.
        StringBuilder sb = new StringBuilder();
        sb.append(maxTemp);
        sb.append(slash);
        sb.append(minTemp);
        if (this.isSupportHiLowIcon) {
            remoteViews.setViewVisibility(R.id.hi_low_layout, View.VISIBLE);
            remoteViews.setTextViewText(R.id.weather_widget_forecast_temp_hi, maxTemp);
            remoteViews.setTextViewText(R.id.weather_widget_forecast_temp_slash, slash);
            remoteViews.setTextViewText(R.id.weather_widget_forecast_temp_low, minTemp);
        } else {
            remoteViews.setViewVisibility(R.id.hi_low_layout, View.GONE);
            remoteViews.setTextViewText(R.id.weather_widget_forecast_temp, sb.toString());
        }
        // The leading space separates the value from the separate feels-like prefix view.
        remoteViews.setTextViewText(R.id.weather_widget_feels_like, " " + feelslike);
    }

    /**
     * Fills the forecast row slot by slot. Slot i shows day i of the daily data, so the view named
     * "second" holds day 0.
     */
    private void setForecastDataView(RemoteViews remoteViews) {
        // These arrays run in parallel, and index i addresses the same slot in each. All of them
        // have four entries, enough for the tablet count.
        int[] dateId = new int[]{R.id.weather_widget_second_forecast_date, R.id.weather_widget_third_forecast_date, R.id.weather_widget_fourth_forecast_date, R.id.weather_widget_fifth_forecast_date};
        int[] iconId = new int[]{R.id.weather_widget_second_forecast_icon, R.id.weather_widget_third_forecast_icon, R.id.weather_widget_fourth_forecast_icon, R.id.weather_widget_fifth_forecast_icon};
        int[] tempId = new int[]{R.id.weather_widget_second_forecast_temp, R.id.weather_widget_third_forecast_temp, R.id.weather_widget_fourth_forecast_temp, R.id.weather_widget_fifth_forecast_temp};
        int[] hiLowlayoutId = new int[]{R.id.hi_low_layout_second, R.id.hi_low_layout_third, R.id.hi_low_layout_fourth, R.id.hi_low_layout_fifth};
        int[] tempHiId = new int[]{R.id.weather_widget_second_forecast_temp_hi, R.id.weather_widget_third_forecast_temp_hi, R.id.weather_widget_fourth_forecast_temp_hi, R.id.weather_widget_fifth_forecast_temp_hi};
        int[] tempSlashId = new int[]{R.id.weather_widget_second_forecast_temp_slash, R.id.weather_widget_third_forecast_temp_slash, R.id.weather_widget_fourth_forecast_temp_slash, R.id.weather_widget_fifth_forecast_temp_slash};
        int[] tempLowId = new int[]{R.id.weather_widget_second_forecast_temp_low, R.id.weather_widget_third_forecast_temp_low, R.id.weather_widget_fourth_forecast_temp_low, R.id.weather_widget_fifth_forecast_temp_low};
        // Phones fill 3 slots and tablets fill 4. getNormalTalkbackText uses the same count, so
        // spoken and shown forecasts match.
        int iForecastCount = !Utils.isTablet(this.mContext) ? 3 : 4;
        for (int i = 0; i < iForecastCount; i++) {
            try {
                String slash = new String("/");
                String maxTemp = this.mWidgetViewUtils.getLocalizedNumber(this.mCityData.getDayData(i, "_maxTemp")) + this.mWidgetViewUtils.getDegree();
                String minTemp = this.mWidgetViewUtils.getLocalizedNumber(this.mCityData.getDayData(i, "_minTemp")) + this.mWidgetViewUtils.getDegree();
                if ("ar".equals(Locale.getDefault().getLanguage())) {
                    maxTemp = "\u200f" + maxTemp;
                    minTemp = "\u200f" + minTemp;
                }
                if (Utils.isSignatureDevice(this.mContext)) {
                    // On signature devices the day icon goes through an Icon with dynamic colour
                    // at alpha 255. Otherwise the plain image resource is set. Both paths use the
                    // same icon resource chosen by the selector from the parsed "_icon" value.
                    Icon icon = Icon.createWithResource(this.mContext, this.mRscSelector.getDayIconImage(Utils.validParseInt(this.mCityData.getDayData(i, "_icon")).intValue(), this.isBlack));
                    setDynamicIconColor(remoteViews, iconId[i], icon, true, 255);
                } else {
                    remoteViews.setImageViewResource(iconId[i], this.mRscSelector.getDayIconImage(Utils.validParseInt(this.mCityData.getDayData(i, "_icon")).intValue(), this.isBlack));
                }
                // The "_date" string is turned into a Calendar by getCalendarOfDate, formatted
                // with DateUtils using flag value 32770, and upper-cased.
                remoteViews.setTextViewText(dateId[i], DateUtils.formatDateTime(this.mContext, getCalendarOfDate(this.mCityData.getDayData(i, "_date")).getTimeInMillis(), 32770).toUpperCase());
                setDynamicTextColor(remoteViews, dateId[i], 0, 1.0f, 0);
                StringBuilder sb = new StringBuilder();
                sb.append(maxTemp);
                sb.append(slash);
                sb.append(minTemp);
                StringBuilder tempData = sb;
                if (this.isSupportHiLowIcon) {
                    remoteViews.setViewVisibility(hiLowlayoutId[i], View.VISIBLE);
                    remoteViews.setTextViewText(tempHiId[i], maxTemp);
                    setDynamicTextColor(remoteViews, tempHiId[i], 0, 1.0f, 0);
                    remoteViews.setTextViewText(tempSlashId[i], slash);
                    setDynamicTextColor(remoteViews, tempSlashId[i], 0, 1.0f, 0);
                    remoteViews.setTextViewText(tempLowId[i], minTemp);
                    setDynamicTextColor(remoteViews, tempLowId[i], 0, 1.0f, 0);
                } else {
                    remoteViews.setViewVisibility(hiLowlayoutId[i], View.GONE);
                    remoteViews.setTextViewText(tempId[i], tempData.toString());
                    setDynamicTextColor(remoteViews, tempId[i], 0, 1.0f, 0);
                }
                // The temperature size is applied to tempId even when the hi-low layout is used
                // and that view is not the one showing the numbers.
                float dScale = getScaleFactor();
                remoteViews.setTextViewTextSize(dateId[i], 0, this.mContext.getResources().getDimension(R.dimen.widget_large_forecasts_day_text_size) * dScale);
                remoteViews.setTextViewTextSize(tempId[i], 0, (this.mContext.getResources().getDimension(R.dimen.widget_large_forecasts_temp_hi_low_text_size) * dScale));
                int marginSize = this.mContext.getResources().getDimensionPixelSize(R.dimen.widget_large_forecasts_icon_margin);
                // These visibility and margin actions repeat on each iteration with the same
                // values, so the final state is the same as setting them once. In narrow mode a
                // phone drops the fourth slot, while a tablet keeps the fourth slot and drops the
                // fifth.
                if ((this.mNarrowMode & 1L) != 0) {
                    remoteViews.setViewVisibility(R.id.weather_widget_fourth_forecast_layout, View.GONE);
                    remoteViews.setViewVisibility(R.id.widget_large_forecasts_vertical_border_2, View.GONE);
                    marginSize = this.mContext.getResources().getDimensionPixelSize(R.dimen.widget_large_forecasts_icon_margin_narrow);
                    if (Utils.isTablet(this.mContext)) {
                        remoteViews.setViewVisibility(R.id.weather_widget_fourth_forecast_layout, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.widget_large_forecasts_vertical_border_2, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.weather_widget_fifth_forecast_layout, View.GONE);
                        remoteViews.setViewVisibility(R.id.widget_large_forecasts_vertical_border_3, View.GONE);
                    }
                } else {
                    remoteViews.setViewVisibility(R.id.weather_widget_fourth_forecast_layout, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.widget_large_forecasts_vertical_border_2, View.VISIBLE);
                    if (Utils.isTablet(this.mContext)) {
                        remoteViews.setViewVisibility(R.id.weather_widget_fourth_forecast_layout, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.widget_large_forecasts_vertical_border_2, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.weather_widget_fifth_forecast_layout, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.widget_large_forecasts_vertical_border_3, View.VISIBLE);
                    }
                }
                // Only the second and third icons get these margins. They get the narrow margin
                // when bit value 1 of mNarrowMode is set.
                remoteViews.setInt(R.id.weather_widget_second_forecast_icon, "setMarginStart", marginSize);
                remoteViews.setInt(R.id.weather_widget_second_forecast_icon, "setMarginEnd", marginSize);
                remoteViews.setInt(R.id.weather_widget_third_forecast_icon, "setMarginStart", marginSize);
                remoteViews.setInt(R.id.weather_widget_third_forecast_icon, "setMarginEnd", marginSize);
            } catch (NullPointerException e) {
                WLog.e("WidgetLarge", e.toString());
                break;
            }
        }
        // Each border gets its colour at 0.2 opacity; setDynamicBorderColor chooses the source
        // colour.
        setDynamicBorderColor(remoteViews, R.id.widget_large_forecasts_horizontal_border, 0, 0.2f, 0);
        setDynamicBorderColor(remoteViews, R.id.widget_large_forecasts_vertical_border_1, 0, 0.2f, 0);
        setDynamicBorderColor(remoteViews, R.id.widget_large_forecasts_vertical_border_2, 0, 0.2f, 0);
        setDynamicBorderColor(remoteViews, R.id.widget_large_forecasts_vertical_border_3, 0, 0.2f, 0);
    }

    /**
     * Both bits set gives 0.67, bit value 2 alone gives 0.78, and anything else gives 1.0. The
     * result is multiplied by the stored density scale. Example: mode 2 with density scale 1.5
     * gives 0.78 × 1.5 = 1.17.
     */
    private float getScaleFactor() {
        float dSize;
        if ((this.mNarrowMode & 2) == 0 || (this.mNarrowMode & 1) == 0) {
            dSize = (this.mNarrowMode & 2) != 0 ? 0.78f : 1.0f;
        } else {
            dSize = 0.67f;
        }
        return dSize * WidgetSizePref.getWidgetDensityScale();
    }

    /**
     * Without a dynamic theme, or with adaptive text colour in use, the background is the default
     * colour when alpha is 2 and the adaptive text colour otherwise. Under a dynamic theme, alpha
     * 0 picks the basic colour and any other value picks the sub colour. In every case b is
     * applied as the opacity.
     */
    private void setDynamicBorderColor(RemoteViews remoteViews, int t, int alpha, float b, int defaultColor) {
        if (!this.mIsDynamicTheme || this.mIsUsingAdaptiveTextColor) {
            remoteViews.setInt(t, "setBackgroundColor",
                    alpha == 2 ? Utils.getColorWithOpacity(defaultColor, b)
                               : Utils.getColorWithOpacity(Utils.getWidgetAdaptiveTextColor(this.mIsCoverDisplay), b));
            return;
        }
        int i = this.mWidgetBasicColor;
        if (alpha != 0) {
            i = this.mWidgetSubColor;
        }
        remoteViews.setInt(t, "setBackgroundColor", Utils.getColorWithOpacity(i, b));
    }

    /**
     * Parses a date of at least eight digits: the first four are the year, the next two are the
     * month minus one to match Calendar's zero-based months, and the next two are the day. All
     * three parses run before set, so any failure (null, too short, not numeric) leaves the
     * calendar at the current date. Time-of-day fields are never cleared.
     */
    public Calendar getCalendarOfDate(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1, Integer.parseInt(date.substring(6, 8)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * After the base default intent, 12-key devices also get the clock tap target.
     */
    @Override
    protected void setDefaultDataIntent(RemoteViews remoteViews) {
        super.setDefaultDataIntent(remoteViews);
        if (Utils.is12KeySupported(this.mContext)) {
            jumpToAlarmApp(remoteViews, this.mAppWidgetId);
        }
    }

    /**
     * A launcher MAIN intent aimed at the clock activity named below, carrying the widget id and
     * TAPPING=false. The widget id is also the request code, so each widget instance gets its own
     * PendingIntent.
     */
    private void jumpToAlarmApp(RemoteViews remoteViews, int appWidgetId) {
        ComponentName alarmClock = new ComponentName("com.lge.clock", "com.lge.clock.AlarmClockActivity");
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.putExtra("appWidgetId", appWidgetId);
        intent.putExtra("TAPPING", false);
        intent.setComponent(alarmClock);
        remoteViews.setOnClickPendingIntent(R.id.widget_large_clock, PendingIntent.getActivity(this.mContext, appWidgetId, intent, 134217728));
    }

    /**
     * Builds the spoken description from the city name and country, then either the full normal
     * text or, on 12-key devices, only the weather text and current temperature. It sets the
     * description on the frame and also returns it.
     */
    @Override
    protected String setNormalViewTalkBack(RemoteViews remoteViews) {
        StringBuilder updateTime = new StringBuilder();
        updateTime.append(this.mCityData.getData("cityName") + ", ");
        updateTime.append(this.mCityData.getData("country") + ", ");
        if (!Utils.is12KeySupported(this.mContext)) {
            updateTime.append(getNormalTalkbackText());
        } else {
            updateTime.append(this.mCityData.getData("weatherText") + ", ");
            updateTime.append(this.mWidgetViewUtils.getTemperatureDescription(this.mCityData.getData("currentTemp"), this.mCityData.getData("unitTemp")) + ", ");
        }
        remoteViews.setString(R.id.weatherWidgetFrame, "setWeatherContentDescription", updateTime.toString());
        return updateTime.toString();
    }

    /**
     * Builds today's spoken summary: time, weather, current temperature, then today's high and
     * low. Conditional extras follow, then the forecast days. A null city gives an empty string.
     */
    private String getNormalTalkbackText() {
        if (this.mCityData == null) {
            return "";
        }
        StringBuilder todayText = new StringBuilder();
        todayText.append(this.mWidgetViewUtils.getTimeDescription(getCityDataCalendar()) + ", ");
        todayText.append(this.mCityData.getData("weatherText") + ", ");
        todayText.append(this.mWidgetViewUtils.getTemperatureDescription(this.mCityData.getData("currentTemp"), this.mCityData.getData("unitTemp")) + ", ");
        todayText.append(this.mContext.getString(R.string.today_view) + " ");
        todayText.append(this.mContext.getString(R.string.detail_label_high) + " " + this.mWidgetViewUtils.getTemperatureDescription(this.mCityData.getData("currentMaxTemp"), this.mCityData.getData("unitTemp")) + ", ");
        todayText.append(this.mContext.getString(R.string.detail_label_low) + " " + this.mWidgetViewUtils.getTemperatureDescription(this.mCityData.getData("currentMinTemp"), this.mCityData.getData("unitTemp")));
        // The special report, fine dust and ultra-fine dust parts are spoken only for UI type 0.
        // The dust parts also depend on the flags from the last setDustLevel, so they match what
        // was shown.
        if (Utils.getUiType(this.mContext) == 0) {
            todayText.append(this.mWidgetViewUtils.getSpecialReport(this.mCityData) + ", ");
        }
        if (Utils.getUiType(this.mContext) == 0 && this.isDustViewVisible) {
            todayText.append(this.mContext.getString(R.string.sp_fine_dust_NORMAL) + " " + this.mWidgetViewUtils.getDustLevelString(this.mCityData) + ", ");
            todayText.append(this.mWidgetViewUtils.getAirQualityDescription(this.mCityData, true) + ", ");
        }
        if (Utils.getUiType(this.mContext) == 0 && this.isUltraFineDustViewVisible) {
            todayText.append(this.mContext.getString(R.string.sp_ultra_fine_particle_NORMAL) + " " + this.mWidgetViewUtils.getUltraFineDustLevelString(this.mCityData) + ", ");
            todayText.append(this.mWidgetViewUtils.getAirQualityDescription(this.mCityData, false) + ", ");
        }
        int iForecastCount = !Utils.isTablet(this.mContext) ? 3 : 4;
        // Loops over the same 3 or 4 days as the forecast row. Any exception ends the loop, and
        // the text built so far is kept.
        for (int i = 0; i < iForecastCount; i++) {
            try {
                todayText.append(", ");
                todayText.append(DateUtils.formatDateTime(this.mContext, getCalendarOfDate(this.mCityData.getDayData(i, "_date")).getTimeInMillis(), 2) + ", ");
                todayText.append(this.mContext.getString(R.string.detail_label_high) + " ");
                todayText.append(this.mWidgetViewUtils.getTemperatureDescription(this.mCityData.getDayData(i, "_maxTemp"), this.mCityData.getData("unitTemp")) + " ");
                todayText.append(this.mContext.getString(R.string.detail_label_low) + " ");
                todayText.append(this.mWidgetViewUtils.getTemperatureDescription(this.mCityData.getDayData(i, "_minTemp"), this.mCityData.getData("unitTemp")) + ", ");
            } catch (Exception e) {
                WLog.e("WidgetLarge", "Exception");
                break;
            }
        }
        return todayText.toString();
    }

    /**
     * Signature mode only sets the opacities and returns early, so the forecast and feels-like
     * texts skip the dynamic colours applied below.
     */
    @Override
    protected void setDataTextColor(RemoteViews remoteViews) {
        super.setDataTextColor(remoteViews);
        if (this.isSignature) {
            remoteViews.setFloat(R.id.SpecialReport, "setTextOpacity", this.signature_emotional_text_opacity);
            remoteViews.setFloat(R.id.emotion_message, "setTextOpacity", this.signature_emotional_text_opacity);
            remoteViews.setFloat(R.id.widget_last_updated, "setTextOpacity", this.signature_updated_text_opacity);
            return;
        }
        setDynamicTextColor(remoteViews, R.id.weather_widget_forecast_temp, 0, 1.0f, 0);
        setDynamicTextColor(remoteViews, R.id.weather_widget_feels_like_prefix, 0, 1.0f, 0);
        setDynamicTextColor(remoteViews, R.id.weather_widget_feels_like, 0, 1.0f, 0);
    }

    /**
     * The date passes 1 as the second argument while the time and AM/PM parts pass 0. The hi,
     * slash and low views are coloured only when they are in use, matching setTodayDataInView.
     */
    @Override
    protected void setClockTextColor(RemoteViews remoteViews) {
        setDynamicTextColor(remoteViews, R.id.weather_medium_date, 1, 1.0f, 0);
        setDynamicTextColor(remoteViews, R.id.weather_medium_am_pm_front, 0, 1.0f, 0);
        setDynamicTextColor(remoteViews, R.id.weather_medium_am_pm_back, 0, 1.0f, 0);
        setDynamicTextColor(remoteViews, R.id.weather_widget_clock, 0, 1.0f, 0);
        if (this.isSupportHiLowIcon) {
            setDynamicTextColor(remoteViews, R.id.weather_widget_forecast_temp_hi, 0, 1.0f, 0);
            setDynamicTextColor(remoteViews, R.id.weather_widget_forecast_temp_slash, 0, 1.0f, 0);
            setDynamicTextColor(remoteViews, R.id.weather_widget_forecast_temp_low, 0, 1.0f, 0);
        }
    }

    /**
     * On 12-key devices a separate AM/PM view is hidden in 24-hour format and otherwise shows the
     * marker formatted by "a".
     */
    @Override
    protected void setAmPmOfClock(RemoteViews remoteViews, Calendar cal) {
        if (Utils.is12KeySupported(this.mContext)) {
            if (DateFormat.is24HourFormat(this.mContext)) {
                remoteViews.setViewVisibility(R.id.weather_easyhome_am_pm, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.weather_easyhome_am_pm, View.VISIBLE);
                remoteViews.setTextViewText(R.id.weather_easyhome_am_pm, DateFormat.format("a", cal));
                setDynamicTextColor(remoteViews, R.id.weather_easyhome_am_pm, 0, 1.0f, 0);
            }
        }
        // In 24-hour format the front view is INVISIBLE, keeping its space, and the back view is
        // GONE. Otherwise isAmPmFirst decides whether the marker goes before or after the time,
        // and the unused view is removed.
        if (DateFormat.is24HourFormat(this.mContext)) {
            remoteViews.setViewVisibility(R.id.weather_medium_am_pm_front, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.weather_medium_am_pm_back, View.GONE);
        } else if (isAmPmFirst(this.mContext, cal)) {
            remoteViews.setViewVisibility(R.id.weather_medium_am_pm_front, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.weather_medium_am_pm_back, View.GONE);
            remoteViews.setTextViewText(R.id.weather_medium_am_pm_front, DateFormat.format("a", cal));
        } else {
            remoteViews.setViewVisibility(R.id.weather_medium_am_pm_front, View.GONE);
            remoteViews.setViewVisibility(R.id.weather_medium_am_pm_back, View.VISIBLE);
            remoteViews.setTextViewText(R.id.weather_medium_am_pm_back, DateFormat.format("a", cal));
        }
    }
}
