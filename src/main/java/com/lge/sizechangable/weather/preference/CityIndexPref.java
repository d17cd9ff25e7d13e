/*
 * Persists, for each weather widget, the position of the city it shows as a long in one private
 * SharedPreferences file, under "WidgetId" followed by the widget id. The entry for id 0 and the
 * -1000 pseudo id are kept beside the real widget ids. Each bulk method looks up the live ids of
 * seven provider classes through AppWidgetManager, updates the id 0 entry, then applies one
 * per-widget rule to each group. setCityIndexByRearrange reads its list as old indices in new
 * order, while refreshCityIndex reads its list as one flag per old position, where 1 marks a
 * removed city.
 */
package com.lge.sizechangable.weather.preference;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import com.lge.weatherlog.WLog;

import java.util.ArrayList;

public class CityIndexPref {

    /**
     * Pseudo widget id whose entry is updated alongside the real widgets by the rearrange, zero
     * and refresh methods, but not by setAllCityIndexToInvalid.
     */
    public static int[] sAPPWIDGET_ID_FROM_SMART_NOTICES = {-1000};

    public static final int sAPPWIDGET_ID_FROM_OTHERS = -3;

    public static final long PREFERENCE_FIRST_CITY_INDEX = 0;

    /**
     * Stored value for "no city chosen". getWidgetCityIndex also returns it when the key is absent
     * or its value cannot be read as a long.
     */
    public static final long PREFERENCE_INVALID_CITY_INDEX = -1;

    private static final String TAG = "CityIndexPref";
    private static final String PREFERENCE_NAME = "WidgetCityIndex_UI42";

    private static final String PREFERENCE_KEY_CITY_INDEX_PREFIX = "WidgetId";

    /**
     * Writes synchronously with commit; an exception is only printed, so a failed write keeps the
     * old value and the caller is not told.
     */
    private static void setLongValue(Context context, String key, long value) {

        SharedPreferences mPref = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = mPref.edit();
            editor.putLong(key, value);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getLong throws ClassCastException when the key holds a non-long value; that is caught and
     * defVal is returned instead.
     */
    private static long getLongValue(Context context, String key, long defVal) {

        long result = defVal;
        SharedPreferences mPref = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        try {
            result = mPref.getLong(key, defVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * widgetId is appended as given, so widget 12 reads key "WidgetId12" and the special id 0
     * reads "WidgetId0".
     */
    public static long getWidgetCityIndex(Context context, String widgetId) {

        return getLongValue(context, PREFERENCE_KEY_CITY_INDEX_PREFIX + widgetId,
                PREFERENCE_INVALID_CITY_INDEX);
    }

    /**
     * Returns the cityIndex it was given, whether or not the commit succeeded.
     */
    public static long setWidgetCityIndex(Context context, String widgetId, long cityIndex) {
        WLog.i(TAG, "setWidgetCityIndex:widgetId="+widgetId+
                "cityIndex="+cityIndex);
        setLongValue(context, PREFERENCE_KEY_CITY_INDEX_PREFIX + widgetId, cityIndex);
        return cityIndex;
    }

    /**
     * Removes only this widget's key; later reads return PREFERENCE_INVALID_CITY_INDEX.
     */
    public static void deleteWidgetCityIndex(Context context, String widgetId) {

        SharedPreferences mPref = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = mPref.edit();
            editor.remove(PREFERENCE_KEY_CITY_INDEX_PREFIX + widgetId);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each stored index is replaced by the position where it appears in actualIndexList, whose
     * element i is the old index of the city now at position i. Stored indices that do not appear,
     * such as -1, are left as they are.
     */
    public static void setCityIndexByRearrange(Context context,
            ArrayList<Integer> actualIndexList) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Each lookup returns the ids of widgets currently placed for that provider class in this
        // app's package.
        int[] weather4X2WidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                "com.lge.sizechangable.weather.layout.Weather4x2"));
        int[] weather5X1WidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                "com.lge.sizechangable.weather.layout.Weather5x1"));
        int[] weather2X1WidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                "com.lge.sizechangable.weather.layout.Weather2x1"));
        int[] weather3X2WidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                "com.lge.sizechangable.weather.layout.Weather3x2"));
        int[] weatherFphWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context ,
                "com.lge.sizechangable.weather.layout.WeatherFph"));
        int[] weather3X1WidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                "com.lge.sizechangable.weather.layout.Weather3x1"));
        int[] weather5X2SignatureWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                "com.lge.sizechangable.weather.layout.Weather5x2_Signature"));

        // the entry stored under widget id 0 is rearranged first
        long currentLocCityIndex = getWidgetCityIndex(context,
                Integer.toString(0));
        // With the list [2, 0, 1], a stored 2 is found at position 0 and becomes 0, and a stored 1
        // is found at position 2 and becomes 2. The Integer elements are unboxed, so the == tests
        // compare numbers, not references.
        for (int i = 0; i < actualIndexList.size(); i++) {
            if (actualIndexList.get(i) == currentLocCityIndex) {
                // The write is skipped when the city kept its position.
                if (actualIndexList.get(i) != i) {
                    setWidgetCityIndex(context,
                            Integer.toString(0), i);
                }
                // Stops at the first match, so a value repeated in the list maps to its earliest
                // position.
                break;
            }
        }

        setWidgetCityIndexByRearrange(context, actualIndexList, weather4X2WidgetIds);
        setWidgetCityIndexByRearrange(context, actualIndexList, weather5X1WidgetIds);
        setWidgetCityIndexByRearrange(context, actualIndexList, weather2X1WidgetIds);
        setWidgetCityIndexByRearrange(context, actualIndexList, weather3X2WidgetIds);
        setWidgetCityIndexByRearrange(context, actualIndexList, weatherFphWidgetIds);
        setWidgetCityIndexByRearrange(context, actualIndexList, weather3X1WidgetIds);
        setWidgetCityIndexByRearrange(context, actualIndexList, weather5X2SignatureWidgetIds);
        setWidgetCityIndexByRearrange(context, actualIndexList, sAPPWIDGET_ID_FROM_SMART_NOTICES);

    }

    /**
     * Applies the same mapping as the id 0 entry to each id in the array; an empty array changes
     * nothing.
     */
    private static void setWidgetCityIndexByRearrange(Context context,
            ArrayList<Integer> actualIndexList, int appWidgetIds[]) {
        for (int i = 0; i < appWidgetIds.length; i++) {
            long widgetCityIndex = getWidgetCityIndex(context,
                    Integer.toString(appWidgetIds[i]));
            for (int m = 0; m < actualIndexList.size(); m++) {
                if (actualIndexList.get(m) == widgetCityIndex) {

                    if (actualIndexList.get(m) != m) {
                        setWidgetCityIndex(context, Integer.toString(appWidgetIds[i]), m);

                    }
                    break;
                }
            }
        }
    }

    /**
     * Sets the id 0 entry and every live widget of the seven providers to -1; the smart-notices
     * entry is left as it is.
     */
    public static void setAllCityIndexToInvalid(Context context) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] weather4X2WidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                "com.lge.sizechangable.weather.layout.Weather4x2"));
        int[] weather5X1WidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                "com.lge.sizechangable.weather.layout.Weather5x1"));
        int[] weather2X1WidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                "com.lge.sizechangable.weather.layout.Weather2x1"));
        int[] weather3X2WidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                "com.lge.sizechangable.weather.layout.Weather3x2"));
        int[] weatherFphWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context ,
                "com.lge.sizechangable.weather.layout.WeatherFph"));
        int[] weather3X1WidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                "com.lge.sizechangable.weather.layout.Weather3x1"));
        int[] weather5X2SignatureWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                "com.lge.sizechangable.weather.layout.Weather5x2_Signature"));

        setWidgetCityIndex(context, Integer.toString(0),
                PREFERENCE_INVALID_CITY_INDEX);

        setWidgetCityIndexToInvalid(context, weather4X2WidgetIds);
        setWidgetCityIndexToInvalid(context, weather5X1WidgetIds);
        setWidgetCityIndexToInvalid(context, weather2X1WidgetIds);
        setWidgetCityIndexToInvalid(context, weather3X2WidgetIds);
        setWidgetCityIndexToInvalid(context, weatherFphWidgetIds);
        setWidgetCityIndexToInvalid(context, weather3X1WidgetIds);
        setWidgetCityIndexToInvalid(context, weather5X2SignatureWidgetIds);
    }
    
    /**
     * Points the id 0 entry, every live widget and the smart-notices entry at index 0.
     */
    public static void setAllCityIndexToZero(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] weather4X2WidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                "com.lge.sizechangable.weather.layout.Weather4x2"));
        int[] weather3X2WidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                "com.lge.sizechangable.weather.layout.Weather3x2"));
        int[] weather5X1WidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                "com.lge.sizechangable.weather.layout.Weather5x1"));
        int[] weather2X1WidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                "com.lge.sizechangable.weather.layout.Weather2x1"));
        int[] weatherFphWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context ,
                "com.lge.sizechangable.weather.layout.WeatherFph"));
        int[] weather3X1WidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                "com.lge.sizechangable.weather.layout.Weather3x1"));
        int[] weather5X2SignatureWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                "com.lge.sizechangable.weather.layout.Weather5x2_Signature"));

        setWidgetCityIndex(context, Integer.toString(0),
                PREFERENCE_FIRST_CITY_INDEX);

        setWidgetCityIndexToZero(context, weather4X2WidgetIds);
        setWidgetCityIndexToZero(context, weather5X1WidgetIds);
        setWidgetCityIndexToZero(context, weather2X1WidgetIds);
        setWidgetCityIndexToZero(context, weather3X2WidgetIds);
        setWidgetCityIndexToZero(context, weatherFphWidgetIds);
        setWidgetCityIndexToZero(context, weather3X1WidgetIds);
        setWidgetCityIndexToZero(context, weather5X2SignatureWidgetIds);
        
        setWidgetCityIndexToZero(context, sAPPWIDGET_ID_FROM_SMART_NOTICES);
    }

    /**
     * Each stored index is shifted down by the number of removed cities before it. An index past
     * the list, an unset -1, or the index of a city that was itself removed ends up as 0.
     */
    public static void refreshCityIndex(Context context, ArrayList<Integer> actualIndexList) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] weather4X2WidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                "com.lge.sizechangable.weather.layout.Weather4x2"));
        int[] weather5X1WidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                "com.lge.sizechangable.weather.layout.Weather5x1"));
        int[] weather2X1WidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                "com.lge.sizechangable.weather.layout.Weather2x1"));
        int[] weather3X2WidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                "com.lge.sizechangable.weather.layout.Weather3x2"));
        int[] weatherFphWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context ,
                "com.lge.sizechangable.weather.layout.WeatherFph"));
        int[] weather3X1WidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                "com.lge.sizechangable.weather.layout.Weather3x1"));
        int[] weather5X2SignatureWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                "com.lge.sizechangable.weather.layout.Weather5x2_Signature"));

        long cityIndex1 = getLongValue(context, PREFERENCE_KEY_CITY_INDEX_PREFIX
                + 0, PREFERENCE_INVALID_CITY_INDEX);
        WLog.i(TAG, "refreshCityIndex:cityIndex1="+cityIndex1);
        int index = (int) cityIndex1;
        // A stored index at or past the list length is treated as 0 and then checked like any
        // other; for example, a stored 7 with five flags becomes 0.
        if (index >= actualIndexList.size()) {
            WLog.i(TAG, "cityIndex is out of count. set to first index");
            cityIndex1 = PREFERENCE_FIRST_CITY_INDEX;
        }

        long cityIndex2 = 0;
        int removedCountTemp = 0;

        // The flag lookup runs only for values of 0 or more, because -1 short-circuits the test.
        if (cityIndex1 == PREFERENCE_INVALID_CITY_INDEX
                || actualIndexList
                        .get((int) cityIndex1) == 1) {
            // not configured, or the configured city was removed
            cityIndex2 = 0;
            removedCountTemp = 0;
        } else {
            // count removed entries before the stored index
            for (int i = 0; i < actualIndexList.size(); i++) {
                // With flags [0, 1, 0, 1, 0], a stored 4 counts positions 1 and 3, giving 4 - 2 =
                // 2. A stored 1 is flagged itself and took the branch above, giving 0.
                if (actualIndexList.get(i) == 1 && i < cityIndex1) {
                    removedCountTemp++;
                }
            }

            cityIndex2 = cityIndex1 - removedCountTemp;

            // a negative result falls back to INVALID
            if (cityIndex2 < 0) {
                cityIndex2 = PREFERENCE_INVALID_CITY_INDEX;
            }

        }

        WLog.i(TAG, "refreshCityIndex:cityIndex2="+cityIndex2);
        // Written even when the value did not change, unlike in the per-widget pass.
        setWidgetCityIndex(context, Integer.toString(0),
                cityIndex2);

        refreshWidgetCityIndex(context, actualIndexList, weather4X2WidgetIds);
        refreshWidgetCityIndex(context, actualIndexList, weather5X1WidgetIds);
        refreshWidgetCityIndex(context, actualIndexList, weather2X1WidgetIds);
        refreshWidgetCityIndex(context, actualIndexList, weatherFphWidgetIds);
        refreshWidgetCityIndex(context, actualIndexList, weather3X1WidgetIds);
        refreshWidgetCityIndex(context, actualIndexList, weather5X2SignatureWidgetIds);
        refreshWidgetCityIndex(context, actualIndexList, weather3X2WidgetIds);
        
        refreshWidgetCityIndex(context, actualIndexList, sAPPWIDGET_ID_FROM_SMART_NOTICES);
    }

    /**
     * Uses the same rule as the id 0 entry in refreshCityIndex. It reads the key built from prefix
     * plus id and writes through setWidgetCityIndex, which adds the prefix itself.
     */
    private static void refreshWidgetCityIndex(Context context, ArrayList<Integer> actualIndexList,
            int appWidgetIds[]) {
        for (int i = 0; i < appWidgetIds.length; i++) {
            String widgetId = PREFERENCE_KEY_CITY_INDEX_PREFIX + appWidgetIds[i];
            long widgetCityIndex = getLongValue(context, widgetId, PREFERENCE_INVALID_CITY_INDEX);
            int index = (int) widgetCityIndex;
            if (index >= actualIndexList.size()) {
                WLog.i(TAG, "cityIndex is out of count. set to first index");
                widgetCityIndex = PREFERENCE_FIRST_CITY_INDEX;
            }

            long cityIndexTemp = 0;
            int removedCountTemp = 0;

            // Unset, out-of-range and removed indices all fall through to a write of 0.
            if (widgetCityIndex == PREFERENCE_INVALID_CITY_INDEX
                    || actualIndexList
                            .get((int) widgetCityIndex) == 1) {
                // not configured, or the configured city was removed
                widgetCityIndex = PREFERENCE_FIRST_CITY_INDEX;
                removedCountTemp = 0;
            } else {
                // count removed entries before the stored index

                for (int i2 = 0; i2 < actualIndexList.size(); i2++) {
                    if (actualIndexList.get(i2) == 1 && i2 < widgetCityIndex) {
                        removedCountTemp++;
                    }
                }

                // Nothing before this index was removed, so the stored value still fits and the
                // write is skipped.
                if (removedCountTemp == 0) {
                    continue;
                }
            }

            cityIndexTemp = widgetCityIndex - removedCountTemp;

            // a negative result falls back to INVALID
            if (cityIndexTemp < 0) {
                cityIndexTemp = PREFERENCE_INVALID_CITY_INDEX;
            }

            setWidgetCityIndex(context, Integer.toString(appWidgetIds[i]), cityIndexTemp);

        }
    }

    /**
     * Overwrites with -1 rather than deleting, so the keys stay in the file.
     */
    private static void setWidgetCityIndexToInvalid(Context context, int appWidgetIds[]) {

        for (int i = 0; i < appWidgetIds.length; i++) {

            setWidgetCityIndex(context, Integer.toString(appWidgetIds[i]),
                    PREFERENCE_INVALID_CITY_INDEX);
        }

    }
        
    private static void setWidgetCityIndexToZero(Context context, int appWidgetIds[]) {
        for (int i = 0; i < appWidgetIds.length; i++) {
            setWidgetCityIndex(context, Integer.toString(appWidgetIds[i]),
                    PREFERENCE_FIRST_CITY_INDEX);
        }
    }
    
    /**
     * Clears every entry in the file, including the id 0 entry, the smart-notices entry and those
     * of widgets that no longer exist.
     */
    public static void cleanWidgetIndex(Context context) {
        SharedPreferences mPref = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = mPref.edit();
            editor.clear();
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
