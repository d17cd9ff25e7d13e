/*
 * Builds the spoken text for a weather alarm from the current time and date plus the cached data
 * of one city. Both methods start with the same date sentence and return early with a no-city
 * sentence when no city is stored. The Korean variant states city, condition and temperature, then
 * ends with one generic error sentence if the data is stale or a location update failed. The
 * general variant first says when the data was last updated, choosing one of four sentences by the
 * same status checks, and then states condition and temperature.
 */
package com.lge.sizechangable.weather.activity;

import android.content.Context;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.platformservice.CityData;
import com.lge.sizechangable.weather.platformservice.CursorManager;
import com.lge.sizechangable.weather.platformservice.SettingsManager;
import com.lge.sizechangable.weather.preference.DataCacheDirtyFactorPref;
import com.lge.sizechangable.weather.preference.WeatherPreference;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * This class is utilities for activity.
 *
 */
public class ActivityUtils {

    private static final String sTAG = "Utils";

    /**
     * Returns an empty string for a null context. kHolder is read only after the city-count check,
     * so it is not touched when no city is stored.
     */
    public static String getAlarmTtsStringForKR(Context c, CityData kHolder) {
        StringBuilder ttsStr = new StringBuilder();

        if (c == null) {
            return ttsStr.toString();
        }

        Calendar calTime = Calendar.getInstance();
        String timeString = Utils.getTimeString(c, calTime);

        SimpleDateFormat dateMonthFormat = new SimpleDateFormat("MMMM");
        SimpleDateFormat dateWeekDayFormat = new SimpleDateFormat("EEEE");
        SimpleDateFormat dateDayFormat = new SimpleDateFormat("d");
        // For the Korean language the day number is followed by a Korean day suffix. Other
        // languages get the bare number, such as "5".
        if ("ko".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            dateDayFormat = new SimpleDateFormat("d일");
        }

        String day = dateDayFormat.format(calTime.getTime());
        String build = c.getString(R.string.weather_alarm_tts_date,
                timeString,
                dateMonthFormat.format(calTime.getTime()),
                day,
                dateWeekDayFormat.format(calTime.getTime()));

        ttsStr.append(build + " ");

        if (CursorManager.getCityCount(c) == 0) {
            ttsStr.append(c.getString(R.string.weather_alarm_tts_no_city) + " ");
            return ttsStr.toString();
        }

        // Moves calTime to the data's creation time. This method does not read calTime afterwards.
        calTime.setTimeInMillis(Long.parseLong(kHolder.getData("createdTime")));

        String cityName = kHolder.getData("cityName");
        String temp = null;

        try {

            // getProperTemp is expected to return text containing a degree sign. The part before
            // the sign, plus the unit string, forms the spoken temperature. For example, "23°"
            // becomes "23" followed by the string WeatherPreference gives for unitTemp.
            temp = Utils.getProperTemp(c, kHolder.getData("currentTemp"));

            String tempH = Utils.getTemperatureDescription(c, temp.substring(0,
                    temp.indexOf("°"))
                    + WeatherPreference.getTempUnitString(c, kHolder.getData("unitTemp")));
            String description = kHolder.getData("weatherText");

            String cityBuild = c.getString(R.string.weather_alarm_tts_weather_cast2,
                    ", " + cityName,
                    description,
                    tempH);

            ttsStr.append(cityBuild + " ");

        } catch (NullPointerException e) {
            if (temp == null) {
                WLog.w(sTAG, "kHolder.temp is null.");
            }
            e.printStackTrace();
        } catch (NumberFormatException e) {
            WLog.w(sTAG, "kHolder.icon = " + kHolder.getData("iconNumberFromService"));
            e.printStackTrace();
        }

        // At most one error sentence is appended, and the checks run in this order. First comes a
        // connection-off failure or data that SettingsManager reports as needing an update, then
        // location switched off, then a failed location update.
        if (DataCacheDirtyFactorPref
                .getLastUpdateStatus(c) == DataCacheDirtyFactorPref.UPDATE_STATUS_FAIL_CONNECTION_OFF
                || SettingsManager.isUpdateNeed(c,
                Long.parseLong(kHolder.getData("createdTime")))) {
            ttsStr.append(c.getString(R.string.weather_alarm_tts_error));
        } else if (DataCacheDirtyFactorPref
                .getLastUpdateLocationOnOffStatus(c) == DataCacheDirtyFactorPref.UPDATE_STATUS_LOCATION_OFF) {
            ttsStr.append(c.getString(R.string.weather_alarm_tts_error));
        } else if (DataCacheDirtyFactorPref.getLastUpdateLocationStatus(c) == DataCacheDirtyFactorPref.UPDATE_STATUS_LOCATION_FAIL) {
            ttsStr.append(c.getString(R.string.weather_alarm_tts_error));
        }

        WLog.ih(sTAG, "Weather tts : " + ttsStr.toString());

        return ttsStr.toString();
    }

    /**
     * Construct TTS from current time, date, select city's weather condition and degree.
     *
     * @return TTS text
     */
    public static String getAlarmTtsString(Context c, CityData kHolder) {
        StringBuilder ttsStr = new StringBuilder();

        if (c == null) {
            return ttsStr.toString();
        }

        Calendar calTime = Calendar.getInstance();
        String timeString = Utils.getTimeString(c, calTime);

        SimpleDateFormat dateMonthFormat = new SimpleDateFormat("MMMM");
        SimpleDateFormat dateWeekDayFormat = new SimpleDateFormat("EEEE");
        SimpleDateFormat dateDayFormat = new SimpleDateFormat("d");
        if ("ko".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            dateDayFormat = new SimpleDateFormat("d일");
        }

        String day = dateDayFormat.format(calTime.getTime());
        String build = c.getString(R.string.weather_alarm_tts_date,
                timeString,
                dateMonthFormat.format(calTime.getTime()),
                day,
                dateWeekDayFormat.format(calTime.getTime()));

        ttsStr.append(build + " ");

        if (CursorManager.getCityCount(c) == 0) {
            ttsStr.append(c.getString(R.string.weather_alarm_tts_no_city) + " ");
            return ttsStr.toString();
        }

        // calTime now switches from the current moment to the data's creation time. The update
        // sentence below therefore speaks the time, month and day the data was created, while the
        // header above used the current time.
        calTime.setTimeInMillis(Long.parseLong(kHolder.getData("createdTime")));
        timeString = Utils.getTimeString(c, calTime);
        String month = dateMonthFormat.format(calTime.getTime());
        String calDay = dateDayFormat.format(calTime.getTime());

        String cityName = kHolder.getData("cityName");
        String cityBuild;

        // Picks exactly one update sentence, with the same priority as the Korean variant. The
        // order is network failure or stale data, then location off, then location failure, and
        // otherwise the normal update info. Each sentence gets the city name and the data's month,
        // day and time.
        if (DataCacheDirtyFactorPref
                .getLastUpdateStatus(c) == DataCacheDirtyFactorPref.UPDATE_STATUS_FAIL_CONNECTION_OFF
                || SettingsManager.isUpdateNeed(c,
                Long.parseLong(kHolder.getData("createdTime")))) {
            cityBuild = c.getString(R.string.weather_alarm_tts_update_info_network_error,
                    ", " + cityName,
                    month,
                    calDay,
                    timeString);
            ttsStr.append(cityBuild + " ");
        } else if (DataCacheDirtyFactorPref
                .getLastUpdateLocationOnOffStatus(c) == DataCacheDirtyFactorPref.UPDATE_STATUS_LOCATION_OFF) {

            cityBuild = c.getString(
                    R.string.weather_alarm_tts_update_info_location_off,
                    ", " + cityName,
                    month,
                    calDay,
                    timeString);
            ttsStr.append(cityBuild + " ");
        } else if (DataCacheDirtyFactorPref.getLastUpdateLocationStatus(c)
                == DataCacheDirtyFactorPref.UPDATE_STATUS_LOCATION_FAIL) {

            cityBuild = c.getString(
                    R.string.weather_alarm_tts_update_info_location_error,
                    ", " + cityName,
                    month,
                    calDay,
                    timeString);
            ttsStr.append(cityBuild + " ");
        } else {
            cityBuild = c.getString(R.string.weather_alarm_tts_update_info,
                    ", " + cityName,
                    month,
                    calDay,
                    timeString);
            ttsStr.append(cityBuild + " ");
        }

        String temp = null;

        try {

            // Splits the temperature the same way as the Korean variant. On a null the weather
            // sentence is skipped, but the text built so far is still returned.
            temp = Utils.getProperTemp(c, kHolder.getData("currentTemp"));

            String tempH = Utils.getTemperatureDescription(c, temp.substring(0,
                    temp.indexOf("°"))
                    + WeatherPreference.getTempUnitString(c, kHolder.getData("unitTemp")));
            String description = kHolder.getData("weatherText");

            cityBuild = c.getString(R.string.weather_alarm_tts_weather_cast,
                    ", " + description,
                    tempH);

            ttsStr.append(cityBuild + " ");

        } catch (NullPointerException e) {
            if (temp == null) {
                WLog.w(sTAG, "kHolder.temp is null.");
            }

            e.printStackTrace();
        } catch (NumberFormatException e) {
            WLog.w(sTAG, "kHolder.icon = " + kHolder.getData("iconNumberFromService"));
            e.printStackTrace();
        }

        WLog.wh(sTAG, "Weather tts : " + ttsStr.toString());

        return ttsStr.toString();
    }

}
