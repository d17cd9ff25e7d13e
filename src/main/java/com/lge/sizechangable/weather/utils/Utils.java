/*
 * Static helpers for a resizable weather widget: device, country and operator checks, formatting
 * of times, dates, temperatures and wind speeds into both on-screen text and spoken descriptions,
 * network, roaming and location status, and lookup of the forecast database left on disk. No
 * instance state is kept. The mutable static state is the adaptive text and shadow colours, the
 * sIsBlackColor scratch flag and the weatherCp rotation counter. setWidgetAdaptiveColor must run
 * before the colour getters return anything but the initial defaults. The wallpaper and
 * adaptive-colour flags that prepareColor decides are also persisted through two preference
 * classes, and isThemeDefaultWallpaper reads them back.
 */
package com.lge.sizechangable.weather.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import com.lge.os.Build;
import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.platformservice.CityData;
import com.lge.sizechangable.weather.preference.DataCacheDirtyFactorPref;
import com.lge.sizechangable.weather.preference.WeatherWidgetForCoverPref;
import com.lge.weatherlog.WLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static, so the colour fields, sIsBlackColor and weatherCp are shared by all
 * callers in the process.
 */
public class Utils {

    public final static int LOG_LEVEL_1 = 1;
    public final static int LOG_LEVEL_2 = 2;
    public final static int LOG_LEVEL_3 = 3;

    /**
     * Forecast database file names, one per content provider; checkBackUpdatabaseCityCount matches
     * them against the located database path to choose the key column of the forecasts table.
     */
    public static final String WEATHERNEWS_DBNAME = "forecast_Wn.db";
    public static final String K_WEATHER_DBNAME = "forecast_k.db";
    public static final String ACCUWEATHER_DBNAME = "forecast_accu.db";
    public static final String WN_WEATHER_DEAFAULT_WEBPAGE =
            "http://weathernews.jp/s/LG.html";
    public static final String ACCU_WEATHER_DEAFAULT_WEBPAGE =
            "http://www.accuweather.com/m/?p=lgemobilewidget&partner=lg2019";

    public static final String LGHome_PackageName = "com.lge.launcher2";
    public static final String FPHOME_PACKAGENAME = "com.lge.easyhome";
    /**
     * Directory searched by getDatabaseName_4_1. deleteDataBaseForOldUI and
     * checkBackUpdatabaseCityCount append a bare file name to it, so it must keep its trailing
     * separator.
     */
    public static final String DATABASE_PATH = "/data/data/com.lge.sizechangable.weather/databases/";

    /**
     * Content-provider indexes: getCpType returns one of them from a resource, and
     * getDataBasePathForCP switches on them.
     */
    public static final int WEATHER_CP_UNKNOWN = -1;
    public static final int WEATHER_CP_ACCU = 0;
    public static final int WEATHER_CP_WN = 1;
    public static final int WEATHER_CP_KWN = 2;
    /**
     * Modulus used by rotateWeatherCP. With the value 2 the rotation yields only indexes 0 and 1.
     */
    public static final int WEATHER_CP_COUNT = 2;

    /**
     * Below constants are defined to be used for new design of widget
     * UI Type is to be used to separate UI according to its type
     */
    public static final int UI_TYPE_KR = 0;
    public static final int UI_TYPE_JP = 1;
    public static final int UI_TYPE_GLOBAL = 2;
    private final static int DEFAULT_TEXT_COLOR = Color.WHITE;
    private final static int DEFAULT_SHADOW_COLOR = Integer.MIN_VALUE;
    private static final String DATA_PATH = "/data";
    /**
     * Cap in bytes (10 MiB) on the low-storage threshold computed in getStateLowMemory.
     */
    private static final int sDefaultTrashHolder = 10 * 1024 * 1024;

    public static final String TAG = "Utils";

    /**
     * Update and location status codes that callers pass to makeUpdateFailedToast. 100 means
     * success and shows no toast.
     */
    private static final int OK = 100;
    private static final int NETWORK_UNAVAILABLE = 401;
    private static final int LOCATION_FAIL = 201;
    private static final int LOCATION_FAIL_USE_ID = 202;
    private static final int LOCATION_FAIL_NO_PERMISSION = 203;
    private static final int LOCATION_FAIL_USE_ID_NO_PERMISSION = 204;
    private static final int SERVER_UNAVAILABLE = 502;
    /**
     * Current adaptive text and shadow colours for the main widget and for the cover. They start
     * as white and Integer.MIN_VALUE and only prepareColor rewrites them, so getters return these
     * initial values until setWidgetAdaptiveColor has run.
     */
    public static int sWIDGET_ADAPTIVE_TEXT_COLOR = Color.WHITE;
    public static int sWIDGET_ADAPTIVE_TEXT_COLOR_FOR_COVER = Color.WHITE;
    public static int sWIDGET_TEXT_SHADOW_COLOR = Integer.MIN_VALUE;
    public static int sWIDGET_TEXT_SHADOW_COLOR_FOR_COVER = Integer.MIN_VALUE;
    /**
     * Holds the Java default 0 until something assigns it; getWidgetDefaultTextShadowColor returns
     * it as is.
     */
    static public int sDEFAULT_WALLPAPER_SHADOW_COLOR;

    /**
     * Result of the latest comparison against the dark adaptive colour in prepareColor. The cover
     * step writes it first, and the main step then overwrites it when its colour is non-zero.
     */
    private static boolean sIsBlackColor = false;

    /**
     * This Method is for checking current state of system
     *
     * @param context
     * @return boolean ( True : Screen is lit / False : Sleeping Mode )
     */
    public static boolean getStateScreenOn(final Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager is treated as screen on, so callers carry on as if the device
        // were interactive.
        if (pm == null) {
            return true;
        }
        return pm.isInteractive();
    }

    /**
     * This Method is for checking orientation of device. (Portrait case or landscape case)
     *
     * @param context
     * @return if device's orientation is portrait mode, return false, else return true.
     */
    public static boolean isLandscape(final Context context) {
        return (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Reports low storage on /data when the free bytes fall below a threshold of one tenth of
     * total capacity, capped at sDefaultTrashHolder.
     */
    public static boolean getStateLowMemory() {
        StatFs stats = new StatFs(DATA_PATH);
        long blockSize = stats.getBlockSizeLong();
        // Both sizes are block count times block size in long arithmetic, so large volumes do not
        // overflow.
        long connectedSize = blockSize * stats.getAvailableBlocksLong();
        long total = blockSize * stats.getBlockCountLong();
        // Example: a 64 GB volume gives 6.4 GB, which is cut to 10 MiB. A 50 MiB volume keeps its
        // 5 MiB threshold.
        long sBoundary = total / 10;

        if (sBoundary >= sDefaultTrashHolder) {
            sBoundary = sDefaultTrashHolder;
        }
        WLog.i(Utils.TAG, "TotalSize = " + total + ", Boundary = " + sBoundary
                + ", AvailableSize = " + connectedSize);
        // Free space equal to the threshold does not count as low.
        return (connectedSize < sBoundary);
    }

    /**
     * Takes a time of day in "HH:mm" form and returns it in the user's clock style. If parsing
     * fails, "" is returned.
     */
    public static String convert24HourTo12Hour(final Context context, final String time) {
        boolean is24Form = DateFormat.is24HourFormat(context);
        String dateResult = "";
        if (is24Form) {
            SimpleDateFormat sdf24h = new SimpleDateFormat("HH:mm");
            try {
                // In 24-hour mode the input is parsed and re-formatted with the same pattern,
                // which pads the fields, so "7:5" becomes "07:05".
                dateResult = sdf24h.format(sdf24h.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            SimpleDateFormat sdf24h = new SimpleDateFormat("HH:mm");
            SimpleDateFormat sdf12h;
            // Korean puts the AM/PM marker before the time; every other language puts it after.
            if ("ko".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                sdf12h = new SimpleDateFormat("a h:mm");
            } else {
                sdf12h = new SimpleDateFormat("h:mm a");
            }
            try {
                // Example: "17:05" becomes "5:05 PM" with an English default locale.
                dateResult = sdf12h.format(sdf24h.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return dateResult;
    }

    /**
     * This Method is for getting updated time and date.
     *
     * @param msec
     * @param mContext
     * @return Time & Date description
     */
    public static ArrayList<String> getUpdatedTimeFormatted(final String msec, final
    Context mContext) {
        // The list always ends up with exactly two entries: index 0 is the on-screen text and
        // index 1 is the spoken description.
        ArrayList<String> content = new ArrayList<String>();

        String beforeFirstDate = "";
        String beforeSecondDate = "";

        final GregorianCalendar calendar = new GregorianCalendar();
        final GregorianCalendar today = new GregorianCalendar();
        // msec is epoch milliseconds as text. Surrounding spaces are trimmed, and a non-numeric
        // value throws NumberFormatException to the caller.
        calendar.setTimeInMillis(Long.parseLong(msec.trim()));

        // Three cases: the same calendar day as now shows only the time, a different year shows
        // the full system date, and any other day of this year shows day and month only.
        if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                && calendar.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
            if (DateFormat.is24HourFormat(mContext)) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                beforeFirstDate = sdf.format(calendar.getTime());
                // The spoken form hands the hour and the unpadded minute separately to the
                // talkback template rather than reading the "HH:mm" text.
                SimpleDateFormat sdfHour = new SimpleDateFormat("HH");
                SimpleDateFormat sdfMinute = new SimpleDateFormat("m");
                beforeSecondDate = mContext.getString(R.string.talkback_description_time, sdfHour
                        .format(calendar.getTime()), sdfMinute.format(calendar.getTime()));
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("h:mm");
                SimpleDateFormat sdfHour = new SimpleDateFormat("h");
                SimpleDateFormat sdfMinute = new SimpleDateFormat("m");
                String beforeTalkbackDate = mContext.getString(
                        R.string.talkback_description_time, sdfHour.format(calendar.getTime()),
                        sdfMinute.format(calendar.getTime()));

                // AM_PM 0 is the morning half of the day. Both the visible time and the spoken
                // time are wrapped in the AM or PM template.
                if (calendar.get(Calendar.AM_PM) == 0) {
                    beforeFirstDate = mContext.getString(R.string.sp_update_am_NORMAL,
                            sdf.format(calendar.getTime()));
                    beforeSecondDate = mContext.getString(R.string.sp_update_am_NORMAL,
                            beforeTalkbackDate);
                } else {
                    beforeFirstDate = mContext.getString(R.string.sp_update_pm_NORMAL,
                            sdf.format(calendar.getTime()));
                    beforeSecondDate = mContext.getString(R.string.sp_update_pm_NORMAL,
                            beforeTalkbackDate);
                }
            }
        } else if (calendar.get(Calendar.YEAR) != today.get(Calendar.YEAR)) {
            java.text.DateFormat mDateFormat;
            // The system short date format includes the year, which the reader needs here because
            // the update happened in another year.
            mDateFormat = DateFormat.getDateFormat(mContext);
            SimpleDateFormat sdf = new SimpleDateFormat(mContext.getString(
                    R.string.talkback_description_date));
            beforeFirstDate = mDateFormat.format(calendar.getTime());
            beforeSecondDate = sdf.format(calendar.getTime());

        } else {
            java.text.DateFormat mDateFormat;
            // Same year but a different day: getDateFormat yields a two-field day/month pattern
            // with the system separator. The spoken text is the full month name followed by the
            // day number.
            mDateFormat = getDateFormat(mContext, calendar.getTime());
            java.text.DateFormat dateFormat;
            String date;
            dateFormat = new SimpleDateFormat("MMMM");
            String day;

            /**
             * Korean edit for 'Locale.KOREA'
             */
            SimpleDateFormat dateFormatDay = new SimpleDateFormat("d");
            if ("ko".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                // The Korean pattern adds the day suffix after the number, here and for the spoken
                // text below.
                dateFormatDay = new SimpleDateFormat("d일");
            }

            day = dateFormatDay.format(calendar.getTime());

            beforeFirstDate = mDateFormat.format(calendar.getTime());
            /**
             * Korean edit for 'Locale.KOREA'
             */
            beforeSecondDate = dateFormat.format(calendar.getTime()) + " " + day;
        }

        // For Hebrew, the visible text is wrapped in U+202A (left-to-right embedding) and U+202C
        // (pop directional formatting), so its digits and separators keep left-to-right order
        // inside a right-to-left layout. The spoken text is not wrapped.
        if ("iw".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            content.add("\u202a" + beforeFirstDate + "\u202c");
        } else {
            content.add(beforeFirstDate);
        }
        content.add(beforeSecondDate);

        return content;
    }

    /**
     * Builds a day-and-month pattern without the year that follows the system's date field order
     * and separator.
     */
    private static java.text.DateFormat getDateFormat(final Context context, final Date date) {
        final java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
        final String formattedDate = dateFormat.format(date);

        String delimiter = "";
        // The separator is the first run of non-digit characters in today's system-formatted date.
        // For a day.month.year format this gives "."; if the output has no non-digit, the
        // separator stays "" and the pattern becomes "ddMM".
        final Pattern p = Pattern.compile("[\\D]+");
        final Matcher m = p.matcher(formattedDate);
        if (m.find()) {
            delimiter = m.group(0);
        }
        final char[] dateOrder = DateFormat.getDateFormatOrder(context);
        // Whichever of day or month comes first in the system order decides the pattern, and year
        // entries are skipped. An order of day, month, year gives "dd.MM"; if neither field
        // appears, the month-first pattern below is used.
        for (char c : dateOrder) {
            if (c == DateFormat.DATE) {
                return new SimpleDateFormat("dd" + delimiter + "MM");
            } else if (c == DateFormat.MONTH) {
                return new SimpleDateFormat("MM" + delimiter + "dd");
            }
        }

        return new SimpleDateFormat("MM" + delimiter + "dd");
    }

    /**
     * Derives an hour offset from timeDifference. Without a dot, the whole string is the hour and
     * gmtOffset is ignored. With a dot, the part after the first dot, stripped of '+', is the
     * hour, and gmtOffset is subtracted unless it is "NA". Example: "x.+9" with gmtOffset "2"
     * gives 7.
     */
    private static int getGMTOffSetHour_default(String timeDifference, String gmtOffset, int hour) {
        int sHours = hour;
        try {
            String[] gmtOffsetSplit;
            if (timeDifference.indexOf(".") == -1) {
                sHours = Integer.valueOf(timeDifference);
            } else {
                gmtOffsetSplit = timeDifference.split("\\.");
                if (gmtOffsetSplit != null) {
                    if (gmtOffsetSplit[1].contains("+")) {
                        gmtOffsetSplit[1] = gmtOffsetSplit[1].replace("+", "");
                    }
                    sHours = Integer.valueOf(gmtOffsetSplit[1]);
                }

                if (!"NA".equals(gmtOffset)) {
                    sHours -= Integer.valueOf(gmtOffset);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            WLog.wh(Utils.TAG, "timeDifference : " + timeDifference);
        }
        return sHours;
    }

    /**
     * Same scheme for "hh:mm" offsets: the text before the first colon is the hour and the minutes
     * are dropped. Integer.valueOf accepts a leading sign, so "+09:00" with gmtOffset "9" gives 0.
     */
    private static int getGMTOffSetHour_Wn(String timeDifference, String gmtOffset, int hour) {
        int sHours = hour;
        try {
            String[] gmtOffsetSplit;
            if (timeDifference.indexOf(":") == -1) {
                sHours = Integer.valueOf(timeDifference);
            } else {
                gmtOffsetSplit = timeDifference.split("\\:");
                if (gmtOffsetSplit != null) {
                    sHours = Integer.valueOf(gmtOffsetSplit[0]);
                }

                if (!"NA".equals(gmtOffset)) {
                    sHours -= Integer.valueOf(gmtOffset);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            WLog.wh(Utils.TAG, "timeDifference : " + timeDifference);
        }
        return sHours;
    }

    /**
     * Returns the versionName of the package, or null when it is not installed.
     */
    public static String getPackageVersion(final Context context, final
    String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (NameNotFoundException e) {
            WLog.i(TAG, "NameNotFoundException");
        }
        return null;
    }

    /**
     * Takes a date as "month/day/year" separated by slashes and returns its short weekday name
     * ("E") in the default locale. A malformed string or any other exception returns "".
     */
    public static String getForecastDayOfWeek(final Context context, String str) {
        String day = "";
        try {
            Calendar c = Calendar.getInstance();
            String[] strDate = str.split("\\/");
            int year = Integer.parseInt(strDate[2]);
            // Calendar months are zero-based, so the month text is reduced by one.
            int monthOfYear = Integer.parseInt(strDate[0]) - 1;
            int dayOfMonth = Integer.parseInt(strDate[1]);
            if (strDate.length > 0) {
                // The calendar keeps the current time of day; only the weekday is read from it.
                c.set(year, monthOfYear, dayOfMonth);
                SimpleDateFormat dayformat = new SimpleDateFormat("E");
                day = dayformat.format(new Date(c.getTimeInMillis()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            WLog.i(TAG, "getForecastDayOfWeek : date string = " + str);
            day = "";
        }

        return day;
    }

    public static boolean isSundayRedColored(final Context context) {
        boolean result = false;
        // Korea always colours Sunday red. Elsewhere the device operator must appear in the
        // resource list, compared case-insensitively.
        if (Utils.isKoreaCountry(context)) {
            result = true;
        } else {
            String operator = Device.getOperator(context);
            String[] entry = context.getResources().getStringArray(
                    R.array.entries_sunday_red_color_operators);
            result = isIncludedInEntry(entry, operator);
        }
        return result;
    }

    /**
     * Returns the month, day and weekday descriptions of the given date.
     */
    public static ArrayList<String> getMediumDateFormatDescription(final Context mContext, final
    Calendar calendar) {
        // Entries are added in the order month, day, weekday, using the full month and weekday
        // names of the default locale.
        ArrayList<String> content = new ArrayList<String>();

        String day = "";
        String month = "";
        String weekDay;

        SimpleDateFormat sdfDay = new SimpleDateFormat("d");
        /**
         * Korean edit for 'Locale.KOREA'
         */
        if ("ko".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            sdfDay = new SimpleDateFormat("d일");
        }
        SimpleDateFormat sdfMonth = new SimpleDateFormat("MMMM");
        SimpleDateFormat sdfWeekDay = new SimpleDateFormat("EEEE");

        day = sdfDay.format(calendar.getTime());
        weekDay = sdfWeekDay.format(calendar.getTime());
        month = sdfMonth.format(calendar.getTime());

        content.add(month);
        content.add(day);
        content.add(weekDay);

        return content;
    }

    /**
     * Reads a "yyyyMMdd" prefix: four digits of year, then a month (1-based in the text, reduced
     * by one) and a day. The time of day stays at the current time. All three fields are parsed
     * before set runs, so a bad string leaves the calendar at now.
     */
    public static Calendar getCalendar_K(final String date) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.set(Integer.parseInt(date.substring(0, 4)),
                    Integer.parseInt(date.substring(4, 6)) - 1,
                    Integer.parseInt(date.substring(6, 8)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cal;
    }

    public static String getDayOfWeek(final Calendar calendar, final Context mContext) {
        String day = null;
        // A null calendar returns null rather than a name.
        if (calendar != null) {
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            switch (dayOfWeek) {
                case Calendar.SUNDAY:
                    day = mContext.getString(R.string.sp_sunday_NORMAL);
                    break;
                case Calendar.MONDAY:
                    day = mContext.getString(R.string.sp_monday_NORMAL);
                    break;
                case Calendar.TUESDAY:
                    day = mContext.getString(R.string.sp_tuesday_NORMAL);
                    break;
                case Calendar.WEDNESDAY:
                    day = mContext.getString(R.string.sp_wednesday_NORMAL);
                    break;
                case Calendar.THURSDAY:
                    day = mContext.getString(R.string.sp_thursday_NORMAL);
                    break;
                case Calendar.FRIDAY:
                    day = mContext.getString(R.string.sp_friday_NORMAL);
                    break;
                case Calendar.SATURDAY:
                    day = mContext.getString(R.string.sp_saturday_NORMAL);
                    break;
                default:
                    day = mContext.getString(R.string.sp_sunday_NORMAL).toUpperCase();
                    break;
            }
        }
        return day;
    }

    public static String getProperTemp(Context context, final String temp) {

        // A null temperature returns null unchanged.
        if (temp == null) {
            return temp;
        }

        // Get the numeric part except Empty
        Double numericTempVariable = Double.valueOf(0);
        try {
            // A non-numeric value, including the empty string, leaves the 0 in place, so the
            // result is "0°".
            numericTempVariable = Double.parseDouble(temp);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        final double numericTemp = numericTempVariable;

        // Make string value
        StringBuilder buf = new StringBuilder();
        Formatter fmt = new Formatter(buf, Locale.getDefault());
        // Math.round rounds halves upward, so "2.5" gives 3 and "-2.5" gives -2. The default
        // locale may localise the digits that %d prints.
        fmt.format("%d", Math.round(numericTemp));

        // Only the degree sign U+00B0 is appended; no unit letter is added.
        return buf.toString() + "\u00B0";
    }

    /**
     * Numeric counterpart of getProperTemp: null and non-numeric input both give 0, and "21.6"
     * gives 22.
     */
    public static int getProperNumericTemp(final String temp) {
        if (temp == null) {
            return 0;
        }

        // Get the numeric part except Empty
        Double numericTempVariable = Double.valueOf(0);
        try {
            numericTempVariable = Double.parseDouble(temp);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        final double numericTemp = numericTempVariable;

        return (int) Math.round(numericTemp);
    }

    /**
     * Rounds the given wind speed to a whole number.
     *
     * @param estimatedLowTemp
     * @return the rounded value as a string, "0" if the input is not numeric.
     */
    public static String getProperWindSpeed(final Context context, final String
            estimatedLowTemp) {
        // Get the numeric part except Empty String
        Double numericTempVariable = Double.valueOf(0);
        try {
            numericTempVariable = Double.parseDouble(estimatedLowTemp);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        final double numericTemp = numericTempVariable;

        // Make string value
        StringBuilder buf = new StringBuilder();
        Formatter fmt = new Formatter(buf, Locale.getDefault());
        fmt.format("%d", Math.round(numericTemp));
        // Same rounding as the temperatures but with no sign or unit appended, so "3.5" gives "4".
        return buf.toString();
    }

    public static void showToast(final Context context,
                                 final String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Maps a status code to one short toast. OK shows nothing, and an unknown code is only logged.
     */
    public static void makeUpdateFailedToast(final Context context, int locationStatus) {
        WLog.e(Utils.TAG, "makeUpdateFailedToast called with Location status : "
                + locationStatus);

        switch (locationStatus) {
            case OK:
                break;
            case NETWORK_UNAVAILABLE:
                // A network failure gets the roaming message only when isUnavailableRoaming holds;
                // otherwise it gets the generic no-connection message.
                if (isUnavailableRoaming(context)) {
                    Toast.makeText(
                            context,
                            context.getString(R.string.sp_cannotRoaming_message_NORMAL),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.sp_no_network_connection),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case LOCATION_FAIL:
                Toast.makeText(context, R.string.cannot_obtain_current_location, Toast.LENGTH_SHORT)
                        .show();
                break;
            case LOCATION_FAIL_NO_PERMISSION:
            // Both no-permission codes share one message.
            case LOCATION_FAIL_USE_ID_NO_PERMISSION:
                Toast.makeText(context, R.string.cannot_obtain_current_location_no_permission,
                        Toast.LENGTH_SHORT).show();
                break;
            case LOCATION_FAIL_USE_ID:
                // For the ID-based location failure, the user is asked to turn on location when
                // neither the network nor the GPS provider is enabled; otherwise the generic
                // failure message is shown.
                if (!isLocationModeAvailable(context)) {
                    Toast.makeText(context, R.string.sp_location_services_msg_ui42,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.cannot_obtain_current_location,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case SERVER_UNAVAILABLE:
                Toast.makeText(context, R.string.weather_server_unavailable_NORMAL,
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                WLog.e(Utils.TAG, "default case");
                break;
        }
    }

    /**
     * Returns null when the theme package is absent. Callers read only its resources, so its code
     * is not loaded.
     */
    public static Context getOptimusThemeContext(final Context context) {
        final String WEATHER_THEME_PACKAGENAME = "com.lge.sizechangable.weather.theme.optimus";
        Context mCurrentHomeThemeContext;
        try {
            mCurrentHomeThemeContext = context.createPackageContext(
                    WEATHER_THEME_PACKAGENAME, 0);
        } catch (NameNotFoundException e) {
            mCurrentHomeThemeContext = null;
            WLog.i("Weather",
                    WEATHER_THEME_PACKAGENAME + " is not installed");
        }
        return mCurrentHomeThemeContext;
    }

    /**
     * file path will be /data/data/com.lge.sizechangable.weather/files form
     *
     * @param context
     * @param fileFullName
     * @return
     */
    public static String getAbsFilePath(final Context context, final String fileFullName) {
        // Only builds the path under the app's private files directory; the file itself is neither
        // checked nor created.
        return context.getFilesDir().getAbsolutePath() + File.separator + fileFullName;
    }

    public static String getLogTimeStamp() {

        String timeStamp = "";

        Calendar today = Calendar.getInstance();
        // Fields are not zero-padded, so five past nine and seven seconds in the morning gives
        // "9:5:7".
        timeStamp += today.get(Calendar.HOUR_OF_DAY) + ":";
        timeStamp += today.get(Calendar.MINUTE) + ":";
        timeStamp += today.get(Calendar.SECOND);

        return timeStamp;

    }

    /**
     * Builds the spoken form of a temperature string. A null input gives "".
     */
    public static String getTemperatureDescription(final Context context, final String numericTemp) {

        String talkbackDescription = "";
        if (numericTemp == null) {
            return talkbackDescription;
        }

        String underZero = "";
        String temp = numericTemp;
        // Every '-' is removed and a localised below-zero word is put in front, so "-5°" reads as
        // that word, then 5, then the degrees word.
        if (temp.contains("-")) {
            underZero = context.getString(R.string.WP_UNDERZERO_NORMAL) + " ";
            temp = temp.replace("-", "");
        }

        // The unit symbol picks the template: '°' appends the generic degrees word, '℉' uses the
        // Fahrenheit template, and anything else uses the Celsius template after removing any '℃'.
        // A bare number is therefore read as Celsius.
        if (temp.contains("°")) {
            talkbackDescription = underZero + temp.replace("°", " ")
                    + context.getString(R.string.tempDegrees);
        } else if (temp.contains("℉")) {
            talkbackDescription = context.getString(R.string.talkback_description_degreesFahrenheit,
                    underZero + temp.replace("℉", " "));
        } else {
            talkbackDescription = context.getString(R.string.talkback_description_degreesCelsius,
                    underZero + (temp.replace("℃", " ")));
        }

        return talkbackDescription;
    }

    /**
     * Returns the spoken form of the calendar's time, or "" for a null calendar.
     */
    public static String getTimeString(final Context mContext, final Calendar c) {
        if (c == null) {
            return "";
        }
        String beforeSecondDate;

        if (DateFormat.is24HourFormat(mContext)) {
            // Pattern "k" counts hours 1 to 24, so the hour just after midnight is spoken as 24,
            // while getUpdatedTimeFormatted uses "HH".
            SimpleDateFormat sdfHour = new SimpleDateFormat("k");
            SimpleDateFormat sdfMinute = new SimpleDateFormat("m");

            beforeSecondDate = mContext.getString(R.string.talkback_description_time, sdfHour
                    .format(c.getTime()), sdfMinute.format(c.getTime()));

        } else {
            SimpleDateFormat sdfHour = new SimpleDateFormat("h");
            SimpleDateFormat sdfMinute = new SimpleDateFormat("m");
            String beforeTalkbackDate = mContext.getString(
                    R.string.talkback_description_time,
                    sdfHour.format(c.getTime()),
                    sdfMinute.format(c.getTime()));

            // AM_PM 1 is the afternoon half, which selects the PM template.
            if (c.get(Calendar.AM_PM) == 1) {
                beforeSecondDate = mContext.getString(R.string.sp_update_pm_NORMAL,
                        beforeTalkbackDate);
            } else {
                beforeSecondDate = mContext.getString(R.string.sp_update_am_NORMAL,
                        beforeTalkbackDate);
            }
        }

        return beforeSecondDate;
    }

    /**
     * This is to remove NumberFormatException.
     *
     * @param integerStr
     * @return if given String has only digits, it returns appropriate
     * integer value, else it returns...0!
     */
    public static Integer validParseInt(final String integerStr) {
        // Integer.parseInt rejects null with NumberFormatException, so null, empty and "3.0" all
        // give 0, while "+5" gives 5.
        Integer result;
        try {
            result = Integer.parseInt(integerStr);
        } catch (NumberFormatException e) {
            result = new Integer(0);
        }
        return result;
    }

    public static String validParseDouble(String numeric) {
        // Returns its argument unchanged, null included.
        return numeric;
    }

    /**
     * Only spaces are encoded. URLEncoder turns a space into "+", so "New York" becomes
     * "New+York", and every other character is left as is.
     */
    public static String getEncodedURL(final String url) {
        String urlString = url;

        try {
            // The pattern " " is a regex matching a literal space, and "+" has no special meaning
            // in a replacement string.
            urlString = urlString.replaceAll(" ",
                    URLEncoder.encode(" ", "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            WLog.e(TAG, "getEncodedURL() exception occur!");
        }

        return urlString;
    }

    /**
     * To check whether animation can be used or not.
     * Tablets and screens denser than 160 dpi support animation.
     *
     * @return
     */
    public static boolean isAnimationSupported(final Context context) {
        // Tablets support animation whatever their density.
        if (isTablet(context)) {
            return true;
        }

        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        // Exactly 160 dpi returns false; 240 dpi returns true.
        if (160 >= dpi) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean get_hvga_metrics(final Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // The metrics describe the current orientation, so a 320x480 screen held in landscape
        // reports 480x320 and returns false.
        return (metrics.widthPixels <= 320 && metrics.heightPixels <= 480);
    }

    public static boolean isWifiOnly(Context context) {
        // Defaults to true, so having no ConnectivityManager or no networks at all reports Wi-Fi
        // only.
        boolean wifionly = true;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            Network[] networks = cm.getAllNetworks();
            if (networks != null) {
                for (Network n : networks) {
                    NetworkInfo ni = cm.getNetworkInfo(n);
                    if (ni != null) {
                        // The first network of mobile type ends the scan with false.
                        if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                            wifionly = false;
                            break;
                        }
                    }
                }
            }
        }
        return wifionly;
    }

    public static boolean isAppUpdateNeeded(final Context context) {
        // Compares the major and minor numbers in the versionName of the theme package with those
        // of this app. The theme is considered out of date when its major is lower, or when the
        // majors are equal and its minor is lower.
        boolean isRequired = true;
        final String WEATHER_THEME_PACKAGENAME = "com.lge.sizechangable.weather.theme.optimus";

        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo infoTheme = manager.getPackageInfo(WEATHER_THEME_PACKAGENAME,
                    PackageManager.GET_RECEIVERS);
            // Each versionName is read as "major.minor." followed by more: the major is the text
            // before the first dot and the minor is the text between the first and second dots.
            int first = infoTheme.versionName.indexOf(".");

            int second = infoTheme.versionName.indexOf(".", first + 1);
            int theme = Integer.parseInt(infoTheme.versionName.substring(0, first));

            int subAssembly = Integer.parseInt(infoTheme.versionName.substring(first + 1, second));

            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_RECEIVERS);
            int firstDot = info.versionName.indexOf(".");

            int secondDot = info.versionName.indexOf(".", firstDot + 1);
            int theme1 = Integer.parseInt(info.versionName.substring(0, firstDot));

            int subAssembly1 = Integer.parseInt(info.versionName.substring(
                    firstDot + 1, secondDot));

            // Example: theme 3.1.x with app 3.2.x needs an update; theme 4.0.x with app 3.9.x does
            // not, because the minor is compared only when the majors match.
            if (theme < theme1) {
                WLog.eh(Utils.TAG, "Current theme version : "
                        + infoTheme.versionName + ", Higher theme version is required !!");
                WLog.e(TAG, "Higher theme version is required!!");
                isRequired = true;
            } else if (theme == theme1) {
                if (subAssembly < subAssembly1) {
                    WLog.eh(Utils.TAG, "Current theme version : "
                            + infoTheme.versionName + ", Higher theme version is required !!");
                    WLog.e(TAG, "Higher theme version is required!");
                    isRequired = true;
                } else {
                    isRequired = false;
                }
            } else {
                isRequired = false;
            }

        } catch (NameNotFoundException e) {
            WLog.e(TAG, "Theme is not installed !!");
            // A missing theme package also counts as needing an update.
            isRequired = true;
        }
        return isRequired;
    }

    public static Drawable changeDrawableColor(final Drawable d, int color) {
        // LightingColorFilter multiplies each channel by the colour and then adds the colour. The
        // filter is set on the drawable passed in, and that same object is returned.
        d.setColorFilter(new LightingColorFilter(color, color));
        return d;
    }

    /**
     * timeZone & GMT notation process.
     *
     * @param timeDiff
     * @return
     */
    public static int getUTCOffSet(final Context context, final String timeDiff) {

        // Like getGMTOffSetHour_default but without gmtOffset: "3" gives 3, "x.+9" gives 9, and
        // any parse failure leaves 0.
        int result = 0;

        try {
            if (timeDiff.indexOf(".") == -1) {
                result = Integer.valueOf(timeDiff);
            } else {
                String[] timeSplit = timeDiff.split("\\.");
                if (timeSplit != null) {

                    // A '+' sign in the part after the dot is removed before the number is parsed.
                    if (timeSplit[1].contains("+")) {
                        timeSplit[1] = timeSplit[1].replace("+", "");
                    }

                    result = Integer.valueOf(timeSplit[1]);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            WLog.wh(Utils.TAG, "timeDifference : " + timeDiff);

        }

        return result;

    }

    /**
     * Linear, case-insensitive search for value in entry.
     */
    private static boolean isIncludedInEntry(String[] entry, String value) {
        for (int i = 0; i < entry.length; i++) {
            if (value.equalsIgnoreCase(entry[i])) {
                return true;
            }
        }

        return false;
    }

    public static boolean isKoreaCountry(final Context context) {

        String country = "KR";
        // Compares Device.getCountry() with "KR" exactly, which is case-sensitive, unlike the "CN"
        // check in supportDirectlyOnLocationSettings.
        if (country.equals(Device.getCountry())) {
            return true;
        }
        return false;
    }

    public static boolean isOperator(final Context context, String operatorLabel) {

        boolean result = false;

        // The operator label is compared case-insensitively with Device.getOperator.
        if (operatorLabel.equalsIgnoreCase(Device.getOperator(context))) {
            result = true;
        }

        return result;
    }

    public static boolean isJapanCountry(final Context context) {

        String country = "JP";
        if (country.equals(Device.getCountry())) {
            return true;
        }
        return false;
    }

    /**
     * CP selection 0:ACCU, 1:WEATHERNEWS, 2:KWEATHER
     *
     * @param context
     * @return CP type
     */
    public static int getCpType(final Context context) {
        // The provider index comes from an integer resource, so it is fixed per build
        // configuration rather than chosen at runtime.
        return context.getResources().getInteger(R.integer.cp_type_id);
    }

    /**
     * Selects the UI type according to the device's country.
     *
     * @param context
     * @return INDEX of specify UI
     */
    public static int getUiType(final Context context) {
        // Korea is checked before Japan; every other country gets the global UI.
        if (isKoreaCountry(context)) {
            return UI_TYPE_KR;
        } else if (isJapanCountry(context)) {
            return UI_TYPE_JP;
        } else {
            return UI_TYPE_GLOBAL;
        }
    }

    /**
     * Finds the first file in DATABASE_PATH whose name starts with "forecast" and ends with ".db".
     * It returns null when the directory is missing or empty, or when no file matches.
     */
    public static String getDatabaseName_4_1(final Context context) {

        File db = new File(Utils.DATABASE_PATH);
        File[] files = db.listFiles();

        if (!db.exists() || files == null || files.length <= 0) {
            return null;
        }

        if (files.length > 0) {
            String dbName = null;

            // listFiles returns files in no defined order, so when several forecast files exist,
            // the one returned is not fixed.
            for (File f : files) {
                String name = f.getName();
                if (name != null && name.startsWith("forecast") && name.endsWith(".db")) {
                    dbName = name;
                    break;
                }
            }

            if (dbName != null) {
                return dbName;
            }
        }

        return null;
    }

    /**
     * Returns either the database file path (isDBPath true) or the name of the city key column for
     * the provider from getCpType. An unknown provider returns null in both modes.
     */
    public static String getDataBasePathForCP(final Context context,
                                              boolean isDBPath) {

        int cpType = getCpType(context);

        String path = null;
        String cityKey = null;

        switch (cpType) {
            case Utils.WEATHER_CP_ACCU:
                path = "/data/data/com.lge.sizechangable.weather/databases/forecast_accu.db";
                cityKey = "cityid";
                break;
            case Utils.WEATHER_CP_WN:
                path = "/data/data/com.lge.sizechangable.weather/databases/forecast_Wn.db";
                cityKey = "cityid";
                break;
            case WEATHER_CP_KWN:
                path = "/data/data/com.lge.sizechangable.weather/databases/forecast_k.db";
                cityKey = "region_id";
                break;
            default:
                WLog.e(Utils.TAG, "Unknown CP!");
                break;
        }

        if (isDBPath) {
            return path;
        } else {
            return cityKey;
        }
    }

    public static boolean isTablet(final Context context) {
        final String deviceType = "tablet";

        // The device counts as a tablet when Device.getBuildCharacteristics equals "tablet",
        // ignoring case.
        if (deviceType.equalsIgnoreCase(Device.getBuildCharacteristics(context))) {
            return true;
        }
        return false;
    }

    /**
     * Whether the phone UI is configured for this device.
     */
    public static boolean isPhoneUi(final Context context) {
        final int PHONE_UI_ONLY = 1;

        // The phone UI is on only when the resource value is exactly 1.
        if (PHONE_UI_ONLY == context.getResources().getInteger(R.integer.isPhoneUi)) {
            return true;
        }
        return false;
    }

    /**
     * This is to check whether current incoming call is in idle, ringing or offhook state.
     *
     * @param context
     * @return true if the call state is idle
     */
    public static boolean isIdleCallState(final Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and off-hook both count as not idle.
        int callState = telephonyManager.getCallState();

        if (callState == TelephonyManager.CALL_STATE_IDLE) {
            WLog.i(Utils.TAG, "isIdleCallState : return True");
            return true;
        } else {
            WLog.i(Utils.TAG, "isIdleCallState : return false");
            return false;
        }
    }

    /**
     * Starts at -1, so the first call to rotateWeatherCP returns 0.
     */
    static int weatherCp = -1;

    public static int rotateWeatherCP(final Context context) {
        // Cycles through the CP indexes 0 .. WEATHER_CP_COUNT - 1
        int cpCount = WEATHER_CP_COUNT;
        // Successive calls return 0, 1, 0, 1 and so on, and the counter is shared by all callers.
        weatherCp = (weatherCp + 1) % cpCount;
        return weatherCp;
    }

    public static boolean isRTLLocale() {
        String language = Locale.getDefault().getLanguage();
        // Right-to-left languages here are Hebrew (legacy code "iw"), Arabic, Persian and Kurdish.
        return (language != null) && (language.equals("iw")
                || language.equals("ar")
                || language.equals("fa")
                || language.equals("ku"));
    }

    public static boolean isRTLNotHebrew() {
        String language = Locale.getDefault().getLanguage();
        // Same set without Hebrew, which getUpdatedTimeFormatted handles on its own with
        // directional marks.
        return (language != null) && (language.equals("ar")
                || language.equals("fa")
                || language.equals("ku"));
    }

    /**
     * Removes the forecast database file left from a previous version, if one exists.
     */
    public static boolean deleteDataBaseForOldUI(Context context) {
        // Deletes the file that getDatabaseName_4_1 finds. It returns false when nothing is found,
        // when the file is gone, or when deletion fails.
        String strDbName = Utils.getDatabaseName_4_1(context);
        if (strDbName != null) {
            File file = new File(Utils.DATABASE_PATH + strDbName);
            if (file.exists()) {
                return file.delete();
            }
        }

        return false;
    }

    /**
     * Returns true only when mobile data is on, data roaming is allowed in settings, and the phone
     * is currently roaming.
     */
    public static boolean isUnavailableRoaming(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE));

        boolean roamingAllowed = false;
        boolean mobileDataEnabled = true;
        try {
            // Roaming permission is read first; if that setting is missing, the reflective call
            // below is skipped, roamingAllowed stays false and the result is false.
            roamingAllowed = Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.DATA_ROAMING) != 0;
            ConnectivityManager mConnService = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            // Mobile data state is read through reflection on getMobileDataEnabled. If that fails,
            // mobileDataEnabled keeps its default of true.
            mobileDataEnabled =
                    (Boolean) ConnectivityManager.class.getMethod("getMobileDataEnabled")
                            .invoke(mConnService);
        } catch (NoSuchMethodException nsme) {
            nsme.printStackTrace();
        } catch (InvocationTargetException ite) {
            ite.printStackTrace();
        } catch (IllegalAccessException iae) {
            iae.printStackTrace();
        } catch (Settings.SettingNotFoundException snfe) {
            snfe.printStackTrace();
        }
        // Roaming is not considered when mobile data is disabled
        return (mobileDataEnabled
                && roamingAllowed
                && telephonyManager.isNetworkRoaming());
    }

    public static boolean is12KeySupported(final Context context) {
        // Only a 12-key keypad configuration returns true.
        if (context.getResources().getConfiguration().keyboard
                == Configuration.KEYBOARD_12KEY) {
            return true;
        }

        return false;
    }

    public static boolean isLocationModeAvailable(Context context) {
        LocationManager lm = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // Location counts as available when either the network or the GPS provider is enabled.
        return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isLocationAccuracyEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsProviderEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkProviderEnabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // High accuracy requires both the GPS and the network providers to be enabled.
        boolean isLocationModeOn = (isGpsProviderEnabled && isNetworkProviderEnabled);
        WLog.d(TAG, "isLocationAccuracyEnabled : " + isLocationModeOn
                + ", isGpsProviderEnabled : " + isGpsProviderEnabled
                + ", isNetworkProviderEnabled : " + isNetworkProviderEnabled);
        return isLocationModeOn;
    }

    /**
     * Sets the cover colours first and then the main widget colours from two wallpaper colours,
     * where 0 means no adaptive colour was given. Each step persists the theme-default-wallpaper
     * and dark-text flags and fills the static text and shadow colours.
     */
    private static void prepareColor(Context context, int targetColor, int targetCoverColor) {
        // Cover colour 0 marks the cover as using the theme default wallpaper and turns dark text
        // off, but leaves the static cover colours as they were.
        if (targetCoverColor == 0) {
            WeatherWidgetForCoverPref.setIsThemeDefaultWallpaperStatusForCover(context, true);
            WeatherWidgetForCoverPref.setAdaptiveTextColorStatusForCover(context, false);
        } else {
            WeatherWidgetForCoverPref.setIsThemeDefaultWallpaperStatusForCover(context, false);
            // A non-zero colour that equals the dark adaptive colour selects dark text with a
            // bright shadow; any other colour selects white text with a dark shadow.
            sIsBlackColor = (targetCoverColor ==
                    getBlackAdaptiveColor(context)) ? true : false;
            WeatherWidgetForCoverPref
                    .setAdaptiveTextColorStatusForCover(context, sIsBlackColor);
            sWIDGET_ADAPTIVE_TEXT_COLOR_FOR_COVER = sIsBlackColor ?
                    context.getColor(R.color.black_text_color_ft) : context
                    .getColor(R.color.white_ft);
            sWIDGET_TEXT_SHADOW_COLOR_FOR_COVER = sIsBlackColor ?
                    context.getColor(R.color.shadow_bright) : context
                    .getColor(R.color.shadow_dark);
        }

        // Main colour 0 on a signature device still counts as a custom wallpaper; the home
        // adaptive colour is then used for both text and shadow.
        if (targetColor == 0) {
            if (isSignatureDevice(context)) {
                DataCacheDirtyFactorPref.setIsThemeDefaultWallpaperStatus(context, false);
                int hColor = getHomeAdaptiveColor(context);

                DataCacheDirtyFactorPref.setAdaptiveTextColorStatus(context, false);
                sWIDGET_ADAPTIVE_TEXT_COLOR = hColor;
                sWIDGET_TEXT_SHADOW_COLOR = hColor;
            } else {
                WLog.d(Utils.TAG, "Theme default wallpaper or live wallpaper. use default color");
                DataCacheDirtyFactorPref.setIsThemeDefaultWallpaperStatus(context, true);
                DataCacheDirtyFactorPref.setAdaptiveTextColorStatus(context, false);
                sWIDGET_ADAPTIVE_TEXT_COLOR = context.getColor(R.color.white_ft);
                sWIDGET_TEXT_SHADOW_COLOR = context.getColor(R.color.shadow_dark);
            }
        } else {
            DataCacheDirtyFactorPref.setIsThemeDefaultWallpaperStatus(context, false);
            // Same dark-or-white choice as the cover step. It overwrites sIsBlackColor, so after
            // the call the flag reflects the main widget.
            sIsBlackColor = (targetColor ==
                    getBlackAdaptiveColor(context)) ? true : false;

            DataCacheDirtyFactorPref.setAdaptiveTextColorStatus(context, sIsBlackColor);

            sWIDGET_ADAPTIVE_TEXT_COLOR = sIsBlackColor ?
                    context.getColor(R.color.black_text_color_ft) : context
                    .getColor(R.color.white_ft);
            sWIDGET_TEXT_SHADOW_COLOR = sIsBlackColor ?
                    context.getColor(R.color.shadow_bright) : context
                    .getColor(R.color.shadow_dark);
        }
    }

    public static boolean isThemeDefaultWallpaper(Context context, Boolean forCover) {
        // Reads the flag that prepareColor persisted, defaulting to false when it was never
        // stored.
        if (forCover) {
            return WeatherWidgetForCoverPref.getIsThemeDefaultWallpaperStatusForCover(context,
                    false);
        } else {
            return DataCacheDirtyFactorPref.getIsThemeDefaultWallpaperStatus(context, false);
        }
    }

    /**
     * getIdentifier returns 0 when the resource is absent, and getColor(0) throws
     * NotFoundException. The result then falls back to black, the dark text colour a wallpaper
     * reports.
     */
    private static int getBlackAdaptiveColor(Context context) {
        int resourceId = context.getResources().getIdentifier("widget_text_color_dark", "color",
                "com.lge");
        int black_text_workspace_color = Color.BLACK;

        try {
            black_text_workspace_color = context.getColor(resourceId);
            WLog.d(Utils.TAG, "widget_text_color_dark : " + black_text_workspace_color);
        } catch (Resources.NotFoundException e) {
            WLog.e(Utils.TAG, "Resources.NotFoundException " + "widget_text_color_dark");
        }
        return black_text_workspace_color;
    }

    /**
     * Same lookup as getBlackAdaptiveColor, but when the resource is missing it falls back to the
     * current main adaptive text colour.
     */
    private static int getHomeAdaptiveColor(Context context) {
        int resourceId = context.getResources().getIdentifier("widget_text_basic_color",
                "color", "com.lge");
        int h_text_workspace_color = sWIDGET_ADAPTIVE_TEXT_COLOR;

        try {
            h_text_workspace_color = context.getColor(resourceId);
            WLog.d(Utils.TAG, "workspace_icon_text_color : " + h_text_workspace_color);
        } catch (Resources.NotFoundException e) {
            WLog.e(Utils.TAG, "Resources.NotFoundException widget_text_basic_color");
        }
        return h_text_workspace_color;
    }

    public static int getWidgetAdaptiveTextColor(boolean forCover) {
        // Returns the cover or the main colour held by prepareColor, without recomputing it.
        return forCover ? sWIDGET_ADAPTIVE_TEXT_COLOR_FOR_COVER : sWIDGET_ADAPTIVE_TEXT_COLOR;
    }

    public static int getWidgetAdaptiveTextShadowColor(boolean forCover) {
        return forCover ? sWIDGET_TEXT_SHADOW_COLOR_FOR_COVER : sWIDGET_TEXT_SHADOW_COLOR;
    }

    public static void setWidgetAdaptiveColor(Context context, int targetColor, int
            targetCoverColor) {

        // Public entry point for recomputing the colours; the getters only reflect the most recent
        // call.
        prepareColor(context, targetColor, targetCoverColor);
    }

    public static int getWidgetAdaptiveTextColorForCover() {
        return sWIDGET_ADAPTIVE_TEXT_COLOR_FOR_COVER;
    }

    public static int getWidgetAdaptiveTextShadowColorForCover() {
        return sWIDGET_TEXT_SHADOW_COLOR_FOR_COVER;
    }

    public static int getWidgetDefaultTextShadowColor() {
        return sDEFAULT_WALLPAPER_SHADOW_COLOR;
    }

    /**
     * Checks whether the forecast database left on the device contains any city.
     *
     * @param context
     * @return true if the forecasts table has at least one row
     */
    public static boolean checkBackUpdatabaseCityCount(final Context context) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean bflag = false;
        String strDataBasePath = "";
        String strbInx = null;
        String strDbName = Utils.getDatabaseName_4_1(context);
        // When no database is found the name is null and the path ends in "null". That matches
        // none of the known names, so the key column comes from the provider, and opening the file
        // then fails and returns false.
        strDataBasePath = Utils.DATABASE_PATH + strDbName;
        strbInx = "cityid";
        if (strDataBasePath.contains(WEATHERNEWS_DBNAME)
                || strDataBasePath.contains(ACCUWEATHER_DBNAME)) {
            strbInx = "cityid";
        } else if (strDataBasePath.contains(K_WEATHER_DBNAME)) {
            strbInx = "region_id";
        } else {
            strbInx = Utils.getDataBasePathForCP(context, false);
        }
        try {
            // The database is opened read-write, although only a query runs.
            db = SQLiteDatabase.openDatabase(strDataBasePath, null, SQLiteDatabase.OPEN_READWRITE);
            // The selected column comes from fixed strings, so the query text depends only on
            // which file was found.
            cursor = db.rawQuery("select " + strbInx + " from forecasts;", null);

            if (cursor != null) {
                cursor.moveToFirst();
                WLog.e(TAG, "cursor count :" + cursor.getCount());
                // Any row in forecasts, whatever its value, makes the result true.
                if (cursor.getCount() != 0) {
                    bflag = true;
                } else {
                    bflag = false;
                }
                cursor.close();
            }
            db.close();

            return bflag;

        } catch (Exception e) {
            e.printStackTrace();
            WLog.e(TAG, "Exception Occurs during count check");
            return false;
        } finally {
            // Closes whatever is still open when an exception interrupted the normal path, which
            // already closed both.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

    }

    /**
     * @param context
     * @return current location mode setting, 0 if it cannot be read
     */
    public static int getLocationMode(Context context) {
        // Returns 0 when the setting is missing or cannot be read.
        int val = 0;
        try {
            val = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.LOCATION_MODE);
            WLog.ih(TAG, "getLocationMode=" + val);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    public static boolean isAdditionalTheme(Context context) {
        boolean applied_additional_theme = false;
        // getIdentifier returns 0 when the resource does not exist, and getBoolean(0) then throws
        // NotFoundException, which yields false.
        int resourceId = context.getResources().getIdentifier("config_theme_is_additional", "bool",
                "com.lge");
        try {
            applied_additional_theme = context.getResources().getBoolean(resourceId);
            WLog.d(TAG, "applied_additional_theme : " + applied_additional_theme);
        } catch (Resources.NotFoundException e) {
            WLog.d(TAG, "Resources.NotFoundException config_theme_is_additional");
            return false;
        }
        return applied_additional_theme;
    }

    public static int getDynamicWidgetBGId(Context context) {
        if (context == null) {
            WLog.e(TAG, "context is null. cannot find DynamicWidgetBGId");
            return 0;
        }
        // Returns 0 when the drawable is absent as well as when the context is null.
        return context.getResources().getIdentifier("widget_bg", "drawable", "com.lge");
    }

    /**
     * Lets TalkBack read out the given text.
     */
    public static void speakTalkbackString(Context context, String string) {
        AccessibilityManager aManager = (AccessibilityManager) context
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (aManager != null) {
            // An event is built only while accessibility is enabled, so nothing happens otherwise.
            if (aManager.isEnabled()) {
                // A window-state-changed event carrying the text is sent, and the accessibility
                // service reads that text.
                AccessibilityEvent event = AccessibilityEvent.obtain(
                        AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
                if (event != null) {
                    event.getText().add(string);
                    aManager.sendAccessibilityEvent(event);
                }
            }
        }
    }

    public static int getColorWithOpacity(int baseColor, float opacity) {
        // Only alpha is scaled and rounded: an alpha of 255 with opacity 0.5 gives round(127.5) =
        // 128, and the red, green and blue values stay the same.
        int alpha = Math.round(Color.alpha(baseColor) * opacity);
        int r = Color.red(baseColor);
        int g = Color.green(baseColor);
        int b = Color.blue(baseColor);

        return Color.argb(alpha, r, g, b);
    }

    public static boolean isForecastUpdatedFromAccuWeather(CityData citydata) {
        boolean ret = false;
        try {
            // Takes the "_date" of the first forecast day in "yyyyMMdd" form and compares its
            // weekday with the weekday of the city's current time.
            Calendar calendarForForecast =
                    Utils.getCalendar_K(citydata.getDayData(0, "_date"));
            Calendar calendarForNow = citydata.getTime().getCalendar();
            // Only the weekdays are compared, so a differing weekday returns true; a
            // NullPointerException anywhere in the chain returns false.
            if (calendarForForecast.get(Calendar.DAY_OF_WEEK) !=
                    calendarForNow.get(Calendar.DAY_OF_WEEK)) {
                ret = true;
            }
        } catch (NullPointerException e) {
        }
        return ret;
    }

    public static int getColorFromTheme(Context context, String colorName, int defaultColor) {
        int color = defaultColor;
        // The colour is looked up by name in the platform package, and defaultColor is kept when
        // the resource is missing.
        int resourceId = context.getResources().getIdentifier(colorName, "color",
                "com.lge");
        try {
            color = context.getColor(resourceId);
            WLog.d(Utils.TAG, colorName + " : " + color);
        } catch (Resources.NotFoundException e) {
            WLog.e(Utils.TAG, "Resources.NotFoundException" + colorName);
        }
        return color;
    }

    public static void sendAutoUpdate(Context context) {
        // Broadcast limited to one package, marked as not started by the user and as coming from
        // "widget_on".
        Intent manualRefreshIntent = new Intent();
        manualRefreshIntent.setAction("com.lge.sizechangable.weather.action.autoupdate");
        manualRefreshIntent.setPackage("com.lge.sizechangable.weather.platform");
        manualRefreshIntent.putExtra("UPDATE_KEY_BY_USER", false);
        manualRefreshIntent.putExtra("UPDATE_KEY_FROM_WHERE", "widget_on");
        context.sendBroadcast(manualRefreshIntent);
    }

    public static String getNoCityText(Context context) {
        return context.getString(R.string.sp_addCity_NORMAL);
    }

    public static boolean isSupportHiLowIcon(final Context context) {

        boolean result = false;

        String operator = Device.getOperator(context);

        String[] entry = context.getResources().getStringArray(
                R.array.entries_hi_low_icon_operators);

        // The hi/low icon is supported only for operators in the resource list, compared
        // case-insensitively.
        result = isIncludedInEntry(entry, operator);

        return result;
    }

    public static String getProperDustLevel(String dustValue) {
        try {
            if ((dustValue != null) && !("NA".equalsIgnoreCase(dustValue))) {
                // The value is normalised through float parsing after trimming, so "12" becomes
                // "12.0". Null, "NA" in any case and non-numeric text all give "NA".
                return String.valueOf(Float.parseFloat(dustValue.trim()));
            }
        } catch (NumberFormatException e) {
            WLog.e(Utils.TAG, "value : " + dustValue);
        }
        return "NA";
    }

    public static boolean isSupportWeatherBriefText(final Context context) {

        boolean result = false;
        String operator = Device.getOperator(context);
        String[] entry = context.getResources().getStringArray(R.array.disable_weather_brief_text);

        // The list names operators that disable the brief text, so the check is inverted:
        // operators not in the list get it.
        result = !isIncludedInEntry(entry, operator);

        return result;
    }

    public static boolean isReleasedNOSorAfter() {
        String osVersion = Build.VERSION.ORIGINAL_RELEASE;
        boolean nOS = false;
        try {
            // Only the first character of the release string is read as the major version, so
            // "7.1" gives 7 and returns true. Any failure returns false.
            if (Integer.parseInt(osVersion.substring(0, 1)) >= 7) {
                nOS = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nOS;
    }

    /**
     * Registers the observer only when a content provider exists for the uri's authority.
     */
    public static void registerContentObserverifHasContentProvider(Context context, ContentResolver resolver,
            Uri uri, boolean notifyForDescendants, ContentObserver observer) {
        String authority = uri.getAuthority();
        // A null authority also skips registration.
        if (authority != null && context.getPackageManager().resolveContentProvider(authority, 0) != null) {
            resolver.registerContentObserver(uri, notifyForDescendants, observer);
        }
    }

    // Split window mode is not detected; always reported as off
    public static boolean isSplitWindowModeOn() {
        return false;
    }

    public static boolean isEmmaSignatureDevice(Context context) {
        final String LINEAR_DEVICE_NAME = "judyp";
        String device = android.os.Build.DEVICE;
        // Requires both the device name "judyp", ignoring case, and isSignatureDevice.
        return LINEAR_DEVICE_NAME.equalsIgnoreCase(device) && isSignatureDevice(context);
    }

    public static boolean isSignatureDevice(Context context) {
        final String DEVICE_TYPE = "ro.product.device";
        final String PRODUCT_SIGNATURE_MODEL = "Signature";
        final String KEYWORD_SIGNATURE = "signature";
        final String[] DEVICE_SYSTEM_PROPERTIES = {
                DEVICE_TYPE,
        };

        String buildType;
        // On the "lamplite" platform type or on API level P and later, the boot hydra property is
        // checked first, then the device property is searched for the keyword. Older builds check
        // only the older hydra property.
        if (("lamplite".equals(SystemProperties.get("ro.vendor.lge.platform.type", "")))
                || (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)) {
            // Hydra value will be stored in ro.boot.vendor.lge.hydra system property.
            final String PROPERTY_BOOT_HYDRA = "ro.boot.vendor.lge.hydra";
            buildType = getSystemProperty(PROPERTY_BOOT_HYDRA, "");
            if (PRODUCT_SIGNATURE_MODEL.equalsIgnoreCase(buildType)) {
                return true;
            }

            // Otherwise look for the keyword in the device property.
            for (int i = 0; i < DEVICE_SYSTEM_PROPERTIES.length; i++) {
                buildType = getSystemProperty(DEVICE_SYSTEM_PROPERTIES[i], "");
                // The device property matches when it contains "signature" anywhere, ignoring
                // case.
                if (buildType.toLowerCase().contains(KEYWORD_SIGNATURE)) {
                    return true;
                }
            }
        } else {
            final String PROPERTY_HYDRA = "ro.lge.hydra";
            buildType = getSystemProperty(PROPERTY_HYDRA, "");
            if (PRODUCT_SIGNATURE_MODEL.equalsIgnoreCase(buildType)) {
                return true;
            }
        }

        return false;
    }


    /**
     * True only on a device that passes isEmmaSignatureDevice while one of the three listed
     * signature theme packages is applied.
     */
    public static boolean isEmmaSignatureTheme(Context context) {
        final String SIGNATURE_THEME = "com.lge.theme.signature";
        final String SIGNATURE_THEME_NEW = "com.lge.theme.new_signature";
        final String SIGNATURE_THEME_EDTION2 = "com.lgelectronics.theme.ui_7_0.signatureedition2";

        // Platform string resource holding the package name of the applied theme
        int resourceId = 34407687;
        String applied_theme = context.getResources().getString(resourceId);
        return isEmmaSignatureDevice(context) && (SIGNATURE_THEME.equals(applied_theme)
                || SIGNATURE_THEME_NEW.equals(applied_theme)
                || SIGNATURE_THEME_EDTION2.equals(applied_theme));

    }

    /**
     * Reads a system property through reflection on SystemProperties.get. On any failure it logs
     * the error and returns defValue.
     */
    public static String getSystemProperty(String key, String defValue) {
        String value = defValue;
        try {
            Class<?> kroidClass = Class.forName("android.os.SystemProperties");
            Method getMethod = kroidClass.getDeclaredMethod("get", String.class, String.class);
            value = (String) getMethod.invoke(null, key, defValue);
        } catch (Exception e) {
            WLog.e(TAG, e.getLocalizedMessage());
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns false in the china region, true elsewhere.
     */
    public static boolean supportDirectlyOnLocationSettings() {
        // The country code is compared with "CN", ignoring case.
        if ("CN".equalsIgnoreCase(Device.getCountry())) {
            return false;
        }
        return true;
    }

    /**
     * Sets the start margin in pixels only when the parent uses margin layout params; any other
     * params are left alone.
     */
    public static void setLayoutMarginStart(ViewGroup viewGroup, int startDimen) {
        ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            WLog.d(Utils.TAG, "setMarginLayoutMarginStart() : Not support MarginLayoutParam object");
            return;
        }

        ((ViewGroup.MarginLayoutParams) params).setMarginStart(startDimen);
        // The params are assigned back so that the view requests a new layout with the changed
        // margin.
        viewGroup.setLayoutParams(params);
    }

    public static String getKoreaMonthString() {
        // Returns the current month as two digits, formatted with the Korean locale.
        return new SimpleDateFormat("MM", Locale.KOREA).format(new Date());
    }

    /**
     * Maps weather codes 1 to 9 to background colour resource IDs, not to colour values. Any other
     * code, 0 included, falls back to the clear-day colour.
     */
    public static int getBackgroundColor(int weather){
        switch (weather) {
            case 8:
                return R.color.bg_rainy_day;
            case 9:
                return R.color.bg_rainy_night;
            case 1:
                return R.color.bg_clear_night;
            case 4:
                return R.color.bg_thunder_day;
            case 5:
                return R.color.bg_thunder_night;
            case 6:
                return R.color.bg_snowy_day;
            case 7:
                return R.color.bg_snowy_night;
            case 2:
                return R.color.bg_cloudy_day;
            case 3:
                return R.color.bg_cloudy_night;
            default:
                return R.color.bg_clear_day;
        }
    }

    public static String getMeasureSpecModeName(int mode) {
        String ret = "";
        // Returns a readable name for a MeasureSpec mode, or "NONE" for any other value.
        switch (mode) {
            case View.MeasureSpec.EXACTLY:
                ret = "EXACTLY";
                break;
            case View.MeasureSpec.AT_MOST:
                ret = "AT_MOST";
                break;
            case View.MeasureSpec.UNSPECIFIED:
                ret = "UNSPECIFIED";
                break;
            default:
                ret = "NONE";
                break;
        }
        return ret;
    }
}
