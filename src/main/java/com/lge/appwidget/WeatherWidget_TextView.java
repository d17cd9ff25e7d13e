/*
 * A TextView for app widgets that picks its typeface from layout attributes and can be adjusted
 * remotely through RemoteViews calls. The constructor reads the fixedTypeFace, LGfontStyle,
 * fontType and textStyle attributes. When a fixed typeface is wanted, getWeatherTypeface_FluxUI
 * chooses a Mobile or Number font family and a weight. The chosen font is loaded from the assets
 * of the weather package and cached in static fields, so every instance shares each loaded
 * Typeface. setThemeTypeface first tries a number font from the currently applied theme package
 * and falls back to the same built-in choice.
 */
package com.lge.appwidget;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.lge.weatherlog.WLog;

import java.util.Locale;

/**
 * The RemoteView annotation and the RemotableViewMethod setters below let a widget host inflate
 * this view and call those setters through RemoteViews.
 */
@RemoteViews.RemoteView
public class WeatherWidget_TextView extends TextView {
    /**
     * Weights that can be requested. Mobile is valid only for the number family, where it selects
     * the regular Mobile font.
     */
    private enum FontType {
        Bold,
        Regular,
        Light,
        SemiBold,
        Mobile
    }

    private static final String FONTS_LG_SMART_UI_NUMBER_BOLD_TTF_PATH = "fonts/LG_Smart_UI_NUMBER-Bold.ttf";
    private static final String FONTS_LG_SMART_UI_NUMBER_LIGHT_TTF_PATH = "fonts/LG_Smart_UI_NUMBER-Light.ttf";
    private static final String FONTS_LG_SMART_UI_NUMBER_REGULAR_TTF_PATH = "fonts/LG_Smart_UI_NUMBER-Regular.ttf";
    private static final String FONTS_LG_SMART_UI_MOBILE_BOLD_TTF_PATH = "fonts/LG_Smart_UI_Mobile-Bold.ttf";
    private static final String FONTS_LG_SMART_UI_MOBILE_LIGHT_TTF_PATH = "fonts/LG_Smart_UI_Mobile-Light.ttf";
    private static final String FONTS_LG_SMART_UI_MOBILE_REGULAR_TTF_PATH = "fonts/LG_Smart_UI_Mobile-Regular.ttf";

    private static final String FONTS_LG_SMART_UI_NUMBER_SEMIBOLD_TTF_PATH = "fonts/LG_Smart_UI_NUMBER-SemiBold.ttf";

    /**
     * Lazily filled caches shared by all instances. A slot stays null while loading fails, so the
     * next request retries the load.
     */
    private static Typeface sSmartUIMobile_Regular = null;
    private static Typeface sSmartUIMobile_light = null;
    private static Typeface sSmartUIMobile_bold = null;
    
    private static Typeface sSmartUINumber_Bold = null;
    private static Typeface sSmartUINumber_Regular = null;
    private static Typeface sSmartUINumber_Light = null;
    private static Typeface sSmartUINumber_SemiBold = null;

    /**
     * Attribute namespaces. textStyle is read from the framework namespace and the custom
     * attributes from the weather package namespace.
     */
    private static final String NAMESPACE_ANDROID_ATTRS = "http://schemas.android.com/apk/res/android";
    private static final String NAMESPACE_WEATHER3_ATTRS = "http://schemas.android.com/apk/res/com.lge.sizechangable.weather";

    public static final String TAG = "WidgetTextView";

    private final String mNumberFont = "LG_Smart_UI_NUMBER";
    private final String mMobileFont = "LG_Smart_UI_MOBILE";
    private final String mFontStyle_bold = "bold";
    private final String mFontStyle_regular = "regular";
    private final String mFontStyle_light = "light";
    private final String mFontStyle_semibold = "semibold";
    private final String mFontStyle_mobile = "mobile";

    /**
     * Typeface state taken from the attributes. mFontStyle can be null when LGfontStyle is absent.
     * mTypeFace holds the raw textStyle flags.
     */
    boolean isFixedTypeFace = false;
    String mFontStyle = "";
    int mTypeFace = 0;

    FontType mFontType = FontType.Regular;

    /**
     * Shadow parameters are {radius, dx, dy}; only the radius is scaled by screen density.
     */
    public static final float[] TEXT_SHADOW_PARAM = { 5.0F, 0.0F, 1.0F };
    public static final float[] TEXT_SHADOW_PARAM_DEFAULT = { 2.0F, 0.0F, 2.0F };

    public WeatherWidget_TextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.isFixedTypeFace = attrs.getAttributeBooleanValue(NAMESPACE_WEATHER3_ATTRS, "fixedTypeFace", false);
        this.mFontStyle = attrs.getAttributeValue(NAMESPACE_WEATHER3_ATTRS, "LGfontStyle");
        this.mFontType = convertStringToFontType( attrs.getAttributeValue(NAMESPACE_WEATHER3_ATTRS, "fontType") );
        this.mTypeFace = attrs.getAttributeIntValue(NAMESPACE_ANDROID_ATTRS, "textStyle", 0);

        if (this.isFixedTypeFace && needSetTypeface()) {
            setTypeface(getWeatherTypeface_FluxUI());
        }
    }
    
    /**
     * A non-number style, including null, always needs the typeface. The number font is skipped
     * only for the locales checked below.
     */
    private boolean needSetTypeface(){
        if( mNumberFont.equalsIgnoreCase(mFontStyle)==false)
            return true;
        

        // The number font is not applied for Marathi and Burmese locales
        String language = Locale.getDefault().getLanguage();
        if( "mr".equalsIgnoreCase(language) || "my".equalsIgnoreCase(language))
            return false;
        else
            return true;
    }

    /**
     * When textStyle is exactly BOLD (1), the weight is forced to Bold and stays forced for later
     * calls. For example, fontType light with textStyle bold yields the Bold font. The value
     * bold|italic (3) does not match, so the attribute weight is kept.
     */
    private Typeface getWeatherTypeface_FluxUI() {

        if (this.mTypeFace == Typeface.BOLD) {
            mFontType = FontType.Bold;
        }

        // Only LGfontStyle LG_Smart_UI_MOBILE selects the Mobile family; any other value, null
        // included, gets the Number family.
        if( mMobileFont.equalsIgnoreCase( mFontStyle ) ){
            return getSmartUIMobileTypeface(mFontType);
        } else {
            return getSmartUINumberTypeface(mFontType);
        }
    }


    /**
     * The Mobile family has only three files, so SemiBold, Mobile and Regular all resolve to the
     * regular Mobile font.
     */
    private Typeface getSmartUIMobileTypeface(FontType type) {
        Typeface tf = null;
        switch (type) {
            case Bold:
                tf = getSmartUIMobile_Bold();
                break;
            case Light:
                tf = getSmartUIMobile_Light();
                break;
            default:
                tf = getSmartUIMobile_Regular();
                break;
        }

        return tf;
    }

    private Typeface getSmartUINumberTypeface(FontType type) {
        Typeface tf = null;
        switch (type) {
            case Bold:
                tf = getSmartUINumber_Bold();
                break;
            case Light:
                tf = getSmartUINumber_Light();
                break;
            case SemiBold:
                tf = getSmartUINumber_SemiBold();
                break;
            case Mobile:
                tf = getSmartUIMobile_Regular();
                break;
            default:
                tf = getSmartUINumber_Regular();
                break;
        }

        return tf;
    }

    /**
     * Fonts live in the assets of the weather package, so that package's context is needed to
     * reach them. If the package is not found, the result is null and the caller's cache stays
     * empty.
     */
    private Typeface createFontTypeFace(String aPath) {
        Context context = null;
        Typeface tf = null;
        try {
            context = getContext().createPackageContext(
                    "com.lge.sizechangable.weather",
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (context != null) {
            AssetManager aAM = context.getAssets();
            tf = Typeface.createFromAsset(aAM, aPath);
        }

        return tf;

    }

    /**
     * Matching ignores case. A null or unrecognised value falls through to Regular, the same
     * result as an explicit "regular".
     */
    private FontType convertStringToFontType(String aFontStyle) {
        if (mFontStyle_bold.equalsIgnoreCase(aFontStyle)) {
            return FontType.Bold;
        } 

        if (mFontStyle_light.equalsIgnoreCase(aFontStyle)) {
            return FontType.Light;
        }

        if (mFontStyle_semibold.equalsIgnoreCase(aFontStyle)) {
            return FontType.SemiBold;
        } 

        if(mFontStyle_regular.equalsIgnoreCase(aFontStyle)) {
            return FontType.Regular;
        } 

        if(mFontStyle_mobile.equalsIgnoreCase(aFontStyle)){
            return FontType.Mobile;
        }

        return FontType.Regular;
    }

    @RemotableViewMethod
    public void setTextOpacity(float opacity)
    {
        setAlpha(opacity);
    }

    @RemotableViewMethod
    public void setWeatherContentDescription(String description)
    {
        setContentDescription(description);
    }

    @RemotableViewMethod
    public void setShadowColor(int shadowColor) {
    	// The second assignment replaces the first, so the default parameters are the ones
    	// applied.
    	float[] shadowParams = TEXT_SHADOW_PARAM;
    	shadowParams = TEXT_SHADOW_PARAM_DEFAULT;

    	WLog.d(TAG, "setShadowColor " + shadowParams + " " + shadowColor);

    	// The radius is converted from dp to pixels and truncated to an int. For example, radius
    	// 2.0 at densityDpi 480 gives 2 × 3 = 6 px, with dx 0 and dy 2.
    	getPaint().setShadowLayer(
    			(int) (shadowParams[0] * (getContext().getResources().getDisplayMetrics().densityDpi / 160.0F)), shadowParams[1], shadowParams[2], shadowColor);
    }

    /**
     * A theme number font takes precedence. Without one, this applies the same locale-aware rule
     * as the constructor.
     */
    @RemotableViewMethod
    public void setThemeTypeface(int mode) {

        Typeface tf = getThemeFontTypeface();

        if (tf != null) {
            WLog.d(TAG, "setThemeFontTypeface : " + tf);
            setTypeface(tf);
        } else if (this.isFixedTypeFace && needSetTypeface()) {
            setTypeface(getWeatherTypeface_FluxUI());
        }
    }
    
    /**
     * getIdentifier returns 0 when the resource is not defined, and getBoolean(0) then throws
     * NotFoundException, which this method reports as false.
     */
    private boolean isUsingAdaptiveTextColor(){
        int resId = -1;
        resId =  getContext().getResources().getIdentifier(
                "use_homescreen_widget_adaptive_color", "bool", "com.lge");
        try{
            return getContext().getResources().getBoolean(resId);
        }catch(Resources.NotFoundException e){
            WLog.e(TAG, "Resources NotFoundException");
            return false;
        }
    }

    @RemotableViewMethod
    public void setFontPadding(boolean isOn) {
        this.setIncludeFontPadding(isOn);
    }

    /**
     * Unlike setThemeTypeface, this applies the built-in font whenever fixedTypeFace is set,
     * without the locale check in needSetTypeface.
     */
    @RemotableViewMethod
    public void setTypeFaceFromWidget(int mode) {
        if (isFixedTypeFace) {
            setTypeface(getWeatherTypeface_FluxUI());
        }
    }

    /**
     * Returns null when no theme package name is defined, when that package is not installed, or
     * when creating the font from its assets throws. Each of these lets setThemeTypeface fall back
     * to the built-in font.
     */
    private Typeface getThemeFontTypeface() {

        Typeface tf = null;
        String themepkgName = getThemePkgName();
        if (themepkgName == null) {
            return null;
        }
        String numberFontPath = getThemeNumberFontPath();

        Context context = null;
        try {
            // Flags 0 are enough here because only the theme package's assets are read, not its
            // code.
            context = getContext().createPackageContext(themepkgName, 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            WLog.e(TAG, "cannot find additional theme packageName : "
                    + e);
            return null;
        }

        if (context != null) {

            AssetManager aAM = context.getAssets();
            // createFromAsset throws a RuntimeException for a missing or unreadable asset.
            // Catching it keeps a broken theme from failing the remote call.
            try {
                tf = Typeface.createFromAsset(aAM, numberFontPath);
            } catch (RuntimeException e) {
                WLog.e(TAG, "cannot create TypeFace from asset : " + e);
            }
        }

        return tf;
    }

    /**
     * The theme package name comes from a string resource in the com.lge package. When that
     * resource is missing, the identifier is 0, getString throws, and null is returned.
     */
    private String getThemePkgName(){
        int resId = -1;
        resId =  getContext().getResources().getIdentifier(
                "applied_theme_package_name", "string", "com.lge");
        String returnString = null;
        try{
            returnString = getContext().getResources().getString(resId);
        }catch(Resources.NotFoundException e){
            WLog.d(TAG, "Resources.NotFoundException applied_theme_package_name");
        }
        return returnString;
    }

    /**
     * Resolved the same way as the package name. The result is used as an asset path inside the
     * theme package.
     */
    private String getThemeNumberFontPath(){
        int resId = -1;
        resId =  getContext().getResources().getIdentifier(
                "applied_theme_number_font_path", "string", "com.lge");
        String returnString = null;
        try{
            returnString = getContext().getResources().getString(resId);
        }catch(Resources.NotFoundException e){
            WLog.d(TAG, "Resources.NotFoundException applied_theme_number_font_path");
        }
        return returnString;
    }


    /**
     * Each getter below loads its font on first use and then returns the shared static instance.
     */
    private Typeface getSmartUINumber_Bold() {
        if (sSmartUINumber_Bold == null) {
            sSmartUINumber_Bold = createFontTypeFace(FONTS_LG_SMART_UI_NUMBER_BOLD_TTF_PATH);
        }

        return sSmartUINumber_Bold;
    }


    private Typeface getSmartUINumber_Light() {
        if(sSmartUINumber_Light==null){
            sSmartUINumber_Light = createFontTypeFace(FONTS_LG_SMART_UI_NUMBER_LIGHT_TTF_PATH);
        }

        return sSmartUINumber_Light;
    }

    private Typeface getSmartUINumber_Regular() {
        if(sSmartUINumber_Regular==null){
            sSmartUINumber_Regular = createFontTypeFace(FONTS_LG_SMART_UI_NUMBER_REGULAR_TTF_PATH);
        }

        return sSmartUINumber_Regular;
    }

    private Typeface getSmartUINumber_SemiBold(){
        if(sSmartUINumber_SemiBold==null){
            sSmartUINumber_SemiBold = createFontTypeFace(FONTS_LG_SMART_UI_NUMBER_SEMIBOLD_TTF_PATH);
        }

        return sSmartUINumber_SemiBold;
    }


    private Typeface getSmartUIMobile_Regular() {
        if(sSmartUIMobile_Regular==null){
            sSmartUIMobile_Regular = createFontTypeFace(FONTS_LG_SMART_UI_MOBILE_REGULAR_TTF_PATH);
        }

        return sSmartUIMobile_Regular;
    }

    private Typeface getSmartUIMobile_Light() {
        if(sSmartUIMobile_light==null){
            sSmartUIMobile_light = createFontTypeFace(FONTS_LG_SMART_UI_MOBILE_LIGHT_TTF_PATH);
        }

        return sSmartUIMobile_light;
    }

    private Typeface getSmartUIMobile_Bold() {
        if(sSmartUIMobile_bold==null){
            sSmartUIMobile_bold = createFontTypeFace(FONTS_LG_SMART_UI_MOBILE_BOLD_TTF_PATH);
        }

        return sSmartUIMobile_bold;
    }

}
