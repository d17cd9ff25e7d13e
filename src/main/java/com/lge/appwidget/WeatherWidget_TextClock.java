/*
 * A TextClock inflated through RemoteViews that draws its digits in a number typeface and exposes
 * setters for shadow, alpha, font padding and time zone. The constructor reads fixedTypeFace,
 * LGfontStyle and fontType from the weather package namespace and textStyle from the Android
 * namespace; when fixedTypeFace is set it applies a bundled font unless needSetTypeface refuses it
 * for the locale. Bundled fonts come from the weather package's assets and are cached in static
 * fields shared by all instances. setThemeTypeface first tries a font from the theme package named
 * in resources and falls back to the bundled font.
 */
package com.lge.appwidget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.widget.RemoteViews;
import android.widget.TextClock;

import com.lge.weatherlog.WLog;

import java.util.Locale;

@RemoteViews.RemoteView
public class WeatherWidget_TextClock extends TextClock {
    public static final String TAG = "WidgetTextClock";

    private static final String NAMESPACE_ANDROID_ATTRS = "http://schemas.android.com/apk/res/android";
    /**
     * Namespace of the custom attributes fixedTypeFace, LGfontStyle and fontType.
     */
    private static final String NAMESPACE_WEATHER3_ATTRS = "http://schemas.android.com/apk/res/com.lge.sizechangable.weather";

    /**
     * Value of LGfontStyle that needSetTypeface checks against the locale.
     */
    private final String mNumberFont = "lg_smart_ui_number";
    private final String mFontStyle_bold = "bold";
    private final String mFontStyle_regular= "regular";
    private final String mFontStyle_light = "light";
    private final String mFontStyle_semibold = "semibold";

    boolean isFixedTypeFace = false;
    /**
     * Null when LGfontStyle is absent, which needSetTypeface treats as no match.
     */
    String mFontStyle = "";
    /**
     * Raw android:textStyle: only exactly BOLD (1) forces the bold font, so bold|italic (3) keeps
     * the fontType choice.
     */
    int mTypeFace = Typeface.NORMAL;


    /**
     * Null until first requested; once created, a font is reused by every instance in the process.
     */
    private static Typeface sSmartUINumber_Bold = null;
    private static Typeface sSmartUINumber_Regular = null;
    private static Typeface sSmartUINumber_Light = null;
    private static Typeface sSmartUINumber_SemiBold = null;

    private static final String FONTS_LG_SMART_UI_NUMBER_BOLD_TTF_PATH = "fonts/LG_Smart_UI_NUMBER-Bold.ttf";
    private static final String FONTS_LG_SMART_UI_NUMBER_REGULAR_TTF_PATH = "fonts/LG_Smart_UI_NUMBER-Regular.ttf";
    private static final String FONTS_LG_SMART_UI_NUMBER_LIGHT_TTF_PATH = "fonts/LG_Smart_UI_NUMBER-Light.ttf";
    private static final String FONTS_LG_SMART_UI_NUMBER_SEMIBOLD_TTF_PATH = "fonts/LG_Smart_UI_NUMBER-SemiBold.ttf";

    public static final float[] TEXT_SHADOW_PARAM = { 5f, 0f, 1f };
    /**
     * Read by setShadowColor as radius in dp, x offset and y offset in pixels.
     */
    public static final float[] TEXT_SHADOW_PARAM_DEFAULT = { 2f, 0f, 2f };

    private FontType mFontType = FontType.Regular;

    private enum FontType{
        Bold,
        Regular,
        Light,
        SemiBold,
    }

    /**
     * attrs must be non-null because it is read directly; inflation from XML supplies it.
     */
    public WeatherWidget_TextClock(Context context, AttributeSet attrs) {
        super(context, attrs);


        isFixedTypeFace = attrs.getAttributeBooleanValue(NAMESPACE_WEATHER3_ATTRS, "fixedTypeFace", false);
        mFontStyle = attrs.getAttributeValue(NAMESPACE_WEATHER3_ATTRS, "LGfontStyle");
        // Absent or unknown values map to Regular.
        mFontType = convertStringToFontType(attrs.getAttributeValue(NAMESPACE_WEATHER3_ATTRS, "fontType"));
        mTypeFace = attrs.getAttributeIntValue(NAMESPACE_ANDROID_ATTRS, "textStyle", Typeface.NORMAL);

        if (isFixedTypeFace) {
            // The bundled font is chosen from mFontType, which a bold textStyle turns into Bold
            // first.
            if (needSetTypeface()) setTypeface(getWeatherTypeface_UI41());
        }

    }

    private boolean needSetTypeface() {
        // Both comparisons ignore case, and a null mFontStyle never matches, so the answer is true
        // in every other case.
        boolean needSetTypeface = true;
        // the number font is not applied for the languages "mr" and "my"
        if((true == mNumberFont.equalsIgnoreCase(mFontStyle)) &&
                ((true == "mr"
                        .equalsIgnoreCase(Locale.getDefault().getLanguage()) ||
                (true == "my"
                        .equalsIgnoreCase(Locale.getDefault().getLanguage()))))){
            needSetTypeface = false;
        }

        return needSetTypeface;

    }

    private Typeface getWeatherTypeface_UI41() {

        // This overwrites mFontType, so a bold textStyle wins over fontType on every later call.
        if(mTypeFace == Typeface.BOLD)
            mFontType = FontType.Bold;

        return getSmartUINumberTypeface(mFontType);
    }

    private Typeface getSmartUINumberTypeface(FontType fontType) {
        switch (fontType) {
            case Bold:
                return getSmartUINumber_Bold();
            case Light:
                return getSmartUINumber_Light();
            case SemiBold:
                return getSmartUINumber_SemiBold();
            // default shares the Regular branch, so any value not listed falls back to regular.
            default:
            case Regular:
                return getSmartUINumber_Regular();
        }
    }

    private Typeface createFontTypeFace(String path) {
        Context con = null;

        Typeface resultTypeFace = null;
        try {
            // Fonts are read from the weather package's own assets; if that package is missing the
            // error is printed and null is returned.
            con =  getContext().createPackageContext(
                    "com.lge.sizechangable.weather",
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if( con != null){
            resultTypeFace = Typeface.createFromAsset(con.getAssets(), path);
        }

        return resultTypeFace;

    }

    private FontType convertStringToFontType(String value) {
        // Matching ignores case; a null value matches nothing and ends in Regular.
        if( true == mFontStyle_bold.equalsIgnoreCase(value)) {
            return FontType.Bold;
        }
        else if (true == mFontStyle_light.equalsIgnoreCase(value)) {
            return FontType.Light;
        }
        else if (true == mFontStyle_semibold.equalsIgnoreCase(value)) {
            return FontType.SemiBold;
        }
        else if (true == mFontStyle_regular.equalsIgnoreCase(value)) {
            return FontType.Regular;
        }
        else {
            return FontType.Regular;
        }
    }

    @RemotableViewMethod
    public void setTextOpacity(float value) {
        // Alpha applies to the whole view, from 0 transparent to 1 opaque.
        setAlpha(value);
    }

    @RemotableViewMethod
    public void setWeatherContentDescription(String sequence) {
        setContentDescription(sequence);
    }

    @RemotableViewMethod
    public void setShadowColor(int color) {
        final float[] param =  TEXT_SHADOW_PARAM;
        final float[] paramDefault =  TEXT_SHADOW_PARAM_DEFAULT;

        WLog.d(TAG, "setShadowColor " + paramDefault + " " + color);
        // densityDpi / 160 is the dp scale: at 480 dpi it is 3, so radius 2 becomes 6 px; at 420
        // dpi 2 * 2.625 = 5.25 is truncated to 5. The offsets 0 and 2 are not scaled.
        float density = getContext().getResources().getDisplayMetrics().densityDpi / 160F;

        getPaint().setShadowLayer((int) ((paramDefault[0]) * density),
                paramDefault[1], paramDefault[2], color);
    }

    @RemotableViewMethod
    public void setThemeTypeface(int value) {
        // A theme font wins; the bundled font is used only when none loads, fixedTypeFace is set
        // and the locale allows it.
        Typeface themeTypeface = getThemeFontTypeface();

        if (themeTypeface != null) {
            WLog.d(TAG, "setThemeFontTypeface : " + themeTypeface);
            setTypeface(themeTypeface);
        }
        else {
            if (isFixedTypeFace) {
                if (needSetTypeface()) setTypeface(getWeatherTypeface_UI41());
            }
        }
    }

    @RemotableViewMethod
    public void setCityDataTimeZone(String timeZone) {
        // TextClock takes a time zone ID; null returns to the device default.
        setTimeZone(timeZone);
    }

    private boolean isUsingAdaptiveTextColor() {
        // getIdentifier returns 0 when the resource is missing; getBoolean(0) then throws
        // NotFoundException, which is caught and yields false.
        int id = getContext().getResources()
                .getIdentifier("use_homescreen_widget_adaptive_color", "bool", "com.lge");

        boolean resource = false;
        try {
            resource = getContext().getResources().getBoolean(id);
        } catch (Resources.NotFoundException e) {
            WLog.e(TAG, "Resources NotFoundException");
        }
        return resource;
    }

    @RemotableViewMethod
    public void setFontPadding(boolean value) {
        setIncludeFontPadding(value);
    }

    @RemotableViewMethod
    public void setTypeFaceFromWidget(int resId) {
        if (isFixedTypeFace) {
            // Unlike the constructor and setThemeTypeface, this path applies the bundled font
            // without the locale check.
            setTypeface(getWeatherTypeface_UI41());
        }
    }

    /**
     * Loads the number font typeface from the currently applied theme package.
     */
    private Typeface getThemeFontTypeface() {
        Context packageContext = null;
        Typeface typefaceFromTheme = null;

        String targetThemePkgName = getThemePkgName();
        String targetThemeNumberFontPath = getThemeNumberFontPath();

        // A null package name ends the lookup with null, and the caller falls back to the bundled
        // font.
        if (targetThemePkgName == null) {
            return null;
        }

        try {
            // A missing theme package is logged and yields null.
            packageContext = getContext().createPackageContext(targetThemePkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            WLog.e(TAG, "cannot find additional theme packageName : " + e);
            return null;
        }

        if (packageContext != null) {
            AssetManager assets = packageContext.getAssets();
            try {
                // A missing or unreadable font asset throws RuntimeException, which is logged;
                // null is then returned.
                typefaceFromTheme = Typeface.createFromAsset(assets, targetThemeNumberFontPath);
            } catch (RuntimeException e) {
                WLog.e(TAG, "cannot create TypeFace from asset : " + e);
            }
        }

        return typefaceFromTheme;
    }

    private String getThemePkgName() {
        String targetThemePkgName = null;
        int pkgNameResourceId = 0;

        // A missing resource gives id 0, getString then throws NotFoundException, and null is
        // returned.
        pkgNameResourceId = getContext().getResources().getIdentifier("applied_theme_package_name",
                "string", "com.lge");
        try {
            targetThemePkgName = getContext().getResources().getString(pkgNameResourceId);
        } catch (Resources.NotFoundException e) {
            WLog.d(TAG, "Resources.NotFoundException applied_theme_package_name");
        }

        return targetThemePkgName;
    }

    private String getThemeNumberFontPath() {
        String targetThemeNumberFontPath = null;
        int targetThemePathResourceId = 0;

        // Same lookup as the package name: a missing resource leaves the path null.
        targetThemePathResourceId = getContext().getResources().getIdentifier(
                "applied_theme_number_font_path", "string", "com.lge");
        try {
            targetThemeNumberFontPath = getContext().getResources().getString(
                    targetThemePathResourceId);
        } catch (Resources.NotFoundException e) {
            WLog.d(TAG, "Resources.NotFoundException applied_theme_number_font_path");
        }

        return targetThemeNumberFontPath;
    }

    private Typeface getSmartUINumber_Bold() {
        // Created on first use and kept; if creation returned null it is tried again on the next
        // call.
        if (sSmartUINumber_Bold == null) {
            sSmartUINumber_Bold = createFontTypeFace(FONTS_LG_SMART_UI_NUMBER_BOLD_TTF_PATH);
        }
        return sSmartUINumber_Bold;
    }

    private Typeface getSmartUINumber_Regular() {
        if (sSmartUINumber_Regular == null) {
            sSmartUINumber_Regular = createFontTypeFace(FONTS_LG_SMART_UI_NUMBER_REGULAR_TTF_PATH);
        }
        return sSmartUINumber_Regular;
    }

    private Typeface getSmartUINumber_Light() {
        if (sSmartUINumber_Light == null) {
            sSmartUINumber_Light = createFontTypeFace(FONTS_LG_SMART_UI_NUMBER_LIGHT_TTF_PATH);
        }
        return sSmartUINumber_Light;
    }

    private Typeface getSmartUINumber_SemiBold() {
        if (sSmartUINumber_SemiBold == null) {
            sSmartUINumber_SemiBold = createFontTypeFace(FONTS_LG_SMART_UI_NUMBER_SEMIBOLD_TTF_PATH);
        }
        return sSmartUINumber_SemiBold;
    }
}
