/*
 * Builds and fills the hourly and weekly forecast rows of a weather detail screen from a CityData
 * held by one shared instance. Callers get the instance through getInstance, which rebinds context
 * and inflater, pass the data to setCityData, then hand host LinearLayouts to setHourlyGraphLayout
 * or setWeeklyGraphLayout. Each path inflates a scrollable row (or reuses the holder in the host's
 * tag), registers the item views in a view holder, and writes icons, temperatures, precipitation,
 * day and time labels, graph series and spoken descriptions. The hourly path drops hours already
 * past at data creation while enough entries remain, and for the "kma" locale hides up to two past
 * slots afterwards. Start and end arrows follow whether the row can scroll each way, and taps open
 * a forecast link with ACTION_VIEW, or show a dialog when no activity handles it.
 */
package com.lge.sizechangable.weather.activity.viewex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.platformservice.CityData;
import com.lge.sizechangable.weather.platformservice.WeatherCodeData;
import com.lge.sizechangable.weather.utils.AlertPopUpDialogFactory;
import com.lge.sizechangable.weather.utils.LDBUtils;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * All state lives in the one shared instance, so every caller of getInstance shares the city data,
 * the last inflated scroll views and arrows, and the last dialog.
 */
public class GraphManager {
    private static final String TAG = "GraphManager";

    /**
     * Delay in milliseconds before showArrowsWithDelay checks the weekly row's scroll extents; the
     * check is posted to the host layout after the new row was added.
     */
    private static final int DELAY_SHOW_ARROW = 50;

    /**
     * Created on the first getInstance call and reused afterwards; later calls replace only
     * context, inflater and the two types.
     */
    private static GraphManager sGraphManagerInstance = null;

    private Context mContext;
    private CityData mCityData;
    /**
     * Date label of the last labeled hourly slot in the current pass; setHourlyGraphData_K clears
     * it at the start, and setDateStr_K blanks any slot whose label equals it, so a day name
     * appears only on its first slot.
     */
    private String mExDateString = "";

    /**
     * Re-read from Utils on every getInstance; in setItemLayout_K a value of 2 caps the hourly
     * slots at 7 and a value of 1 at 11.
     */
    private int mUiType;
    private int mCpType;

    private LayoutInflater mLayoutInflater;

    /**
     * These arrows and the scroll views below come from the most recently inflated hourly and
     * weekly rows; scroll listeners and setHourlyPosition act on whatever these fields hold at the
     * time.
     */
    private ImageView mHourlyStartArrow, mHourlyEndArrow, mWeeklyStartArrow, mWeeklyEndArrow;

    /**
     * Holds the dialog last shown because no activity could handle a link; each such failed tap
     * replaces it.
     */
    public AlertDialog mAlertDialog = null;
    private HorizontalScrollView mHourlyScrollView, mWeekScrollView;

    /**
     * Opens the link of day 0; a NullPointerException while reading it, as when no city data has
     * been set, is caught and the default page is used instead.
     */
    private View.OnClickListener mWeeklyViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String url = null;
            try {
                url = mCityData.getDayData(0, "_url");
            } catch (java.lang.NullPointerException e) {
                e.printStackTrace();
            }

            // A null, empty or "NA" link, case ignored, falls back to the fixed default page.
            if (url == null || "".equalsIgnoreCase(url) || "NA".equalsIgnoreCase(url)) {
                url = "http://www.accuweather.com/m/?p=PARTNER_PAGE&partner=PARTNER_ID";
            }

            try {
                WLog.d(TAG, "onClick url : " + url);
                // The link passes through Utils.getEncodedURL before Uri.parse; when no activity
                // handles ACTION_VIEW, a dialog from AlertPopUpDialogFactory is shown and kept in
                // mAlertDialog.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.getEncodedURL(url))));
            } catch (ActivityNotFoundException e) {
                mAlertDialog = new AlertPopUpDialogFactory(mContext)
                        .makeNewDialog(AlertPopUpDialogFactory.sEXTRA_VALUE_BROWSER);
                mAlertDialog.show();
            }
        }
    };

    /**
     * Same flow as the weekly listener but reads the city-level "mobileLInk" value, and logs the
     * jump event after the attempt whether or not an activity was found.
     */
    private View.OnClickListener mHourlyViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String url = null;
            try {
                url = mCityData.getData("mobileLInk");
            } catch (java.lang.NullPointerException e) {
                e.printStackTrace();
            }

            if (url == null || "".equalsIgnoreCase(url) || "NA".equalsIgnoreCase(url)) {
                url = "http://www.accuweather.com/m/?p=PARTNER_PAGE&partner=PARTNER_ID";
            }
            try {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.getEncodedURL(url))));
            } catch (ActivityNotFoundException e) {
                mAlertDialog = new AlertPopUpDialogFactory(mContext)
                        .makeNewDialog(AlertPopUpDialogFactory.sEXTRA_VALUE_BROWSER);
                mAlertDialog.show();
            }
            LDBUtils.sendLogJumpToWeatherCPFromHourly(mContext);
        }
    };

    /**
     * Returns the shared instance after rebinding it to this caller's context and inflater and
     * re-reading UI and CP types. setCityData must be called before building layouts, because
     * setItemLayout_K and the weekly fill read mCityData without a null check.
     */
    public static GraphManager getInstance(Context context, LayoutInflater inflater) {
        if (sGraphManagerInstance == null) {
            sGraphManagerInstance = new GraphManager();
        }
        sGraphManagerInstance.mContext = context;
        sGraphManagerInstance.mLayoutInflater = inflater;
        sGraphManagerInstance.mUiType = Utils.getUiType(sGraphManagerInstance.mContext);
        sGraphManagerInstance.mCpType = Utils.getCpType(sGraphManagerInstance.mContext);

        return sGraphManagerInstance;
    }

    /**
     * Both branches build the same layout; mUiType changes behavior only later in setItemLayout_K,
     * where it caps the number of visible slots.
     */
    public void setHourlyGraphLayout(LinearLayout hourlyLayout) {
        if (mUiType == 2) {
            makeHourlyGraphLayout_K(hourlyLayout);
        } else {
            makeHourlyGraphLayout_K(hourlyLayout);
        }
    }

    /**
     * Every fill method reads this data, and the click listeners read it at tap time, so a later
     * call changes which links existing items open.
     */
    public void setCityData(CityData cityData) {
        mCityData = cityData;
    }

    // ==== [START] Korea HOURLY GRAPH VIEW ====
    private void makeHourlyGraphLayout_K(LinearLayout linearLayout) {

        // The holder is freshly inflated into linearLayout when the host has no tag; otherwise it
        // comes from the tag, and slots hidden in the last pass are shown again first.
        Detail_ViewHolder_K_Hour viewHolder = prepareHourlyViewHolder_K(linearLayout);
        if (viewHolder == null) {
            WLog.e(TAG, "Detail_ViewHolder_K_Hour is null");
        }
        setHourlyGraphData_K(viewHolder, linearLayout);
    }

    /**
     * Walks the hourly entries in order and fills slots left to right; each entry is written into
     * the current slot, then either kept, moving to the next slot, or overwritten by the next
     * entry when its hour is past.
     */
    private void setHourlyGraphData_K(Detail_ViewHolder_K_Hour viewHolder, LinearLayout linearLayout) {
        if (mCityData == null) {
            return;
        }
        // Language code of the default locale, used to pick Korean day words and Arabic
        // right-to-left marks.
        String langStr = Locale.getDefault().getLanguage();
        int dataNum = 0;
        mExDateString = "";
        // Data index shown in each hourly slot, or -1 for a slot that holds no hour.
        int[] slotDataIndex = new int[viewHolder.viewHolder.size()];
        Arrays.fill(slotDataIndex, -1);
        // getHourTemp receives the count and returns the series every hourly graph draws; tempFlag
        // marks with 1 each entry already placed in a slot and is handed to every graph.
        dataNum = mCityData.getHourCount();

        int[] hourTemp = mCityData.getHourTemp(dataNum);
        int[] tempFlag = new int[dataNum];

        for (int k = 0; k < tempFlag.length; k++) {
            tempFlag[k] = 0;
        }

        int appCount = 0;
        int index = 0;
        // appCount is the next free slot and index the next entry; once all slots are full the
        // loop keeps advancing index without writing anything.
        while (index < dataNum) {

            StringBuilder sb = new StringBuilder();
            if (appCount < viewHolder.viewHolder.size()) {

                setWeatherIconForecastView_K(viewHolder, appCount, index);
                setPrecipTempForecastView_K(viewHolder, langStr, appCount, index);
                setIconDescForecastView_K(viewHolder, appCount, index);

                TextView tmpView = viewHolder.getView(appCount).tempView;
                // The graph gets the shared temperature and flag arrays, this entry's index and
                // the slot's temperature view; the flag for index is set only after this call.
                viewHolder.getView(appCount).graphView.setData(hourTemp, tempFlag, index, tmpView);
                tempFlag[index] = 1;
                // An entry is kept when the remaining entries no longer outnumber the remaining
                // slots, or its hour is not past; otherwise its flag is reset and the next entry
                // overwrites the slot. Example with 12 entries and 11 slots: at index 0, 12 > 11,
                // so a past hour is skipped; at index 1, 11 <= 11, so it is kept even if past, and
                // the rest still fill every slot.
                if ((mCityData.getHourCount() - index) <= (viewHolder.viewHolder.size() - appCount)
                        || !isSkipNeeded(index)) {
                    setDateStr_K(index, langStr, viewHolder, appCount, sb);
                    slotDataIndex[appCount] = index;
                    appCount++;
                } else {
                    // do not change display for the hour data.
                    tempFlag[index] = 0;
                }
            }
            index++;
        }
        // Runs after the slots hold their final entries, so slotDataIndex matches what each slot
        // shows.
        hideKoreaCity(viewHolder, linearLayout, slotDataIndex);
    }

    private void hideKoreaCity(Detail_ViewHolder_K_Hour viewHolder, LinearLayout linearLayout,
            int[] slotDataIndex) {
        // Runs only for the "kma" locale. It hides at most two slots whose hour has passed. The
        // slot after each hidden one gets the "today" label so the day heading is not lost. Each
        // slot is checked against the data index it shows.
        if (mCityData.getData("locale").equalsIgnoreCase("kma")) {
            // A past hour can only sit in a slot because the fill loop ran short of entries;
            // isSkipNeeded is evaluated again here for each slot's entry.
            int skipCount = 0;
            for (int i = 0; i < viewHolder.viewHolder.size(); i++) {
                if (slotDataIndex[i] >= 0 && isSkipNeeded(slotDataIndex[i])) {
                    // Child i of the items layout is taken as slot i's view; if that child is
                    // absent, nothing is hidden but the next slot is still relabeled.
                    LinearLayout hourItems = (LinearLayout) linearLayout.getChildAt(0)
                            .findViewById(R.id.weather_activity_detail_hourly_items_layout);
                    if (hourItems.getChildAt(i) != null)
                        hourItems.getChildAt(i).setVisibility(View.GONE);

                    // The last slot has no successor to relabel.
                    if (i + 1 < viewHolder.viewHolder.size()) {
                        viewHolder.getView(i + 1).dateView.setText(R.string.today_view);
                        viewHolder.getView(i + 1).dateView.setVisibility(View.VISIBLE);
                    }

                    skipCount++;
                }
                if (skipCount == 2) {
                    break;
                }
            }

        }
    }

    /**
     * Writes the slot's day label and hour text, then its spoken description; it must run after
     * icon, precipitation, temperature and weather text are set for the slot, since the
     * description reads them back from the views.
     */
    private void setDateStr_K(int index, String langStr, Detail_ViewHolder_K_Hour viewHolder, int appCount,
            StringBuilder sb) {
        String date_str;

        int selector = selectDateString(index);

        String talkbackDay = null;
        // Korean uses words for tomorrow and the day after; every other language shows the weekday
        // for any day other than today.
        switch (selector) {
        case 0:
            date_str = mContext.getString(R.string.today_view);
            talkbackDay = mContext.getString(R.string.today_view);
            break;
        case 1:
            if (Locale.KOREAN.getLanguage().equalsIgnoreCase(langStr)) {
                date_str = mContext.getString(R.string.sp_tomorrow_kor);
                talkbackDay = mContext.getString(R.string.sp_tomorrow_kor);

            } else {
                date_str = getDayFromDate(mCityData.getHourData(index, "_date"));
                talkbackDay = getDayFromDateFullname(mCityData.getHourData(index, "_date"));
            }
            break;
        case 2:
            if (Locale.KOREAN.getLanguage().equalsIgnoreCase(langStr)) {
                date_str = mContext.getString(R.string.sp_day_after_tomorrow);
                talkbackDay = mContext.getString(R.string.sp_day_after_tomorrow);
            } else {
                date_str = getDayFromDate(mCityData.getHourData(index, "_date"));
                talkbackDay = getDayFromDateFullname(mCityData.getHourData(index, "_date"));
            }
            break;
        default:
            date_str = getDayFromDate(mCityData.getHourData(index, "_date"));
            talkbackDay = getDayFromDateFullname(mCityData.getHourData(index, "_date"));

            break;
        }
        // Consecutive slots of the same day repeat the label, so only the first keeps it and the
        // others show a single space; e.g. slots at 22, 23 and 0 o'clock show today's label, a
        // blank, then the next day's label.
        if (mExDateString.equalsIgnoreCase(date_str)) {
            viewHolder.getView(appCount).dateView.setText(" ");
        } else {
            viewHolder.getView(appCount).dateView.setText(date_str);
            mExDateString = date_str;
        }

        // The 24-hour form shows the raw hour with ":00" inside the time_unit string, so "15"
        // becomes "15:00".
        if (DateFormat.is24HourFormat(mContext)) {
            viewHolder.getView(appCount).timeView
                    .setText(mContext.getString(R.string.time_unit,
                            String.format(Locale.getDefault(), "%d",
                                    Integer.parseInt(mCityData.getHourData(index, "_time")))
                                    + ":" + String.format(Locale.getDefault(), "%02d", 0)));

        } else {
            // Otherwise the hour is parsed as HH and reformatted as h, with AM below 12: "15"
            // gives "3" with the PM string and "0" gives "12" with AM. On a parse failure the time
            // view keeps its earlier text.
            SimpleDateFormat formatHour = new SimpleDateFormat("HH");
            SimpleDateFormat hour12 = new SimpleDateFormat("h");

            Date date;
            try {
                date = formatHour.parse(mCityData.getHourData(index, "_time"));
                int hour = Integer.parseInt(formatHour.format(date)); // 24
                String time_str = hour12.format(date); // 12
                if (hour < 12) {
                    viewHolder.getView(appCount).timeView.setText(mContext.getString(R.string.sp_AM_NORMAL, time_str));
                } else {
                    viewHolder.getView(appCount).timeView.setText(mContext.getString(R.string.sp_PM_NORMAL, time_str));
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The same builder is passed as both builder parameters.
        setTalkbackDescription_K(index, sb, talkbackDay, viewHolder, appCount, sb);
    }

    /**
     * Builds "day time, weather text, temperature, precipitation" with ", " after each part, turns
     * "%" in the precipitation into the spoken percent word, and sets the result on background3.
     */
    private void setTalkbackDescription_K(int index, StringBuilder sb1, String talkbackDay,
            Detail_ViewHolder_K_Hour viewHolder, int appCount, StringBuilder sb) {

        sb1.append(talkbackDay + " " + viewHolder.getView(appCount).timeView.getText() + ", ");
        sb1.append(viewHolder.getView(appCount).iconDesc + ", ");
        sb1.append(Utils.getTemperatureDescription(mContext, viewHolder.getView(appCount).tempView.getText().toString())
                + ", ");
        sb1.append(mContext.getString(R.string.sp_forecast_header_precip_NORMAL)
                + viewHolder.getView(appCount).precipView.getText().toString().replace("%",
                        " " + mContext.getString(R.string.lockscreen_Percent))
                + ", ");
        viewHolder.getView(appCount).background3.setContentDescription(sb1);
    }

    /**
     * Maps the date's weekday to a short name resource; the time fields cleared here do not change
     * the weekday, and an unmatched weekday gives an empty string.
     */
    private String getDayFromDate(String date) {

        String dayStr = "";
        Calendar calendar;

        calendar = Utils.getCalendar_K(date);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        int day = calendar.get(Calendar.DAY_OF_WEEK);

        switch (day) {
        case Calendar.SUNDAY:
            dayStr = mContext.getString(R.string.sp_sunday_NORMAL);
            break;
        case Calendar.MONDAY:
            dayStr = mContext.getString(R.string.sp_monday_NORMAL);
            break;
        case Calendar.TUESDAY:
            dayStr = mContext.getString(R.string.sp_tuesday_NORMAL);
            break;
        case Calendar.WEDNESDAY:
            dayStr = mContext.getString(R.string.sp_wednesday_NORMAL);
            break;
        case Calendar.THURSDAY:
            dayStr = mContext.getString(R.string.sp_thursday_NORMAL);
            break;
        case Calendar.FRIDAY:
            dayStr = mContext.getString(R.string.sp_friday_NORMAL);
            break;
        case Calendar.SATURDAY:
            dayStr = mContext.getString(R.string.sp_saturday_NORMAL);
            break;
        }

        return dayStr;
    }

    /**
     * Full weekday name for spoken text, formatted by the "EEEE" pattern in the default locale.
     */
    private String getDayFromDateFullname(String date) {

        String dayStr = "";
        Calendar calendar;

        calendar = Utils.getCalendar_K(date);

        SimpleDateFormat fullDayFormat = new SimpleDateFormat("EEEE");
        dayStr = fullDayFormat.format(calendar.getTime());

        return dayStr;

    }

    // Returns 0 for today, 1 for tomorrow, 2 for the day after tomorrow and 3 for any later day.
    private int selectDateString(int appCount) {
        // Called with a data index, not a slot number.
        int i;

        String time = mCityData.getHourData(appCount, "_time");
        String date = mCityData.getHourData(appCount, "_date");

        // Reference day is the data's time calendar; it is advanced one day per loop pass until it
        // matches the entry's date.
        Calendar localCal = mCityData.getTime().getCalendar();

        // Hour "24" is read as hour 0 of the same date.
        if ("24".equalsIgnoreCase(time)) {
            time = "0";
        }

        Calendar cal;

        if (time != null && date != null) {
            cal = Utils.getCalendar_K(date);
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time));
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);

            // Compares year, month and day; if there is no match by i = 2 the loop ends with i =
            // 3. Example: an entry two days after the reference matches on the third pass and
            // yields 2. A null time or date yields 0.
            for (i = 0; i <= 2; i++) {

                if (localCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                        && localCal.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                        && localCal.get(Calendar.DATE) == cal.get(Calendar.DATE)) {
                    break;
                } else {
                    localCal.add(Calendar.DATE, 1);
                }
            }
        } else {
            i = 0;
        }
        return i;
    }

    // True when the hour at this data index is not later than the creation time of the data.
    private boolean isSkipNeeded(int index) {
        // With no city data nothing is skipped.
        if (mCityData == null)
            return false;

        // Builds a GMT offset ID from the data's offsets: hour 9 with minute 0 gives "GMT+9:00",
        // with minute 30 "GMT+9:30". A zero or negative hour takes the "-" sign, so zero gives
        // "GMT-0:00"; the minute is always taken as its absolute value.
        int timezoneHour = mCityData.getTime().getHourOffset();
        int timezoneMin = Math.abs(mCityData.getTime().getMinOffset());

        String minStr = "";
        String utc = "";

        if (timezoneMin < 10) {
            minStr = "0" + timezoneMin;
        } else {
            minStr = Integer.toString(timezoneMin);
        }

        if (timezoneHour > 0) {
            utc = "GMT+" + Math.abs(timezoneHour) + ":" + minStr;
        } else {
            utc = "GMT-" + Math.abs(timezoneHour) + ":" + minStr;
        }

        WLog.ih(TAG, "isSkipNeeded:utc=" + utc);

        String timeZoneId = null;

        TimeZone tz = null;

        try {
            // TimeZone.getTimeZone returns GMT for an ID it cannot parse; looking up the returned
            // ID again gives the same zone.
            timeZoneId = TimeZone.getTimeZone(utc).getID();
            tz = TimeZone.getTimeZone(timeZoneId);

            WLog.ih(TAG, "isSkipNeeded:timeZoneId=" + timeZoneId);

        } catch (Exception e) {
            WLog.d(TAG, e.toString());
        }

        // The calendar starts at the current instant in that zone. The date is read as year, month
        // and day from character ranges 0-4, 4-6 and 6-8, with the month made zero-based; if
        // parsing fails, fields not yet set keep the current time.
        Calendar cal = new GregorianCalendar(tz);

        try {
            cal.set(Integer.parseInt(mCityData.getHourData(index, "_date").substring(0, 4)),
                    Integer.parseInt(mCityData.getHourData(index, "_date").substring(4, 6)) - 1,
                    Integer.parseInt(mCityData.getHourData(index, "_date").substring(6, 8)));

            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(mCityData.getHourData(index, "_time")));
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // createdTime is compared as epoch milliseconds against the start of the entry's hour;
        // e.g. data created at 10:30 marks the 10:00 entry as past but not the 11:00 one.
        long updatedTimeAppend = Long.parseLong(mCityData.getData("createdTime"));

        return updatedTimeAppend >= cal.getTimeInMillis();

    }

    /**
     * Stored on the slot for the spoken description built later in setDateStr_K.
     */
    private void setIconDescForecastView_K(Detail_ViewHolder_K_Hour viewHolder, int appCount, int index) {

        viewHolder.getView(appCount).iconDesc = mCityData.getHourData(index, "_weatherText");
    }

    private void setPrecipTempForecastView_K(Detail_ViewHolder_K_Hour viewHolder, String langStr, int appCount,
            int index) {
        // Arabic prefixes a right-to-left mark (U+200F) to both texts; precipitation is the parsed
        // rain probability followed by "%".
        if ("ar".equalsIgnoreCase(langStr)) {
            viewHolder.getView(appCount).precipView
                    .setText("\u200F" + String.format(Locale.getDefault(), "%d",
                            Utils.validParseInt(mCityData.getHourData(index, "_rainProb")))
                            + "%");
            viewHolder.getView(appCount).tempView
                    .setText("\u200F" + Utils.getProperTemp(mContext, mCityData.getHourData(index, "_temp")));
        } else {
            viewHolder.getView(appCount).precipView
                    .setText(String.format(Locale.getDefault(), "%d",
                            Utils.validParseInt(mCityData.getHourData(index, "_rainProb"))) + "%");
            viewHolder.getView(appCount).tempView
                    .setText(Utils.getProperTemp(mContext, mCityData.getHourData(index, "_temp")));
        }
    }

    /**
     * Defaults are icon code 1 and daytime; if a parse fails, values set before the failure stay.
     * Hours before 7 or from 19 on count as night, so "6" and "19" give night while "7" and "18"
     * give day.
     */
    private void setWeatherIconForecastView_K(Detail_ViewHolder_K_Hour viewHolder, int appCount, int index) {
        int iconCode = 1;
        boolean daytime = true;
        try {
            iconCode = Integer.parseInt(mCityData.getHourData(index, "_icon"));
            if (Integer.parseInt(mCityData.getHourData(index, "_time")) < 7
                    || Integer.parseInt(mCityData.getHourData(index, "_time")) >= 19) {
                daytime = false;
            }
        } catch (NumberFormatException e) {
            WLog.i(TAG, "Handling NumberFormatException");
        }
        viewHolder.getView(appCount).iconView.setImageResource(
                WeatherCodeData.WeatherCodeToIconResource(WeatherCodeData.iconToDayNightCode(iconCode, daytime)));
    }

    /**
     * Inflates a new hourly row when the host has no tag; otherwise takes the holder from the tag
     * and shows again any slots set to GONE.
     */
    private Detail_ViewHolder_K_Hour prepareHourlyViewHolder_K(LinearLayout linearLayout) {
        Detail_ViewHolder_K_Hour viewHolder = null;

        ViewGroup contentlayout = null;

        WLog.d(TAG, "makeTodayForecastView :contentlayout:" + (linearLayout.getChildCount() == 0) + ":"
                + (linearLayout.getTag() == null));
        if (linearLayout.getTag() == null) {

            // Inflating with a null parent leaves the layout params to the addView call below.
            contentlayout = (ViewGroup) mLayoutInflater.inflate(getHourlyGraphLayout(), null);
            viewHolder = new Detail_ViewHolder_K_Hour();

            if (contentlayout == null) {
                WLog.d(TAG, "makeTodayForecastView : can't get layout from inflater.");
                return null;
            }
            mHourlyStartArrow = contentlayout.findViewById(R.id.weather_activity_detail_hourly_start_arrow);
            mHourlyEndArrow = contentlayout.findViewById(R.id.weather_activity_detail_hourly_end_arrow);
            mHourlyScrollView = contentlayout.findViewById(R.id.weather_activity_detail_hourly_scroll);

            mHourlyScrollView.bringToFront();

            setArrow(mHourlyStartArrow, mHourlyEndArrow);

            // Arrow visibility for the hourly row is recomputed on scroll events.
            mHourlyScrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                showArrowsIfScrollable(mHourlyScrollView, mHourlyStartArrow, mHourlyEndArrow);
            });

            viewHolder.setScrollView(mHourlyScrollView);

            int i;
            int j = 0;

            LinearLayout hourItems = (LinearLayout) contentlayout
                    .findViewById(R.id.weather_activity_detail_hourly_items_layout);
            // The click listener is set on the items layout as a whole, so it opens the city-level
            // link rather than a per-hour one.
            hourItems.setOnClickListener(mHourlyViewClickListener);

            hourItems.setBackgroundResource(R.drawable.ripple_effect_reorder_list_item);

            // Only children with the hourly item ID become slots; j counts them so slot numbers
            // stay dense while i is the child position.
            for (i = 0; i < hourItems.getChildCount(); i++) {
                int id = hourItems.getChildAt(i).getId();
                if (id == R.id.weather_activity_detail_hourly_item) {
                    setItemLayout_K(i, j, hourItems, viewHolder, mHourlyScrollView);
                    j++;
                }
            }

            final LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // Replaces whatever the host held with the new row; the tag is cleared, so the next
            // call with this host inflates again unless a holder has been stored in its tag.
            linearLayout.removeAllViews();
            linearLayout.addView(contentlayout, params2);
            linearLayout.setTag(null);

        } else {

            try {
                viewHolder = (Detail_ViewHolder_K_Hour) linearLayout.getTag();

                int i;

                LinearLayout visibleLayout = (LinearLayout) linearLayout.getChildAt(0)
                        .findViewById(R.id.weather_activity_detail_hourly_items_layout);
                // Restores slots hidden by hideKoreaCity so the coming fill can decide again which
                // to hide.
                for (i = 0; i < viewHolder.viewHolder.size(); i++) {
                    if (visibleLayout.getChildAt(i) != null
                            && visibleLayout.getChildAt(i).getVisibility() == View.GONE) {
                        visibleLayout.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                }
            } catch (java.lang.ClassCastException e) {
                linearLayout.removeAllViews();
                setHourlyGraphLayout(linearLayout);
                return null;
            }
        }

        return viewHolder;
    }

    /**
     * resId is the child position and index the slot number; slots at or beyond the hour count, or
     * beyond the UI type's cap, are not registered in the holder.
     */
    private void setItemLayout_K(int resId, int index, LinearLayout layout, Detail_ViewHolder_K_Hour viewHolder,
            View directionView) {

        LinearLayout params = (LinearLayout) layout.getChildAt(resId);

        if (index < mCityData.getHourCount()) {
            // UI type 2 shows at most 7 items, UI type 1 at most 11
            if (mUiType == 2) {
                if (index >= 7) {
                    params.setVisibility(View.GONE);
                    return;
                }

                // The seventh slot, the last one shown for UI type 2, gets the shared end margin;
                // slot eleven does the same for UI type 1 below.
                if (index == 6) {
                    LinearLayout.LayoutParams itemParam = (LinearLayout.LayoutParams) params.getLayoutParams();
                    itemParam.setMarginEnd((int) mContext.getResources()
                            .getDimension(R.dimen.weather_activity_detail_hourly_weekly_marginStartEnd));
                    params.setLayoutParams(itemParam);
                }
            } else if (mUiType == 1) {
                if (index >= 11) {
                    params.setVisibility(View.GONE);
                    return;
                }

                if (index == 10) {
                    LinearLayout.LayoutParams itemParam = (LinearLayout.LayoutParams) params.getLayoutParams();
                    itemParam.setMarginEnd((int) mContext.getResources()
                            .getDimension(R.dimen.weather_activity_detail_hourly_weekly_marginStartEnd));
                    params.setLayoutParams(itemParam);
                }
            }
            ImageView iconView = params.findViewById(R.id.weather_activity_detail_hour_image);

            TextView dateView = params.findViewById(R.id.weather_activity_detail_hour_date);
            TextView timeView = params.findViewById(R.id.weather_activity_detail_hour_time);
            TextView tempView = params.findViewById(R.id.weather_activity_detail_hour_temp);
            DetailGraphView graphView = params.findViewById(R.id.weather_activity_detail_hour_graph);
            TextView precipView = params.findViewById(R.id.weather_activity_detail_hour_precip);
            LinearLayout background1 = params.findViewById(R.id.weather_activity_detail_hourly_background1);
            LinearLayout background2 = params.findViewById(R.id.weather_activity_detail_hourly_background2);
            // Registers the slot's views in the holder under its slot number.
            viewHolder.setView(index, dateView, timeView, iconView, tempView, precipView, null, background1,
                    background2, params, graphView);

            // The item's size is read in a posted task, after layout: width for a horizontal
            // scroller, height for a vertical one; read before layout it would still be zero.
            if (directionView instanceof HorizontalScrollView) {
                params.post(() -> viewHolder.setItemWidth(params.getWidth()));
            }
            else if (directionView instanceof ScrollView){
                params.post(() -> viewHolder.setItemWidth(params.getHeight()));
            }
        }

    }

    // ==== [END] Korea HOURLY GRAPH VIEW ====

    public void setWeeklyGraphLayout(LinearLayout weeklyLayout) {
        makeWeeklyGraphLayout_K(weeklyLayout);
    }
    /**
     * Wires the item to open that day's link, read from mCityData at tap time, with the same
     * default page and dialog fallback, then logs the weekly jump event.
     */
    private void setWeekForecastViewClickListener(Detail_ViewHolder_Week viewHolder, final int index) {

        viewHolder.getView(index).rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopTts();
                String url = mCityData.getDayData(index, "_url");
                // Like the other listeners, a missing, empty or "NA" link falls back to the
                // default page.
                if (url == null || "".equalsIgnoreCase(url) || "NA".equalsIgnoreCase(url)) {
                    url = "http://www.accuweather.com/m/?p=PARTNER_PAGE&partner=PARTNER_ID";
                }
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.getEncodedURL(url))));

                } catch (ActivityNotFoundException e) {
                    mAlertDialog = new AlertPopUpDialogFactory(mContext)
                            .makeNewDialog(AlertPopUpDialogFactory.sEXTRA_VALUE_BROWSER);
                    mAlertDialog.show();
                }
                LDBUtils.sendLogJumpToWeatherCPFromWeekly(mContext);
            }
        });
        // The ripple background goes on the icon-and-temperature part of the item.
        viewHolder.getView(index).iconTempView.setBackgroundResource(R.drawable.ripple_effect_reorder_list_item);
    }

    /**
     * Fills one weekly slot like setWeeklyGraphData_K but without precipitation: temperatures are
     * passed to getProperTemp as strings, and the spoken text has no rain part.
     */
    private void setupViewsWeekForecastView_Accu(Detail_ViewHolder_Week viewHolder, int appCount, int[] tempH,
            int[] tempH_flag, int[] tempL, int[] tempL_flag) {

        viewHolder.getView(appCount).iconDayView.setImageResource(WeatherCodeData.WeatherCodeToIconResource(
                Integer.parseInt(mCityData.getDayData(appCount, "_icon"))));

        viewHolder.getView(appCount).iconNightView.setImageResource(WeatherCodeData.WeatherCodeToIconResource(
                Integer.parseInt(mCityData.getDayData(appCount, "_nightIcon"))));

        if ("ar".equals(Locale.getDefault().getLanguage())) {
            viewHolder.getView(appCount).highTemp
                    .setText("\u200F" + Utils.getProperTemp(mContext, mCityData.getDayData(appCount, "_maxTemp")));
            viewHolder.getView(appCount).lowTemp
                    .setText("\u200F" + Utils.getProperTemp(mContext, mCityData.getDayData(appCount, "_minTemp")));
        } else {
            viewHolder.getView(appCount).highTemp
                    .setText(Utils.getProperTemp(mContext, mCityData.getDayData(appCount, "_maxTemp")));
            viewHolder.getView(appCount).lowTemp
                    .setText(Utils.getProperTemp(mContext, mCityData.getDayData(appCount, "_minTemp")));
        }

        // Each slot's flag is set before its graph receives the arrays, so the graph sees its own
        // index already marked.
        tempH_flag[appCount] = 1;
        View tmpViewH = (View) viewHolder.getView(appCount).highTemp.getParent();
        viewHolder.getView(appCount).graphH.setData(tempH, tempH_flag, appCount, tmpViewH);

        tempL_flag[appCount] = 1;
        View tmpViewL = (View) viewHolder.getView(appCount).lowTemp.getParent();
        viewHolder.getView(appCount).graphL.setData(tempL, tempL_flag, appCount, tmpViewL);

        viewHolder.getView(appCount).iconDesc = mCityData.getDayData(appCount, "_weatherText");

        Calendar dayCalendar;
        dayCalendar = Utils.getCalendar_K(mCityData.getDayData(appCount, "_date"));
        int dayofweek = dayCalendar.get(Calendar.DAY_OF_WEEK);

        String day = dayCalendarToDayString(viewHolder, appCount, dayofweek, "");

        viewHolder.getView(appCount).dayView.setText(day);

        SimpleDateFormat fullDayFormat = new SimpleDateFormat("EEEE");
        String talkbackDay = fullDayFormat.format(dayCalendar.getTime());

        StringBuilder sb = new StringBuilder();
        sb.append(talkbackDay + ", ");
        sb.append(viewHolder.getView(appCount).iconDesc + ", ");
        sb.append(
                Utils.getTemperatureDescription(mContext, viewHolder.getView(appCount).highTemp.getText().toString())
                        + ", ");
        sb.append(Utils.getTemperatureDescription(mContext, viewHolder.getView(appCount).lowTemp.getText().toString()));
        viewHolder.getView(appCount).rootView.setContentDescription(sb);
    }

    private void stopTts() {

    }

    // ==== [START]Korea WEEKLY ====
    private void makeWeeklyGraphLayout_K(LinearLayout weeklyLayout) {
        // Builds or reuses the weekly row, fills it for the current orientation, then checks arrow
        // visibility after DELAY_SHOW_ARROW.
        Detail_ViewHolder_Week viewHolder = prepareWeeklyViewHolder_K(weeklyLayout);

        if (viewHolder == null) {
            WLog.e(TAG, "Detail_ViewHolder_K_Week is null");
            return;
        }
        setWeeklyGraphData_K(viewHolder, weeklyLayout.getContext().getResources().getConfiguration().orientation);
        showArrowsWithDelay(weeklyLayout, mWeekScrollView, mWeeklyStartArrow, mWeeklyEndArrow);
    }

    /**
     * Collects every day's high and low first so each graph gets the full series, then fills one
     * slot per day while slots remain; days beyond the slot count only feed the graphs.
     */
    private void setWeeklyGraphData_K(Detail_ViewHolder_Week viewHolder, int orientation) {

        int dayNum = 0;
        dayNum = mCityData.getDayCount();
        int[] tempH = new int[dayNum];
        int[] tempH_flag = new int[dayNum];
        int[] tempL = new int[dayNum];
        int[] tempL_flag = new int[dayNum];

        // The graph series use getProperNumericTemp, while the texts below use getProperTemp on
        // validParseDouble.
        for (int k = 0; k < tempH.length; k++) {
            tempH[k] = Utils.getProperNumericTemp(mCityData.getDayData(k, "_maxTemp"));
            tempH_flag[k] = 0;
            tempL[k] = Utils.getProperNumericTemp(mCityData.getDayData(k, "_minTemp"));
            tempL_flag[k] = 0;
        }

        for (int i = 0; i < dayNum; i++) {
            if (i < viewHolder.viewHolder.size()) {

                setWeeklyViewItemWidth(viewHolder.getView(i).rootView, orientation);

                // Icon codes go through Integer.parseInt with no catch, so a non-numeric code
                // throws out of the fill.
                viewHolder.getView(i).iconDayView
                        .setImageResource(WeatherCodeData.WeatherCodeToIconResource(
                                Integer.parseInt(mCityData.getDayData(i, "_icon"))));

                viewHolder.getView(i).iconNightView
                        .setImageResource(WeatherCodeData.WeatherCodeToIconResource(Integer
                                .parseInt(mCityData.getDayData(i, "_nightIcon"))));

                // Arabic adds a right-to-left mark before the precipitation and both temperatures.
                if ("ar".equals(Locale.getDefault().getLanguage())) {
                    viewHolder.getView(i).precipDayView.setText("\u200F" + getDayRainFallProb(i));
                    viewHolder.getView(i).highTemp
                            .setText("\u200F" + Utils.getProperTemp(mContext, Utils.validParseDouble(
                                    mCityData.getDayData(i, "_maxTemp"))));
                    viewHolder.getView(i).lowTemp
                            .setText("\u200F" + Utils.getProperTemp(mContext, Utils.validParseDouble(
                                    mCityData.getDayData(i, "_minTemp"))));
                } else {
                    viewHolder.getView(i).precipDayView.setText(getDayRainFallProb(i));
                    viewHolder.getView(i).highTemp
                            .setText(Utils.getProperTemp(mContext, Utils.validParseDouble(
                                    mCityData.getDayData(i, "_maxTemp"))));
                    viewHolder.getView(i).lowTemp
                            .setText(Utils.getProperTemp(mContext, Utils.validParseDouble(
                                    mCityData.getDayData(i, "_minTemp"))));
                }

                viewHolder.getView(i).iconDesc = mCityData.getDayData(i, "_weatherText");

                // As in the weekly fill elsewhere, each flag is set before its graph gets the
                // arrays.
                tempH_flag[i] = 1;
                View tmpViewH = (View) viewHolder.getView(i).highTemp.getParent();
                viewHolder.getView(i).graphH.setData(tempH, tempH_flag, i, tmpViewH);

                tempL_flag[i] = 1;

                View tmpViewL = (View) viewHolder.getView(i).lowTemp.getParent();

                viewHolder.getView(i).graphL.setData(tempL, tempL_flag, i, tmpViewL);

                Calendar dayCalendar;
                dayCalendar = Utils.getCalendar_K(mCityData.getDayData(i, "_date"));
                int dayofweek = dayCalendar.get(Calendar.DAY_OF_WEEK);

                String day = dayCalendarToDayString(viewHolder, i, dayofweek, "");
                viewHolder.getView(i).dayView.setText(day);

                SimpleDateFormat fullDayFormat = new SimpleDateFormat("EEEE");
                String talkbackDay = fullDayFormat.format(dayCalendar.getTime());

                // Spoken text: full weekday, weather text, precipitation with "%" as a spoken
                // word, then high and low temperature descriptions.
                StringBuilder sb = new StringBuilder();
                sb.append(talkbackDay + ", ");
                sb.append(viewHolder.getView(i).iconDesc + ", ");
                sb.append(mContext.getString(R.string.sp_forecast_header_precip_NORMAL)
                        + viewHolder.getView(i).precipDayView.getText().toString().replace("%",
                                " " + mContext.getString(R.string.lockscreen_Percent))
                        + ", ");
                sb.append(Utils.getTemperatureDescription(mContext,
                        viewHolder.getView(i).highTemp.getText().toString()) + ", ");
                sb.append(Utils.getTemperatureDescription(mContext, viewHolder.getView(i).lowTemp.getText().toString()));
                viewHolder.getView(i).rootView.setContentDescription(sb);

            }
        }
    }

    /**
     * In multi-window landscape the width is 0, so weight 1 shares the row equally among items;
     * otherwise each item takes the fixed item width. mContext is cast to Activity, so it must be
     * one.
     */
    private void setWeeklyViewItemWidth(LinearLayout view, int orientation) {
        Resources res = view.getContext().getResources();

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = ((Activity) mContext).isInMultiWindowMode() && Utils.isLandscape(mContext) ?
                0 :
                res.getDimensionPixelOffset(R.dimen.weather_activity_detail_hourly_item_width);
        params.weight = 1.0f;
        view.setLayoutParams(params);
    }

    /**
     * Uses the larger of the day and night probabilities: 30 and 60 give "60%"; on a tie the day
     * value is used.
     */
    private String getDayRainFallProb(int index) {
        int dayRProb = Utils.validParseInt(mCityData.getDayData(index, "_dayRainProb"));
        int nightRProb = Utils.validParseInt(mCityData.getDayData(index, "_nightRainProb"));
        int maxRProb = 0;

        if (dayRProb >= nightRProb) {
            maxRProb = dayRProb;
        } else {
            maxRProb = nightRProb;
        }

        return new StringBuilder().append(String.format(Locale.getDefault(), "%d", maxRProb)).append("%").toString();
    }

    /**
     * Returns the passed day unchanged for a value outside Sunday to Saturday.
     */
    private String dayCalendarToDayString(Detail_ViewHolder_Week viewHolder, int i, int dayofweek, String day) {

        switch (dayofweek) {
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
        }
        return day;
    }

    /**
     * Mirrors prepareHourlyViewHolder_K without restoring visibility; a tag of another type clears
     * the host, calls setWeeklyGraphLayout again and returns null.
     */
    private Detail_ViewHolder_Week prepareWeeklyViewHolder_K(LinearLayout weeklyLayout) {
        Detail_ViewHolder_Week viewHolder;

        ViewGroup contentlayout;

        if (weeklyLayout.getTag() == null) {
            contentlayout = (ViewGroup) mLayoutInflater.inflate(getWeeklyGraphLayout(), null);
            viewHolder = makeViewHolderNewly(weeklyLayout, contentlayout);
        } else {
            try {
                viewHolder = (Detail_ViewHolder_Week) weeklyLayout.getTag();
            } catch (java.lang.ClassCastException e) {
                weeklyLayout.removeAllViews();
                setWeeklyGraphLayout(weeklyLayout);
                return null;
            }
        }

        return viewHolder;
    }

    /**
     * In right-to-left locales the images swap: the start arrow uses the right-scroll drawable and
     * the end arrow the left-scroll one.
     */
    private void setArrow(ImageView startView, ImageView endView) {
        boolean isRTLLocale = Utils.isRTLLocale();
        int endArrow, startArrow;
        endArrow = isRTLLocale ? R.drawable.btn_weather_app_main_left_scroll_normal : R
                .drawable.btn_weather_app_main_right_scroll_normal;
        startArrow = isRTLLocale ? R.drawable.btn_weather_app_main_right_scroll_normal : R
                .drawable.btn_weather_app_main_left_scroll_normal;
        startView.setImageResource(startArrow);
        endView.setImageResource(endArrow);
    }

    private static void showArrowsWithDelay(View weeklyLayout, HorizontalScrollView scrollView, View startView, View endView) {
        weeklyLayout.postDelayed(() -> {
            showArrowsIfScrollable(scrollView, startView, endView);
        }, DELAY_SHOW_ARROW);
    }

    /**
     * The start direction is -1 in left-to-right locales and +1 in right-to-left ones, the end
     * direction the reverse; an arrow is hidden when the row cannot scroll further its way, e.g.
     * at scroll position 0 in a left-to-right locale the start arrow is hidden.
     */
    private static void showArrowsIfScrollable(HorizontalScrollView scrollView, View startView, View endView) {
        boolean isRTLLocale = Utils.isRTLLocale();
        int startDirection = isRTLLocale ? 1 : -1, endDirection = !isRTLLocale ? 1 : -1;
        boolean startDisable = !scrollView.canScrollHorizontally(startDirection), endDisable = !scrollView
                .canScrollHorizontally(endDirection);
        startView.setVisibility(startDisable ? View.GONE : View.VISIBLE);
        endView.setVisibility(endDisable ? View.GONE : View.VISIBLE);
    }

    /**
     * Binds the new row's arrows and scroll view to the fields, then registers each week item
     * under date_cnt.
     */
    private Detail_ViewHolder_Week makeViewHolderNewly(ViewGroup weeklyLayout, ViewGroup contentlayout) {
        Detail_ViewHolder_Week viewHolder = new Detail_ViewHolder_Week();

        mWeeklyStartArrow = contentlayout.findViewById(R.id.weather_activity_detail_weekly_start_arrow);
        mWeeklyEndArrow = contentlayout.findViewById(R.id.weather_activity_detail_weekly_end_arrow);
        mWeekScrollView = contentlayout.findViewById(R.id.weather_activity_detail_week_scroll);

        mWeekScrollView.bringToFront();

        setArrow(mWeeklyStartArrow, mWeeklyEndArrow);

        mWeekScrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            showArrowsIfScrollable(mWeekScrollView, mWeeklyStartArrow, mWeeklyEndArrow);
        });

        viewHolder.setScrollView(mWeekScrollView);

        LinearLayout linearLayout = (LinearLayout) contentlayout
                .findViewById(R.id.weather_activity_detail_week_layout_layout);

        int date_cnt = 0;
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            int id = linearLayout.getChildAt(i).getId();

            if (id == R.id.weather_activity_detail_week_layout_item) {
                LinearLayout params = (LinearLayout) linearLayout.getChildAt(i);
                // For the "fa", "iw" and "ku" language codes items are laid out left to right, and
                // the first and last children get the shared margin on one side only.
                if ("fa"
                        .equalsIgnoreCase(Locale.getDefault().getLanguage())
                        || "iw".equalsIgnoreCase(Locale.getDefault().getLanguage())
                        || "ku"
                        .equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                    params.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

                    LinearLayout.LayoutParams itemParam = (LinearLayout.LayoutParams) params.getLayoutParams();
                    if (i == 0) {
                        itemParam.setMarginStart(0);
                        itemParam.setMarginEnd((int) mContext.getResources()
                                .getDimension(R.dimen.weather_activity_detail_hourly_weekly_marginStartEnd));
                    } else if (i == linearLayout.getChildCount() - 1) {
                        itemParam.setMarginStart(
                                (int) mContext.getResources()
                                        .getDimension(R.dimen.weather_activity_detail_hourly_weekly_marginStartEnd));
                        itemParam.setMarginEnd(0);
                    }

                    params.setLayoutParams(itemParam);
                }

                LinearLayout iconTempLayout = params.findViewById(R.id.weather_activity_detail_week_day_icon_temp);
                ImageView iconDayView = params.findViewById(R.id.weather_activity_detail_week_image_day);
                ImageView iconNightView = params.findViewById(R.id.weather_activity_detail_week_image_night);
                TextView dayView = params.findViewById(R.id.weather_activity_detail_week_day);
                TextView precipDayView = params.findViewById(R.id.weather_activity_detail_week_day_precip);
                TextView highView = params.findViewById(R.id.weather_activity_detail_week_temp_high);
                DetailGraphView graphH = params.findViewById(R.id.weather_activity_detail_week_high_graph);
                TextView lowView = params.findViewById(R.id.weather_activity_detail_week_temp_low);
                DetailGraphView graphL = params.findViewById(R.id.weather_activity_detail_week_low_graph);
                setHighLowIconView(params);
                viewHolder.setView(date_cnt, params, iconDayView, iconNightView, dayView, highView, lowView,
                        precipDayView, null, iconTempLayout, graphH, graphL);
                // Items from the sixth on lose their background.
                if (date_cnt >= 5) {
                    params.setBackgroundResource(0);
                }

                // date_cnt rises for every child, matching or not, so it equals i and the
                // listener's index matches the slot just registered.
                setWeekForecastViewClickListener(viewHolder, i);
            }
            date_cnt++;
        }
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // As in the hourly path, the host's content is replaced and its tag cleared.
        weeklyLayout.removeAllViews();
        weeklyLayout.addView(contentlayout, params2);
        weeklyLayout.setTag(null);
        return viewHolder;
    }

    /**
     * The high and low arrow images are shown only when supported and both exist in the item.
     */
    private void setHighLowIconView(LinearLayout layout) {
        if (Utils.isSupportHiLowIcon(mContext)) {
            ImageView highView = (ImageView) layout.findViewById(R.id.ic_weather_widget_arrow_high_week);
            ImageView lowView = (ImageView) layout.findViewById(R.id.ic_weather_widget_arrow_low_week);
            if ((highView != null) && (lowView != null)) {
                highView.setVisibility(View.VISIBLE);
                lowView.setVisibility(View.VISIBLE);
            }
        }
    }

    // ==== [END]Korea WEEKLY ====

    public void setHourlyPosition(int position) {
        // Scrolls the hourly row to the given x; right-to-left locales scroll to the row's width
        // instead and ignore position. Does nothing before an hourly row has been inflated.
        if (mHourlyScrollView != null) {
            mHourlyScrollView.scrollTo(Utils.isRTLLocale() ? mHourlyScrollView.getWidth() : position, 0);
        }
    }

    private int getHourlyGraphLayout() {
        return R.layout.weather_activity_detail_hourly;
    }

    private int getWeeklyGraphLayout() {
        return R.layout.weather_activity_detail_week;
    }

}
