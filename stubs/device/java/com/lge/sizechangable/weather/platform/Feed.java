// Stand-in for the weather platform's data source (its weather servers): the feed file the user
// gives, named by the system property weather.feed, else the sample weather-feed.json on the class
// path. JSON: {"settings": {...}, "updateResult": 100, "locationResult": 0, "cities": [{...}]};
// a city's keys are city-row column names, and an array of objects under a key K fills K1_x, K2_x, ...
package com.lge.sizechangable.weather.platform;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Feed {
    public static final String PROPERTY = "weather.feed";
    public static final String SAMPLE = "weather-feed.json";

    /** Each city as column name -> value, in feed order. */
    public final List<Map<String, String>> cities = new ArrayList<>();
    /** Values for the setting row (tempUnit, windUnit, updateInterval); may be empty. */
    public final Map<String, String> settings = new LinkedHashMap<>();
    /** The code an update or a fetch answers; 100 unless the feed says otherwise. */
    public final int updateResult;
    /** The code sent to onGetLocation when a current-location city is stored; 0 sends none. */
    public final int locationResult;

    private Feed(JSONObject root) throws JSONException {
        updateResult = root.optInt("updateResult", 100);
        locationResult = root.optInt("locationResult", 0);
        JSONObject s = root.optJSONObject("settings");
        if (s != null) {
            flatten("", s, settings);
        }
        JSONArray list = root.getJSONArray("cities");
        for (int i = 0; i < list.length(); i++) {
            Map<String, String> city = new LinkedHashMap<>();
            flatten("", list.getJSONObject(i), city);
            cities.add(city);
        }
    }

    /** Reads the feed now (every update re-reads it, so edits show on the next refresh). */
    public static Feed read() throws IOException, JSONException {
        String path = System.getProperty(PROPERTY);
        InputStream in;
        if (path != null && !path.isEmpty()) {
            in = new FileInputStream(path);
        } else {
            in = Feed.class.getClassLoader().getResourceAsStream(SAMPLE);
            if (in == null) {
                throw new FileNotFoundException(SAMPLE + " is not on the class path");
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new Feed(new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)));
        } finally {
            in.close();
        }
    }

    /** The feed city with this locationID, or null. */
    public Map<String, String> city(String locationId) {
        for (Map<String, String> c : cities) {
            if (locationId != null && locationId.equals(c.get("locationID"))) {
                return c;
            }
        }
        return null;
    }

    /** Copies keys as they are; an array of objects under K becomes K1_x, K2_x, ...; "_" keys are notes. */
    private static void flatten(String prefix, JSONObject o, Map<String, String> into) throws JSONException {
        for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.startsWith("_") || o.isNull(key)) {
                continue;
            }
            Object v = o.get(key);
            if (v instanceof JSONArray) {
                JSONArray a = (JSONArray) v;
                for (int i = 0; i < a.length(); i++) {
                    flatten(prefix + key + (i + 1) + "_", a.getJSONObject(i), into);
                }
            } else {
                into.put(prefix + key, String.valueOf(v));
            }
        }
    }
}
