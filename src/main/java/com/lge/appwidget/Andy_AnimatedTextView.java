/*
 * TextView usable inside RemoteViews that picks its typeface while it is being built from layout
 * attributes. The constructor reads style flags from XML and turns them into one style code. It
 * then applies a font from an installed theme package when that is requested and loads, or
 * otherwise a bundled font file chosen by that code. Loaded bundled fonts are cached in static
 * fields that every instance shares, and draw can add a drop shadow on each pass.
 */
package com.lge.appwidget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.lge.weatherlog.WLog;

import java.util.Locale;

@RemoteViews.RemoteView
public class Andy_AnimatedTextView extends TextView {

    public static final String TAG = "TextView";
    private static final String NAMESPACE_WEATHER3_ATTRS = "http://schemas.android.com/apk/res/com.lge.sizechangable.weather";
    private static final String NAMESPACE_ANDROID_ATTRS = "http://schemas.android.com/apk/res/android";
	/**
	 * Set through setWidgetId, which RemoteViews can call because that method is marked
	 * RemotableViewMethod.
	 */
	int mAppwidgetId;
	/**
	 * The custom codes 100 to 102 lie outside Typeface's own style constants (0 to 3), so they can
	 * share isTextStyle with the value read from android:textStyle without clashing.
	 */
	private final int FONT_STYLE_LIGHT = 100;
	private final int FONT_STYLE_THIN = 101;
	private final int FONT_STYLE_LG_SMART_SEMI_BOLD = 102;
    private static final String ATTR_LG_SMART_NUMBER_SEMI_BOLD = "isLGSmartNumberSemiBold";	
    
    boolean isFixedTypeFace = true;
    boolean isEnhanceShadow = false;
	boolean isLightStyle = false;
	boolean isThinStyle = false;
	boolean isLGNumberRoboto = false;
	boolean isThemeFont = false;
	/**
	 * Holds either a Typeface style from XML or one of the custom codes; getWeatherTypeface maps
	 * it to a font file.
	 */
	int isTextStyle = Typeface.NORMAL;
    
	/**
	 * These static caches are shared by every instance in the process. Each is filled on the first
	 * request for its style and reused after that.
	 */
	private static Typeface sLgSlimNumberLight = null;
	private static Typeface sLgSlimNumberRegular = null;
	private static Typeface sLgSlimNumberThin = null;
	private static Typeface sLgRobotoBold = null;
    private static Typeface sLgSmartNumberSemiBold = null;

    public Andy_AnimatedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
      	// All of these flags default to false except fixedTypeFace, which defaults to true, so the
      	// bundled font is applied unless the XML turns it off.
      	this.isEnhanceShadow = attrs.getAttributeBooleanValue(NAMESPACE_WEATHER3_ATTRS, "enhanceShadow", false);
      	this.isFixedTypeFace = attrs.getAttributeBooleanValue(NAMESPACE_WEATHER3_ATTRS, "fixedTypeFace", true);      	
    	this.isLightStyle = attrs.getAttributeBooleanValue(NAMESPACE_WEATHER3_ATTRS, "isLightStyle", false);
    	this.isThinStyle = attrs.getAttributeBooleanValue(NAMESPACE_WEATHER3_ATTRS, "isThinStyle", false);    	
    	this.isLGNumberRoboto = attrs.getAttributeBooleanValue(NAMESPACE_WEATHER3_ATTRS, "isLGNumberRoboto", false);
    	this.isTextStyle = attrs.getAttributeIntValue(NAMESPACE_ANDROID_ATTRS, "textStyle", Typeface.NORMAL);
    	this.isThemeFont = attrs.getAttributeBooleanValue(NAMESPACE_WEATHER3_ATTRS, "isThemeFont", false);
    	
    	boolean isSmartSemiBoldStyle = attrs.getAttributeBooleanValue(NAMESPACE_WEATHER3_ATTRS, ATTR_LG_SMART_NUMBER_SEMI_BOLD, false);
    	
    	// Light beats thin, and when neither is set the XML textStyle is kept. Semi-bold only
    	// counts when the number-Roboto flag is off. For example, Roboto with both light and thin
    	// set gives 100, while Roboto off with semi-bold set gives 102.
    	if (isLGNumberRoboto) {
    		if (isLightStyle) {
    			isTextStyle = FONT_STYLE_LIGHT;
    		} else if (isThinStyle) {
    			isTextStyle = FONT_STYLE_THIN;
    		} 
    	} else if (isSmartSemiBoldStyle) {
    		isTextStyle = FONT_STYLE_LG_SMART_SEMI_BOLD;
    	}
    	
    	// The theme font is looked up for every instance but is used only when it loaded and
    	// isThemeFont is set. Otherwise the bundled font is used if fixedTypeFace is true; with
    	// both off, the view keeps the typeface TextView set up from XML.
    	Typeface themeTypeface =getThemeFontTypeface();
        if (themeTypeface != null && isThemeFont) {
             setTypeface(themeTypeface);
        } else if (isFixedTypeFace) {
        	if (needSetTypeface())
	             setTypeface(getWeatherTypeface(isTextStyle));
        }

    }
    
	/**
	 * Returns false when the default locale's language is Marathi ("mr") or Burmese ("my"),
	 * compared case-insensitively, so no bundled font replaces the default there.
	 */
	private boolean needSetTypeface() {
		Locale loc = Locale.getDefault();
		String language = loc.getLanguage();
		boolean needSetTypeface = true;
		if ("mr".equalsIgnoreCase(language) || "my".equalsIgnoreCase(language)) {
			needSetTypeface = false;
		}
		return needSetTypeface;
	}

	/**
	 * Maps style codes to asset fonts: 100 to light, Typeface.BOLD (1) to bold, 101 to thin, and
	 * 102 to semi-bold. Anything else, such as NORMAL (0) or ITALIC (2), gets the regular font.
	 */
	private Typeface getWeatherTypeface(int typefaceStyle) {
		Typeface typeFace = null;

		String assetsPath = "fonts/";

		if (typefaceStyle == FONT_STYLE_LIGHT) {
			if (sLgSlimNumberLight == null) {
				// Only the first request loads the file from this app's assets; later views reuse
				// the cached object.
				sLgSlimNumberLight = Typeface.createFromAsset(getContext().getAssets(), assetsPath + "LG_SlimNumber-Light.ttf");
			}
			typeFace = sLgSlimNumberLight;
		} else if (typefaceStyle == Typeface.BOLD) {
			if (sLgRobotoBold == null) {
				sLgRobotoBold = Typeface.createFromAsset(getContext().getAssets(), assetsPath + "LG_Number_Roboto_Bold.ttf");
			}
			typeFace = sLgRobotoBold;
		} else if (typefaceStyle == FONT_STYLE_THIN) {
			if (sLgSlimNumberThin == null) {
				sLgSlimNumberThin = Typeface.createFromAsset(getContext().getAssets(), assetsPath
						+ "LG_SlimNumber-Thin.ttf");
			}
			typeFace = sLgSlimNumberThin;
		} else if (typefaceStyle == FONT_STYLE_LG_SMART_SEMI_BOLD) {
			if (sLgSmartNumberSemiBold == null) {
				// This path is written out in full, not built from assetsPath, but it names the
				// same fonts/ folder.
				sLgSmartNumberSemiBold = Typeface.createFromAsset(getContext().getAssets(), "fonts/LG_Smart_UI_NUMBER-SemiBold.ttf");
			}
			typeFace = sLgSmartNumberSemiBold;
		} else {
			if (sLgSlimNumberRegular == null) {
				sLgSlimNumberRegular = Typeface.createFromAsset(getContext().getAssets(), assetsPath
						+ "LG_SlimNumber-Regular.ttf");
			}
			typeFace = sLgSlimNumberRegular;
		}
		return typeFace;
	}
    

    /**
     * Returns null when no theme package name resolves, when that package is not installed, or
     * when loading its font asset throws a RuntimeException. Unlike the bundled fonts, the result
     * is not cached, so each new view loads it again.
     */
    private Typeface getThemeFontTypeface() {
        String themePkgName = getThemePkgName();
        if (themePkgName == null) {
            return null;
        }
        String fontAsset = getThemeNumberFontPath();
        Typeface fontThemeNumberStyle = null;
        Context weatherContext=null;
        try {
        	// With flags 0 this returns a context for the theme package, whose AssetManager is
        	// where the font path is resolved.
        	weatherContext= getContext().createPackageContext(themePkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            WLog.e(TAG, "cannot find additional theme packageName : " + e);
            return null;
        }
        if (weatherContext != null) {
            AssetManager mAm = weatherContext.getAssets();
            try {
            	fontThemeNumberStyle = Typeface.createFromAsset(mAm, fontAsset);
            }catch(RuntimeException e) {
                WLog.e(TAG, "cannot find fontAsset : " + e);
            }
        }
        return fontThemeNumberStyle;
    }

    private String getThemePkgName() {
        // getIdentifier returns 0 when the resource is absent, and getString(0) then throws
        // Resources.NotFoundException, which is caught, so the result becomes null.
        int resId = getContext().getResources().getIdentifier("applied_theme_package_name", "string", "com.lge");
        String themePkgName = null;
        try {
            themePkgName = getContext().getResources().getString(resId);
        } catch (Resources.NotFoundException e) {
            WLog.d(TAG, "Resources.NotFoundException applied_theme_package_name");
        }
        return themePkgName;
    }

    private String getThemeNumberFontPath() {
        // Follows the same lookup pattern as getThemePkgName, so a missing resource leaves the
        // path null.
        int resId = getContext().getResources()
                .getIdentifier("applied_theme_number_font_path", "string", "com.lge");
        String numberFontPath = null;
        try {
            numberFontPath = getContext().getResources().getString(resId);
        } catch (Resources.NotFoundException e) {
            WLog.d(TAG, "Resources.NotFoundException applied_theme_number_font_path");
        }
        return numberFontPath;
    }
    
    @RemotableViewMethod
    public void setWidgetId(int appwidgetId) {
        mAppwidgetId = appwidgetId;
    }
    
    
	@Override
	public void draw(Canvas canvas) {
		// The shadow is applied to the paint just before every draw while enabled: radius 0.5,
		// offset 1.25 right and 2.33 down, black at alpha 0xC0, which is about 75% opaque.
		if (isEnhanceShadow) {
			getPaint().setShadowLayer(0.5f, 1.25f, 2.33f, 0xC0000000);
		}
		super.draw(canvas);
	}
    
}
