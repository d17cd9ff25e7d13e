/*
 * Wraps a query on the weather platform provider in one static cursor shared by every instance and
 * by the static helpers. Constructing an instance closes the held cursor and queries again,
 * optionally limited to chosen city indexes, so a new instance replaces the rows all others see.
 * Callers position the cursor with setCurrentRow or setRow, then read that row with getData and
 * count numbered forecast entries with the count methods, which also record each count per row _id
 * in static maps.
 */
package com.lge.sizechangable.weather.platformservice;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.lge.sizechangable.weather.export.WeatherProvider;
import com.lge.weatherlog.WLog;

import java.util.HashMap;
import java.util.Map;

/**
 * CursorManager class Managing behavior of cursor.
 **/
public class CursorManager {

    private static final String TAG = "CursorMgr";

    /**
     * Replaced on each construction and read by the static accessors, so both its contents and its
     * row position are global state.
     */
    private static Cursor sCursor;

    private Context mContext = null;
    private int[] mIndexes = new int[0];

    /**
     * Per-row counts keyed by _id and stored as strings, for hourly and daily entries; they are
     * written by the count methods and persist when the cursor is replaced.
     */
    private static Map<String, String> sHourCounts = new HashMap<String, String>();
    private static Map<String, String> sDayCounts = new HashMap<String, String>();

    public CursorManager(Context context) {
        mContext = context;
        close();
        sCursor = getCursor();
    }

    public CursorManager(Context context, int[] indexes) {
        mIndexes = indexes;
        mContext = context;
        close();
        sCursor = getCursor();
    }

    /**
     * Builds an OR of equality tests on cityIndex; for indexes {2, 5} it gives " cityIndex = '2'
     * OR  cityIndex = '5' ". With no indexes it returns null, so the query returns every row.
     */
    private String makeWhereCondition() {
        if (mIndexes.length == 0) {
            return null;
        }

        StringBuilder condition = new StringBuilder();

        for (int i = 0; i < mIndexes.length; i++) {
            condition.append(" cityIndex = '" + mIndexes[i] + "' ");
            if (i != mIndexes.length - 1) {
                condition.append(" OR ");
            }
        }

        return condition.toString();
    }

    private Cursor getCursor() {

        Cursor cursor = null;
        ContentResolver resolver = mContext.getContentResolver();

        if (resolver != null) {
            cursor = resolver.query(WeatherProvider.WEATHER_PLATFORM_URI, null,
                    makeWhereCondition(), null, null);
        }

        return cursor;
    }

    /**
     * Walks from the first row and stops on the first row whose currentLocation value parses as
     * true; a null or any other value parses as false. On a false result the cursor is left past
     * the last row, or unmoved if there are no rows.
     */
    public boolean setCurrentRow() {
        if (sCursor != null && sCursor.getCount() != 0) {
            sCursor.moveToFirst();

            do {
                if (Boolean.parseBoolean(getData("currentLocation"))) {
                    WLog.dh(TAG, "set current location city : " + sCursor.getPosition());
                    return true;
                }

            } while (sCursor.moveToNext());
        }

        return false;
    }

    public static int getColumnIndex(String column) {
        return sCursor.getColumnIndex(column);
    }

    /**
     * Scans rows for one whose cityIndex equals number and leaves the cursor there, returning
     * number. If none matches, or a cityIndex fails to parse, it returns the city count minus one,
     * so 3 rows and no match gives 2, with the cursor wherever the scan stopped. An absent or
     * empty cursor gives -1.
     */
    public int setRow(int number) {
        int counter = 0;
        int cityIndex = -1;

        if (sCursor != null && sCursor.getCount() != 0) {
            WLog.d(TAG, "setRow : " + number + ", cursorCounter : " + sCursor.getCount());
            sCursor.moveToFirst();
            try {
                do {
                    // Garbage values in cityIndex cause NumberFormatException
                    WLog.d(TAG, "searching row : " + counter);
                    counter++;

                    cityIndex = number;

                    if (cityIndex == Integer.parseInt(
                            getData("cityIndex"))) {
                        WLog.d(TAG, "set " + number + "th city");
                        return cityIndex;
                    }

                } while (sCursor.moveToNext());
            }
            catch (NumberFormatException e) {
                WLog.w(TAG, "NumberFormatException : cityIndex");
                e.printStackTrace();
            }

            cityIndex = getCityCount() - 1;
        }

        return cityIndex;
    }

    /**
     * Counts entries named day1_date, day2_date and so on for the current row, records the count
     * under that row's _id, and returns it.
     */
    public int getWeeklyDataCount() {
        String prevValue = sDayCounts.get(
                sCursor.getString(sCursor.getColumnIndex("_id")));
        String value = Integer.toString(this.getListCount("day"));
        sDayCounts.put(sCursor.getString(sCursor.getColumnIndex("_id"))
                , value);

        return Integer.parseInt(value);
    }

    public int getHourlyDataCount() {
        String prevValue = sHourCounts.get(
                sCursor.getString(sCursor.getColumnIndex("_id")));
        String value = Integer.toString(this.getListCount("hour"));
        sHourCounts.put(sCursor.getString(sCursor.getColumnIndex("_id"))
                , value);

        return Integer.parseInt(value);
    }

    public static int getWeeklyDataCount(Cursor curr) {
        String prevValue = sDayCounts.get(
                curr.getString(curr.getColumnIndex("_id")));
        String value = Integer
                .toString(getListCount("day", curr));
        sDayCounts.put(curr.getString(curr.getColumnIndex("_id"))
                , value);

        return Integer.parseInt(value);
    }

    public static int getHourlyDataCount(Cursor curr) {
        String prevValue = sHourCounts.get(
                curr.getString(curr.getColumnIndex("_id")));
        String value = Integer
                .toString(getListCount("hour", curr));
        sHourCounts.put(curr.getString(curr.getColumnIndex("_id")),
                value);

        return Integer.parseInt(value);
    }

    /**
     * Counts consecutive columns key1_date, key2_date and so on from 1 until one is null or NA in
     * any case; if hour1_date and hour2_date hold dates and hour3_date holds NA, the result is 2.
     * An empty cursor or one not on a row gives 0.
     */
    private static int getListCount(String key) {

        int counter = 0;

        if (sCursor != null && sCursor.getCount() != 0) {
            if ((sCursor.getPosition() >= 0)
                    && (sCursor.getPosition() < sCursor.getCount())) {

                int i = 1;

                while (isValid(getData(key + i + "_date"))) {
                    i++;
                    counter++;
                }
            }
            else {
                WLog.d(TAG,
                        "getHourlyDataCount : cursor is in wrong position. size : "
                                + sCursor.getCount()
                                + ", position : "
                                + sCursor.getPosition());
            }
        }
        return counter;
   }

    /**
     * Same count as the shared-cursor version but on the given cursor; an IllegalStateException
     * while reading ends the count and keeps the entries counted so far.
     */
    private static int getListCount(String key, Cursor cur) {

        int counter = 0;

        if (cur != null && cur.getCount() != 0) {
            if ((cur.getPosition() >= 0)
                    && (cur.getPosition() < cur.getCount())) {

                int i = 1;
                try {
                    while (isValid(cur.getString(cur.getColumnIndex(key + i + "_date")))) {
                        i++;
                        counter++;
                    }
                }
                catch (IllegalStateException e) {
                    WLog.w(TAG, "IllegalStateException");
                }
                finally {
                    WLog.i(TAG, "counter=" + counter);
                }
            }
            else {
                WLog.d(TAG,
                        "getHourlyDataCount : cursor is in wrong position. size : " + cur.getCount()
                                + ", position : " + cur.getPosition());
            }
        }
        return counter;
    }

    private static boolean isValid(String value) {
        return value != null && !"NA".equalsIgnoreCase(value);
    }

    /**
     * Reads the column as a string from the shared cursor's current row; returns null when the
     * cursor is absent, closed or empty, when the value is null, or when reading throws
     * IllegalStateException.
     */
    public static String getData(String key) {

        String value = null;

        if (sCursor != null && !sCursor.isClosed() && getCityCount() != 0) {
            try {
                value = sCursor.getString(sCursor.getColumnIndex(key));
            }
            catch (IllegalStateException e) {
                WLog.w(TAG, "IllegalStateException : " + key);
            }
        }

        return value;
    }

    public void close() {
        if (sCursor != null && !sCursor.isClosed()) {
            sCursor.close();
        }
    }

    public static int getCityCount() {
        if (sCursor != null && !sCursor.isClosed()) {
            return sCursor.getCount();
        }
        else {
            return 0;
        }
    }

    /**
     * API to get city count.
     * 
     * @param context
     * @return city count.
     */
    public static int getCityCount(Context context) {

        // Runs its own query projecting only _id and closes it in finally, so it neither uses nor
        // moves the shared cursor; a null context or any exception gives 0.
        Cursor cursor = null;
        int count = 0;

        try {

            if (context == null) {
                return 0;
            }
            cursor = context.getContentResolver()
                    .query(WeatherProvider.WEATHER_PLATFORM_URI,
                            new String[] {
                                "_id"
                            }, null, null, null);

            if (cursor != null && !cursor.isClosed()) {
                count = cursor.getCount();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }
}
