/*
 * Supplies daily weather brief text and keeps a per-location cache of received briefs.
 * getBriefText pulls the brief out of a result URI, and getSimpleWeatherBriefText falls back to a
 * fixed string resource chosen by weather id. requestDailyBrief asks another component for a fresh
 * brief through an explicit broadcast. Received text is stored with putBriefTextData and read with
 * getBriefTextData from a static map keyed by location id. checkBriefLanguage empties that map
 * when the device language differs from the one saved in preferences.
 */
package com.lge.sizechangable.weather.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.platformservice.CityData;
import com.lge.sizechangable.weather.preference.DataCacheDirtyFactorPref;
import com.lge.weatherlog.WLog;

import java.util.HashMap;
import java.util.Locale;

public class WeatherBriefTextManager {
    private static final String TAG = "BriefTextManager";
    private static final String PN_INFORMANT = "com.lge.ia.task.informant";
    private static final String CN_INFORMANT = "com.lge.ia.task.informant.InformantReceiver";
    /**
     * Sent as the long extra named action in requestDailyBrief.
     */
    public static final Long ACTION_CONCIERGE_CARD_UPDATE = 262147L;// 0x00040003
    /**
     * Preference key holding the language code last recorded by checkBriefLanguage.
     */
    public static final String PREF_KEY_BRIEF_LANGUAGE = "BriefTextLanguage_";
    public static final String ACTION_USER_LOG_RECEIVED = "com.lge.mrg.service.action.USER_LOG_RECEIVED";
    public static final String ACTION_INTENT_DAILY_BRIEF_RESULT= "com.lge.ia.informant.weather.daily_brief.result";
    public static final String KEY_BRIEF_URI = "brief_uri";

    /**
     * Status codes compared in getBriefText and getSimpleWeatherBriefText. Only OK and
     * language-not-supported get their own log line; any other code is logged as a failure.
     */
    private static final int DAILY_BRIEFING_RES_OK = 0;
    private static final int DAILY_BRIEFING_RES_LANGUAGE_NOT_SUPPORTED = -500;

    private static WeatherBriefTextManager sWeatherBriefTextManagerInstance;
    private Context mContext;

    /**
     * Static, so cached briefs are shared by every instance and last as long as the process. Keys
     * are location ids.
     */
    private static HashMap<String, BriefTextData> sBriefHashMap = new HashMap<>();
    /**
     * Indexed directly by weather id, and a 0 entry means there is no string for that id. The 45
     * slots cover ids 0 to 44, with 0, 9, 10, 27 and 28 empty.
     */
    private static final int[] DAILY_BRIEFING_RES_ACCUWEATHER = {
        /* 0 */ 0, /* 1 */ R.string.sp_daily_briefing_acc_1, /* 2 */ R.string.sp_daily_briefing_acc_2,
        /* 3 */ R.string.sp_daily_briefing_acc_3, /* 4 */ R.string.sp_daily_briefing_acc_4,
        /* 5 */ R.string.sp_daily_briefing_acc_5, /* 6 */ R.string.sp_daily_briefing_acc_6,
        /* 7 */ R.string.sp_daily_briefing_acc_7, /* 8 */ R.string.sp_daily_briefing_acc_8,
        /* 9 */ 0, /* 10 */ 0,
        /* 11 */ R.string.sp_daily_briefing_acc_11, /* 12 */ R.string.sp_daily_briefing_acc_12,
        /* 13 */ R.string.sp_daily_briefing_acc_13, /* 14 */ R.string.sp_daily_briefing_acc_14,
        /* 15 */ R.string.sp_daily_briefing_acc_15, /* 16 */ R.string.sp_daily_briefing_acc_16,
        /* 17 */ R.string.sp_daily_briefing_acc_17, /* 18 */ R.string.sp_daily_briefing_acc_18,
        /* 19 */ R.string.sp_daily_briefing_acc_19, /* 20 */ R.string.sp_daily_briefing_acc_20,
        /* 21 */ R.string.sp_daily_briefing_acc_21, /* 22 */ R.string.sp_daily_briefing_acc_22,
        /* 23 */ R.string.sp_daily_briefing_acc_23, /* 24 */ R.string.sp_daily_briefing_acc_24,
        /* 25 */ R.string.sp_daily_briefing_acc_25, /* 26 */ R.string.sp_daily_briefing_acc_26,
        /* 27 */ 0, /* 28 */ 0,
        /* 29 */ R.string.sp_daily_briefing_acc_29, /* 30 */ R.string.sp_daily_briefing_acc_30,
        /* 31 */ R.string.sp_daily_briefing_acc_31, /* 32 */ R.string.sp_daily_briefing_acc_32,
        /* 33 */ R.string.sp_daily_briefing_acc_33, /* 34 */ R.string.sp_daily_briefing_acc_34,
        /* 35 */ R.string.sp_daily_briefing_acc_35, /* 36 */ R.string.sp_daily_briefing_acc_36,
        /* 37 */ R.string.sp_daily_briefing_acc_37, /* 38 */ R.string.sp_daily_briefing_acc_38,
        /* 39 */ R.string.sp_daily_briefing_acc_39, /* 40 */ R.string.sp_daily_briefing_acc_40,
        /* 41 */ R.string.sp_daily_briefing_acc_41, /* 42 */ R.string.sp_daily_briefing_acc_42,
        /* 43 */ R.string.sp_daily_briefing_acc_43, /* 44 */ R.string.sp_daily_briefing_acc_44,
    };

    /**
     * Creates the single instance lazily, without synchronization. It replaces the instance's
     * context with the caller's on every call, so later getString and sendBroadcast calls use the
     * most recent context.
     */
    public static WeatherBriefTextManager getInstance(Context context) {
        if (sWeatherBriefTextManagerInstance == null) {
            sWeatherBriefTextManagerInstance = new WeatherBriefTextManager();
        }

        sWeatherBriefTextManagerInstance.mContext = context;
        return sWeatherBriefTextManagerInstance;
    }

    public String getBriefText(String briefUri) {
        String briefText = "";
        // A URI without this marker yields an empty string without being parsed.
        if (!briefUri.contains("concierge.defaultCard")) {
            return briefText;
        }
        Uri uri = Uri.parse(briefUri);
        // A missing or non-numeric status parameter makes parseInt throw NumberFormatException,
        // which is not caught here.
        int status = Integer.parseInt(uri.getQueryParameter("status"));
        String locationID = uri.getQueryParameter("locationID");

        // Example: status=0, locationID=abc and daily_briefing=Sunny give Sunny. status=-500 or a
        // missing locationID give an empty string. Status 0 without a daily_briefing parameter
        // gives null.
        if (status == DAILY_BRIEFING_RES_OK && locationID != null) {
            briefText = uri.getQueryParameter("daily_briefing");
        }

        return briefText;
    }

    public String getSimpleWeatherBriefText(int weatherId, int resultCode) {
        // The result code only chooses the log level and message. The returned text depends on
        // weatherId alone.
        if (resultCode == DAILY_BRIEFING_RES_LANGUAGE_NOT_SUPPORTED) {
            WLog.d(TAG, "Daily briefing not support current language.");
        } else if (resultCode == DAILY_BRIEFING_RES_OK) {
            WLog.d(TAG, "refer to simple weather text.");
        } else {
            WLog.w(TAG, "Failed to update daily briefing. Error code : " + resultCode);
        }

        // Ids below 0 or at 45 and above return an empty string, and id 9 does too through the
        // zero check below. Id 12 returns the text of sp_daily_briefing_acc_12.
        if (weatherId < 0 || DAILY_BRIEFING_RES_ACCUWEATHER.length <= weatherId) {
            return "";
        }

        if (DAILY_BRIEFING_RES_ACCUWEATHER[weatherId] == 0) {
            return "";
        }

        return mContext.getResources().getString(DAILY_BRIEFING_RES_ACCUWEATHER[weatherId]);
    }

    public void requestDailyBrief(CityData cityData) {
        WLog.d(TAG, "requestDailyBrief");
        boolean isCurrentLocation;
        String cityLoactionId;
        String cityName;
        // A null city sends nothing. The broadcast is addressed by package and class name. It
        // carries the district as cityName, the location id, the current-location flag, and
        // bySwiping set to false.
        if (cityData != null) {
            /* Send ACTION_USER_LOG_RECEIVED
            * - cityName
            * - locationId
            * - isCurrentLocation
            * - bySwiping
            * - action(LONG) CONCIERGE_CARD_UPDATE
            */
            Bundle extras = new Bundle();
            cityName = cityData.getData("district");
            cityLoactionId = cityData.getData("locationID");
            // parseBoolean gives true only for the text true, in any letter case, so a missing
            // value counts as not the current location.
            isCurrentLocation = Boolean.parseBoolean(cityData.getData("currentLocation"));
            extras.putString("cityName", cityName);
            extras.putString("locationID", cityLoactionId);
            extras.putBoolean("isCurrentLocation", isCurrentLocation);
            extras.putBoolean("bySwiping", false);

            Intent intent = new Intent(ACTION_USER_LOG_RECEIVED);
            intent.setComponent(new ComponentName(PN_INFORMANT, CN_INFORMANT));
            intent.putExtras(extras);
            intent.putExtra("action", ACTION_CONCIERGE_CARD_UPDATE);
            mContext.sendBroadcast(intent);
        }
    }

    public void checkBriefLanguage(Context context) {
        // An empty string is the default when no language has been saved yet.
        String lastLanguage = DataCacheDirtyFactorPref.getStringValue(context, PREF_KEY_BRIEF_LANGUAGE, "");
        String currentLanguage = Locale.getDefault().getLanguage();

        // Any change of language code, compared ignoring case, drops every cached brief. The
        // current code is saved whether or not the cache was cleared.
        if (!lastLanguage.equalsIgnoreCase(currentLanguage)) {
            clearBriefList();
        }

        DataCacheDirtyFactorPref.setStringValue(context, PREF_KEY_BRIEF_LANGUAGE, currentLanguage);
    }

    public void clearBriefList() {
        WLog.d(TAG, "clear BriefList");
        if (sBriefHashMap != null) {
            sBriefHashMap.clear();
        }
    }

    public void putBriefTextData(String locationId, String briefText, String updatedTime) {
        BriefTextData briefData;

        // An existing entry is updated in place, so objects already returned by getBriefTextData
        // see the new values. Comparisons ignore case, so a change only in letter case keeps the
        // old text. briefText and updatedTime must not be null, because equalsIgnoreCase is called
        // on them.
        if (sBriefHashMap.containsKey(locationId)) {
            briefData = sBriefHashMap.get(locationId);
            if (!briefText.equalsIgnoreCase(briefData.getBriefText())) {
                briefData.setBriefText(briefText);
            }

            if (!updatedTime.equalsIgnoreCase(briefData.getUpdatedTime())) {
                briefData.setUpdatedTime(updatedTime);
            }
        } else {
            briefData = new BriefTextData(briefText, updatedTime);
        }

        // Runs in both branches; for an existing entry it stores the same object again.
        sBriefHashMap.put(locationId, briefData);
    }

    public BriefTextData getBriefTextData(String locationId) {
        BriefTextData briefData = sBriefHashMap.get(locationId);

        // A miss returns a new placeholder with empty text and the current epoch milliseconds as
        // its time string. The placeholder is not added to the map.
        if (briefData == null) {
            briefData = new BriefTextData("", String.valueOf(System.currentTimeMillis()));
        }

        return briefData;
    }

    /**
     * Mutable holder for one location's brief text and its update time, both strings. It is a
     * non-static inner class, so each instance is tied to a manager instance.
     */
    public class BriefTextData {
        private String mUpdatedTime;
        private String mBriefText;

        public BriefTextData(String briefText, String updatedTime) {
            mUpdatedTime = updatedTime;
            mBriefText = briefText;
        }

        public String getBriefText() {
            return mBriefText;
        }

        public void setBriefText(String text) {
            mBriefText = text;
        }

        public String getUpdatedTime() {
            return mUpdatedTime;
        }

        public void setUpdatedTime(String updatedTime) {
            mUpdatedTime = updatedTime;
        }
    }
}
