/*
 * Helper shared by the widget view creators. It picks backgrounds, flipping the bitmap for
 * right-to-left languages on models that allow it, and builds locale-dependent numbers,
 * temperature, time and dust texts for TalkBack. It also answers device checks (small screen,
 * tablet, density), queries the launcher's smart-bulletin content provider for a widget, and
 * widens the update button's touch area. Most methods read the default Locale on each call, so
 * their results follow a language change without needing a new instance. Instance methods use the
 * Context given to the constructor, while the static ones take their own.
 */
package com.lge.sizechangable.weather.widget.view;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemProperties;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.platformservice.CityData;
import com.lge.sizechangable.weather.platformservice.WeatherCodeData;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

import java.util.Calendar;
import java.util.Locale;

public class WidgetViewUtils {

    static final String mTAG = "WidgetViewUtils";
    final Context mContext;

    public WidgetViewUtils(Context context) {
        mContext = context;
    }

    public static final String AUTHORITY = "com.lge.launcher2.smartbulletin";
    public static final String TABLE_NAME = "smartbulletin";

    public static final String COMPONENT_NAME = "componentName";
    public static final String IS_ENABLED = "isEnabled";
    public static final String APPWIDGET_ID = "appWidgetId";

    public static final Uri CONTENT_URI = Uri
            .parse("content://" + AUTHORITY + "/" + TABLE_NAME);

    public void setWidgetBackground(RemoteViews rv, int id, int resId, boolean hasFocus) {
        boolean useDynamicBg = false;

        // The dynamic background applies only when the widget has focus and the device is not a
        // signature device.
        if (hasFocus && !Utils.isSignatureDevice(mContext)) {
            useDynamicBg = true;
        }


        // Mirroring takes precedence: in a mirrored locale the given resId bitmap is flipped, and
        // the dynamic background is not used even with focus.
        if (isMirrorCondition()) {
            rv.setBitmap(id, "setWidgetBackgroundDrawable",
                    getMirroredBitmap(resId));
        } else {
            rv.setInt(id, "setBackgroundImageResource",
                    useDynamicBg ? Utils.getDynamicWidgetBGId(mContext) : resId);
        }

    }

    public Bitmap getMirroredBitmap(int resId) {
        Resources res = mContext.getResources();
        Bitmap bkBitmap = BitmapFactory.decodeResource(res, resId);

        Matrix matrix = new Matrix();
        // A scale of (-1, 1) flips the image horizontally; createBitmap applies the matrix over
        // the full bitmap bounds without filtering.
        matrix.setScale(-1, 1);

        return Bitmap.createBitmap(bkBitmap, 0, 0, bkBitmap.getWidth(), bkBitmap.getHeight(), matrix,
                false);
    }

    public void set_FontPadding(RemoteViews rv, int id) {
        // remove font padding for Arabic or Persian 
        String lang = Locale.getDefault().getLanguage();

        // Only Arabic and Persian change the padding; every other language keeps the view's
        // default.
        if (("ar".equals(lang)) || ("fa".equals(lang))) {
            rv.setBoolean(id, "setFontPadding", false);
        }
    }

    public boolean get_hvga_metrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        // Both dimensions must fit within 320x480; for example, a 480x320 landscape report fails
        // because its width exceeds 320.
        if (metrics.widthPixels <= 320 && metrics.heightPixels <= 480)
            return true;
        else
            return false;
    }

    public boolean isMirrorCondition() {
        String lang = Locale.getDefault().getLanguage();

        // Arabic, Kurdish, Persian and Hebrew ("iw" is Java's legacy code) are mirrored, but only
        // when the model flag also allows it.
        if ((("ar".equals(lang)) || ("ku".equals(lang)) || ("fa".equals(lang)) || ("iw".equals(lang))) && isMirrorSupportedModel()) {
            return true;
        } else
            return false;
    }

    private boolean isMirrorSupportedModel() {
    	boolean ret = false;
    	try {
    		// A missing flag resource is logged and treated as false, so mirroring is then never
    		// used.
    		ret = mContext.getResources().getBoolean(R.bool.is_support_mirrored_widget_background);
    	} catch(Resources.NotFoundException e) {
    		WLog.w(mTAG, "missing flag 'is_support_mirrored_...' in values/bool.xml");
    	}
    	return ret;
    }


    /**
     * Get Localized Number.
     */
    public String getLocalizedNumber(String oldNum) {
        // Null or "NA" gives an empty string, and unparsable text falls back to 0 and yields "0".
        if (oldNum == null || "NA".equalsIgnoreCase(oldNum)) {
            return "";
        }
        Double doubleNum = 0d;
        try {
            doubleNum = Double.parseDouble(oldNum);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Rounds half up: "12.5" gives 13 and "-0.4" gives 0; formatting with the default locale
        // renders the digits in that locale's numerals.
        long value = Math.round(doubleNum.doubleValue());
        String localizedNum = String.format(Locale.getDefault(), "%d", value);

        return localizedNum;
    }

    public String getUnitTemp(String decUnitTemp) {

        String lang = Locale.getDefault().getLanguage();

        // Arabic uses translated unit strings; other languages get the single Unicode
        // degree-Fahrenheit or degree-Celsius character.
        if ("ar".equals(lang)) {
            if ("F".equalsIgnoreCase(decUnitTemp)) {
                return mContext.getString(R.string.sp_degree_fahrenheit_NORMAL);
            }
            return mContext.getString(R.string.sp_degree_celsius_NORMAL);
        } else {
            if ("F".equalsIgnoreCase(decUnitTemp)) {
                return "\u2109";
            } else {
                return "\u2103";
            }
        }
    }

    public String getTemperatureDescription(String CurrentTemp, String decUnitTemp) {
        if(CurrentTemp == null) return "";

        try {
            // Rounds numeric input, for example "-3.6" becomes "-4"; non-numeric text is kept as
            // it is for the checks below.
            CurrentTemp = String.valueOf(Math.round(Double.parseDouble(CurrentTemp)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        String addString = "";
        // A minus sign is swapped for the localized below-zero word, so "-4" is spoken as that
        // word followed by 4.
        if (CurrentTemp.contains("-")) {
            addString = mContext.getString(R.string.WP_UNDERZERO_NORMAL) + " ";
            CurrentTemp = CurrentTemp.replace("-", "");
        }

        // Text already holding a degree sign is spoken with the generic degrees string and skips
        // the unit templates.
        if (CurrentTemp.contains("\u00b0")) {
            return addString + CurrentTemp.replace("\u00b0", " ")
                    + mContext.getString(R.string.tempDegrees);
        }
        // Only "F" in any case selects Fahrenheit; null or any other unit falls through to
        // Celsius.
        if (decUnitTemp != null && decUnitTemp.equalsIgnoreCase("F")) {
            return "" + mContext.getString(R.string.talkback_description_degreesFahrenheit,
                    addString + CurrentTemp.replace("\u2109", " "));
        } else {
            return "" + mContext.getString(R.string.talkback_description_degreesCelsius,
                    addString + CurrentTemp.replace("\u2103", " "));

        }
    }

    public String getDegree() {
        return "\u00b0";
    }

    public boolean isAnimationSupported() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // Densities above 160 dpi qualify, and a tablet qualifies regardless of density.
        boolean densityGreaterThanMDPI = metrics.densityDpi > DisplayMetrics.DENSITY_MEDIUM;

        return (getStateTablet() || densityGreaterThanMDPI) ? true : false;
    }

    public boolean getStateTablet() {
        // Tablet status comes from the system property alone.
        String deviceCharact = SystemProperties.get("ro.build.characteristics");
        if ("tablet".equalsIgnoreCase(deviceCharact)) {
            return true;
        } else {
            return false;
        }
    }

    public String makeDescriptionMinutes(String minutes) {
        if (minutes == null) {
            return minutes;
        }

        // Drops a leading zero so "05" is spoken as "5"; "00" becomes "" because the remainder
        // still contains "0"; single-character and non-zero-led values are returned unchanged.
        if (minutes.length() > 1 && "0".equalsIgnoreCase(minutes.substring(0, 1))) {
            minutes = minutes.substring(1);
            if (minutes.contains("0")) {
                minutes = "";
            }
        }
        return minutes;
    }

    public int getRotation() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();

        return rotation;
    }

    public String getRealFeelString() {
        // The branded "RealFeel" wording is used only when the CP type is 0 and the language code
        // contains "en"; otherwise the localized feels-like string is used.
        if (Utils.getCpType(mContext) == 0 &&
                Locale.getDefault().getLanguage().contains("en")) {
            return "RealFeel\u00ae ";
        } else {
            return mContext.getString(R.string.sp_feels_like_NORMAL) + " ";
        }
    }

    public String getTimeDescription(Calendar cal) {
        StringBuilder builder = new StringBuilder();
        // The result joins the date with its weekday, a current-time label, then the hour and
        // minutes, with the AM/PM marker before or after them as isAmPmFirst decides.
        builder.append(DateUtils.formatDateTime(mContext,
                cal.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_WEEKDAY) + ", ");
        builder.append(mContext.getString(R.string.current_time) + " ");
        if (!DateFormat.is24HourFormat(mContext)) {
            if (isAmPmFirst(mContext, cal)) {
                builder.append(DateFormat.format("a", cal) + " ");
            }
        }
        // The 24-hour format uses "H" (0-23) with no marker; the 12-hour format uses "h" (1-12).
        if (DateFormat.is24HourFormat(mContext)) {
            builder.append(mContext.getString(R.string.talkback_description_time,
                    DateFormat.format("H", cal),
                    makeDescriptionMinutes(DateFormat.format("mm", cal).toString()))
                    + " ");
        } else {
            builder.append(mContext.getString(R.string.talkback_description_time,
                    DateFormat.format("h", cal),
                    makeDescriptionMinutes(DateFormat.format("mm", cal).toString()))
                    + " ");
        }
        if (!DateFormat.is24HourFormat(mContext)) {
            if (!isAmPmFirst(mContext, cal)) {
                builder.append(DateFormat.format("a", cal));
            }
        }

        return builder.toString();
    }

    public boolean isAmPmFirst(Context context, Calendar cal) {
        String language = Locale.getDefault().getLanguage();
        // Hindi, Arabic and Persian always put the marker after the time; other locales check
        // whether the system-formatted time starts with the marker.
        if ("hi".equals(language) || "ar".equals(language) || "fa".equals(language)) {
            return false;
        } else {
            return DateUtils
                    .formatDateTime(context, cal.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME)
                    .startsWith(DateFormat.format("a", cal).toString());
        }
    }

    @SuppressWarnings("deprecation")
    public String getSpecialReport(CityData cityData) {
        String srText;

        // The count decides the text: 0 or less gives "", 1 gives the first title, and 2 or more
        // appends the second title after a comma.
        int srNum = WeatherCodeData.isSpecialReport(cityData);
        if (srNum > 0) {
            srText = WeatherCodeData.getSpecialReportFirstTitle(mContext);
            if (srNum > 1) {
                srText += ", " + WeatherCodeData.getSpecialReportSecondTitle(mContext);
            }
        } else {
            srText = "";
        }

        return srText;
    }

    public static boolean isInstalledInSmartBulletin(Context context, int appWidgetId) {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;

        int enIdx = 0;
        int awidIdx = 0;
        boolean enabled = false;
        int widgetId = 0;
        boolean flag = false;

        try {
            // Every row is scanned; the first row that is enabled and has a matching widget id
            // returns true, otherwise false. The cursor is closed on each exit, and any exception,
            // including a missing column from getColumnIndexOrThrow, yields false.
            c = cr.query(CONTENT_URI, null, null, null, null);
            if (c == null) {
                return false;
            }
            enIdx = c.getColumnIndexOrThrow(IS_ENABLED);
            awidIdx = c.getColumnIndexOrThrow(APPWIDGET_ID);

            while (c.moveToNext()) {
                enabled = c.getInt(enIdx) > 0;
                widgetId = c.getInt(awidIdx);

                if ((enabled == true) && (appWidgetId == widgetId)) {
                    flag = true;
                    WLog.i(mTAG, "widgetId" + appWidgetId + "is installed in smartbulletin");
                    c.close();
                    return flag;
                }
            }
            c.close();
            return flag;
        } catch (Exception e) {
            e.printStackTrace();

            if (c != null) {
                c.close();
            }
            return flag;
        }
    }

    public String getUltraFineDustLevelString(CityData cityData) {
        try {
            // The value is truncated to int before the range checks, so 15.9 becomes 15 and counts
            // as low. The ranges are 0-15 low, 16-35 average, 36-75 high and above 75 very high;
            // negatives give " " and unparsable text gives null.
            int effectiveDuration_fineDust = (int)Float.parseFloat(cityData.getData("pm2_5"));

            if( (effectiveDuration_fineDust>=0) && (effectiveDuration_fineDust<=15) ) {
                return mContext.getString(R.string.weather_dust_low) + " ";
            } else if( (15<effectiveDuration_fineDust) && (effectiveDuration_fineDust<=35) ) {
                return mContext.getString(R.string.weather_dust_average) + " ";
            } else if( (35<effectiveDuration_fineDust) && (effectiveDuration_fineDust<=75) ) {
                return mContext.getString(R.string.weather_dust_high) + " ";
            } else if(75<effectiveDuration_fineDust) {
                return mContext.getString(R.string.weather_dust_very_high) + " ";
            } else {
                WLog.d(mTAG, "Wrong data!! pm2_5 = " + effectiveDuration_fineDust);
                return " ";
            }
        } catch(NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getDustLevelString(CityData cityData) {
        try {
            // Same pattern as the fine-dust check, with the limits 30, 80 and 150 applied to pm10.
            int effectiveDuration_dust = (int)Float.parseFloat(cityData.getData("pm10"));
            if( (effectiveDuration_dust>=0) && (effectiveDuration_dust<=30) ) {
                return mContext.getString(R.string.weather_dust_low) + " ";
            } else if( (30<effectiveDuration_dust) && (effectiveDuration_dust<=80) ) {
                return mContext.getString(R.string.weather_dust_average) + " ";
            } else if( (80<effectiveDuration_dust) && (effectiveDuration_dust<=150) ) {
                return mContext.getString(R.string.weather_dust_high) + " ";
            } else if(150<effectiveDuration_dust) {
                return mContext.getString(R.string.weather_dust_very_high) + " ";
            } else {
                WLog.d(mTAG, "Wrong data!! pm10 = " + effectiveDuration_dust);
                return " ";
            }
        } catch(NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getAirQualityDescription(CityData cityData, boolean isPM10) {
        try {
            // isPM10 picks the pm10 or pm2_5 field; the value is truncated to int, and a negative
            // value gives null.
            int data_airQuality = (int)(isPM10? Float.parseFloat(cityData.getData("pm10")) : Float.parseFloat(cityData.getData("pm2_5")));
            if(data_airQuality<0) return null;
            
            return mContext.getString(R.string.talkback_description_dust_unit, String.valueOf(data_airQuality));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public static void expandUpdateButtonTouchArea(View vWidget){
    	/* More touch area for easy click event in the update button of widget */
    	
    	View vUpdateButtonLayout = vWidget.findViewById(R.id.weather_widget_update_button_layout);
    	// Returns without change if either view is missing from the given widget view.
    	if(null == vUpdateButtonLayout) {
    		return;
    	}
    	
        View vUpdateButtonTouchLayout = vWidget.findViewById(R.id.widget_update_button_touch_parent);
        if(null == vUpdateButtonTouchLayout) {
        	return;
        }
    	
        Rect rectUpdateButton = new Rect();
        // Uses the button's bounds as laid out at call time, so the widened area reflects only the
        // layout already done.
        vUpdateButtonLayout.getHitRect(rectUpdateButton);

        int touchExpandSize = (int)vWidget.getResources().getDimension(R.dimen.weather_widget_update_touch_expand);
        
        // Grows the rect by the dimension on every side; with 10px, a 100x40 hit rect becomes
        // 120x60.
        rectUpdateButton.left -= touchExpandSize;
        rectUpdateButton.right += touchExpandSize;
        rectUpdateButton.top -= touchExpandSize;
        rectUpdateButton.bottom += touchExpandSize;
        
        vUpdateButtonTouchLayout.setTouchDelegate
        ( new TouchDelegate(rectUpdateButton, vUpdateButtonLayout) );
    }
}
