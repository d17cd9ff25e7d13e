/*
 * Holds one city's weather as strings copied from a content-provider cursor. The current
 * conditions, location and index values go into a flat map, and the day and hour forecasts into
 * lists keyed by zero-based position. Data enters in one of two ways: from a Cursor already on the
 * city's row (the Cursor constructor and refreshAllFromCp), or through a CursorManager opened for
 * one city index (refreshAll, refreshTodayData). Both paths take column names from the Keys
 * constants and build forecast column names from a prefix, a one-based number and a suffix. The
 * inner Time derives the city's local clock from the stored GMT offset and decides day or night
 * from sunrise and sunset, which then picks forecast fields and the current icon drawable.
 * Instances also serve as a Comparator that orders cities by cityIndex.
 */
package com.lge.sizechangable.weather.platformservice;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;

import com.googlecode.ralnotor.Predicate;
import com.googlecode.ralnotor.Sequence;
import com.googlecode.ralnotor.Sequences;
import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

import java.util.Calendar;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * compare looks only at its two arguments, so any instance, even an empty one, can sort a list of
 * cities. All state lives in the map and the two sparse arrays, and the refresh methods overwrite
 * entries in place without clearing them first.
 */
public class CityData implements Comparator<CityData> {

    /**
     * Forecast columns are named prefix + one-based number + suffix from Keys.Day or Keys.Hour.
     * For example "day" + 1 + "_maxTemp" gives "day1_maxTemp", whose value is stored at list
     * position 0.
     */
    public static final String DAILY_PREFIX = "day";
    public static final String HOURLY_PREFIX = "hour";
    public static final int DAILY_DATE_FOR_ACCU = 6;
    public static final int HOURLY_DATE_JP_FOR_ACCU = 11;
    public static final int HOURLY_DATE_KR_FOR_ACCU = 15;
    public static final int HOURLY_DATE_GLOBAL_FOR_ACCU = 7;
    private final String mTAG = "CityData";
    private Time mTime = null;
    /**
     * Flat store for location, unit, time, current-condition, report and index values, keyed by
     * the Keys column names. A value can be null when the cursor column is null, and getData
     * reports such entries and absent keys alike as "NA".
     */
    private Map<String, String> mWeatherDatas = null;
    /**
     * Position p holds the forecast row read from column number p+1. The refresh loops put over
     * existing positions without removing any, so after a refresh with fewer rows the higher
     * positions from an earlier refresh remain and still count in getDayCount and getHourCount.
     */
    private SparseArray<ListItem> mDays = null;
    private SparseArray<ListItem> mHours = null;

    /**
     * Until a refresh runs, getData returns "NA" for every key and both counts are zero. Time then
     * falls back to a zero offset ("GMT+0000") and to the default sunrise and sunset of 07:00 and
     * 19:00.
     */
    public CityData() {
        mTime = new Time();
        mWeatherDatas = new HashMap<String, String>();
        mDays = new SparseArray<ListItem>();
        mHours = new SparseArray<ListItem>();
    }

    /**
     * Fills everything at once through refreshAllFromCp. The cursor must already be on the city's
     * row and must carry the current, forecast, index and past-weather columns, because only the
     * pm2_5, o3, co, so2 and no2 columns are checked for presence.
     */
    public CityData(Cursor weatherData) {
        mTime = new Time();
        mWeatherDatas = new HashMap<String, String>();
        mDays = new SparseArray<ListItem>();
        mHours = new SparseArray<ListItem>();
        refreshAllFromCp(weatherData);
    }

    /**
     * Parses the stored service icon number and lets Icon pick the drawable, with day or night
     * taken from Time.isDay at the city's local time. A missing icon value comes back from getData
     * as "NA", and parseInt then throws NumberFormatException, so call this only after a refresh
     * that loaded the icon column. Passing true skips the day/night swap inside Icon.
     */
    public int getIconResource(boolean isLocation) {
        final int iconNumberFromService = Integer
                .parseInt(getData(Keys.icon));
        return Icon.getIconResourceId(iconNumberFromService,
                mTime.isDay(), isLocation);
    }

    /**
     * Returns the live Time object rather than a snapshot: its hour, minute, offsets and day flag
     * are recomputed from the current map contents each time they are asked for.
     */
    public Time getTime() {
        return mTime;
    }

    /**
     * GMT_offset is read as hours and scaled to milliseconds: "9" becomes 9 × 60 × 60 × 1000 =
     * 32,400,000 and "5.5" becomes 19,800,000. The zone IDs with that raw offset are then listed,
     * and the provider's own zone ID in GMT_offset_raw is used if it is among them. GMT_offset
     * must hold a number, because a missing map entry hands parseFloat a null.
     */
    public TimeZone getTimeZoneInfo() {
        TimeZone info = null;
        String timeZoneFromSCP = mWeatherDatas
                .get(Keys.GMT_offset_raw);
        int gmtOffset = (int) (Float
                .parseFloat(mWeatherDatas.get(Keys.GMT_offset)) * 60.0F * 60.0F * 1000.0F);
        Sequence<String> seq = Sequences
                .sequence(TimeZone.getAvailableIDs(gmtOffset));
        // Matching against the offset's list means a provider zone ID whose raw offset disagrees
        // with GMT_offset is not used, even if TimeZone recognises that ID.
        if (seq.contains(timeZoneFromSCP)) {
            info = TimeZone.getTimeZone(timeZoneFromSCP);
            WLog.d(mTAG, "getTimeZoneInfo:" + timeZoneFromSCP);
        } else {
            // remove DST timezones
            Sequence<String> filtered = seq
                    .filter((Predicate<String>) arg0 -> !TimeZone.getTimeZone(arg0).useDaylightTime());
            if (filtered.isEmpty()) {
                // With no daylight-free zone at that offset, the device's own zone is returned,
                // and its offset can differ from the city's.
                info = TimeZone.getDefault();
                WLog.d(mTAG, "getTimeZoneInfo:default");
            } else {
                // The predicate keeps only IDs whose zone reports no daylight time, so the chosen
                // zone's offset stays at GMT_offset all year under its current rules. Of those
                // IDs, the last one in the sequence is taken.
                String lastTimeZoneID = filtered.last();
                info = TimeZone.getTimeZone(lastTimeZoneID);
                WLog.d(mTAG,
                        "getTimeZoneInfo from similar list:" + lastTimeZoneID);
            }
        }
        return info;
    }

    /**
     * Builds a one-line location whose part order follows the device language. For Korean it runs
     * from large to small (country, area, district), and otherwise from small to large (district,
     * area, country). The district is left out when it equals the city name ignoring case, and
     * parts held as "NA" or null are dropped. Each separator depends only on whether something was
     * already appended, so a dropped part never leaves a leading comma or space.
     */
    public String getAddress() {
        final StringBuilder address = new StringBuilder();
        boolean isKorean = "ko".equalsIgnoreCase(Locale.getDefault()
                .getLanguage());
        if (isKorean) {
            // Country C, area A and district D give "C, A D". If the country is missing, the area
            // starts the string with no comma before it.
            address.append(getValidLocationName("", getData(Keys.country)));
            address.append(getValidLocationName(
                    address.length() > 0 ? ", " : "", getData(Keys.area)));
            if (!(getData(Keys.cityName)
                    .equalsIgnoreCase(getData(Keys.district)))) {
                address.append(getValidLocationName(
                        address.length() > 0 ? " " : "",
                        getData(Keys.district)));
            }
        } else {
            // District D, area A and country C give "D A, C". If the district equals the city
            // name, the result is "A, C".
            if (!(getData(Keys.cityName)
                    .equalsIgnoreCase(getData(Keys.district)))) {
                address.append(getValidLocationName("", getData(Keys.district)));
            }
            address.append(getValidLocationName(
                    address.length() > 0 ? " " : "", getData(Keys.area)));
            address.append(getValidLocationName(
                    address.length() > 0 ? ", " : "", getData(Keys.country)));
        }
        return address.toString();
    }

    /**
     * Returns the prefix plus the name, or "" when the name is null or "NA" in any letter case.
     * The prefix is dropped together with the name, which is what keeps getAddress free of
     * dangling separators.
     */
    private String getValidLocationName(String preWriting, String name) {
        if (name == null || "NA".equalsIgnoreCase(name)) {
            return "";
        } else {
            return preWriting + name;
        }
    }

    /**
     * Reloads only the flat current-condition values for one city through a CursorManager opened
     * on that single index, leaving the day and hour lists as they are. If setRow reports a
     * different index than the one requested, the request is treated as wrong and the existing
     * data is kept. The manager is closed on both the early-return path and the success path.
     */
    public void refreshTodayData(Context context, int cityIndex) {
        CursorManager cursorManager = new CursorManager(context,
                new int[]{cityIndex});
        int index = cursorManager.setRow(cityIndex);
        if (cityIndex != index) {
            WLog.d(mTAG, "Wrong cityIndex is requested '" + cityIndex
                    + "' !!");
            cursorManager.close();
            return;
        }
        refreshCurrentData(cityIndex, cursorManager);
        cursorManager.close();
    }

    /**
     * Applies the same row check as refreshTodayData, then reads current values, the daily list
     * and the hourly list in that order, closing the manager only after all reads. Index values
     * are not read on this path, so they keep whatever an earlier cursor refresh stored.
     */
    public void refreshAll(Context context, int cityIndex) {
        CursorManager cursorManager = new CursorManager(context,
                new int[]{cityIndex});
        int index = cursorManager.setRow(cityIndex);
        if (cityIndex != index) {
            WLog.d(mTAG, "Wrong cityIndex is requested '" + cityIndex
                    + "' !!");
            cursorManager.close();
            return;
        }
        refreshCurrentData(cityIndex, cursorManager);
        refreshDayDatas(cursorManager);
        refreshHourDatas(cursorManager);
        cursorManager.close();
    }

    /**
     * None of these steps moves the cursor, so the caller must place it on the city's row first.
     * Each step overwrites only its own keys or list positions. refreshCurrentData and
     * refreshPastWeatherInfo skip a null cursor, but the list and index steps do not check for
     * one.
     */
    public void refreshAllFromCp(Cursor weatherData) {
        refreshCurrentData(weatherData);
        refreshDayDatas(weatherData);
        refreshHourDatas(weatherData);
        refreshIndicesData(weatherData);
        refreshPastWeatherInfo(weatherData);
    }

    /**
     * Most indices use four columns (value, Name, Text, Link). Discomfort, food poisoning, frozen
     * pipes and the three pollens use three columns, with no Link. Two standalone link columns
     * come last. None of these columns is checked for presence, unlike the optional ones in
     * refreshCurrentData.
     */
    private void refreshIndicesData(Cursor weatherData) {
        mWeatherDatas.put(CityData.Keys.uv, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.uv)));
        mWeatherDatas.put(CityData.Keys.uvName, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.uvName)));
        mWeatherDatas.put(CityData.Keys.uvText, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.uvText)));
        mWeatherDatas.put(CityData.Keys.uvLink, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.uvLink)));
        mWeatherDatas.put(CityData.Keys.jogging, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.jogging)));
        mWeatherDatas.put(CityData.Keys.joggingName, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.joggingName)));
        mWeatherDatas.put(CityData.Keys.joggingText, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.joggingText)));
        mWeatherDatas.put(CityData.Keys.joggingLink, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.joggingLink)));
        mWeatherDatas.put(CityData.Keys.outdoorActivity, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.outdoorActivity)));
        mWeatherDatas.put(CityData.Keys.outdoorActivityName, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.outdoorActivityName)));
        mWeatherDatas.put(CityData.Keys.outdoorActivityText, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.outdoorActivityText)));
        mWeatherDatas.put(CityData.Keys.outdoorActivityLink, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.outdoorActivityLink)));
        mWeatherDatas.put(CityData.Keys.mosquitoActivity, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.mosquitoActivity)));
        mWeatherDatas.put(CityData.Keys.mosquitoActivityName, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.mosquitoActivityName)));
        mWeatherDatas.put(CityData.Keys.mosquitoActivityText, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.mosquitoActivityText)));
        mWeatherDatas.put(CityData.Keys.mosquitoActivityLink, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.mosquitoActivityLink)));
        mWeatherDatas.put(CityData.Keys.stargazing, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.stargazing)));
        mWeatherDatas.put(CityData.Keys.stargazingName, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.stargazingName)));
        mWeatherDatas.put(CityData.Keys.stargazingText, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.stargazingText)));
        mWeatherDatas.put(CityData.Keys.stargazingLink, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.stargazingLink)));
        mWeatherDatas.put(CityData.Keys.dogWalkingComfort, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.dogWalkingComfort)));
        mWeatherDatas.put(CityData.Keys.dogWalkingComfortName, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.dogWalkingComfortName)));
        mWeatherDatas.put(CityData.Keys.dogWalkingComfortText, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.dogWalkingComfortText)));
        mWeatherDatas.put(CityData.Keys.dogWalkingComfortLink, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.dogWalkingComfortLink)));
        mWeatherDatas.put(CityData.Keys.commonCold, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.commonCold)));
        mWeatherDatas.put(CityData.Keys.commonColdName, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.commonColdName)));
        mWeatherDatas.put(CityData.Keys.commonColdText, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.commonColdText)));
        mWeatherDatas.put(CityData.Keys.commonColdLink, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.commonColdLink)));
        mWeatherDatas.put(CityData.Keys.discomfort, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.discomfort)));
        mWeatherDatas.put(CityData.Keys.discomfortName, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.discomfortName)));
        mWeatherDatas.put(CityData.Keys.discomfortText, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.discomfortText)));
        mWeatherDatas.put(CityData.Keys.foodPoisoning, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.foodPoisoning)));
        mWeatherDatas.put(CityData.Keys.foodPoisoningName, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.foodPoisoningName)));
        mWeatherDatas.put(CityData.Keys.foodPoisoningText, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.foodPoisoningText)));
        mWeatherDatas.put(CityData.Keys.riskOfFrozenPipeBurst, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.riskOfFrozenPipeBurst)));
        mWeatherDatas.put(CityData.Keys.riskOfFrozenPipeBurstName, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.riskOfFrozenPipeBurstName)));
        mWeatherDatas.put(CityData.Keys.riskOfFrozenPipeBurstText, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.riskOfFrozenPipeBurstText)));
        mWeatherDatas.put(CityData.Keys.pinePollen, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.pinePollen)));
        mWeatherDatas.put(CityData.Keys.pinePollenName, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.pinePollenName)));
        mWeatherDatas.put(CityData.Keys.pinePollenText, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.pinePollenText)));
        mWeatherDatas.put(CityData.Keys.treePollen, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.treePollen)));
        mWeatherDatas.put(CityData.Keys.treePollenName, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.treePollenName)));
        mWeatherDatas.put(CityData.Keys.treePollenText, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.treePollenText)));
        mWeatherDatas.put(CityData.Keys.weedPollen, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.weedPollen)));
        mWeatherDatas.put(CityData.Keys.weedPollenName, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.weedPollenName)));
        mWeatherDatas.put(CityData.Keys.weedPollenText, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.weedPollenText)));
        mWeatherDatas.put(CityData.Keys.kmaLink, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.kmaLink)));
        mWeatherDatas.put(CityData.Keys.mobileLInk, weatherData.getString(weatherData.getColumnIndex(CityData.Keys.mobileLInk)));
    }

    /**
     * Copies the location, unit, time, current-condition, sun and special-report columns of the
     * cursor's current row into the map. A null cursor leaves everything unchanged. Past-weather
     * info is not read here; refreshPastWeatherInfo reads it separately.
     */
    private void refreshCurrentData(Cursor data) {
        if (data == null) {
            return;
        }
        mWeatherDatas.put(CityData.Keys.rowId, data.getString(data.getColumnIndex(CityData.Keys.rowId)));
        mWeatherDatas.put(CityData.Keys.provider, data.getString(data.getColumnIndex(CityData.Keys.provider)));
        mWeatherDatas.put(CityData.Keys.language, data.getString(data.getColumnIndex(CityData.Keys.language)));
        mWeatherDatas.put(CityData.Keys.unitTemp, data.getString(data.getColumnIndex(CityData.Keys.unitTemp)));
        mWeatherDatas.put(CityData.Keys.unitSpeed, data.getString(data.getColumnIndex(CityData.Keys.unitSpeed)));
        mWeatherDatas.put(CityData.Keys.locationID, data.getString(data.getColumnIndex(CityData.Keys.locationID)));
        mWeatherDatas.put(CityData.Keys.cityName, data.getString(data.getColumnIndex(CityData.Keys.cityName)));
        mWeatherDatas.put(CityData.Keys.district, data.getString(data.getColumnIndex(CityData.Keys.district)));
        mWeatherDatas.put(CityData.Keys.area, data.getString(data.getColumnIndex(CityData.Keys.area)));
        mWeatherDatas.put(CityData.Keys.country, data.getString(data.getColumnIndex(CityData.Keys.country)));
        mWeatherDatas.put(CityData.Keys.locale, data.getString(data.getColumnIndex(CityData.Keys.locale)));
        mWeatherDatas.put(CityData.Keys.cityIndex, data.getString(data.getColumnIndex(CityData.Keys.cityIndex)));
        mWeatherDatas.put(CityData.Keys.currentLocation, data.getString(data.getColumnIndex(CityData.Keys.currentLocation)));
        mWeatherDatas.put(CityData.Keys.latitude, data.getString(data.getColumnIndex(CityData.Keys.latitude)));
        mWeatherDatas.put(CityData.Keys.longitude, data.getString(data.getColumnIndex(CityData.Keys.longitude)));
        mWeatherDatas.put(CityData.Keys.GMT_offset, data.getString(data.getColumnIndex(CityData.Keys.GMT_offset)));
        mWeatherDatas.put(CityData.Keys.GMT_offset_raw, data.getString(data.getColumnIndex(CityData.Keys.GMT_offset_raw)));
        mWeatherDatas.put(CityData.Keys.updateTime, data.getString(data.getColumnIndex(CityData.Keys.updateTime)));
        mWeatherDatas.put(CityData.Keys.observationTime, data.getString(data.getColumnIndex(CityData.Keys.observationTime)));
        mWeatherDatas.put(CityData.Keys.icon, data.getString(data.getColumnIndex(CityData.Keys.icon)));
        mWeatherDatas.put(CityData.Keys.iconCP, data.getString(data.getColumnIndex(CityData.Keys.iconCP)));
        mWeatherDatas.put(CityData.Keys.description, data.getString(data.getColumnIndex(CityData.Keys.description)));
        mWeatherDatas.put(CityData.Keys.temp, data.getString(data.getColumnIndex(CityData.Keys.temp)));
        mWeatherDatas.put(CityData.Keys.realTemp, data.getString(data.getColumnIndex(CityData.Keys.realTemp)));
        mWeatherDatas.put(CityData.Keys.maxTemp, data.getString(data.getColumnIndex(CityData.Keys.maxTemp)));
        mWeatherDatas.put(CityData.Keys.minTemp, data.getString(data.getColumnIndex(CityData.Keys.minTemp)));
        mWeatherDatas.put(CityData.Keys.windSpeed, data.getString(data.getColumnIndex(CityData.Keys.windSpeed)));
        mWeatherDatas.put(CityData.Keys.windDirection, data.getString(data.getColumnIndex(CityData.Keys.windDirection)));
        mWeatherDatas.put(CityData.Keys.humidity, data.getString(data.getColumnIndex(CityData.Keys.humidity)));
        mWeatherDatas.put(CityData.Keys.rainFall, data.getString(data.getColumnIndex(CityData.Keys.rainFall)));
        mWeatherDatas.put(CityData.Keys.snowFall, data.getString(data.getColumnIndex(CityData.Keys.snowFall)));
        mWeatherDatas.put(CityData.Keys.pm10, data.getString(data.getColumnIndex(CityData.Keys.pm10)));
        // pm2_5, o3, co, so2 and no2 are copied only when the cursor has the column. When a column
        // is absent, the map keeps that key's earlier value, and getData gives "NA" if there never
        // was one.
        if (data.getColumnIndex(CityData.Keys.pm2_5) != -1) {
            mWeatherDatas.put(CityData.Keys.pm2_5, data.getString(data.getColumnIndex(CityData.Keys.pm2_5)));
        }
        if (data.getColumnIndex(CityData.Keys.o3) != -1) {
            mWeatherDatas.put(CityData.Keys.o3, data.getString(data.getColumnIndex(CityData.Keys.o3)));
        }
        if (data.getColumnIndex(CityData.Keys.co) != -1) {
            mWeatherDatas.put(CityData.Keys.co, data.getString(data.getColumnIndex(CityData.Keys.co)));
        }
        if (data.getColumnIndex(CityData.Keys.so2) != -1) {
            mWeatherDatas.put(CityData.Keys.so2, data.getString(data.getColumnIndex(CityData.Keys.so2)));
        }
        if (data.getColumnIndex(CityData.Keys.no2) != -1) {
            mWeatherDatas.put(CityData.Keys.no2, data.getString(data.getColumnIndex(CityData.Keys.no2)));
        }
        mWeatherDatas.put(CityData.Keys.sunRise, data.getString(data.getColumnIndex(CityData.Keys.sunRise)));
        mWeatherDatas.put(CityData.Keys.sunSet, data.getString(data.getColumnIndex(CityData.Keys.sunSet)));
        mWeatherDatas.put(CityData.Keys.day1_sunRise, data.getString(data.getColumnIndex(CityData.Keys.day1_sunRise)));
        mWeatherDatas.put(CityData.Keys.day1_sunSet, data.getString(data.getColumnIndex(CityData.Keys.day1_sunSet)));
        mWeatherDatas.put(CityData.Keys.currentDayIcon,
                data.getString(data.getColumnIndex(CityData.Keys.currentDayIcon)));
        mWeatherDatas.put(CityData.Keys.currentNightIcon,
                data.getString(data.getColumnIndex(CityData.Keys.currentNightIcon)));
        mWeatherDatas.put(CityData.Keys.currentDayWeatherText,
                data.getString(data.getColumnIndex(CityData.Keys.currentDayWeatherText)));
        mWeatherDatas.put(CityData.Keys.currentNightWeatherText,
                data.getString(data.getColumnIndex(CityData.Keys.currentNightWeatherText)));
        mWeatherDatas.put(CityData.Keys.currentWeatherURL,
                data.getString(data.getColumnIndex(CityData.Keys.currentWeatherURL)));
        mWeatherDatas.put(CityData.Keys.url, data.getString(data.getColumnIndex(CityData.Keys.url)));
        mWeatherDatas.put(CityData.Keys.specialReport_count,
                data.getString(data.getColumnIndex(CityData.Keys.specialReport_count)));
        mWeatherDatas.put(CityData.Keys.specialReport_title,
                data.getString(data.getColumnIndex(CityData.Keys.specialReport_title)));
        mWeatherDatas.put(CityData.Keys.specialReport_summary,
                data.getString(data.getColumnIndex(CityData.Keys.specialReport_summary)));
        mWeatherDatas.put(CityData.Keys.specialReport_mobileLink,
                data.getString(data.getColumnIndex(CityData.Keys.specialReport_mobileLink)));
        mWeatherDatas.put(CityData.Keys.specialReport_endTime,
                data.getString(data.getColumnIndex(CityData.Keys.specialReport_endTime)));
        mWeatherDatas.put(CityData.Keys.extendedWebLinkURL,
                data.getString(data.getColumnIndex(CityData.Keys.extendedWebLinkURL)));
        // Resets Time's cached offsets to zero. The next getHourOffset, getMinOffset or
        // getCalendar call reparses them from the GMT_offset just stored.
        mTime.refresh();
    }

    /**
     * Stores the single past-weather column as one opaque string without interpreting it.
     */
    private void refreshPastWeatherInfo(Cursor data) {
        if (data == null) {
            return;
        }
        mWeatherDatas.put(CityData.Keys.PAST_WEATHER_INFO,
                data.getString(data.getColumnIndex(CityData.Keys.PAST_WEATHER_INFO)));
        mTime.refresh();
    }

    /**
     * Manager-based counterpart of the cursor copy. It calls setRow again and returns after
     * logging, with nothing changed, when the reported index differs from the requested one. It
     * then reads each column through the static CursorManager.getData. Unlike the cursor variant,
     * it also reads PAST_WEATHER_INFO, and it reads the pm2_5, o3, co, so2 and no2 columns only
     * when CursorManager.getColumnIndex finds them.
     */
    private void refreshCurrentData(int cityIndex,
                                    CursorManager cursorManager) {
        if (cursorManager == null) {
            return;
        }
        int index = cursorManager.setRow(cityIndex);
        if (index != cityIndex) {
            WLog.d(mTAG, "Wrong cityIndex is requested '" + cityIndex
                    + "' !!");
            return;
        }
        mWeatherDatas.put(CityData.Keys.rowId,
                CursorManager
                        .getData(CityData.Keys.rowId));
        mWeatherDatas.put(CityData.Keys.provider,
                CursorManager
                        .getData(CityData.Keys.provider));
        mWeatherDatas.put(CityData.Keys.language,
                CursorManager
                        .getData(CityData.Keys.language));
        mWeatherDatas.put(CityData.Keys.unitTemp,
                CursorManager
                        .getData(CityData.Keys.unitTemp));
        mWeatherDatas.put(CityData.Keys.unitSpeed,
                CursorManager
                        .getData(CityData.Keys.unitSpeed));
        mWeatherDatas.put(CityData.Keys.locationID,
                CursorManager
                        .getData(CityData.Keys.locationID));
        mWeatherDatas.put(CityData.Keys.cityName,
                CursorManager
                        .getData(CityData.Keys.cityName));
        mWeatherDatas.put(CityData.Keys.district,
                CursorManager
                        .getData(CityData.Keys.district));
        mWeatherDatas.put(CityData.Keys.area,
                CursorManager
                        .getData(CityData.Keys.area));
        mWeatherDatas.put(CityData.Keys.country,
                CursorManager
                        .getData(CityData.Keys.country));
        mWeatherDatas.put(CityData.Keys.locale,
                CursorManager
                        .getData(CityData.Keys.locale));
        mWeatherDatas.put(CityData.Keys.cityIndex,
                CursorManager
                        .getData(CityData.Keys.cityIndex));
        mWeatherDatas.put(CityData.Keys.currentLocation, CursorManager
                .getData(CityData.Keys.currentLocation));
        mWeatherDatas.put(CityData.Keys.latitude, CursorManager
                .getData(CityData.Keys.latitude));
        mWeatherDatas.put(CityData.Keys.longitude, CursorManager
                .getData(CityData.Keys.longitude));
        mWeatherDatas.put(CityData.Keys.GMT_offset, CursorManager
                .getData(CityData.Keys.GMT_offset));
        mWeatherDatas.put(CityData.Keys.GMT_offset_raw, CursorManager
                .getData(CityData.Keys.GMT_offset_raw));
        mWeatherDatas.put(CityData.Keys.updateTime, CursorManager
                .getData(CityData.Keys.updateTime));
        mWeatherDatas.put(CityData.Keys.observationTime, CursorManager
                .getData(CityData.Keys.observationTime));
        mWeatherDatas.put(CityData.Keys.icon, CursorManager
                .getData(CityData.Keys.icon));
        mWeatherDatas.put(CityData.Keys.iconCP, CursorManager
                .getData(CityData.Keys.iconCP));
        mWeatherDatas.put(CityData.Keys.temp, CursorManager
                .getData(CityData.Keys.temp));
        mWeatherDatas.put(CityData.Keys.realTemp, CursorManager
                .getData(CityData.Keys.realTemp));
        mWeatherDatas.put(CityData.Keys.maxTemp, CursorManager
                .getData(CityData.Keys.maxTemp));
        mWeatherDatas.put(CityData.Keys.minTemp, CursorManager
                .getData(CityData.Keys.minTemp));
        mWeatherDatas.put(CityData.Keys.windSpeed, CursorManager
                .getData(CityData.Keys.windSpeed));
        mWeatherDatas.put(CityData.Keys.windDirection, CursorManager
                .getData(CityData.Keys.windDirection));
        mWeatherDatas.put(CityData.Keys.humidity, CursorManager
                .getData(CityData.Keys.humidity));
        mWeatherDatas.put(CityData.Keys.rainFall, CursorManager
                .getData(CityData.Keys.rainFall));
        mWeatherDatas.put(CityData.Keys.snowFall, CursorManager
                .getData(CityData.Keys.snowFall));
        mWeatherDatas.put(CityData.Keys.pm10, CursorManager
                .getData(CityData.Keys.pm10));
        if (CursorManager
                .getColumnIndex(CityData.Keys.pm2_5) != -1) {
            mWeatherDatas.put(CityData.Keys.pm2_5, CursorManager
                    .getData(CityData.Keys.pm2_5));
        }
        if (CursorManager
                .getColumnIndex(CityData.Keys.o3) != -1) {
            mWeatherDatas.put(CityData.Keys.o3, CursorManager
                    .getData(CityData.Keys.o3));
        }
        if (CursorManager
                .getColumnIndex(CityData.Keys.co) != -1) {
            mWeatherDatas.put(CityData.Keys.co, CursorManager
                    .getData(CityData.Keys.co));
        }
        if (CursorManager
                .getColumnIndex(CityData.Keys.so2) != -1) {
            mWeatherDatas.put(CityData.Keys.so2, CursorManager
                    .getData(CityData.Keys.so2));
        }
        if (CursorManager
                .getColumnIndex(CityData.Keys.no2) != -1) {
            mWeatherDatas.put(CityData.Keys.no2, CursorManager
                    .getData(CityData.Keys.no2));
        }
        mWeatherDatas.put(CityData.Keys.sunRise, CursorManager
                .getData(CityData.Keys.sunRise));
        mWeatherDatas.put(CityData.Keys.sunSet, CursorManager
                .getData(CityData.Keys.sunSet));
        mWeatherDatas.put(CityData.Keys.day1_sunRise, CursorManager
                .getData(CityData.Keys.day1_sunRise));
        mWeatherDatas.put(CityData.Keys.day1_sunSet, CursorManager
                .getData(CityData.Keys.day1_sunSet));
        mWeatherDatas.put(CityData.Keys.currentDayIcon, CursorManager
                .getData(CityData.Keys.currentDayIcon));
        mWeatherDatas.put(CityData.Keys.currentNightIcon, CursorManager
                .getData(CityData.Keys.currentNightIcon));
        mWeatherDatas.put(CityData.Keys.currentWeatherURL, CursorManager
                .getData(CityData.Keys.currentWeatherURL));
        mWeatherDatas.put(CityData.Keys.url,
                CursorManager.getData(CityData.Keys.url));
        mWeatherDatas.put(CityData.Keys.currentDayWeatherText,
                CursorManager
                        .getData(CityData.Keys.currentDayWeatherText));
        mWeatherDatas.put(CityData.Keys.currentNightWeatherText,
                CursorManager
                        .getData(CityData.Keys.currentNightWeatherText));
        mWeatherDatas.put(CityData.Keys.description, CursorManager
                .getData(CityData.Keys.description));
        mWeatherDatas.put(CityData.Keys.specialReport_count,
                CursorManager
                        .getData(CityData.Keys.specialReport_count));
        mWeatherDatas.put(CityData.Keys.specialReport_title,
                CursorManager
                        .getData(CityData.Keys.specialReport_title));
        mWeatherDatas.put(CityData.Keys.specialReport_summary,
                CursorManager
                        .getData(CityData.Keys.specialReport_summary));
        mWeatherDatas.put(CityData.Keys.specialReport_mobileLink,
                CursorManager
                        .getData(CityData.Keys.specialReport_mobileLink));
        mWeatherDatas.put(CityData.Keys.specialReport_endTime,
                CursorManager
                        .getData(CityData.Keys.specialReport_endTime));
        mWeatherDatas.put(CityData.Keys.extendedWebLinkURL,
                CursorManager
                        .getData(CityData.Keys.extendedWebLinkURL));
        mWeatherDatas.put(CityData.Keys.PAST_WEATHER_INFO, CursorManager
                .getData(CityData.Keys.PAST_WEATHER_INFO));
        mTime.refresh();
    }

    /**
     * Public way to merge index values from another cursor row into an already filled object; a
     * null cursor returns early. It copies the value, Name and Text columns of the same indices
     * that refreshIndicesData reads. It copies none of the Link columns, kmaLink or mobileLInk, so
     * those keys keep their earlier values.
     */
    public void addIndicesData(Cursor dataFromCP) {
        if (dataFromCP == null) {
            return;
        }
        mWeatherDatas.put(CityData.Keys.uv, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.uv)));
        mWeatherDatas.put(CityData.Keys.uvName, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.uvName)));
        mWeatherDatas.put(CityData.Keys.uvText, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.uvText)));
        mWeatherDatas.put(CityData.Keys.jogging, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.jogging)));
        mWeatherDatas.put(CityData.Keys.joggingName, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.joggingName)));
        mWeatherDatas.put(CityData.Keys.joggingText, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.joggingText)));
        mWeatherDatas.put(CityData.Keys.outdoorActivity, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.outdoorActivity)));
        mWeatherDatas.put(CityData.Keys.outdoorActivityName, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.outdoorActivityName)));
        mWeatherDatas.put(CityData.Keys.outdoorActivityText, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.outdoorActivityText)));
        mWeatherDatas.put(CityData.Keys.mosquitoActivity, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.mosquitoActivity)));
        mWeatherDatas.put(CityData.Keys.mosquitoActivityName, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.mosquitoActivityName)));
        mWeatherDatas.put(CityData.Keys.mosquitoActivityText, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.mosquitoActivityText)));
        mWeatherDatas.put(CityData.Keys.stargazing, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.stargazing)));
        mWeatherDatas.put(CityData.Keys.stargazingName, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.stargazingName)));
        mWeatherDatas.put(CityData.Keys.stargazingText, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.stargazingText)));
        mWeatherDatas.put(CityData.Keys.dogWalkingComfort, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.dogWalkingComfort)));
        mWeatherDatas.put(CityData.Keys.dogWalkingComfortName, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.dogWalkingComfortName)));
        mWeatherDatas.put(CityData.Keys.dogWalkingComfortText, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.dogWalkingComfortText)));
        mWeatherDatas.put(CityData.Keys.commonCold, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.commonCold)));
        mWeatherDatas.put(CityData.Keys.commonColdName, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.commonColdName)));
        mWeatherDatas.put(CityData.Keys.commonColdText, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.commonColdText)));
        mWeatherDatas.put(CityData.Keys.discomfort, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.discomfort)));
        mWeatherDatas.put(CityData.Keys.discomfortName, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.discomfortName)));
        mWeatherDatas.put(CityData.Keys.discomfortText, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.discomfortText)));
        mWeatherDatas.put(CityData.Keys.foodPoisoning, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.foodPoisoning)));
        mWeatherDatas.put(CityData.Keys.foodPoisoningName, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.foodPoisoningName)));
        mWeatherDatas.put(CityData.Keys.foodPoisoningText, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.foodPoisoningText)));
        mWeatherDatas.put(CityData.Keys.riskOfFrozenPipeBurst, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.riskOfFrozenPipeBurst)));
        mWeatherDatas.put(CityData.Keys.riskOfFrozenPipeBurstName, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.riskOfFrozenPipeBurstName)));
        mWeatherDatas.put(CityData.Keys.riskOfFrozenPipeBurstText, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.riskOfFrozenPipeBurstText)));
        mWeatherDatas.put(CityData.Keys.pinePollen, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.pinePollen)));
        mWeatherDatas.put(CityData.Keys.pinePollenName, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.pinePollenName)));
        mWeatherDatas.put(CityData.Keys.pinePollenText, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.pinePollenText)));
        mWeatherDatas.put(CityData.Keys.treePollen, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.treePollen)));
        mWeatherDatas.put(CityData.Keys.treePollenName, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.treePollenName)));
        mWeatherDatas.put(CityData.Keys.treePollenText, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.treePollenText)));
        mWeatherDatas.put(CityData.Keys.weedPollen, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.weedPollen)));
        mWeatherDatas.put(CityData.Keys.weedPollenName, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.weedPollenName)));
        mWeatherDatas.put(CityData.Keys.weedPollenText, dataFromCP.getString(dataFromCP.getColumnIndex(CityData.Keys.weedPollenText)));
    }

    /**
     * Builds one ListItem per weekly row from the day-numbered columns; for example i = 2 reads
     * "day3_maxTemp" and stores the item at position 2. Keys.Day.nightIcon and Keys.Day.iconNight
     * hold the same "_nightIcon" suffix, so both entries of an item read the same column.
     */
    private void refreshDayDatas(CursorManager dataFromCP) {
        int dataCount = dataFromCP.getWeeklyDataCount();
        for (int i = 0; i < dataCount; i++) {
            ListItem item = new ListItem();
            item.putData(Keys.Day.date,
                    CursorManager
                            .getData(DAILY_PREFIX
                                    + (i + 1)
                                    + Keys.Day.date));
            item.putData(Keys.Day.description,
                    CursorManager
                            .getData(DAILY_PREFIX
                                    + (i + 1)
                                    + Keys.Day.description));
            item.putData(Keys.Day.icon,
                    CursorManager
                            .getData(DAILY_PREFIX
                                    + (i + 1)
                                    + Keys.Day.icon));
            item.putData(Keys.Day.nightIcon,
                    CursorManager
                            .getData(DAILY_PREFIX
                                    + (i + 1)
                                    + Keys.Day.nightIcon));
            item.putData(Keys.Day.iconCP,
                    CursorManager
                            .getData(DAILY_PREFIX
                                    + (i + 1)
                                    + Keys.Day.iconCP));
            item.putData(Keys.Day.iconNight,
                    CursorManager
                            .getData(DAILY_PREFIX
                                    + (i + 1)
                                    + Keys.Day.iconNight));
            item.putData(Keys.Day.descriptionNight,
                    CursorManager
                            .getData(DAILY_PREFIX
                                    + (i + 1)
                                    + Keys.Day.descriptionNight));
            item.putData(Keys.Day.maxTemp,
                    CursorManager
                            .getData(DAILY_PREFIX
                                    + (i + 1)
                                    + Keys.Day.maxTemp));
            item.putData(Keys.Day.minTemp,
                    CursorManager
                            .getData(DAILY_PREFIX
                                    + (i + 1)
                                    + Keys.Day.minTemp));
            item.putData(Keys.Day.url,
                    CursorManager
                            .getData(DAILY_PREFIX
                                    + (i + 1)
                                    + Keys.Day.url));
            item.putData(Keys.Day.dayRainProb,
                    CursorManager
                            .getData(DAILY_PREFIX
                                    + (i + 1)
                                    + Keys.Day.dayRainProb));
            item.putData(Keys.Day.dayRainFall,
                    CursorManager
                            .getData(DAILY_PREFIX
                                    + (i + 1)
                                    + Keys.Day.dayRainFall));
            item.putData(Keys.Day.nightRainProb,
                    CursorManager
                            .getData(DAILY_PREFIX
                                    + (i + 1)
                                    + Keys.Day.nightRainProb));
            item.putData(Keys.Day.nightRainFall,
                    CursorManager
                            .getData(DAILY_PREFIX
                                    + (i + 1)
                                    + Keys.Day.nightRainFall));
            mDays.put(i, item);
        }
    }

    /**
     * Uses the same layout and numbering as the manager variant, read from the given cursor's
     * current row. The row count comes from CursorManager.getWeeklyDataCount on that cursor, and
     * every generated column name must exist in it.
     */
    private void refreshDayDatas(Cursor dataFromCP) {
        int dataCount = CursorManager.getWeeklyDataCount(dataFromCP);
        for (int i = 0; i < dataCount; i++) {
            ListItem item = new ListItem();
            item.putData(Keys.Day.date, dataFromCP.getString(dataFromCP.getColumnIndex(DAILY_PREFIX
                    + (i + 1)
                    + Keys.Day.date)));
            item.putData(Keys.Day.description, dataFromCP.getString(dataFromCP.getColumnIndex(DAILY_PREFIX
                    + (i + 1)
                    + Keys.Day.description)));
            item.putData(Keys.Day.icon, dataFromCP.getString(dataFromCP.getColumnIndex(DAILY_PREFIX + (i + 1) + Keys.Day.icon)));
            item.putData(Keys.Day.nightIcon, dataFromCP.getString(dataFromCP.getColumnIndex(DAILY_PREFIX
                    + (i + 1)
                    + Keys.Day.nightIcon)));
            item.putData(Keys.Day.iconCP, dataFromCP.getString(dataFromCP.getColumnIndex(DAILY_PREFIX
                    + (i + 1)
                    + Keys.Day.iconCP)));
            item.putData(Keys.Day.iconNight, dataFromCP.getString(dataFromCP.getColumnIndex(DAILY_PREFIX
                    + (i + 1)
                    + Keys.Day.iconNight)));
            item.putData(Keys.Day.descriptionNight,
                    dataFromCP.getString(dataFromCP.getColumnIndex(DAILY_PREFIX + (i + 1) + Keys.Day.descriptionNight)));
            item.putData(Keys.Day.maxTemp,
                    dataFromCP.getString(dataFromCP.getColumnIndex(DAILY_PREFIX + (i + 1) + Keys.Day.maxTemp)));
            item.putData(Keys.Day.minTemp,
                    dataFromCP.getString(dataFromCP.getColumnIndex(DAILY_PREFIX + (i + 1) + Keys.Day.minTemp)));
            item.putData(Keys.Day.url, dataFromCP.getString(dataFromCP.getColumnIndex(DAILY_PREFIX + (i + 1) + Keys.Day.url)));
            item.putData(Keys.Day.dayRainProb, dataFromCP.getString(dataFromCP.getColumnIndex(DAILY_PREFIX
                    + (i + 1)
                    + Keys.Day.dayRainProb)));
            item.putData(Keys.Day.dayRainFall, dataFromCP.getString(dataFromCP.getColumnIndex(DAILY_PREFIX
                    + (i + 1)
                    + Keys.Day.dayRainFall)));
            item.putData(Keys.Day.nightRainProb, dataFromCP.getString(dataFromCP.getColumnIndex(DAILY_PREFIX
                    + (i + 1)
                    + Keys.Day.nightRainProb)));
            item.putData(Keys.Day.nightRainFall, dataFromCP.getString(dataFromCP.getColumnIndex(DAILY_PREFIX
                    + (i + 1)
                    + Keys.Day.nightRainFall)));
            mDays.put(i, item);
        }
    }

    /**
     * Builds one ListItem per hourly row from "hour" + number + suffix columns; for example i = 0
     * reads "hour1_temp". Items land at positions 0 to count-1, which getHourTemp relies on when
     * it reads upward from 0.
     */
    private void refreshHourDatas(CursorManager dataFromCP) {
        int dataCount = dataFromCP.getHourlyDataCount();
        for (int i = 0; i < dataCount; i++) {
            ListItem item = new ListItem();
            item.putData(Keys.Hour.date,
                    CursorManager
                            .getData(HOURLY_PREFIX + (i + 1)
                                    + Keys.Hour.date));
            item.putData(Keys.Hour.time,
                    CursorManager
                            .getData(HOURLY_PREFIX + (i + 1)
                                    + Keys.Hour.time));
            item.putData(Keys.Hour.icon,
                    CursorManager
                            .getData(HOURLY_PREFIX + (i + 1)
                                    + Keys.Hour.icon));
            item.putData(Keys.Hour.iconCP,
                    CursorManager
                            .getData(HOURLY_PREFIX + (i + 1)
                                    + Keys.Hour.iconCP));
            item.putData(Keys.Hour.description,
                    CursorManager
                            .getData(HOURLY_PREFIX + (i + 1)
                                    + Keys.Hour.description));
            item.putData(Keys.Hour.temp,
                    CursorManager
                            .getData(HOURLY_PREFIX + (i + 1)
                                    + Keys.Hour.temp));
            item.putData(Keys.Hour.rainProb,
                    CursorManager
                            .getData(HOURLY_PREFIX + (i + 1)
                                    + Keys.Hour.rainProb));
            item.putData(Keys.Hour.rainFall,
                    CursorManager
                            .getData(HOURLY_PREFIX + (i + 1)
                                    + Keys.Hour.rainFall));
            item.putData(Keys.Hour.snowFall,
                    CursorManager
                            .getData(HOURLY_PREFIX + (i + 1)
                                    + Keys.Hour.snowFall));
            item.putData(Keys.Hour.windDirection,
                    CursorManager
                            .getData(HOURLY_PREFIX + (i + 1)
                                    + Keys.Hour.windDirection));
            item.putData(Keys.Hour.windSpeed,
                    CursorManager
                            .getData(HOURLY_PREFIX + (i + 1)
                                    + Keys.Hour.windSpeed));
            item.putData(Keys.Hour.humidity,
                    CursorManager
                            .getData(HOURLY_PREFIX + (i + 1)
                                    + Keys.Hour.humidity));
            mHours.put(i, item);
        }
    }

    /**
     * Same numbering as the manager variant, read from the given cursor's current row. The count
     * comes from CursorManager.getHourlyDataCount on that cursor.
     */
    private void refreshHourDatas(Cursor dataFromCP) {
        int dataCount = CursorManager.getHourlyDataCount(dataFromCP);
        for (int i = 0; i < dataCount; i++) {
            ListItem item = new ListItem();
            item.putData(Keys.Hour.date, dataFromCP.getString(dataFromCP.getColumnIndex(HOURLY_PREFIX
                    + (i + 1)
                    + Keys.Hour.date)));
            item.putData(Keys.Hour.time, dataFromCP.getString(dataFromCP.getColumnIndex(HOURLY_PREFIX
                    + (i + 1)
                    + Keys.Hour.time)));
            item.putData(Keys.Hour.icon, dataFromCP.getString(dataFromCP.getColumnIndex(HOURLY_PREFIX + (i + 1) + Keys.Hour.icon)));
            item.putData(Keys.Hour.iconCP, dataFromCP.getString(dataFromCP.getColumnIndex(HOURLY_PREFIX
                    + (i + 1)
                    + Keys.Hour.iconCP)));
            item.putData(Keys.Hour.description, dataFromCP.getString(dataFromCP.getColumnIndex(HOURLY_PREFIX
                    + (i + 1)
                    + Keys.Hour.description)));
            item.putData(Keys.Hour.temp, dataFromCP.getString(dataFromCP.getColumnIndex(HOURLY_PREFIX + (i + 1) + Keys.Hour.temp)));
            item.putData(Keys.Hour.rainProb,
                    dataFromCP.getString(dataFromCP.getColumnIndex(HOURLY_PREFIX + (i + 1) + Keys.Hour.rainProb)));
            item.putData(Keys.Hour.rainFall,
                    dataFromCP.getString(dataFromCP.getColumnIndex(HOURLY_PREFIX + (i + 1) + Keys.Hour.rainFall)));
            item.putData(Keys.Hour.snowFall,
                    dataFromCP.getString(dataFromCP.getColumnIndex(HOURLY_PREFIX + (i + 1) + Keys.Hour.snowFall)));
            item.putData(Keys.Hour.windDirection, dataFromCP.getString(dataFromCP.getColumnIndex(HOURLY_PREFIX
                    + (i + 1)
                    + Keys.Hour.windDirection)));
            item.putData(Keys.Hour.windSpeed,
                    dataFromCP.getString(dataFromCP.getColumnIndex(HOURLY_PREFIX + (i + 1) + Keys.Hour.windSpeed)));
            item.putData(Keys.Hour.humidity,
                    dataFromCP.getString(dataFromCP.getColumnIndex(HOURLY_PREFIX + (i + 1) + Keys.Hour.humidity)));
            mHours.put(i, item);
        }
    }

    /**
     * Because positions are only ever added or overwritten, this is the largest hourly row count
     * any refresh has loaded, not necessarily the latest one.
     */
    public int getHourCount() {
        return mHours.size();
    }

    /**
     * Follows the same rule as getHourCount, applied to the daily list.
     */
    public int getDayCount() {
        return mDays.size();
    }

    /**
     * Substitutes "NA" both for an absent key and for a key stored with a null value, so callers
     * never receive null from the flat map. "NA" is also the text that getValidLocationName drops.
     */
    public String getData(String key) {
        if (mWeatherDatas.get(key) == null) {
            return "NA";
        } else {
            return mWeatherDatas.get(key);
        }
    }

    /**
     * Returns "" when no item exists at that position, but can return null when the item exists
     * and lacks the key or holds a null value. Unlike getData, it never substitutes "NA".
     */
    public String getHourData(int hour, String key) {
        return getDataFromList(mHours.get(hour), key);
    }

    /**
     * Converts the first min(max, hour count) hourly temperatures to ints through
     * Utils.getProperNumericTemp. With 12 stored hours, max 24 gives 12 values and max 5 gives 5.
     * Positions are read from 0 upward, so every position below the length must hold an item.
     */
    public int[] getHourTemp(int max) {
        int length = max;
        if (length >= mHours.size()) {
            length = mHours.size();
        }
        int[] temp = new int[length];
        for (int index = 0; index < length; index++) {
            temp[index] = Utils.getProperNumericTemp(mHours
                    .get(index).getData(Keys.Hour.temp));
        }
        return temp;
    }

    /**
     * Behaves like getHourData but on the daily list: "" for a missing day, and the raw value
     * (possibly null) otherwise.
     */
    public String getDayData(int day, String key) {
        return getDataFromList(mDays.get(day), key);
    }

    /**
     * Chooses between two keys of the same day by whether the city's current local time lies
     * between the stored sunrise and sunset. A forecast for a later day therefore switches with
     * the current time, not with that day's own sun times.
     */
    public String getDayOrNightData(int day, String dayKey, String nightKey) {
        if (mTime.isDay()) {
            return getDataFromList(mDays.get(day), dayKey);
        } else {
            return getDataFromList(mDays.get(day), nightKey);
        }
    }

    /**
     * Reads the day's date column as eight digits: the year from characters 0–3, the month from
     * 4–5 (minus one, because Calendar months start at 0), and the day from 6–7. Only the date
     * fields of a calendar for now in the default zone are replaced, so the time of day is the
     * current one. A null or empty value returns that current calendar unchanged. So does a value
     * that is too short or not numeric, after the exception is printed, because all three parses
     * finish before set is called.
     */
    public Calendar getDayCalendar(int day) {
        Calendar result = Calendar.getInstance();
        String dateKey = getDayData(day, Keys.Day.date);
        if (dateKey == null || dateKey.equalsIgnoreCase("")) {
            return result;
        } else {
            try {
                int year = Integer.parseInt(dateKey.substring(0, 4));
                int mon = Integer.parseInt(dateKey.substring(4, 6)) - 1;
                int date = Integer.parseInt(dateKey.substring(6, 8));
                result.set(year, mon, date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * A missing item gives "", while a present item returns its raw value, which can be null.
     */
    private String getDataFromList(ListItem data, String key) {
        if (data != null) {
            return data.getData(key);
        } else {
            return "";
        }
    }

    /**
     * Orders cities in ascending order of the integer cityIndex of each argument; this object's
     * own data plays no part, and equal indexes give 0. A city without a numeric cityIndex gets
     * "NA" from getData, and parseInt then throws NumberFormatException, which aborts any sort
     * using this comparator.
     */
    @Override
    public int compare(CityData before, CityData after) {
        if (Integer.parseInt(before.getData(CityData.Keys.cityIndex)) > Integer
                .parseInt(after.getData(CityData.Keys.cityIndex))) {
            return 1;
        } else if (Integer.parseInt(before
                .getData(CityData.Keys.cityIndex)) < Integer.parseInt(after
                .getData(Keys.cityIndex))) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Being an inner class, Time reads the enclosing city's map through getData on every call.
     * Only the two offset fields are kept between calls, and they are reparsed before each use.
     */
    public class Time {
        private final String mTimeTAG = "CityData.Time";
        /**
         * Value used for both the hour and minute parts when GMT_offset can't be parsed, which
         * yields the zone ID "GMT+0000".
         */
        private final int mInvalidOffet = 0;
        /**
         * The minute part keeps the sign of the fractional hours, so an offset of -3.5 gives -3
         * and -30.
         */
        private int mOffsetHour = 0;
        private int mOffsetMin = 0;

        public Time() {

        }

        /**
         * Clears only the cached offsets. Sunrise and sunset are read fresh in every isDay call,
         * so they need no reset.
         */
        public void refresh() {
            mOffsetHour = 0;
            mOffsetMin = 0;
        }

        /**
         * Decides day by comparing the city's local hour and minute with the stored sunrise and
         * sunset. Each is expected as "HH:mm" text, with the hour in characters 0–1 and the minute
         * in characters 3–4. Day runs from sunrise inclusive to sunset exclusive. Values shorter
         * than five characters, such as "NA", fall back to 07:00 and 19:00.
         */
        public boolean isDay() {
            String sgStartTime = getData(Keys.sunRise).trim();
            String sgEndTime = getData(Keys.sunSet).trim();
            WLog.d(mTAG, "sunRise : " + sgStartTime + " , sunSet : "
                    + sgEndTime);

            // defaults used when sunrise/sunset are missing or too short
            int sunRiseHour = 7;
            int sunRiseMin = 0;
            int sunSetHour = 19;
            int sunSetMin = 0;

            try {
                if (sgStartTime.length() >= 5) {
                    sunRiseHour = Integer
                            .parseInt(sgStartTime.substring(0, 2));
                    sunRiseMin = Integer.parseInt(sgStartTime
                            .substring(3, 5));
                }
                if (sgEndTime.length() >= 5) {
                    sunSetHour = Integer.parseInt(sgEndTime.substring(0, 2));
                    sunSetMin = Integer.parseInt(sgEndTime.substring(3, 5));
                }
            } catch (NumberFormatException e) {
                // After a parse failure, any field parsed before the error keeps its new value and
                // the rest keep their defaults; the sunset minute is reset to 0.
                WLog.e(mTAG, "NumberFormatExcetion : " + e);
                WLog.eh(
                        mTAG,
                        "NumberFormatExcetion : sunRise = "
                                + getData(Keys.sunRise) + ", sunSet = "
                                + getData(Keys.sunSet));
                sunSetMin = 0;
            }

            int hour = getHour();
            int min = getMinute();
            // Only the boundary hours need a minute check. With sunrise "06:40" and sunset
            // "18:20": 06:39 is night (the hour equals sunrise and 39 < 40), 06:40 and 12:00 are
            // day, 18:19 is day, 18:20 is night (20 >= 20), and 05:59 or 19:05 are night by the
            // hour test alone.
            if (hour <= sunRiseHour || hour >= sunSetHour) {
                if (hour < sunRiseHour || hour > sunSetHour) {
                    return false;
                }
                if (hour == sunRiseHour) {
                    if (min < sunRiseMin) {
                        return false;
                    }
                } else if (hour == sunSetHour) {
                    if (min >= sunSetMin) {
                        return false;
                    }
                } else {
                    WLog.d(mTAG, "isDay calculator has a hole..");
                }
            }
            return true;
        }

        /**
         * Both getHour and getMinute build a new calendar on each call, which reparses the offset
         * and reads the clock again.
         */
        public int getHour() {
            return getCalendar().get(Calendar.HOUR_OF_DAY);
        }

        public int getMinute() {
            return getCalendar().get(Calendar.MINUTE);
        }

        /**
         * Reparses GMT_offset before returning, so the value reflects the latest refresh: "9"
         * gives 9, and "5.75" gives 5.
         */
        public int getHourOffset() {
            getOffsets();
            return mOffsetHour;
        }

        /**
         * Minute part of the offset: "5.75" gives 45, "-9.5" gives -30, and a whole-hour value
         * gives 0.
         */
        public int getMinOffset() {
            getOffsets();
            return mOffsetMin;
        }

        /**
         * Reads the current instant in a fixed GMT±hhmm zone built from the offsets, then copies
         * year through second into a new calendar. That copy is in the device's default zone: its
         * fields show the city's wall-clock time, but its millisecond value is shifted from the
         * real instant by the difference between the two zones, and its milliseconds are zero. Use
         * its fields, not getTimeInMillis, when the city's time is wanted. No daylight-time shift
         * is applied, because a custom GMT zone has a fixed offset.
         */
        public Calendar getCalendar() {
            getOffsets();
            Calendar cal = GregorianCalendar.getInstance(TimeZone
                    .getTimeZone(createTimeZoneID()));
            Calendar calendar = new GregorianCalendar(cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
                    cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
                    cal.get(Calendar.SECOND));
            WLog.dh(
                    mTimeTAG,
                    getData(Keys.cityName)
                            + "'s time :: "
                            + calendar.get(Calendar.YEAR)
                            + "/"
                            + (calendar.get(Calendar.MONTH) + 1)
                            + "/"
                            + calendar.get(Calendar.DATE)
                            + "::"
                            + calendar.get(Calendar.HOUR_OF_DAY)
                            + ":"
                            + calendar.get(Calendar.MINUTE)
                            + "("
                            + calendar.getTimeZone().getDisplayName() + ")");
            return calendar;
        }

        /**
         * Formats a custom TimeZone ID: the sign comes from the hour part, followed by the
         * two-digit absolute hour and minute. Offsets 9/0 give "GMT+0900", -3/-30 give "GMT-0330",
         * and the fallback 0/0 gives "GMT+0000".
         */
        private String createTimeZoneID() {
            StringBuilder sb = new StringBuilder();
            sb.append("GMT").append(mOffsetHour < 0 ? "-" : "+").append(String
                    .format("%02d",
                            Math.abs(mOffsetHour))).append(String
                    .format("%02d", Math
                            .abs(mOffsetMin)));
            return sb.toString();
        }

        /**
         * Parses GMT_offset as decimal hours. With a ".", the hour is the value truncated toward
         * zero and the minute is the remaining fraction times 60, also truncated; otherwise the
         * whole string is an integer hour and the minute is 0. "NA" or other non-numeric text
         * lands in the NumberFormatException branch and sets both parts to 0.
         */
        private void getOffsets() {
            try {
                String originalValue = getData(Keys.GMT_offset);
                // The "." test picks the parser, because Integer.parseInt would reject "5.5",
                // while whole values such as "9" skip the floating-point path.
                if (originalValue.contains(".")) {
                    mOffsetHour = (int) Double
                            .parseDouble(getData(Keys.GMT_offset));
                    mOffsetMin = (int) ((Double.parseDouble(getData(Keys.GMT_offset)) - mOffsetHour) * 60);
                } else {
                    mOffsetHour = Integer.parseInt(getData(Keys.GMT_offset));
                    mOffsetMin = 0;
                }
            } catch (NumberFormatException e) {
                WLog.w(mTimeTAG, "NumberFormatException : " + e);
                WLog.wh(mTimeTAG,
                        "NumberFormatException - originalValue : "
                                + getData(Keys.GMT_offset));
                mOffsetHour = mInvalidOffet;
                mOffsetMin = mInvalidOffet;
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                WLog.w(mTimeTAG, "ArrayIndexOutOfBoundsException : " + e);
                WLog.wh(mTimeTAG,
                        "ArrayIndexOutOfBoundsException - originalValue : "
                                + getData(Keys.GMT_offset));
                mOffsetHour = mInvalidOffet;
                mOffsetMin = mInvalidOffet;
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds one forecast row as suffix-to-value pairs, keyed by the bare Keys.Day or Keys.Hour
     * suffixes rather than full column names. getData returns null for an absent key.
     */
    private class ListItem {
        private Map<String, String> datas = null;

        public ListItem() {
            datas = new HashMap<String, String>();
        }

        public String getData(String key) {
            return datas.get(key);
        }

        public void putData(String key, String value) {
            datas.put(key, value);
        }
    }

    /**
     * Each constant's value is both the cursor column that is read and the map key its value is
     * stored under, on the cursor path and the CursorManager path alike. Changing a value
     * therefore changes the column read and the key callers must pass to getData.
     */
    public static class Keys {
        public static final String rowId = "_id";
        public static final String language = "language";
        public static final String unitTemp = "unitTemp";
        public static final String unitSpeed = "unitSpeed";
        public static final String provider = "CPName";
        public static final String locationID = "locationID";
        public static final String cityName = "cityName";
        public static final String district = "district";
        public static final String area = "adminArea";
        public static final String country = "country";
        public static final String locale = "locale";
        public static final String cityIndex = "cityIndex";
        public static final String currentLocation = "currentLocation";
        public static final String GMT_offset = "GMTOffset";
        public static final String GMT_offset_raw = "GMTOffset_raw";
        public static final String updateTime = "createdTime";
        public static final String observationTime = "observationTime";
        public static final String icon = "iconNumberFromService";
        public static final String iconCP = "iconNumberFromCP";
        public static final String latitude = "latitude";
        public static final String longitude = "longitude";
        public static final String description = "weatherText";
        public static final String temp = "currentTemp";
        public static final String realTemp = "currentRealTemp";
        public static final String maxTemp = "currentMaxTemp";
        public static final String minTemp = "currentMinTemp";
        public static final String windSpeed = "currentWindSpeed";
        public static final String windDirection = "currentWindDirection";
        public static final String humidity = "currentHumidity";
        public static final String rainFall = "currentRainFall";
        public static final String snowFall = "currentSnowFall";
        public static final String pm10 = "pm10";
        public static final String pm2_5 = "pm2_5";
        public static final String o3 = "o3";
        public static final String co = "co";
        public static final String so2 = "so2";
        public static final String no2 = "no2";
        public static final String sunRise = "sunRise";
        public static final String sunSet = "sunSet";
        public static final String day1_sunRise = "day1_sunRise";
        public static final String day1_sunSet = "day1_sunSet";
        public static final String url = "currentWebLinkURL";
        public static final String currentDayIcon = "currentDayIcon";
        public static final String currentNightIcon = "currentNightIcon";
        public static final String currentDayWeatherText = "currentDayWeatherText";
        public static final String currentNightWeatherText = "currentNightWeatherText";
        public static final String currentWeatherURL = "currentWeatherWebLinkURL";
        public static final String PAST_WEATHER_INFO = "pastWeatherInfo";
        public static final String specialReport_count = "specialReport_count";
        public static final String specialReport_title = "specialReport_title";
        public static final String specialReport_summary = "specialReport_summary";
        public static final String specialReport_mobileLink = "specialReport_mobileLink";
        public static final String specialReport_endTime = "specialReport_endTime";
        public static final String extendedWebLinkURL = "extendedWebLinkURL";

        /**
         * These are suffixes only: the full column name is HOURLY_PREFIX, the one-based hour
         * number and the suffix, while ListItem stores the value under the bare suffix. Several
         * texts match Keys.Day suffixes, which causes no clash because days and hours are stored
         * in separate lists.
         */
        public static class Hour {
            public static final String date = "_date";
            public static final String time = "_time";
            public static final String description = "_weatherText";
            public static final String icon = "_icon";
            public static final String iconCP = "_iconFromCP";
            public static final String url = "_url";
            public static final String temp = "_temp";
            public static final String rainProb = "_rainProb";
            public static final String rainFall = "_rainfall";
            public static final String snowFall = "_snowfall";
            public static final String windDirection = "_windDirection";
            public static final String windSpeed = "_windSpeed";
            public static final String humidity = "_humidity";
        }

        public static class Day {
            public static final String date = "_date";
            public static final String description = "_weatherText";
            public static final String descriptionNight = "_nightWeatherText";
            public static final String icon = "_icon";
            public static final String nightIcon = "_nightIcon";
            public static final String iconCP = "_iconFromCP";
            /**
             * Shares its suffix text with nightIcon, so reading either key from a day item gives
             * the same value.
             */
            public static final String iconNight = "_nightIcon";
            public static final String url = "_url";
            public static final String maxTemp = "_maxTemp";
            public static final String minTemp = "_minTemp";
            public static final String dayRainProb = "_dayRainProb";
            public static final String dayRainFall = "_dayRainFall";
            public static final String nightRainProb = "_nightRainProb";
            public static final String nightRainFall = "_nightRainFall";
        }

        /**
         * Index columns read by refreshIndicesData and addIndicesData. Each index has a base name
         * plus Name and Text columns, and some also have a Link column.
         */
        public static final String uv = "currentUV";
        public static final String uvName = "currentUVName";
        public static final String uvText = "currentUVText";
        public static final String uvLink = "currentUVLink";
        public static final String jogging = "currentJogging";
        public static final String joggingName = "currentJoggingName";
        public static final String joggingText = "currentJoggingText";
        public static final String joggingLink = "currentJoggingLink";
        public static final String outdoorActivity = "currentOutdoorActivity";
        public static final String outdoorActivityName = "currentOutdoorActivityName";
        public static final String outdoorActivityText = "currentOutdoorActivityText";
        public static final String outdoorActivityLink = "currentOutdoorActivityLink";
        public static final String mosquitoActivity = "currentMosquitoActivity";
        public static final String mosquitoActivityName = "currentMosquitoActivityName";
        public static final String mosquitoActivityText = "currentMosquitoActivityText";
        public static final String mosquitoActivityLink = "currentMosquitoActivityLink";
        public static final String stargazing = "currentStargazing";
        public static final String stargazingName = "currentStargazingName";
        public static final String stargazingText = "currentStargazingText";
        public static final String stargazingLink = "currentStargazingLink";
        public static final String dogWalkingComfort = "currentDogWalkingComfort";
        public static final String dogWalkingComfortName = "currentDogWalkingComfortName";
        public static final String dogWalkingComfortText = "currentDogWalkingComfortText";
        public static final String dogWalkingComfortLink = "currentDogWalkingComfortLink";
        public static final String commonCold = "currentCommonCold";
        public static final String commonColdName = "currentCommonColdName";
        public static final String commonColdText = "currentCommonColdText";
        public static final String commonColdLink = "currentCommonColdLink";
        public static final String discomfort = "currentDiscomfort";
        public static final String discomfortName = "currentDiscomfortName";
        public static final String discomfortText = "currentDiscomfortText";
        public static final String foodPoisoning = "currentFoodPoisoning";
        public static final String foodPoisoningName = "currentFoodPoisoningName";
        public static final String foodPoisoningText = "currentFoodPoisoningText";
        public static final String riskOfFrozenPipeBurst = "currentRiskOfFrozenPipeBurst";
        public static final String riskOfFrozenPipeBurstName = "currentRiskOfFrozenPipeBurstName";
        public static final String riskOfFrozenPipeBurstText = "currentRiskOfFrozenPipeBurstText";
        public static final String pinePollen = "currentPinePollen";
        public static final String pinePollenName = "currentPinePollenName";
        public static final String pinePollenText = "currentPinePollenText";
        public static final String treePollen = "currentTreePollen";
        public static final String treePollenName = "currentTreePollenName";
        public static final String treePollenText = "currentTreePollenText";
        public static final String weedPollen = "currentWeedPollen";
        public static final String weedPollenName = "currentWeedPollenName";
        public static final String weedPollenText = "currentWeedPollenText";
        public static final String kmaLink = "kmaLink";
        public static final String mobileLInk = "mobileLInk";
    }

    /**
     * Static mapping from the service's icon number to a drawable resource. It holds no state
     * beyond the constant list.
     */
    private static class Icon {

        /**
         * The position in this list is the icon number from the service less one: number 1 is the
         * first drawable.
         */
        private static final int[] icon_id_list = new int[]{
                R.drawable.ic_weather_app_main_fair_day,
                R.drawable.ic_weather_app_main_hot,
                R.drawable.ic_weather_app_main_fair_night,
                R.drawable.ic_weather_app_main_partly_cloudy_day,
                R.drawable.ic_weather_app_main_partly_cloudy_night,
                R.drawable.ic_weather_app_main_foggy,
                R.drawable.ic_weather_app_main_cloudy,
                R.drawable.ic_weather_app_main_windy,
                R.drawable.ic_weather_app_main_rain,
                R.drawable.ic_weather_app_main_cloudy_with_rain_snow,
                R.drawable.ic_weather_app_main_cloudy_with_snow,
                R.drawable.ic_weather_app_main_rain_to_clear,
                R.drawable.ic_weather_app_main_snow_to_clear,
                R.drawable.ic_weather_app_main_snow_rain_to_clear,
                R.drawable.ic_weather_app_main_cloudy_with_snow_mixed,
                R.drawable.ic_weather_app_main_cold,
                R.drawable.ic_weather_app_main_thunder};

        /**
         * icon_number is 1-based, like every other reader of the service's icon number, so it must
         * stay within 1..17. Reordering the list changes which drawable each number shows. A
         * number outside the range throws ArrayIndexOutOfBoundsException. For location widgets the
         * day/night conversion is skipped.
         */
        public static int getIconResourceId(int icon_number, boolean isDay,
                                            boolean isLocationWeatherWidget) {

            // Number 4 on a non-location widget at night becomes 5 and returns icon_id_list[4],
            // the partly-cloudy-night drawable. For a location widget it stays 4 and returns
            // icon_id_list[3].
            int temp_id = icon_number;
            if (!isLocationWeatherWidget) {
                temp_id = convertDayNight(temp_id, isDay);
            }
            return icon_id_list[temp_id - 1];
        }

        /**
         * Swaps only three numbers, and only at night: 1 becomes 3, 4 becomes 5 and 7 becomes 6.
         * Every other number, and every number during the day, passes through unchanged, including
         * numbers that already denote night icons.
         */
        private static int convertDayNight(int id, boolean isDay) {
            int temp_id = id;
            switch (temp_id) {
                case 1:
                    if (!isDay)
                        temp_id = 3;
                    break;
                case 4:
                    if (!isDay)
                        temp_id = 5;
                    break;
                case 7:
                    if (!isDay)
                        temp_id = 6;
                    break;
            }

            return temp_id;
        }
    }
}
