// Stand-in for the weather platform's database: the city rows, the update status and the settings
// behind export.WeatherProvider's URIs (SQLite), shared by the platform's provider, service and
// search screen. Every write notifies the URIs it changed.
package com.lge.sizechangable.weather.platform;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lge.sizechangable.weather.export.WeatherProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PlatformStore extends SQLiteOpenHelper {
    private static final String TAG = "PlatformStore";
    public static final String CITIES = "cities";
    public static final String STATUS = "update_status";
    public static final String SETTING = "setting";
    public static final int HOURS = 24;
    public static final int DAYS = 10;

    /** The city-row columns the platform keeps besides _id and cityIndex; all TEXT. */
    public static final Set<String> COLUMNS = new LinkedHashSet<>(Arrays.asList(
            "CPName", "language", "unitTemp", "unitSpeed", "locationID", "cityName", "district",
            "adminArea", "country", "locale", "currentLocation", "latitude", "longitude",
            "GMTOffset", "GMTOffset_raw", "createdTime", "observationTime",
            "iconNumberFromService", "iconNumberFromCP", "weatherText", "currentTemp",
            "currentRealTemp", "currentMaxTemp", "currentMinTemp", "currentWindSpeed",
            "currentWindDirection", "currentHumidity", "currentRainFall", "currentSnowFall",
            "pm10", "pm2_5", "o3", "co", "so2", "no2", "sunRise", "sunSet", "day1_sunRise",
            "day1_sunSet", "currentDayIcon", "currentNightIcon", "currentDayWeatherText",
            "currentNightWeatherText", "currentWeatherWebLinkURL", "currentWebLinkURL",
            "specialReport_count", "specialReport_title", "specialReport_summary",
            "specialReport_mobileLink", "specialReport_endTime", "extendedWebLinkURL",
            "pastWeatherInfo", "kmaLink", "mobileLInk"));
    private static final String[] INDICES = {"UV", "Jogging", "OutdoorActivity", "MosquitoActivity",
            "Stargazing", "DogWalkingComfort", "CommonCold", "Discomfort", "FoodPoisoning",
            "RiskOfFrozenPipeBurst", "PinePollen", "TreePollen", "WeedPollen"};
    private static final String[] HOUR_FIELDS = {"date", "time", "icon", "iconFromCP", "weatherText",
            "temp", "rainProb", "rainfall", "snowfall", "windDirection", "windSpeed", "humidity", "url"};
    private static final String[] DAY_FIELDS = {"date", "weatherText", "icon", "nightIcon", "iconFromCP",
            "nightWeatherText", "maxTemp", "minTemp", "url", "dayRainProb", "dayRainFall",
            "nightRainProb", "nightRainFall"};

    static {
        for (String index : INDICES) {
            for (String part : new String[] {"", "Name", "Text", "Link"}) {
                COLUMNS.add("current" + index + part);
            }
        }
        for (int n = 1; n <= HOURS; n++) {
            for (String f : HOUR_FIELDS) {
                COLUMNS.add("hour" + n + "_" + f);
            }
        }
        for (int n = 1; n <= DAYS; n++) {
            for (String f : DAY_FIELDS) {
                COLUMNS.add("day" + n + "_" + f);
            }
        }
    }

    private static PlatformStore sInstance;
    private static final Set<String> sWarned = new HashSet<>();
    private final Context mContext;
    private long mLastChanged;

    private PlatformStore(Context app) {
        super(app, "weather_platform.db", null, 1);
        mContext = app;
    }

    /** The store of this application (a new one after PlatformDevice.install). */
    public static synchronized PlatformStore get(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new PlatformStore(app);
        }
        return sInstance;
    }

    static synchronized void reset() {
        if (sInstance != null) {
            sInstance.close();
        }
        sInstance = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + CITIES
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, cityIndex INTEGER");
        for (String c : COLUMNS) {
            sql.append(", ").append(c).append(" TEXT");
        }
        db.execSQL(sql.append(')').toString());
        db.execSQL("CREATE TABLE " + STATUS + " (_id INTEGER PRIMARY KEY, isOnProcessing TEXT)");
        db.execSQL("CREATE TABLE " + SETTING + " (_id INTEGER PRIMARY KEY, lastChangedTime TEXT,"
                + " tempUnit TEXT, windUnit TEXT, updateInterval TEXT)");
        ContentValues status = new ContentValues();
        status.put("_id", 1);
        status.put("isOnProcessing", "false");
        db.insert(STATUS, null, status);
        ContentValues setting = new ContentValues();
        setting.put("_id", 1);
        setting.put("lastChangedTime", String.valueOf(nextChangeTime()));
        try {
            putSettings(setting, Feed.read().settings);
        } catch (Exception e) {
            Log.w(TAG, "no settings from the feed: " + e);
        }
        db.insert(SETTING, null, setting);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor query(String table, String[] projection, String selection, String[] args, String sort) {
        if (CITIES.equals(table) && sort == null) {
            sort = "cityIndex ASC";
        }
        return getReadableDatabase().query(table, projection, selection, args, null, null, sort);
    }

    /** Every stored city as column -> value (with _id and cityIndex), ordered by cityIndex. */
    public List<Map<String, String>> cities() {
        List<Map<String, String>> rows = new ArrayList<>();
        try (Cursor c = query(CITIES, null, null, null, null)) {
            while (c.moveToNext()) {
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.put(c.getColumnName(i), c.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** cityIndex of the stored city with this locationID, or -1. */
    public int indexOf(String locationId) {
        for (Map<String, String> row : cities()) {
            if (locationId != null && locationId.equals(row.get("locationID"))) {
                return Integer.parseInt(row.get("cityIndex"));
            }
        }
        return -1;
    }

    /** Stores a feed city as the last city and returns its cityIndex. */
    public int add(Map<String, String> feedCity) {
        int index = cities().size();
        ContentValues v = values(feedCity);
        v.put("cityIndex", index);
        getWritableDatabase().insert(CITIES, null, v);
        changed();
        return index;
    }

    /** Rewrites each stored city from the feed city with its locationID; others keep their rows. */
    public void refresh(Feed feed) {
        SQLiteDatabase db = getWritableDatabase();
        for (Map<String, String> row : cities()) {
            Map<String, String> fresh = feed.city(row.get("locationID"));
            if (fresh != null) {
                db.update(CITIES, values(fresh), "_id = ?", new String[] {row.get("_id")});
            }
        }
        setSettings(feed.settings);
        changed();
    }

    /**
     * Removes the cities with these cityIndex values and renumbers the rest from 0. Returns one
     * entry per old position: its old index if it was removed, -1 if it stays.
     */
    public int[] remove(int[] indexes) {
        List<Map<String, String>> rows = cities();
        int[] removed = new int[rows.size()];
        Arrays.fill(removed, -1);
        for (int index : indexes) {
            if (index >= 0 && index < rows.size()) {
                removed[index] = index;
            }
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            int next = 0;
            for (int i = 0; i < rows.size(); i++) {
                String[] id = {rows.get(i).get("_id")};
                if (removed[i] >= 0) {
                    db.delete(CITIES, "_id = ?", id);
                } else {
                    ContentValues v = new ContentValues();
                    v.put("cityIndex", next++);
                    db.update(CITIES, v, "_id = ?", id);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        changed();
        return removed;
    }

    /** newOrder[newIndex] = old cityIndex; false (nothing changed) unless it is a permutation. */
    public boolean rearrange(int[] newOrder) {
        List<Map<String, String>> rows = cities();
        boolean[] seen = new boolean[rows.size()];
        if (newOrder.length != rows.size()) {
            return false;
        }
        for (int old : newOrder) {
            if (old < 0 || old >= rows.size() || seen[old]) {
                return false;
            }
            seen[old] = true;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < newOrder.length; i++) {
                ContentValues v = new ContentValues();
                v.put("cityIndex", i);
                db.update(CITIES, v, "_id = ?", new String[] {rows.get(newOrder[i]).get("_id")});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        changed();
        return true;
    }

    /** Deletes every city (the platform's data cleared). */
    public void clear() {
        getWritableDatabase().delete(CITIES, null, null);
        changed();
    }

    public boolean isProcessing() {
        try (Cursor c = query(STATUS, new String[] {"isOnProcessing"}, null, null, null)) {
            return c.moveToFirst() && "true".equals(c.getString(0));
        }
    }

    public void setProcessing(boolean processing) {
        ContentValues v = new ContentValues();
        v.put("isOnProcessing", String.valueOf(processing));
        getWritableDatabase().update(STATUS, v, null, null);
        resolver().notifyChange(WeatherProvider.UPDATE_STATUS_URI, null);
    }

    private void setSettings(Map<String, String> settings) {
        ContentValues v = new ContentValues();
        putSettings(v, settings);
        if (v.size() > 0) {
            getWritableDatabase().update(SETTING, v, null, null);
        }
    }

    private static void putSettings(ContentValues v, Map<String, String> settings) {
        for (String key : new String[] {"tempUnit", "windUnit", "updateInterval"}) {
            if (settings.containsKey(key)) {
                v.put(key, settings.get(key));
            }
        }
    }

    /** Known columns of a feed city; the platform stamps createdTime when the feed has none. */
    private ContentValues values(Map<String, String> feedCity) {
        ContentValues v = new ContentValues();
        for (Map.Entry<String, String> e : feedCity.entrySet()) {
            if (COLUMNS.contains(e.getKey())) {
                v.put(e.getKey(), e.getValue());
            } else if (sWarned.add(e.getKey())) {
                Log.w(TAG, "feed key is no city column, ignored: " + e.getKey());
            }
        }
        if (!v.containsKey("createdTime")) {
            v.put("createdTime", String.valueOf(System.currentTimeMillis()));
        }
        return v;
    }

    /** Bumps lastChangedTime (strictly increasing, the app's cache keys on it) and notifies. */
    private void changed() {
        ContentValues v = new ContentValues();
        v.put("lastChangedTime", String.valueOf(nextChangeTime()));
        getWritableDatabase().update(SETTING, v, null, null);
        resolver().notifyChange(WeatherProvider.WEATHER_PLATFORM_URI, null);
        resolver().notifyChange(WeatherProvider.SETTING_URI, null);
    }

    private long nextChangeTime() {
        mLastChanged = Math.max(System.currentTimeMillis(), mLastChanged + 1);
        return mLastChanged;
    }

    private ContentResolver resolver() {
        return mContext.getContentResolver();
    }
}
