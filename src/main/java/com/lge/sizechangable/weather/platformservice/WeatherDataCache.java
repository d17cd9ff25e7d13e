/*
 * Keeps an in-memory copy of the city rows exposed by WeatherProvider, keyed by each row's
 * cityIndex string, behind one shared instance. getWeatherCache builds the instance on first use.
 * On later calls it has refreshCache compare the provider's lastChangedTime setting with the time
 * seen at the last refresh, and the map is rebuilt only when the two differ. A rebuild fills a
 * fresh map from the cursor and swaps it in whole, so lookups see either the old set of cities or
 * the new one. A separate static flag mirrors the provider's isOnProcessing status for
 * isOnUpdating.
 */
package com.lge.sizechangable.weather.platformservice;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.net.Uri;
import android.provider.BaseColumns;

import com.lge.sizechangable.weather.export.WeatherProvider;
import com.lge.weatherlog.WLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WeatherDataCache {

    private static final String sTAG = "DataCache";

    /**
     * The single shared instance; it is created and refreshed only inside the synchronized
     * getWeatherCache.
     */
    private static WeatherDataCache sCache = null;
    /**
     * Replaced by reference on each successful rebuild rather than changed in place; refreshCache
     * relies on that reference change to tell whether a rebuild finished.
     */
    protected Map<String, CityData> sMap = new ConcurrentHashMap<String, CityData>();
    /**
     * Provider lastChangedTime seen at the last refresh attempt. It starts at 0 and the
     * constructor does not set it, so the first refreshCache after construction rebuilds again
     * unless the provider time also reads as 0.
     */
    private static long sLastSyncTime = 0;
    private static boolean sIsOnUpdating = false;
    
    private WeatherDataCache(Context context) {
        makeNewCacheFromCp(context);
    }

    public static synchronized WeatherDataCache getWeatherCache(Context context) {

        if (sCache == null) {
            sCache = new WeatherDataCache(context);
        } else {
            // Every later call costs one provider query just to check whether the data changed.
            sCache.refreshCache(context);
        }
        return sCache;
    }

    public CityData getCityDataByIndex(Context context, String cityIndex) {
        WLog.i(sTAG,  "return " + cityIndex + " / " +
                sMap.size());

        return sMap.get(cityIndex);
    }

    public CityData getCurrentLocationCityData() {

        for (Map.Entry<String, CityData> entry : sMap.entrySet()) {
            CityData city = entry.getValue();
            // Returns the first match in the map's iteration order, which ConcurrentHashMap does
            // not fix.
            if (city.getData("currentLocation").equals("true") ) {
                return city;
            }
        }
        return null;
    }

    public int getCurrentLocationCityIndex() {

        // Probes only the keys "0" to size-1, so a current-location city is found only when its
        // index falls in that range; with keys "0", "1" and "3" the size is 3 and key "3" is never
        // checked.
        for (int i = 0; i < sMap.size(); i++) {
            CityData city = sMap.get(String.valueOf(i));
            if (city != null && city.getData("currentLocation").equals("true") ) {
                return i;
            }
        }
        return -1;
    }

    public ArrayList<CityData> getCityInfoList(Context context) {
        ArrayList<CityData> cityData = new ArrayList<CityData>();

        for (Map.Entry<String, CityData> entry : sMap.entrySet()) {
            CityData city = entry.getValue();
            cityData.add(city);
            // CityData serves as its own Comparator here; sorting after every add still leaves the
            // final list in its order, and an empty map returns an empty list.
            Collections.sort(cityData, city);
        }
        return cityData;
    }
    
    public int getRawId(Context context, String cityIndex) {
        CityData cityData = getCityDataByIndex(context, cityIndex);
        if (cityData == null) {
            return -1;
        } else {
            // The _id value must parse as an int; -1 means only that no city is stored under this
            // index.
            return Integer.parseInt(cityData.getData("_id"));
        }
    }
    
    public int getCount() {
        return sMap.size();
    }
    
    public boolean isCityExistAlready(Context context, String locationId, boolean currentLocationOnly) {

        // With currentLocationOnly set, locationId is ignored and any current-location entry
        // counts; otherwise only non-current cities with the same locationID match.
        if (currentLocationOnly) {
            for (Map.Entry<String, CityData> entry : sMap.entrySet()) {
                if (entry.getValue().getData("currentLocation")
                        .equals("true")) {
                    return true;
                }
            }
        } else {
            for (Map.Entry<String, CityData> entry : sMap.entrySet()) {
                CityData city = entry.getValue();
                if (city.getData("locationID").equals(locationId)
                        && city.getData("currentLocation").equals("false")) {
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized void refreshCache(Context context) {
        long previousSyncTime = sLastSyncTime;
        // When the times differ, isUpToDate already stores the new provider time in sLastSyncTime,
        // which is why the previous value was saved first.
        if (isUpToDate(context) == true) {
            //do nothing
            return;
        }

        Map<String, CityData> previousMap = sMap;
        // makeNewCacheFromCp installs a new map even for a null or empty cursor, so the reference
        // stays the same only when the query or a row read threw.
        makeNewCacheFromCp(context);
        if (sMap == previousMap) {
            // The rebuild did not complete, so keep the old time and retry on the next call.
            sLastSyncTime = previousSyncTime;
        }
    }

    public boolean isOnUpdating(Context context) {
        return sIsOnUpdating;
    }

    public void setIsOnUpdating(boolean isOnUpdating) {
        sIsOnUpdating = isOnUpdating;
    }

    /**
     * The flag ends up true only when a first row is readable and its isOnProcessing equals "true"
     * in any case. A null context, null cursor, empty cursor or caught exception all leave it
     * false.
     */
    public synchronized void refreshUpdateStatus(Context context) {
        if (context == null) {
            sIsOnUpdating = false;
            return;
        }
        ContentResolver cr = context.getContentResolver();
        Cursor ca = null;

        try {
            ca = cr.query(WeatherProvider.UPDATE_STATUS_URI,
                    new String[] { "isOnProcessing" }, null,
                    null, null);

            if (ca == null) {
                sIsOnUpdating = false;
                return;
            }

            if (ca.moveToFirst()) {
                String isUpdate = ca.getString(ca
                        .getColumnIndex("isOnProcessing"));

                sIsOnUpdating = "true".equalsIgnoreCase(isUpdate);
                return;

            }
        } catch (Exception e) {
            WLog.w(sTAG, "refreshUpdateStatus, catched Exception : " + e );
        } finally {
            if (ca != null) {
                ca.close();
            }

        }

        sIsOnUpdating = false;

    }

    private void makeNewCacheFromCp(Context context) {
        Uri uri = WeatherProvider.WEATHER_PLATFORM_URI;
        Map<String, CityData> newMap = new ConcurrentHashMap<String, CityData>();
        ContentResolver cr = context.getContentResolver();
        Cursor ca = null;

        try {
            ca = cr.query(uri, null, null, null, null);

            // A null or empty cursor leaves newMap empty, and that empty map is still installed
            // below.
            if (ca != null && ca.moveToFirst()) {
                WLog.i(sTAG, "refreshCache : cursor count: " + ca.getCount());
                CityData newCity;
                do {
                    newCity = makeCityData(context, ca);
                    // Rows that share a cityIndex overwrite each other, so the last one read wins.
                    newMap.put(newCity.getData("cityIndex"),
                            newCity);
                    
                    WLog.ih(sTAG, "refreshCache : " +
                                            newCity.getData("cityIndex")
                                            + ". " + newCity.getData("cityName")
                                            + "(" + newCity.getData("country")
                                            + ")");
                    
                } while (ca.moveToNext());
            }

            // Reached only when nothing threw, so a failed read keeps the previous map in place.
            sMap = newMap;
        } catch (SQLiteDatabaseCorruptException e) {
            WLog.w(sTAG, "makeNewCacheFromCp, catched Exception : " + e );
        } catch (IllegalStateException e) {
            WLog.w(sTAG, "makeNewCacheFromCp, catched Exception : " + e);
        } catch (Exception e) {
            WLog.w(sTAG, "makeNewCacheFromCp, catched Exception : " + e);
        } finally {
            if (ca != null) {
                ca.close();
            }
        }

    }

    public int getCityIndex(CityData cityForSearch) {

        for (String index : sMap.keySet()) {
            // Compares _id values as strings, ignoring case, and returns the matching key parsed
            // as an int, or -1 when no entry matches.
            if (sMap.get(index).getData(BaseColumns._ID)
                    .equalsIgnoreCase(cityForSearch.getData(BaseColumns._ID))) {
                return Integer.parseInt(index);
            }
        }
        return -1;
    }

    private boolean isUpToDate(Context context) {
        long changedTime = getLastChangedTime(context);

        WLog.d(sTAG, "changedTime in DB = " + changedTime + ", in Cache : " + sLastSyncTime );

        // A differing time is recorded as synced here, before the rebuild is even attempted.
        if (changedTime == sLastSyncTime) {
            return true;
        } else {
            sLastSyncTime = changedTime;
            return false;
        }

    }

    /**
     * Returns 0 for a null context, a null or empty cursor, an unparsable value or either listed
     * exception, and 0 equals the starting sLastSyncTime. Other exceptions from the query are not
     * caught here and pass up through refreshCache to its caller.
     */
    private long getLastChangedTime(Context context) throws IllegalStateException,SQLiteDatabaseCorruptException {

        long lastChangedTime = 0;
        if (context == null) {
            return lastChangedTime;
        }

        ContentResolver cr = context.getContentResolver();
        String lastChanged;
        Cursor ca = null;
        try {
            ca = cr.query(WeatherProvider.SETTING_URI,
                    new String[] { "lastChangedTime" }, null,
                    null, null);

            if (ca == null) {
                return lastChangedTime;
            }

            if (ca.moveToFirst()) {
                lastChanged = ca.getString(ca
                        .getColumnIndex("lastChangedTime"));
                try {
                    lastChangedTime = Long.parseLong(lastChanged);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        } catch (SQLiteDatabaseCorruptException e){
            WLog.w(sTAG, "getLastChangedTime, catched Exception : " + e );
            return 0;
        } catch (IllegalStateException e) {
            WLog.w(sTAG, "getLastChangedTime, catched Exception : " + e);
            return 0;
        } finally {
            if (ca != null) {
                ca.close();
            }
        }
        return lastChangedTime;
    }

    private CityData makeCityData(Context context, Cursor cursor) {
        return new CityData(cursor);    
        }
    
}
