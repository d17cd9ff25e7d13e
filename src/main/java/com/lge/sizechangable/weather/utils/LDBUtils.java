/*
 * Reports usage events by starting a log service in another package with an explicit intent. Every
 * sendLog overload passes through the four-argument version, which sets fixed app extras, the
 * feature name and any non-null text or integer extras. startFromWhichWidget turns a
 * GlobalConstant widget size code into the label logged when the city detail is opened from that
 * widget. The Detail helpers each send one fixed label under the DETAIL feature.
 */
package com.lge.sizechangable.weather.utils;

import android.content.Context;
import android.content.Intent;

import com.googlecode.ralnotor.Pair;
import com.googlecode.ralnotor.Sequence;
import com.googlecode.ralnotor.Sequences;
import com.lge.weatherlog.WLog;

public class LDBUtils {

    private static final String TAG = "LDBUtils";

    /**
     * Feature names, sent as the feature_name extra; the finer label goes in extend_text.
     */
    public static final String WIDGET = "Widget";
    public static final String WIDGET_ADDED = "weather_widgetsize";
    public static final String DETAIL = "Detail";
    public static final String SETTING_EDIT_CITY = "Weather_SettingEditCity";

    public static final String WIDGET_START_CITY_DETAIL_FROM_WIDGET_2X1 = "StartCityDetail:Widget2x1";
    public static final String WIDGET_START_CITY_DETAIL_FROM_WIDGET_3X1 = "StartCityDetail:Widget3x1";
    public static final String WIDGET_START_CITY_DETAIL_FROM_WIDGET_3X2 = "StartCityDetail:Widget3x2";
    public static final String WIDGET_START_CITY_DETAIL_FROM_WIDGET_5X2_SIGNATURE = "StartCityDetail:Weather5x2_Signature";
    public static final String WIDGET_START_CITY_DETAIL_FROM_WIDGET_4X2 = "StartCityDetail:Widget4x2";
    public static final String WIDGET_START_CITY_DETAIL_FROM_WIDGET_5X1 = "StartCityDetail:Weather5x1";
    public static final String WIDGET_START_CITY_DETAIL_FROM_WIDGET_FPH = "StartCityDetail:WidgetFph";
    public static final String WIDGET_START_CITY_DETAIL_FROM_WIDGET_NONE = "StartCityDetail:None";

    /**
     * Keys are the GlobalConstant size codes. find returns the first match, so keys must stay
     * unique, and startFromWhichWidget depends on the -1 entry as its fallback.
     */
    private static final Sequence<Pair<Integer, String>> sStartFromWidgetLog = Sequences.sequence(
            Pair.pair(GlobalConstant.WIDGET_SIZE_2x1, WIDGET_START_CITY_DETAIL_FROM_WIDGET_2X1),
            Pair.pair(GlobalConstant.WIDGET_SIZE_4x2, WIDGET_START_CITY_DETAIL_FROM_WIDGET_4X2),
            Pair.pair(GlobalConstant.WIDGET_FPH, WIDGET_START_CITY_DETAIL_FROM_WIDGET_FPH),
            Pair.pair(GlobalConstant.WIDGET_SIZE_5x1, WIDGET_START_CITY_DETAIL_FROM_WIDGET_5X1),
            Pair.pair(GlobalConstant.WIDGET_SIZE_3x2, WIDGET_START_CITY_DETAIL_FROM_WIDGET_3X2),
            Pair.pair(GlobalConstant.WIDGET_SIZE_5x2_SIGNATURE, WIDGET_START_CITY_DETAIL_FROM_WIDGET_5X2_SIGNATURE),
            Pair.pair(GlobalConstant.WIDGET_SIZE_3x1, WIDGET_START_CITY_DETAIL_FROM_WIDGET_3X1),
            Pair.pair(-1, WIDGET_START_CITY_DETAIL_FROM_WIDGET_NONE)
            );

    public static final String LDB_PACKAGE = "com.lge.mlt";

    public static final String ACTION_SEND_LDB_LOG = "com.lge.mlt.service.intent.action.APPEND_USER_LOG";

    public static void sendLog(Context context, String action) {
        sendLog(context, action, null, null);
    }

    /**
     * The feature name is always WIDGET_ADDED, and the caller's string goes in extend_text.
     */
    public static void sendLDBWidgetSize(Context context, String action) {
        sendLog(context, WIDGET_ADDED, action, null);
    }

    public static void sendLog(Context context, String action, String extraValue) {
        sendLog(context, action, extraValue, null);
    }

    public static void sendLog(Context context, String action, String extraValue, Integer extraIntegerValue) {
        Intent startIntent = new Intent(ACTION_SEND_LDB_LOG);
        // setPackage makes the intent explicit, so only a service in LDB_PACKAGE that handles this
        // action receives it.
        startIntent.setPackage(LDB_PACKAGE);

        startIntent.putExtra("pkg_name", "com.lge.sizechangable.weather");
        startIntent.putExtra("app_name", "weather");
        startIntent.putExtra("feature_name", action);
        // Null extras are left out rather than sent empty, so the receiver sees the key only when
        // a value was given.
        if (extraValue != null)
            startIntent.putExtra("extend_text", extraValue);
        if (extraIntegerValue != null)
            startIntent.putExtra("extend_integer", extraIntegerValue);
        context.startService(startIntent);
    }

    public static String startFromWhichWidget(int widget_type) {
        String widget_name;

        // first() is an Integer and widget_type an int, so == unboxes and compares values. For
        // widget_type 5 the result is StartCityDetail:Widget3x2. For 2, which has no entry, an
        // error is logged and StartCityDetail:None is returned. The fallback lambda runs only when
        // no match is found.
        Pair<Integer, String> res =  sStartFromWidgetLog.find(x -> x.first() == widget_type).getOrElse(() -> {
            WLog.e(TAG, "Invalid widget type"+widget_type);
            return sStartFromWidgetLog.find(x -> x.first() == -1).get();
        });

        widget_name = res.second();
        return widget_name;
    }

    /**
     * Sent by the helpers below as extend_text under the DETAIL feature name.
     */
    public static final String DETAIL_JUMP_TO_WEATHER_CP_FROM_SPECIAL = "JumpToWeatherCP:Special";
    public static final String DETAIL_JUMP_TO_WEATHER_CP_FROM_LOGO = "JumpToWeatherCP:Logo";
    public static final String DETAIL_JUMP_TO_WEATHER_CP_FROM_TOP_INFO = "JumpToWeatherCP:TopInfo";
    public static final String DETAIL_JUMP_TO_WEATHER_CP_FROM_AIR_CONDITION = "JumpToWeatherCP:AirCondition";
    public static final String DETAIL_JUMP_TO_WEATHER_CP_FROM_HOURLY = "JumpToWeatherCP:Hourly";
    public static final String DETAIL_JUMP_TO_WEATHER_CP_FROM_WEEKLY = "JumpToWeatherCP:Weekly";
    public static final String DETAIL_JUMP_TO_WEATHER_CP_FROM_LIFE = "JumpToWeatherCP:Life";

    public static void sendLogJumpToWeatherCPFromSpecialReport(Context context) {
        sendLog(context, DETAIL, DETAIL_JUMP_TO_WEATHER_CP_FROM_SPECIAL);
    }

    public static void sendLogJumpToWeatherCPFromLogo(Context context) {
        sendLog(context, DETAIL, DETAIL_JUMP_TO_WEATHER_CP_FROM_LOGO);
    }

    public static void sendLogJumpToWeatherCPFromTopInfo(Context context) {
        sendLog(context, DETAIL, DETAIL_JUMP_TO_WEATHER_CP_FROM_TOP_INFO);
    }
    public static void sendLogJumpToWeatherCPFromAirCondition(Context context) {
        sendLog(context, DETAIL, DETAIL_JUMP_TO_WEATHER_CP_FROM_AIR_CONDITION);
    }

    public static void sendLogJumpToWeatherCPFromHourly(Context context) {
        sendLog(context, DETAIL, DETAIL_JUMP_TO_WEATHER_CP_FROM_HOURLY);
    }

    public static void sendLogJumpToWeatherCPFromWeekly(Context context) {
        sendLog(context, DETAIL, DETAIL_JUMP_TO_WEATHER_CP_FROM_WEEKLY);
    }

    /**
     * position is boxed into the extend_integer extra; this is the only helper here that sends
     * one.
     */
    public static void sendLogJumpToWeatherCPFromLife(Context context, int position) {
        sendLog(context, DETAIL, DETAIL_JUMP_TO_WEATHER_CP_FROM_LIFE,position);
    }
}
