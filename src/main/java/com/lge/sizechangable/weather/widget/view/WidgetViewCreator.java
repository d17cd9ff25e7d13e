/*
 * Builds the RemoteViews for one home-screen weather widget instance and leaves the layout choice
 * and some per-size details to subclasses. The constructor works out which saved city the widget
 * shows and whether it sits on the cover display. getRemoteViewsForWhole then refreshes the theme
 * colors and fills either the data layout (background, clock time zone, update button, text
 * colors, temperature, city index, tap intent) or the empty layout, and adds accessibility text
 * last. Colors pass through fields that prepareThemeColor sets and that setDynamicTextColor and
 * setTintColor read. mRscSelector starts null and is dereferenced in getRemoteViewsForWhole, so it
 * has to be set before that call.
 */
package com.lge.sizechangable.weather.widget.view;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.RemoteViews;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.platformservice.CityData;
import com.lge.sizechangable.weather.platformservice.WeatherDataCache;
import com.lge.sizechangable.weather.preference.CityIndexPref;
import com.lge.sizechangable.weather.preference.DataCacheDirtyFactorPref;
import com.lge.sizechangable.weather.preference.WeatherWidgetForCoverPref;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

import java.util.Calendar;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Subclasses supply the layouts through mRscSelector and implement the clock color, AM/PM
 * placement and talkback hooks; the rest of the widget is filled in here.
 */
public abstract class WidgetViewCreator {
    private static final String sTAG = "WidgetCreator";
    /**
     * Tint modes for setDynamicTextColor. BASIC selects mWidgetBasicColor and SUB selects
     * mWidgetSubColor in the dynamic-theme branch. DUST selects the caller's dustColor in the
     * adaptive branches.
     */
    public static final int COLOR_MODE_BASIC = 0;
    public static final int COLOR_MODE_SUB = 1;
    public static final int COLOR_MODE_DUST = 2;
    /**
     * Float opacities are passed to the text views' setTextOpacity, where 1.0 is fully opaque.
     */
    public static final float COLOR_HALF_OPACITY = 0.5f;
    public static final float COLOR_DEFAULT_OPACITY = 1.0f;
    /**
     * Icon alphas use the 0–255 scale of ColorStateList.withAlpha, so 127 is about half of 255.
     */
    public static final int ICON_COLOR_HALF_OPACITY = 127;
    public static final int ICON_COLOR_DEFAULT_OPACITY = 255;
    /**
     * Only setIgnoreThemeColor sets this, and nothing clears it. While it is true the background
     * is left alone, text gets only its opacity, and icons are placed without any tint.
     */
    private boolean mIgnoreThemeColor = false;
    /**
     * Fixed at construction. It selects the cover-specific preferences and the cover variant of
     * the adaptive text and shadow colors.
     */
    protected boolean mIsCoverDisplay = false;

    final WidgetViewUtils mWidgetViewUtils;
    final Context mContext;
    final int mAppWidgetId;
    final int mWidgetType;

    WeatherDataCache mWeatherCache = null;
    /**
     * Null when no city could be resolved. Every data-view path relies on it being non-null.
     */
    CityData mCityData = null;
    WidgetRscSelector mRscSelector = null;

    /**
     * Read once from preferences in initColorStatus and passed to the resource selector to choose
     * icon variants.
     */
    boolean isBlack;
    /**
     * These three flags are recomputed by prepareThemeColor at the start of each
     * getRemoteViewsForWhole call.
     */
    boolean mIsDynamicTheme = false;
    boolean mIsUsingAdaptiveTextColor = false;
    boolean mIsThemeDefaultWallpaper = false;

    /**
     * Target of the dynamic-theme background. Subclasses can redirect it through
     * setBackgroundView.
     */
    int mBackgroundView = R.id.weatherWidgetFrame;
    /**
     * Both colors are filled in by prepareThemeColor. Outside a dynamic theme both hold the same
     * adaptive text color.
     */
    int mWidgetBasicColor = 0;
    int mWidgetSubColor = 0;
    long mNarrowMode;

    public WidgetViewCreator(Context context, int appWidgetId, int widgetType) {
        mContext = context;
        mWidgetType = widgetType;
        mWidgetViewUtils = new WidgetViewUtils(mContext);
        mAppWidgetId = appWidgetId;
        // The cache must be fetched before initCityData, which reads the cache's count and city
        // entries.
        mWeatherCache = WeatherDataCache.getWeatherCache(mContext);

        int displayId = getDisplayId(mContext, mAppWidgetId);
        // display id 1 is the cover display
        mIsCoverDisplay = displayId == 1;

        // initColorStatus runs after mIsCoverDisplay is known, because it picks the preference by
        // display.
        initCityData(appWidgetId);
        initColorStatus();
    }

    public void setNarrowMode(long narrowMode) {
        WLog.e("WidgetViewCreator", "kkh setNarrowMode narrow : " + narrowMode);
        mNarrowMode = narrowMode;
    }

    /**
     * Defaults to false when nothing is stored. A later change to the preference has no effect on
     * this creator and needs a new instance.
     */
    private void initColorStatus() {
        isBlack = mIsCoverDisplay ? WeatherWidgetForCoverPref.getAdaptiveTextColorStatusForCover(mContext, false) :
                DataCacheDirtyFactorPref.getAdaptiveTextColorStatus(mContext, false);
    }

    /**
     * Resolves mCityData from the widget's stored index. If the lookup returns null while the
     * cache still holds cities, the stored index is overwritten with 0 and the first city is
     * loaded. For example, a widget saved at index 3 after the city list shrank to two is moved to
     * index 0. With an empty cache mCityData stays null, and the empty view is shown.
     */
    protected void initCityData(int appWidgetId) {
        long cityIndex = getCityIndex(appWidgetId);
        mCityData = mWeatherCache.getCityDataByIndex(mContext, Long.toString(cityIndex));

        if (mCityData == null && mWeatherCache.getCount() > 0) {
            WLog.e(sTAG, "something wrong : appWidgetId = " + appWidgetId + ", cityIndex = " + cityIndex);
            CityIndexPref.setWidgetCityIndex(mContext, Integer.toString(mAppWidgetId), 0L);

            cityIndex = 0;
            mCityData = mWeatherCache.getCityDataByIndex(mContext, Long.toString(cityIndex));
        }
        WLog.i(sTAG, "appWidgetId = " + appWidgetId + ", cityIndex = " + cityIndex);
    }

    /**
     * A stored value of -1 means no city has been assigned yet. On the first bind with at least
     * one city, index 0 is saved and returned. With an empty cache, -1 is returned unchanged.
     */
    private long getCityIndex(int appWidgetId) {
        long cityIndex = CityIndexPref.getWidgetCityIndex(mContext, Integer.toString(mAppWidgetId));

        // widget bind
        if (cityIndex == -1L && mWeatherCache.getCount() >= 1) {
            cityIndex = 0;
            CityIndexPref.setWidgetCityIndex(mContext, Integer.toString(mAppWidgetId), cityIndex);
        }
        return cityIndex;
    }

    /**
     * The display id is stored per widget, keyed by the widget id as a string.
     */
    private int getDisplayId(Context context, int appWidgetId) {
         return WeatherWidgetForCoverPref.getWidgetDisplayId(context, String.valueOf(appWidgetId));
    }

    /**
     * Returns null only when mContext is null. Otherwise it returns a fully filled view. The data
     * layout needs both a non-empty cache and a resolved city, and setTalkBack uses the same test
     * so the spoken text matches the chosen layout.
     */
    public RemoteViews getRemoteViewsForWhole(boolean animate, boolean speak) {
        RemoteViews views = null;
        WLog.e(sTAG, "kkh getRemoteViewsForWhole:" + mAppWidgetId);

        if (mContext == null) {
            WLog.w(sTAG, "context is null. return empty view.");
            return views;
        }

        // Must run before any filling step, since every color and typeface decision below reads
        // the fields it sets.
        prepareThemeColor(mIsCoverDisplay);

        if (!(mWeatherCache.getCount() == 0) && mCityData != null) {
            views = mRscSelector.getDataView(mContext, mAppWidgetId);
            setNormalView(views, animate);
        } else {
            views = mRscSelector.getEmptyView(mContext, mAppWidgetId);
            setEmptyView(views);
        }
        setTalkBack(views, speak);
        // RemoteViews calls setWidgetId(int) on the frame by name when the views are applied. The
        // frame's view class therefore has to provide a remotable method with that signature, or
        // applying the views fails.
        views.setInt(R.id.weatherWidgetFrame, "setWidgetId", mAppWidgetId);

        return views;
    }

    /**
     * The empty layout gets a background, the clock, and a tap target that opens city search. It
     * gets no update button and no weather data.
     */
    protected void setEmptyView(RemoteViews views) {
        setBackground(views);
        setDateNTime(views);
        setEmptyDefaultIntent(views);
    }

    /**
     * The background changes only under a dynamic theme. In every other case the layout's own
     * background stays.
     */
    private void setBackground(RemoteViews views) {
        if (mIgnoreThemeColor) {
            return;
        }
        if (mIsDynamicTheme) {
            mWidgetViewUtils.setWidgetBackground(views, mBackgroundView, 0, true);
        }
    }

    /**
     * On signature devices adaptive text color is always on. On other devices it is on only when
     * the system boolean resource allows it and the wallpaper is not the theme default. Theme
     * colors apply only to a dynamic theme on a non-signature device. Those colors are looked up
     * by name, and sWIDGET_ADAPTIVE_TEXT_COLOR is the fallback. Without a theme, both basic and
     * sub take the display's adaptive color.
     */
    private void prepareThemeColor(boolean isCoverDisplay) {
        mIsDynamicTheme = Utils.isAdditionalTheme(mContext);
        if (Utils.isSignatureDevice(mContext)) {
            mIsUsingAdaptiveTextColor = true;
        } else {
            mIsUsingAdaptiveTextColor = isUsingAdaptiveTextColor() && !Utils.isThemeDefaultWallpaper(mContext, isCoverDisplay);
        }
        boolean applyThemeColor = mIsDynamicTheme && !Utils.isSignatureDevice(mContext);
        mIsThemeDefaultWallpaper = Utils.isThemeDefaultWallpaper(mContext, isCoverDisplay);

        mWidgetBasicColor = applyThemeColor ?
                Utils.getColorFromTheme(mContext, "widget_text_basic_color", Utils.sWIDGET_ADAPTIVE_TEXT_COLOR) : Utils.getWidgetAdaptiveTextColor(isCoverDisplay);
        mWidgetSubColor = applyThemeColor ?
                Utils.getColorFromTheme(mContext, "widget_text_sub_color", Utils.sWIDGET_ADAPTIVE_TEXT_COLOR) : Utils.getWidgetAdaptiveTextColor(isCoverDisplay);

        WLog.d(sTAG, "prepareThemeColor, mIsDynamicTheme = " + mIsDynamicTheme
                + ", mWidgetBasicColor = " + mWidgetBasicColor + ", mWidgetSubColor = " + mWidgetSubColor
                + ",applyThemeColor = " + applyThemeColor);
    }

    /**
     * Called first by setEmptyTextColor and setDataTextColor, so subclasses color their clock
     * views there.
     */
    protected abstract void setClockTextColor(RemoteViews v);

    protected void setEmptyTextColor(RemoteViews v) {
        setClockTextColor(v);

        // update the no-city text
        v.setTextViewText(R.id.widget_no_city_string, Utils.getNoCityText(mContext));
        setDynamicTextColor(v, R.id.widget_no_city_string, COLOR_MODE_BASIC, COLOR_DEFAULT_OPACITY, 0);
    }

    /**
     * Replaces the no-city image only when the selector supplies one. Otherwise the layout's image
     * stays.
     */
    protected void setEmptyIconColor(RemoteViews v) {
        if (mRscSelector.getEmptyViewImage(mContext) != null) {
            v.setImageViewIcon(R.id.widget_no_city_image, mRscSelector.getEmptyViewImage(mContext));
        }
    }

    /**
     * A tap on the empty widget opens the city search activity for this widget. The widget id as
     * request code gives each widget its own PendingIntent, and FLAG_UPDATE_CURRENT refreshes the
     * extras of an existing one.
     */
    protected void setEmptyDefaultIntent(RemoteViews views) {
        Intent intent = new Intent();
        intent.setClassName("com.lge.sizechangable.weather", "com.lge.sizechangable.weather.activity.WeatherActivity_FindCity");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntentForEmptyWidget = PendingIntent.getActivity(mContext, mAppWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.weatherWidgetFrame, pendingIntentForEmptyWidget);
    }

    /**
     * Exceptions thrown by the subclass talkback hooks are logged and swallowed, so the built view
     * is still returned. Only the data view's text is ever spoken.
     */
    private void setTalkBack(RemoteViews views, Boolean speak) {
        try {
            String talkback;
            if (mWeatherCache.getCount() == 0 || mCityData == null) {
                setEmptyViewTalkBack(views);
            } else {
                talkback = setNormalViewTalkBack(views);
                if (speak) {
                    doSpeakByTalkBack(mContext, talkback);
                }
            }
        } catch (Exception e) {
            WLog.e(sTAG, e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Sends the text as a window-state-changed accessibility event, and only when an accessibility
     * service is enabled.
     */
    private static void doSpeakByTalkBack(Context context, String str) {
        AccessibilityManager accMg = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accMg != null && accMg.isEnabled()) {
            AccessibilityEvent aev = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            if(aev != null) {
                try {
                    aev.getText().add(str);
                    accMg.sendAccessibilityEvent(aev);
                } catch (NullPointerException e) {
                    WLog.w(sTAG, "aev or aev text is null");
                }

            }
        }
    }

    /**
     * Talkback description for the empty widget
     */
    protected abstract void setEmptyViewTalkBack(RemoteViews v);

    /**
     * Talkback description for the widget with data; returns the text to speak
     */
    protected abstract String setNormalViewTalkBack(RemoteViews v);

    /**
     * Fills the data layout. The background and city time zone come first, then the update button,
     * the text colors, the values, and the tap intent that opens the detail screen.
     */
    protected void setNormalView(RemoteViews views, boolean animate) {
        setBackground(views);
        setDateNTime(views);
        setUpdateButton(views);
        setDataTextColor(views);
        setDefaultData(views, animate);
        setDefaultDataIntent(views);
    }

    /**
     * The refresh icon is tinted at half alpha, and the icon's visibility is then decided by
     * setUpdateStatus.
     */
    protected void setUpdateButton(RemoteViews v) {
        //icon button
        setDynamicIconColor(v, R.id.widget_update_button_icon, mRscSelector.getUpdateButtonIcon(mContext), true, ICON_COLOR_HALF_OPACITY);
        //status message
        setUpdateStatus(v);
        setUpdateIntent(v);
    }

    /**
     * The created time is formatted into two strings: element 0 is shown on screen and element 1
     * is the talkback form. During an update the progress bar replaces the icon and is tinted with
     * the theme's accent color, falling back to the app accent. Otherwise the visible text is, for
     * example, "Updated" + " " + "10:30" + " ". The content description leaves out the trailing
     * space.
     */
    protected void setUpdateStatus(RemoteViews v) {
        if (mCityData == null) {
            WLog.w(sTAG,"Data is null. wrong case while processing setUpdateStatus.");
            return;
        }
        boolean isOnUpdating = mWeatherCache.isOnUpdating(mContext);
        String createdTimeFormatted;
        String createdTimeFormattedForTalkBack;
        createdTimeFormatted = Utils.getUpdatedTimeFormatted(mCityData.getData("createdTime"), mContext).get(0);
        createdTimeFormattedForTalkBack = Utils.getUpdatedTimeFormatted(mCityData.getData("createdTime"), mContext).get(1);

        if (isOnUpdating) {
            v.setTextViewText(R.id.widget_last_updated, mContext.getString(R.string.updating));
            //ProgressBar update
            v.setViewVisibility(R.id.widget_update_button_icon, View.GONE);
            v.setViewVisibility(R.id.ProgressBarLayoutUpd, View.VISIBLE);
            v.setInt(R.id.ProgressBarLayoutUpd, "setIndeterminateTint", Utils.getColorFromTheme(mContext, "color_accent_ui", mContext.getColor(R.color.accentColor)));
        } else {
            String updatedText = mContext.getString(R.string.updated_str) + " " + createdTimeFormatted + " ";
            String updatedTextFortalkback = mContext.getString(R.string.updated_str) + " " + createdTimeFormattedForTalkBack;
            v.setTextViewText(R.id.widget_last_updated, updatedText);
            v.setContentDescription(R.id.widget_last_updated, updatedTextFortalkback);
            //UpdateIcon
            v.setViewVisibility(R.id.widget_update_button_icon, View.VISIBLE);
            v.setViewVisibility(R.id.ProgressBarLayoutUpd, View.GONE);
        }
    }

    /**
     * The refresh broadcast is limited to this package. The widget id is used both as request code
     * and as an extra, and UpdateBtnAction marks the refresh as user-started.
     */
    private void setUpdateIntent(RemoteViews views) {
        Intent intentUpdate = new Intent("com.lge.sizechangable.weather.action.forecast.refresh.exists");
        intentUpdate.setPackage("com.lge.sizechangable.weather");
        intentUpdate.putExtra("appWidgetId", mAppWidgetId);
        intentUpdate.putExtra("UpdateBtnAction", "UserUpdate");
        PendingIntent pendingIntentUpdate = PendingIntent.getBroadcast(mContext, mAppWidgetId, intentUpdate, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.weather_widget_update_button_layout, pendingIntentUpdate);
    }

    /**
     * Every field uses the basic color. The city index is drawn at half opacity, and the emotion
     * and description lines are colored only on signature devices.
     */
    protected void setDataTextColor(RemoteViews views) {
        setClockTextColor(views);
        setDynamicTextColor(views, R.id.widget_city_name, COLOR_MODE_BASIC, COLOR_DEFAULT_OPACITY, 0);
        setDynamicTextColor(views, R.id.widget_current_temp, COLOR_MODE_BASIC, COLOR_DEFAULT_OPACITY, 0);
        setDynamicTextColor(views, R.id.widget_current_temp_unit, COLOR_MODE_BASIC, COLOR_DEFAULT_OPACITY, 0);
        setDynamicTextColor(views, R.id.SpecialReport, COLOR_MODE_BASIC, COLOR_DEFAULT_OPACITY, 0);

        if (Utils.isSignatureDevice(mContext)) {
            setDynamicTextColor(views, R.id.emotion_message, COLOR_MODE_BASIC, COLOR_DEFAULT_OPACITY, 0);
            setDynamicTextColor(views, R.id.weather_description, COLOR_MODE_BASIC, COLOR_DEFAULT_OPACITY, 0);
        }
        setDynamicTextColor(views, R.id.widget_last_updated, COLOR_MODE_BASIC, COLOR_DEFAULT_OPACITY, 0);
        setDynamicTextColor(views, R.id.widget_cityIndex_text, COLOR_MODE_BASIC, COLOR_HALF_OPACITY, 0);

        if (Utils.is12KeySupported(mContext)) {
            setDynamicTextColor(views, R.id.widget_cityIndex_text, COLOR_MODE_BASIC, COLOR_HALF_OPACITY, 0);
        }

    }

    /**
     * Signature devices take the adaptive color, or dustColor in DUST mode. On them the shadow is
     * set only when it differs from the text color. When theme colors are ignored, only the
     * opacity is set. A dynamic theme without adaptive color uses the basic or sub color, so DUST
     * falls to mWidgetSubColor there and dustColor is dropped. Any other case uses the adaptive
     * color or dustColor, with an adaptive or default shadow. Every branch applies the opacity.
     */
    public void setDynamicTextColor(RemoteViews views, int viewId, int tintColorMode, float opacity, int dustColor) {
        if (Utils.isSignatureDevice(mContext)) {
            if (Utils.getWidgetAdaptiveTextShadowColor(mIsCoverDisplay) != Utils.getWidgetAdaptiveTextColor(mIsCoverDisplay)) {
                views.setInt(viewId, "setShadowColor", Utils.getWidgetAdaptiveTextShadowColor(mIsCoverDisplay));
            }
            views.setTextColor(viewId, (tintColorMode != COLOR_MODE_DUST) ?  Utils.getWidgetAdaptiveTextColor(mIsCoverDisplay) : dustColor);
            views.setFloat(viewId, "setTextOpacity", opacity);
            return;
        }

        if (mIgnoreThemeColor) {
            views.setFloat(viewId, "setTextOpacity", opacity);
            return;
        }

        if (mIsDynamicTheme && !mIsUsingAdaptiveTextColor) {
            views.setTextColor(viewId, (tintColorMode == COLOR_MODE_BASIC) ?  mWidgetBasicColor : mWidgetSubColor);
            views.setFloat(viewId, "setTextOpacity", opacity);
        } else {
            if (mIsUsingAdaptiveTextColor) {
                views.setInt(viewId, "setShadowColor", Utils.getWidgetAdaptiveTextShadowColor(mIsCoverDisplay));
            } else {
                views.setInt(viewId, "setShadowColor", Utils.getWidgetDefaultTextShadowColor());
            }
            views.setTextColor(viewId, (tintColorMode != COLOR_MODE_DUST) ?  Utils.getWidgetAdaptiveTextColor(mIsCoverDisplay) : dustColor);
            views.setFloat(viewId, "setTextOpacity", opacity);
        }
    }

    /**
     * The tint is applied to the passed Icon object itself before it is set on the view.
     */
    public void setDynamicIconColor(RemoteViews views, int viewId, Icon icon, boolean isBasic, int iconAlpha) {
        if (!mIgnoreThemeColor) {
            setTintColor(icon, isBasic, iconAlpha);
        }
        views.setImageViewIcon(viewId, icon);
    }

    /**
     * Signature devices tint with the adaptive color. A dynamic theme without adaptive color tints
     * with the basic or sub color. In any other case the icon keeps its own colors. withAlpha(127)
     * gives a tint that is about half transparent.
     */
    private void setTintColor(Icon icon, boolean isBasic, int iconAlpha) {
        if (Utils.isSignatureDevice(mContext)) {
            ColorStateList colorStateList = ColorStateList.valueOf(Utils.getWidgetAdaptiveTextColor(mIsCoverDisplay));
            colorStateList = colorStateList.withAlpha(iconAlpha);
            icon.setTintList(colorStateList);
            return;
        }

        if (mIsDynamicTheme && !mIsUsingAdaptiveTextColor) {
            ColorStateList colorStateList = ColorStateList.valueOf(isBasic ? mWidgetBasicColor : mWidgetSubColor);
            colorStateList = colorStateList.withAlpha(iconAlpha);
            icon.setTintList(colorStateList);
        }
    }

    /**
     * getIdentifier returns 0 when the boolean resource does not exist, and getBoolean(0) then
     * throws NotFoundException. That exception is caught, so a missing resource counts as false.
     */
    private boolean isUsingAdaptiveTextColor() {
        int useAdaptiveColorResId = mContext.getResources().getIdentifier("use_homescreen_widget_adaptive_color", "bool", "com.lge");
        boolean isUsingAdaptiveTextColor = false;
        try {
            isUsingAdaptiveTextColor = mContext.getResources().getBoolean(useAdaptiveColorResId);
            WLog.d(sTAG, "use_homescreen_widget_adaptive_color : " + isUsingAdaptiveTextColor);
        } catch (Resources.NotFoundException e) {
            WLog.e(sTAG, "Resources.NotFoundException use_homescreen_widget_adaptive_color");
        }
        WLog.d(sTAG, "isUsingAdaptiveTextColor = " + isUsingAdaptiveTextColor);
        return isUsingAdaptiveTextColor;
    }

    /**
     * Requires a non-null mCityData. It is reached only through setNormalView, which runs only
     * when a city was resolved.
     */
    private RemoteViews setDefaultData(RemoteViews views, boolean animate) {
        setCurrentLocationIcon(views);
        setCityIndexLayout(views);
        setWeatherIconAndBG(views, animate);

        // The swap applies only to the language codes iw and fa.
        if ("iw".equals(Locale.getDefault().getLanguage()) || "fa".equals(Locale.getDefault().getLanguage())) {
            //case in RTL: Left(current temperature) -> right, "°" mark -> left
            views.setTextViewText(R.id.widget_current_temp, mWidgetViewUtils.getDegree());
            views.setTextViewText(R.id.widget_current_temp_unit, mWidgetViewUtils.getLocalizedNumber(mCityData.getData("currentTemp")));
        } else {
            String temp = mWidgetViewUtils.getLocalizedNumber(mCityData.getData("currentTemp"));
            views.setTextViewText(R.id.widget_current_temp, temp);
            views.setTextViewText(R.id.widget_current_temp_unit, mWidgetViewUtils.getDegree());
        }

        // A themed typeface is requested only under a dynamic theme on non-signature devices,
        // matching setTime's clock.
        if (!Utils.isSignatureDevice(mContext) && mIsDynamicTheme) {
            views.setInt(R.id.widget_current_temp, "setThemeTypeface", 0x0);
        }
        views.setTextViewText(R.id.widget_city_name, mCityData.getData("cityName"));

        return views;
    }

    /**
     * Boolean.parseBoolean yields false for null or any text other than "true" in any case, so the
     * location marker is hidden in those cases.
     */
    private void setCurrentLocationIcon(RemoteViews views) {
        boolean isCurrentLocation = Boolean.parseBoolean(mCityData.getData("currentLocation"));

        if (isCurrentLocation) {
            setDynamicIconColor(views, R.id.widget_current_img, mRscSelector.getCurrentLocationIcon(mContext), true, ICON_COLOR_DEFAULT_OPACITY);
            views.setViewVisibility(R.id.widget_current_img, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.widget_current_img, View.GONE);
        }
    }

    /**
     * Repeats the data-view guard, so the weather icon is never set without a resolved city.
     */
    private void setWeatherIconAndBG(RemoteViews views, boolean animate) {
        if (!(mWeatherCache.getCount() == 0) && mCityData != null) {
            setCurrentWeatherIcon(views, animate);
        }
    }

    /**
     * The checks run in priority order: signature device, dynamic theme, then animation. Only the
     * signature path tints the icon. The animated drawable is used only when the caller asks for
     * animation and the device supports it, and its startAnim call starts playback.
     */
    protected void setCurrentWeatherIcon(RemoteViews views, boolean animate) {
        if (Utils.isSignatureDevice(mContext)) {
            Icon icon = Icon.createWithResource(mContext, mRscSelector.getIconImage(mCityData, isBlack));
            setDynamicIconColor(views, R.id.widget_current_weather_icon, icon, true,ICON_COLOR_DEFAULT_OPACITY);
            return;
        }

        if (mIsDynamicTheme) {
            views.setImageViewResource(R.id.widget_current_weather_icon, mRscSelector.getIconImage(mCityData, isBlack));
            return;
        }

        if (animate && mWidgetViewUtils.isAnimationSupported()) {
            // Below code is for Weather Android Animation
            views.setImageViewResource(R.id.widget_current_weather_icon, mRscSelector.getIconAnim(mCityData));
            views.setInt(R.id.widget_current_weather_icon, "startAnim", 0x0);
        } else {
            views.setImageViewResource(R.id.widget_current_weather_icon, mRscSelector.getIconImage(mCityData, isBlack));
        }
    }

    /**
     * The indicator is visible only with more than one city, but its text is set in every case.
     * The stored index is zero-based, so index 0 of 3 cities reads "1/3", and in ar or fa it reads
     * "3/1". Formatting through the default locale gives locale digits. If formatting throws, the
     * same text is built with plain concatenation.
     */
    protected void setCityIndexLayout(RemoteViews views) {
        if (mWeatherCache.getCount() > 1) {
            views.setViewVisibility(R.id.widget_cityIndex_text, View.VISIBLE);
            views.setViewVisibility(R.id.widget_cityIndex_icon, View.VISIBLE);
            setDynamicIconColor(views, R.id.widget_cityIndex_icon, mRscSelector.getCityIndexIcon(mContext, isBlack), true, ICON_COLOR_HALF_OPACITY);
        } else {
            views.setViewVisibility(R.id.widget_cityIndex_text, View.INVISIBLE);
            views.setViewVisibility(R.id.widget_cityIndex_icon, View.INVISIBLE);
        }
        // RTL languages show the count before the position
        int cityIndex = Integer.parseInt(mCityData.getData("cityIndex"));
        int cityCount = mWeatherCache.getCount();

        if ("ar".equals(Locale.getDefault().getLanguage()) || "fa".equals(Locale.getDefault().getLanguage())) {
            try {
                views.setTextViewText(R.id.widget_cityIndex_text,
                        String.format(Locale.getDefault(), "%d", cityCount) + "/"
                                + String.format(Locale.getDefault(), "%d", (cityIndex + 1)));
            } catch (NullPointerException e) {
                e.printStackTrace();
                views.setTextViewText(R.id.widget_cityIndex_text,
                        cityCount + "/" + (cityIndex + 1));
            } catch (IllegalFormatException e) {
                e.printStackTrace();
                views.setTextViewText(R.id.widget_cityIndex_text,
                        cityCount + "/" + (cityIndex + 1));
            }
        } else {
            try {
                views.setTextViewText(R.id.widget_cityIndex_text,
                        String.format(Locale.getDefault(), "%d", (cityIndex + 1)) + "/"
                                + String.format(Locale.getDefault(), "%d", cityCount));
            } catch (NullPointerException e) {
                e.printStackTrace();
                views.setTextViewText(R.id.widget_cityIndex_text,
                        (cityIndex + 1) + "/" + cityCount);
            } catch (IllegalFormatException e) {
                e.printStackTrace();
                views.setTextViewText(R.id.widget_cityIndex_text,
                        (cityIndex + 1) + "/" + cityCount);
            }
        }
    }

    /**
     * A tap opens the detail activity in this package. The request code is shared with the
     * empty-view intent, but the two intents name different activities, so they stay separate
     * PendingIntents.
     */
    protected void setDefaultDataIntent(RemoteViews views) {

        Intent intent = new Intent();
        intent.setClassName(mContext.getPackageName(), mContext.getPackageName() + ".activity.WeatherActivity_Detail");
        intent.putExtra("TAPPING", false);
        intent.putExtra("appWidgetId", mAppWidgetId);
        intent.putExtra("WidgetType", mWidgetType);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntentClickFrame = PendingIntent
                .getActivity(mContext, mAppWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.weatherWidgetFrame, pendingIntentClickFrame);
    }

    /**
     * The clock, date and both AM/PM views receive the city's time zone id, so they show the
     * city's local time and not the device's.
     */
    protected void setDateNTime (RemoteViews views) {
        Calendar calendar = getCityDataCalendar();
        setTime(views, calendar);
        String timeZoneId = calendar.getTimeZone().getID();
        views.setString(R.id.weather_widget_clock, "setCityDataTimeZone", timeZoneId);
        views.setString(R.id.weather_medium_date, "setCityDataTimeZone", timeZoneId);

        views.setString(R.id.weather_medium_am_pm_front, "setCityDataTimeZone", timeZoneId);
        views.setString(R.id.weather_medium_am_pm_back, "setCityDataTimeZone", timeZoneId);

    }

    /**
     * Without a city the calendar keeps the device's default zone, which is the case for the empty
     * view.
     */
    protected Calendar getCityDataCalendar() {
        Calendar c = Calendar.getInstance();
        if (mCityData != null) {
            c.setTimeZone(mCityData.getTimeZoneInfo());
        }
        return c;
    }

    /**
     * The themed clock typeface follows mIsDynamicTheme alone, with no check for the device type.
     */
    protected void setTime(RemoteViews views, Calendar calendar) {
        WLog.d(sTAG, "setTimeInfo");
        if (mIsDynamicTheme) {
            views.setInt(R.id.weather_widget_clock, "setThemeTypeface", 0x0);
        }
        setAmPmOfClock(views, calendar);
    }

    /**
     * Receives the calendar in the city's time zone. Subclasses can call isAmPmFirst to decide
     * which of the front and back AM/PM views to use.
     */
    protected abstract void setAmPmOfClock(RemoteViews views, Calendar calendar);

    /**
     * Checks whether the device's time format for the city time begins with the AM/PM marker. For
     * example, "AM 10:30" gives true and "10:30 AM" gives false. The result is inverted for the
     * languages listed in needToToggleAmPmFirstResult.
     */
    protected boolean isAmPmFirst(Context context, Calendar cityTime) {
        boolean ret = false;
        String amPmStr = DateFormat.format("a", cityTime).toString();
        String fullTimeString = DateUtils.formatDateTime(context,
                cityTime.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME);

        if (fullTimeString.startsWith(amPmStr)) {
            ret = true;
        }

        if (needToToggleAmPmFirstResult()) {
            ret = !ret;
        }

        return ret;
    }

    /**
     * The language code is compared ignoring case against a one-entry list.
     */
    private boolean needToToggleAmPmFirstResult() {
        // Languages whose AM/PM position is opposite to the formatted result
        String[] localeStringWithOppositeAmPmFormat = {"ku"};
        Locale currentLocale = Locale.getDefault();
        String currentLocaleLanguage = currentLocale.getLanguage();

        boolean result = false;
        for (String tempLanguage : localeStringWithOppositeAmPmFormat) {
            if (tempLanguage.equalsIgnoreCase(currentLocaleLanguage)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * pm10 must be a numeric string, or Float.parseFloat throws. The value is truncated, not
     * rounded, so "80.9" becomes 80 and counts as average. The bands are 0–30 low, 31–80 average,
     * 81–150 high and above 150 very high. A negative value is logged and the method returns with
     * the view already visible and its texts unchanged.
     */
    protected void setDustLevelText(RemoteViews v, String pm10) {
        v.setViewVisibility(R.id.widget_dust_level_view, View.VISIBLE);

        String dustlevel = "";
        int dustVal = (int) Float.parseFloat(pm10);

        if (0 <= dustVal && dustVal <= 30) {
            dustlevel = mContext.getString(R.string.weather_dust_low);
        } else if (30 < dustVal && dustVal <= 80) {
            dustlevel = mContext.getString(R.string.weather_dust_average);
        } else if (80 < dustVal && dustVal <= 150) {
            dustlevel = mContext.getString(R.string.weather_dust_high);
        } else if (150 < dustVal) {
            dustlevel = mContext.getString(R.string.weather_dust_very_high);
        } else {
            WLog.d(sTAG, "Wrong data!! pm10 = " + dustVal);
            return;
        }

        String description = mContext.getString(R.string.sp_fine_dust_NORMAL);
        v.setTextViewText(R.id.today_dust_degree_text_prefix, description);
        setDynamicTextColor(v, R.id.today_dust_degree_text_prefix, COLOR_MODE_BASIC, COLOR_DEFAULT_OPACITY, 0);

        v.setTextViewText(R.id.today_dust_degree_text_widget, dustlevel);
        v.setTextViewText(R.id.today_dust_degree_text_widget_value,
                mContext.getString(R.string.weather_dust_degree_parenthesis, String.valueOf(dustVal)));

        setDynamicTextColor(v, R.id.today_dust_degree_text_widget, COLOR_MODE_BASIC, COLOR_DEFAULT_OPACITY, 0);
        setDynamicTextColor(v, R.id.today_dust_degree_text_widget_value, COLOR_MODE_BASIC, COLOR_DEFAULT_OPACITY, 0);
    }

    /**
     * Works like setDustLevelText with tighter bands: 0–15 low, 16–35 average, 36–75 high and
     * above 75 very high. For example, "35.9" is truncated to 35 and counts as average.
     */
    protected void setUltraFineDustLevelText(RemoteViews v, String pm2_5) {
        v.setViewVisibility(R.id.widget_ultra_fine_dust_level_view, View.VISIBLE);

        String ultraFineDustlevel = "";
        int ultraFineDustVal = (int) Float.parseFloat(pm2_5);

        if (0 <= ultraFineDustVal && ultraFineDustVal <= 15) {
            ultraFineDustlevel = mContext.getString(R.string.weather_dust_low);
        } else if (15 < ultraFineDustVal && ultraFineDustVal <= 35) {
            ultraFineDustlevel = mContext.getString(R.string.weather_dust_average);
        } else if (35 < ultraFineDustVal && ultraFineDustVal <= 75) {
            ultraFineDustlevel = mContext.getString(R.string.weather_dust_high);
        } else if (75 < ultraFineDustVal) {
            ultraFineDustlevel = mContext.getString(R.string.weather_dust_very_high);
        } else {
            WLog.d(sTAG, "Wrong data!! pm2_5 = " + ultraFineDustVal);
            return;
        }
        String ultraFineDescription = mContext.getString(R.string.sp_ultra_fine_particle_NORMAL);
        v.setTextViewText(R.id.today_ultra_fine_dust_degree_text_prefix, ultraFineDescription);
        setDynamicTextColor(v, R.id.today_ultra_fine_dust_degree_text_prefix, COLOR_MODE_BASIC, COLOR_DEFAULT_OPACITY, 0);

        v.setTextViewText(R.id.today_ultra_fine_dust_degree_text_widget, ultraFineDustlevel);
        v.setTextViewText(R.id.today_fine_ultra_dust_degree_text_widget_value,
                mContext.getString(R.string.weather_dust_degree_parenthesis, String.valueOf(ultraFineDustVal)));

        setDynamicTextColor(v, R.id.today_ultra_fine_dust_degree_text_widget, COLOR_MODE_BASIC, COLOR_DEFAULT_OPACITY, 0);
        setDynamicTextColor(v, R.id.today_fine_ultra_dust_degree_text_widget_value, COLOR_MODE_BASIC, COLOR_DEFAULT_OPACITY, 0);
    }

    /**
     * Uses the large layout's refresh icon and progress size. Other sizes call the four-argument
     * form.
     */
    protected void adjustProgressIconSize(RemoteViews views, float resizeValue) {
        adjustProgressIconSize(views, resizeValue, R.drawable.ic_weather_widget_time_refresh,
                R.dimen.widget_large_update_progress_size);
    }

    /**
     * The drawable must be a BitmapDrawable, or the cast throws. The update icon is sized from the
     * drawable's intrinsic height. The progress bar is sized from a dimension in pixels, truncated
     * to int, with a resize value reduced by getProgressIconResizeRate, so 1.0 becomes 0.9.
     */
    protected void adjustProgressIconSize(RemoteViews views, float resizeValue, int progressIconId, int progressSizeId) {
        BitmapDrawable drawable = (BitmapDrawable)mContext.getResources().getDrawable(progressIconId);
        int shortSideLength = drawable.getIntrinsicHeight();
        int bitmapSize =  shortSideLength;

        Bundle iconBundle = new Bundle();
        iconBundle.putInt("iconSize", bitmapSize);
        iconBundle.putFloat("resizeValue", resizeValue);
        views.setBundle(R.id.widget_update_button_icon, "resizeIcon", iconBundle);

        int progressSize = (int) mContext.getResources().getDimension(progressSizeId);
        float progressResizeValue = getProgressIconResizeRate(resizeValue);
        Bundle progressIconBundle = new Bundle();
        progressIconBundle.putInt("iconSize", progressSize);
        progressIconBundle.putFloat("resizeValue", progressResizeValue);
        views.setBundle(R.id.ProgressBarLayoutUpd, "resizeProgressIconSize", progressIconBundle);
    }

    /**
     * The base size is the intrinsic height scaled by rateForDensity and truncated. For example,
     * 48 × 1.5 gives 72. The view's resizeIcon method receives that size together with
     * resizeValue.
     */
    protected void adjustIconSize(RemoteViews views, float resizeValue, int resourceId, int viewId, double rateForDensity) {
        BitmapDrawable drawable = (BitmapDrawable)mContext.getResources().getDrawable(resourceId);
        int shortSideLength = drawable.getIntrinsicHeight();

        int bitmapSize =  (int) (shortSideLength * rateForDensity);
        Bundle iconBundle = new Bundle();
        iconBundle.putInt("iconSize", bitmapSize);
        iconBundle.putFloat("resizeValue", resizeValue);
        views.setBundle(viewId, "resizeIcon", iconBundle);
    }

    /**
     * Takes effect only if called before getRemoteViewsForWhole, which is when setBackground reads
     * the field.
     */
    protected void setBackgroundView(int backgroundView) {
        mBackgroundView = backgroundView;
    }

    /**
     * One-way switch. It affects text, icons and the background on every later build.
     */
    protected void setIgnoreThemeColor() {
        mIgnoreThemeColor = true;
    }

    /**
     * Subclasses can override this. The default shrinks the factor by a fixed 0.1, so 1.2 becomes
     * 1.1.
     */
    protected float getProgressIconResizeRate(float resizeValue) {
        return resizeValue - 0.1f;
    }
}
