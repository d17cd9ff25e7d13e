/*
 * Builds the "life" detail panel of a weather screen from one CityData. The panel has a grid of
 * index tiles (humidity, wind, UV, rainfall and seasonal indices) and a sunrise/sunset graph for
 * today and tomorrow. getInstance keeps one shared instance, rebinds its context, container,
 * inflater and touch listener, and inflates fresh views on every call. setCityData must follow it,
 * since it rebuilds the tile list, attaches the adapter and puts the inflated view into the
 * container. Each set* helper reads CityData keys, skips missing or "NA" data, and appends a tile
 * through addLifeIndices; some helpers depend on the month or on Korea. Taps open a web link with
 * ACTION_VIEW, show a browser dialog when no activity can handle it, and in most cases log the
 * tapped type.
 */
package com.lge.sizechangable.weather.activity.viewex;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.activity.SunGraph;
import com.lge.sizechangable.weather.platformservice.CityData;
import com.lge.sizechangable.weather.platformservice.WeatherCodeData;
import com.lge.sizechangable.weather.preference.WeatherPreference;
import com.lge.sizechangable.weather.utils.AlertPopUpDialogFactory;
import com.lge.sizechangable.weather.utils.LDBUtils;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LifeIndicesManager {
    private static final String TAG = "LifeIndicesManager";
    /**
     * One shared instance across all getInstance calls; its context, container and views are
     * replaced on each call.
     */
    private static LifeIndicesManager sLifeIndicesManagerInstance;
    private Context mContext;
    private CityData mCityData;
    /**
     * Rebuilt on every setCityData call and handed to a new GridViewAdapter, so tiles from an
     * earlier city never accumulate.
     */
    private ArrayList<LifeIndices> mLifeIndicesList = new ArrayList<LifeIndices>();
    private String mKMALink = null;
    /**
     * Read from "currentWeatherWebLinkURL"; every tile built here uses it as its link, and grid
     * taps fall back to it when a tile's link is missing.
     */
    private String mCurrentWeatherLink = null;

    private GridViewAdapter mAdapter;
    private ExpandableHeightGridView mGridView;
    private LayoutInflater mLayoutInflater;
    private ViewGroup mContentsLayout;
    private View mView;
    private LinearLayout mSunLayout;
    private RelativeLayout mSunTodayLayout;
    private LinearLayout mSunTomorrowLayout;
    private SunGraph mSunGraph;
    private TextView mSunrise;
    private TextView mSunset;
    private TextView mSunriseTomorrow;
    private TextView mSunsetTomorrow;

    private View.OnTouchListener mOnTouchListener;
    /**
     * Holds the last browser dialog created by any click handler; each failed launch replaces it.
     */
    private AlertDialog mAlertDialog;

    /**
     * Reads "currentWebLinkURL" when the click happens, not when the listener is bound. An empty
     * or "NA" value becomes a fixed web address only when Utils.getCpType returns 0; otherwise the
     * raw value is parsed as it is.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String mobileLink = mCityData.getData("currentWebLinkURL");
            if (("".equalsIgnoreCase(mobileLink) || "NA".equalsIgnoreCase(mobileLink))
                    && Utils.getCpType(mContext) == 0) {
                mobileLink = "http://www.accuweather.com/m/?p=YOUR_PARTNER_CODE&partner=YOUR_PARTNER_ID";
            }
            // ActivityNotFoundException means no installed app handles the view intent, so the
            // browser dialog from AlertPopUpDialogFactory is shown instead.
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mobileLink));
                mContext.startActivity(i);
            } catch (ActivityNotFoundException e) {
                mAlertDialog = new AlertPopUpDialogFactory(mContext).makeNewDialog(AlertPopUpDialogFactory.sEXTRA_VALUE_BROWSER);
                mAlertDialog.show();
            }
        }
    };

    public static LifeIndicesManager getInstance(
            Context context, ViewGroup container, LayoutInflater inflater, View.OnTouchListener onTouchListener) {
        if (null == sLifeIndicesManagerInstance) {
            sLifeIndicesManagerInstance = new LifeIndicesManager();
        }
        sLifeIndicesManagerInstance.mContext = context;
        sLifeIndicesManagerInstance.mContentsLayout = container;
        sLifeIndicesManagerInstance.mLayoutInflater = inflater;
        sLifeIndicesManagerInstance.mOnTouchListener = onTouchListener;

        // Reinflation runs on every call, so views from an earlier call are dropped; setCityData
        // must run afterwards to fill them and attach them to the container.
        sLifeIndicesManagerInstance.initViews();

        return sLifeIndicesManagerInstance;
    }

    public void setCityData(CityData cityData) {
        WLog.d(TAG, "setCityData");

        mCityData = cityData;

        if (mCityData == null) {
            WLog.e(TAG, "mCityData is null");
        }
        mLifeIndicesList = new ArrayList<LifeIndices>();

        mKMALink = mCityData.getData("kmaLink");
        mCurrentWeatherLink = mCityData.getData("currentWeatherWebLinkURL");

        // Grid order follows the call order: humidity, wind, UV, rainfall, then mosquito or common
        // cold, stargazing, then the Korea-only tiles.
        setHumidity();
        setWind();
        setUv();
        setRainFall();

        setMosquitoActivity();
        setStargazing();

        // Runs before the content descriptions below, so those read the sunrise and sunset texts
        // it sets.
        setSunGraph();

        // Utils.isKoreaCountry gates these four indices; each one also applies its own month and
        // "NA" checks.
        if (Utils.isKoreaCountry(mContext)) {
            setFoodPoisoningRisk();
            setFrozenPipeBurst();
            setDiscomfort();
            setPollen();
        }

        // Example: six tiles stay six, but five tiles get a sixth TYPE_NONE tile with empty title,
        // value and link and no icon, which LifeIndices.isEmpty reports as empty.
        if (mLifeIndicesList.size() % 2 != 0) {
            //NOTE last empty item for square grid
            addLifeIndices(LifeIndices.TYPE_NONE, "", "", "", null);
        }

        mAdapter = new GridViewAdapter(mContext, mLifeIndicesList);
        mGridView.setExpanded(true);
        mGridView.setOnTouchListener(mOnTouchListener);
        mGridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Each tapped cell's tag must be a LifeItemTag carrying the type and url; the listener
        // reads those instead of looking up mLifeIndicesList by position.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                LifeItemTag lifeItemTag = (LifeItemTag) arg1.getTag();
                int type = lifeItemTag.getType();
                String mobileLink = lifeItemTag.getUrl();
                WLog.d(TAG, "GridViewAdapter setOnItemClickListener mobileLInk : " + type + ":" + mobileLink);
                // Link fallback order: the tile's url, then mCurrentWeatherLink, then a fixed web
                // address when Utils.getCpType returns 0. An empty string, "NA" and the text
                // "null" all count as missing, compared ignoring case.
                if ("".equalsIgnoreCase(mobileLink) || "NA".equalsIgnoreCase(mobileLink)
                        || "null".equalsIgnoreCase(mobileLink)) {//If the link does not exist.
                    mobileLink = mCurrentWeatherLink;
                }
                if ("".equalsIgnoreCase(mobileLink) || "NA".equalsIgnoreCase(mobileLink) || "null".equalsIgnoreCase(mobileLink)) {
                    int cpType = Utils.getCpType(mContext);
                    if (cpType == 0) {
                        mobileLink = "http://www.accuweather.com/m/?p=YOUR_PARTNER_CODE&partner=YOUR_PARTNER_ID";
                    }
                }
                try {
                    WLog.d(TAG, "mobileLink : " + mobileLink);

                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mobileLink));
                    mContext.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    mAlertDialog = new AlertPopUpDialogFactory(mContext).makeNewDialog(AlertPopUpDialogFactory.sEXTRA_VALUE_BROWSER);
                    mAlertDialog.show();
                }
                // Logged after the launch attempt, whether the browser opened or the dialog
                // appeared.
                LDBUtils.sendLogJumpToWeatherCPFromLife(mContext, type);
            }
        });

        // Spoken descriptions join a heading, the sunrise and sunset labels and the displayed
        // times with " , " separators; in the today string the separator before the sunset label
        // is a bare ",".
        mSunTodayLayout.setContentDescription(
                mContext.getString(R.string.today_view)
                + " , " + mContext.getString(R.string.weather_detail_sunrise)
                + " , " + mSunrise.getText()
                + "," + mContext.getString(R.string.sp_sunset_NORMAL)
                + " , " + mSunset.getText());
        mSunTomorrowLayout.setContentDescription(
                mContext.getString(R.string.weather_detail_life_sun_tomorrow)
                + " , " + mContext.getString(R.string.weather_detail_sunrise)
                + " , " + mSunriseTomorrow.getText()
                + " , " + mContext.getString(R.string.sp_sunset_NORMAL)
                + " , " + mSunsetTomorrow.getText());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The container is emptied first so repeated calls show only the newly inflated view. That
        // view was inflated without a parent, so its MATCH_PARENT params are supplied here.
        mContentsLayout.removeAllViews();
        mContentsLayout.addView(mView, params);

        // Today's layout uses "currentWebLinkURL" and tomorrow's uses the "_url" entry of day
        // index 0 from getDayData. Both URLs are captured now, not when tapped.
        setClickListener(mSunTodayLayout, mCityData.getData("currentWebLinkURL"),
                LifeIndices.TYPE_SUN_TODAY);
        setClickListener(mSunTomorrowLayout, mCityData.getDayData(0, "_url"), LifeIndices.TYPE_SUN_TOMORROW);

        mSunTodayLayout.setOnTouchListener(mOnTouchListener);
        mSunTomorrowLayout.setOnTouchListener(mOnTouchListener);

        mSunTodayLayout.setBackgroundResource(R.drawable.ripple_effect_reorder_list_item);
        mSunTomorrowLayout.setBackgroundResource(R.drawable.ripple_effect_reorder_list_item);
    }

    /**
     * Adds at most one pollen tile and returns at once when all three readings are "NA". In April
     * or May it compares the pine and tree readings, counting "NA" as 0, and shows the higher one;
     * ties go to the tree tile. Example: pine "3" and tree "1" give the pinaceae tile with
     * "currentPinePollenText". In September or October it shows the weed tile if that reading is
     * not "NA". In other months nothing is added.
     */
    private void setPollen() {
        String currentPinePollen = mCityData.getData("currentPinePollen");
        String currentTreePollen = mCityData.getData("currentTreePollen");
        String currentWeedPollen = mCityData.getData("currentWeedPollen");

        String desc = "";
        Drawable icon = null;

        if (("NA".equalsIgnoreCase(currentPinePollen)) && ("NA".equalsIgnoreCase(currentTreePollen))
                && ("NA".equalsIgnoreCase(currentWeedPollen))) return;

        if (isSpringForPollen()) {
            float pinePollen = 0;
            float treePollen = 0;
            String title = "";
            int type = LifeIndices.TYPE_NONE;

            // Any reading other than "NA" must be numeric, since Float.parseFloat throws
            // NumberFormatException otherwise.
            if (!"NA".equalsIgnoreCase(currentPinePollen)) {
                pinePollen = Float.parseFloat(currentPinePollen);
            }

            if (!"NA".equalsIgnoreCase(currentTreePollen)) {
                treePollen = Float.parseFloat(currentTreePollen);
            }

            if (treePollen < pinePollen) {
                title = mContext.getString(R.string.sp_life_index_pollen_pinaceae_index);
                desc = mCityData.getData("currentPinePollenText");
                type = LifeIndices.TYPE_POLLEN_PINACEAE;
            } else {
                title = mContext.getString(R.string.sp_life_index_pollen_fagaceae_index);
                desc = mCityData.getData("currentTreePollenText");
                type = LifeIndices.TYPE_POLLEN_FAGACEAE;
            }

            icon = mContext.getDrawable(R.drawable.ic_s_pollen_tint);

            addLifeIndices(type, title,
                    desc, mCurrentWeatherLink, icon);
        } else if (isFallForPollen()) {
            if (!"NA".equalsIgnoreCase(currentWeedPollen)) {
                String title = "";
                title = mContext.getString(R.string.sp_life_index_pollen_weeds_index);
                desc = mCityData.getData("currentWeedPollenText");
                icon = mContext.getDrawable(R.drawable.ic_s_pollen_tint);

                addLifeIndices(LifeIndices.TYPE_POLLEN_WEEDS, title, desc, mCurrentWeatherLink, icon);
            }
        }

    }

    private void setUv() {
        Drawable icon = mContext.getDrawable(R.drawable.ic_s_weather_fair_day_tint);
        String title = "";

        title = mContext.getString(R.string.sp_forecast_header_uv_NORMAL);
        String desc = mCityData.getData("currentUVText");
        String link = mCityData.getData("currentUVLink");
        String valueExt = mCityData.getData("currentUV");
        // In RTL locales other than Hebrew, a numeric UV value is rounded to a whole number; any
        // other value is kept as is. For example, "5.6" becomes "6", formatted with the default locale.
        if(Utils.isRTLNotHebrew()){
            try {
                double uv = Double.parseDouble(valueExt);
                long roundUvVal = Math.round(uv);
                valueExt = String.format("%d", roundUvVal);
            } catch (NumberFormatException e) {
                WLog.e(TAG, "currentUV is not numeric:" + valueExt);
            }
        }
        // The tile is added only when "currentUVText" is neither empty nor "NA". That text becomes
        // the value and the possibly rounded UV reading becomes the extra value.
        if ((!"".equalsIgnoreCase(desc)) && !"NA".equalsIgnoreCase(desc))
            addLifeIndices(LifeIndices.TYPE_UV, title, desc,
                mCurrentWeatherLink, icon, valueExt);
    }

    /**
     * Runs only from June to September. "currentDiscomfortName" is checked but not shown;
     * "currentDiscomfortText" becomes the tile value, and both must be non-empty and not "NA".
     */
    private void setDiscomfort() {
        Drawable icon = null;
        String title = "";
        String desc = "";

        if (!isSummerForDiscomfort()) {
            WLog.d(TAG, "is not summer");
            return;
        }
        desc = mCityData.getData("currentDiscomfortName");
        String value = mCityData.getData("currentDiscomfortText");
        title = mContext.getString(R.string.sp_life_index_discomfort_index);
        icon = mContext.getDrawable(R.drawable.ic_s_discomfort_tint);

        if (("".equalsIgnoreCase(desc)) || ("NA".equalsIgnoreCase(desc))
                || ("".equalsIgnoreCase(value)) || ("NA".equalsIgnoreCase(value))) return;

        addLifeIndices(LifeIndices.TYPE_DISCOMFORT, title, value, mCurrentWeatherLink, icon);
    }

    /**
     * Runs only from December to February. The name and text are checked separately, so the log
     * tells which one was missing; the text is what the tile shows.
     */
    private void setFrozenPipeBurst() {
        Drawable icon = null;
        String title = "";
        String desc = "";

        if (!isWinter()) {
            WLog.d(TAG, "is not winter");
            return;
        }
        desc = mCityData.getData("currentRiskOfFrozenPipeBurstName");
        String value = mCityData.getData("currentRiskOfFrozenPipeBurstText");
        title = mContext.getString(R.string.sp_life_index_frozen_pipe_burst_index);
        icon = mContext.getDrawable(R.drawable.ic_s_risk_of_frozen_tint);

        if (("".equalsIgnoreCase(desc)) || ("NA".equalsIgnoreCase(desc))) {
            WLog.d(TAG, "setFrozenPipeBurst() name is null");
            return;
        }

        if (("".equalsIgnoreCase(value)) || ("NA".equalsIgnoreCase(value))) {
            WLog.d(TAG, "setFrozenPipeBurst() value is null");
            return;
        }

        addLifeIndices(LifeIndices.TYPE_FROZEN_PIPE_BUSRST, title, value, mCurrentWeatherLink, icon);
    }

    /**
     * Unlike the other Korea-only tiles, this one has no month check. Both name and text must be
     * present, and the text is shown.
     */
    private void setFoodPoisoningRisk() {
        Drawable icon = null;
        String title = "";
        String desc = "";

        title = mContext.getString(R.string.sp_life_index_food_poisoning_index);
        desc = mCityData.getData("currentFoodPoisoningName");
        String value = mCityData.getData("currentFoodPoisoningText");
        icon = mContext.getDrawable(R.drawable.ic_s_food_poisoning_risk_tint);

        if (("".equalsIgnoreCase(desc)) || ("NA".equalsIgnoreCase(desc))
                || ("".equalsIgnoreCase(value)) || ("NA".equalsIgnoreCase(value))) return;

        addLifeIndices(LifeIndices.TYPE_FOOD_POISONING, title, value, mCurrentWeatherLink, icon);
    }

    /**
     * Shown in every country and month, provided both the name and the text are present.
     */
    private void setStargazing() {
        Drawable icon = null;
        String title = "";
        String desc = "";

        desc = mCityData.getData("currentStargazingName");
        String value = mCityData.getData("currentStargazingText");
        String link = mCityData.getData("currentStargazingLink");

        title = mContext.getString(R.string.sp_life_index_starazing_index);
        icon = mContext.getDrawable(R.drawable.ic_s_favorite_off_tint);

        if (("".equalsIgnoreCase(desc)) || ("NA".equalsIgnoreCase(desc))
                || ("".equalsIgnoreCase(value)) || ("NA".equalsIgnoreCase(value))) return;

        addLifeIndices(LifeIndices.TYPE_STARAZING, title, value, mCurrentWeatherLink, icon);
    }

    /**
     * June to August shows mosquito activity, and September to April shows the common cold index.
     * In May neither branch runs and no tile is added. In both branches the name is checked and
     * the text is shown.
     */
    private void setMosquitoActivity() {
        Drawable icon = null;
        String title = "";
        String desc = "";
        String link = "";
        String value = "";


        if (isSummerForMosquito()) {
             desc = mCityData.getData("currentMosquitoActivityName");
             value = mCityData.getData("currentMosquitoActivityText");
             link = mCityData.getData("currentMosquitoActivityLink");

            title = mContext.getString(R.string.sp_life_index_mosquito_index);
            icon = mContext.getDrawable(R.drawable.ic_s_mosquito_tint);
            if (("".equalsIgnoreCase(desc)) || ("NA".equalsIgnoreCase(desc))
                    || ("".equalsIgnoreCase(value)) || ("NA".equalsIgnoreCase(value))) return;

            addLifeIndices(LifeIndices.TYPE_MOSQUITO, title, value, mCurrentWeatherLink, icon);
        } else if (isMonthForCommonCold()) {
            desc = mCityData.getData("currentCommonColdName");
            value = mCityData.getData("currentCommonColdText");
            link = mCityData.getData("currentCommonColdLink");

            title = mContext.getString(R.string.sp_life_index_common_cold_index);
            icon = mContext.getDrawable(R.drawable.ic_s_cold_tint);

            if (("".equalsIgnoreCase(desc)) || ("NA".equalsIgnoreCase(desc))
                    || ("".equalsIgnoreCase(value)) || ("NA".equalsIgnoreCase(value))) return;

            addLifeIndices(LifeIndices.TYPE_COMMON_COLD, title, value, mCurrentWeatherLink, icon);
        }
    }

    /**
     * Each month check compares Utils.getKoreaMonthString against two-digit month strings. This
     * one is true for eight months, September through April, wrapping over the new year.
     */
    private boolean isMonthForCommonCold() {
        boolean result;
        String month = Utils.getKoreaMonthString();
        result = "09".equalsIgnoreCase(month) || "10".equalsIgnoreCase(month) || "11".equalsIgnoreCase(month)
                || "12".equalsIgnoreCase(month) || "01".equalsIgnoreCase(month) || "02".equalsIgnoreCase(month)
                || "03".equalsIgnoreCase(month) || "04".equalsIgnoreCase(month);

        return result;
    }

    /**
     * June to August; this is a subset of the discomfort window.
     */
    private boolean isSummerForMosquito() {
        boolean result;
        String month = Utils.getKoreaMonthString();
        result = "06".equalsIgnoreCase(month) || "07".equalsIgnoreCase(month) || "08".equalsIgnoreCase(month);

        return result;
    }

    /**
     * June to September, one month longer than the mosquito window.
     */
    private boolean isSummerForDiscomfort() {
        boolean result;
        String month = Utils.getKoreaMonthString();
        result = "06".equalsIgnoreCase(month) || "07".equalsIgnoreCase(month) || "08".equalsIgnoreCase(month) || "09".equalsIgnoreCase(month);

        return result;
    }

    /**
     * December to February, spanning the change of year.
     */
    private boolean isWinter() {
        boolean result;
        String month = Utils.getKoreaMonthString();
        result = "12".equalsIgnoreCase(month) || "01".equalsIgnoreCase(month) || "02".equalsIgnoreCase(month);

        return result;
    }

    /**
     * April and May, which overlap the last month of the common cold window.
     */
    private boolean isSpringForPollen() {
        boolean result;
        String month = Utils.getKoreaMonthString();
        result = "04".equalsIgnoreCase(month) || "05".equalsIgnoreCase(month);

        return result;
    }

    /**
     * September and October, which fall inside both the common cold months and the discomfort
     * window.
     */
    private boolean isFallForPollen() {
        boolean result;
        String month = Utils.getKoreaMonthString();
        result = "09".equalsIgnoreCase(month) || "10".equalsIgnoreCase(month);

        return result;
    }

    /**
     * Same rule as stargazing: name and text must be present, the text is shown, and the tile
     * links to mCurrentWeatherLink.
     */
    private void setOutdoorActivity() {
        Drawable icon = null;
        String title = "";
        String desc = "";

        desc = mCityData.getData("currentOutdoorActivityName");
        String value = mCityData.getData("currentOutdoorActivityText");
        String link = mCityData.getData("currentOutdoorActivityLink");
        title = mContext.getString(R.string.sp_life_index_outdoor_index);
        icon = mContext.getDrawable(R.drawable.ic_s_health_hike);

        if (("".equalsIgnoreCase(desc)) || ("NA".equalsIgnoreCase(desc))
                || ("".equalsIgnoreCase(value)) || ("NA".equalsIgnoreCase(value))) return;

        addLifeIndices(LifeIndices.TYPE_OUTDOOR, title, value, mCurrentWeatherLink, icon);
    }

    /**
     * Same rule as outdoor activity: name and text must be present, the text is shown, and the
     * tile links to mCurrentWeatherLink.
     */
    private void setJogging() {
        Drawable icon = null;
        String title = "";
        String desc = "";

        desc = mCityData.getData("currentJoggingName");
        String value = mCityData.getData("currentJoggingText");
        String link = mCityData.getData("currentJoggingLink");
        title = mContext.getString(R.string.sp_life_index_jogging_index);
        icon = mContext.getDrawable(R.drawable.ic_s_health_run);

        if (("".equalsIgnoreCase(desc)) || ("NA".equalsIgnoreCase(desc))
                || ("".equalsIgnoreCase(value)) || ("NA".equalsIgnoreCase(value))) return;

        addLifeIndices(LifeIndices.TYPE_JOGGING, title, value, mCurrentWeatherLink, icon);
    }

    /**
     * There is no "NA" check, so a wind tile is always added. The direction becomes the value, and
     * the speed from Utils.getProperWindSpeed plus the unit string for the "unitSpeed" key becomes
     * the extra value.
     */
    private void setWind() {
        Drawable icon = null;
        String currentWindDirection = mCityData.getData("currentWindDirection");
        String currentWindSpeed = mCityData.getData("currentWindSpeed");
        String cpUnitSpeed = mCityData.getData("unitSpeed");
        String speed = Utils.getProperWindSpeed(mContext, currentWindSpeed) +
                WeatherPreference.getWindUnitString(mContext, cpUnitSpeed);

        String title = mContext.getString(R.string.sp_forecast_header_wind_NORMAL);
        icon = mContext.getDrawable(R.drawable.ic_s_weather_windy_tint);

        addLifeIndices(LifeIndices.TYPE_WIND, title, currentWindDirection,
                mCurrentWeatherLink, icon, speed);
    }

    /**
     * Skips the tile when the humidity is "NA"; any other value must parse as a double.
     */
    private void setHumidity() {
        Drawable icon = null;
        String title = "";
        String desc = "";
        String currentHumidity = mCityData.getData("currentHumidity");
        if("NA".equalsIgnoreCase(currentHumidity)) return;
        double humidityValue = Double.parseDouble(currentHumidity);
        // Example: "63.5" rounds to 64.
        long roundHumidityVal = Math.round(humidityValue);

        try{
          String lang = Locale.getDefault().getLanguage();
          // Kurdish and Arabic put the percent sign first, as in "%64". Persian uses
          // String.format, which writes digits for the default locale, and then appends the sign.
          // Other languages use plain String.valueOf digits, as in "64%", which is also the form
          // used in the catch block.
          if ("ku".equals(lang) || "ar".equals(lang)) {
             desc ="%" + String.format("%d", roundHumidityVal);
          } else if ("fa".equals(lang)){
             desc = String.format("%d", roundHumidityVal) + "%";
          } else {
             desc = String.valueOf(roundHumidityVal) + "%";
          }
        } catch (Exception e){
             desc = String.valueOf(roundHumidityVal) + "%";
        }
        title = mContext.getString(R.string.humidity);
        icon = mContext.getDrawable(R.drawable.ic_s_humidity_tint);

        addLifeIndices(LifeIndices.TYPE_HUMIDITY, title, desc,
                mCurrentWeatherLink, icon);
    }

    /**
     * Adds a rainfall tile only when WeatherCodeData.isRainFallAvailable accepts the raw value,
     * which is then rounded to whole millimetres: "2.4" gives "2 mm" and "2.5" gives "3 mm".
     */
    private void setRainFall() {
       Drawable icon = null;
       String title = "";
       String desc = "";
       String currentDogWalkingComfortText = mCityData.getData("currentDogWalkingComfortText");
       String currentDogWalkingComfortName = mCityData.getData("currentDogWalkingComfortName");
       String currentRainFall = mCityData.getData("currentRainFall");

       if(WeatherCodeData.isRainFallAvailable(currentRainFall)){
           double rain = Double.parseDouble(currentRainFall);
           long roundRainFallVal = Math.round(rain);
           desc = String.format("%d", roundRainFallVal);
           desc = desc + " mm";

           title = mContext.getString(R.string.rainfall);
           icon = mContext.getDrawable(R.drawable.ic_s_weather_rain_tint);

           addLifeIndices(LifeIndices.TYPE_RAINFALL, title, desc, mCurrentWeatherLink, icon);
       }
    }

    /**
     * Overload for tiles without a second text; passes "" as valueExt.
     */
    private void addLifeIndices(int type, String title, String value, String link, Drawable icon) {
        addLifeIndices(type, title, value, link, icon, "");
    }
    /**
     * The icon is set only when it is non-null, leaving the field's null default otherwise.
     * Appends happen in call order, and that order is the grid order.
     */
    private void addLifeIndices(int type, String title, String value, String link, Drawable icon, String valueExt) {
        LifeIndices lifeIndices = new LifeIndices();
        lifeIndices.setType(type);
        lifeIndices.setTitle(title);
        lifeIndices.setValue(value);
        lifeIndices.setValueExt(valueExt);
        lifeIndices.setLink(link);
        if (icon != null) lifeIndices.setIcon(icon);
        if (mLifeIndicesList != null)
            mLifeIndicesList.add(lifeIndices);
    }

    /**
     * Needs both today's ("sunRise"/"sunSet") and tomorrow's ("day1_sunRise"/"day1_sunSet") times
     * to parse as HH:mm. Otherwise the whole sun section is hidden and the four time texts keep
     * their inflated content.
     */
    private void setSunGraph() {
        SunsetSunriseTime today = new SunsetSunriseTime(
                mCityData.getData("sunRise"), mCityData.getData("sunSet"));
        SunsetSunriseTime tomorrow = new SunsetSunriseTime(
                mCityData.getData("day1_sunRise"), mCityData.getData("day1_sunSet"));

        if (today.isValid() && tomorrow.isValid()) {
            // Progress uses the city's time from CityData.getTime().getCalendar() rather than the
            // device clock.
            Calendar sun = mCityData == null ? Calendar.getInstance() :
                mCityData.getTime().getCalendar();
            // Example: at 12:00 between 06:00 and 18:00 the fraction is 0.5. Before sunrise it is
            // negative and after sunset it is above 1; the value goes straight to setPieChart.
            double percent = today.getCurrentSun(sun);
            mSunGraph.setPieChart(percent);
            mSunLayout.setVisibility(View.VISIBLE);

            // The displayed times are the raw strings converted by Utils.convert24HourTo12Hour.
            mSunrise.setText(Utils.convert24HourTo12Hour(mContext, today.getSunrise()));
            mSunset.setText(Utils.convert24HourTo12Hour(mContext, today.getSunset()));
            mSunriseTomorrow.setText(Utils.convert24HourTo12Hour(mContext, tomorrow.getSunrise()));
            mSunsetTomorrow.setText(Utils.convert24HourTo12Hour(mContext, tomorrow.getSunset()));

        } else {
            mSunLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates with a null parent, so no layout params come from a container; setCityData adds the
     * view with MATCH_PARENT later. Calling this alone replaces the grid and drops any adapter and
     * listeners attached earlier.
     */
    public void initViews() {
        mView = mLayoutInflater.inflate(R.layout.weather_activity_detail_extra_life, null);

        mSunLayout = (LinearLayout) mView.findViewById(R.id.sunGraph_layout);
        mSunTodayLayout = (RelativeLayout) mView.findViewById(R.id.sunGraph_layout_today);
        mSunTomorrowLayout = (LinearLayout) mView.findViewById(R.id.sunGraph_layout_tomorrow);
        mSunGraph =(SunGraph) mView.findViewById(R.id.life_sunGraph);
        mSunrise = (TextView) mView.findViewById(R.id.life_sunrise);
        mSunset = (TextView) mView.findViewById(R.id.life_sunset);
        mSunriseTomorrow = (TextView) mView.findViewById(R.id.life_tomorrow_sunrise);
        mSunsetTomorrow = (TextView) mView.findViewById(R.id.life_tomorrow_sunset);
        setAlwaysMarquee();
        mGridView = (ExpandableHeightGridView) mView.findViewById(R.id.gridView);
    }

    /**
     * Marking the four time texts as selected lets a marquee ellipsize set in the layout scroll
     * without focus.
     */
    private void setAlwaysMarquee() {
        mSunrise.setSelected(true);
        mSunset.setSelected(true);
        mSunriseTomorrow.setSelected(true);
        mSunsetTomorrow.setSelected(true);
    }

    /**
     * The url is fixed when the listener is bound. An empty or "NA" url becomes the fixed web
     * address only when Utils.getCpType returns 0; unlike grid taps, the text "null" is not
     * treated as missing. The type is logged after every tap.
     */
    private void setClickListener(View view, final String url, int type) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobileLink = url;
                if ("".equalsIgnoreCase(mobileLink) || "NA".equalsIgnoreCase(mobileLink)) {
                    int cpType = Utils.getCpType(mContext);
                    if (cpType == 0) {
                            mobileLink = "http://www.accuweather.com/m/?p=YOUR_PARTNER_CODE&partner=YOUR_PARTNER_ID";
                    }
                }

                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mobileLink));
                    mContext.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    mAlertDialog = new AlertPopUpDialogFactory(mContext).makeNewDialog(AlertPopUpDialogFactory.sEXTRA_VALUE_BROWSER);
                    mAlertDialog.show();
                }
                LDBUtils.sendLogJumpToWeatherCPFromLife(mContext, type);
            }
        });
    }

    /**
     * mSunrise(time) < mSunset(time)
     */
    static class SunsetSunriseTime {
        /**
         * The raw strings are kept for display; the parsed Dates below are used for arithmetic.
         */
        private final String mSunrise;
        private final String mSunset;

        private Date mSunriseDate;
        private Date mSunsetDate;

        /**
         * Both strings are parsed with "HH:mm" into Dates on the same epoch day in the default
         * time zone, so their differences are time-of-day gaps in milliseconds. Because a
         * ParsePosition is passed, text that fails to parse gives null instead of throwing. A null
         * string throws NullPointerException, which is caught and logged. In both cases isValid
         * returns false.
         */
        public SunsetSunriseTime(String sunrise, String sunset) {
            this.mSunrise = sunrise;
            this.mSunset = sunset;

            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            try {
                this.mSunriseDate = formatter.parse(sunrise, new ParsePosition(0));
                this.mSunsetDate = formatter.parse(sunset, new ParsePosition(0));
            } catch (NullPointerException e) {
                WLog.e(TAG, "rise/set is null:" + sunrise + ":" + sunset);
            }

            if (mSunriseDate == null || mSunsetDate == null) {
                WLog.e(TAG, "rise/set is invalid:" + sunrise + ":" + sunset);
            }
        }

        /**
         * True only when both times parsed.
         */
        public boolean isValid() {
            return !(mSunriseDate == null || mSunsetDate == null);
        }

        /* Fraction of the span from sunrise to sunset that has passed at the given time. */
        public double getCurrentSun(Calendar sun) {
            // Requires isValid() to be true, since both dates are dereferenced. The current time
            // is cut to hour and minute and reparsed with the same pattern, so it lies on the same
            // day as sunrise and sunset. Example: rise 06:00, set 18:00 and now 09:00 give 3 h /
            // 12 h = 0.25.
            SimpleDateFormat toHourMinute = new SimpleDateFormat("HH:mm");
            Date currentSunDate;
            long riseLong;
            long setLong;
            riseLong = mSunriseDate.getTime();
            setLong = mSunsetDate.getTime();

            String hour = (String) DateFormat.format("HH", sun);
            String minute = (String) DateFormat.format("mm", sun);
            String hourMin = hour + ":" + minute;

            currentSunDate = toHourMinute.parse(hourMin, new ParsePosition(0));
            long timeGap = currentSunDate.getTime() - riseLong;
            long timeRange = setLong - riseLong;

            return (double) timeGap / (double) timeRange;
        }

        public String getSunrise() {
            return mSunrise;
        }

        public String getSunset() {
            return mSunset;
        }
    }

    /**
     * Plain data for one grid tile, filled by addLifeIndices and read by GridViewAdapter.
     */
    class LifeIndices {
        /**
         * Type codes stored in each tile and passed to LDBUtils logging on taps. TYPE_SUN_TODAY
         * and TYPE_SUN_TOMORROW are used only for the two sun layouts, and TYPE_NONE marks the
         * padding tile.
         */
        private static final int TYPE_DOG_WALKING = 1;
        private static final int TYPE_JOGGING = 2;
        private static final int TYPE_OUTDOOR = 3;
        private static final int TYPE_MOSQUITO = 4;
        private static final int TYPE_COMMON_COLD = 5;
        private static final int TYPE_STARAZING = 6;
        private static final int TYPE_FOOD_POISONING = 7;
        private static final int TYPE_FROZEN_PIPE_BUSRST = 8;
        private static final int TYPE_POLLEN_FAGACEAE = 9;
        private static final int TYPE_POLLEN_PINACEAE = 10;
        private static final int TYPE_POLLEN_WEEDS = 11;
        private static final int TYPE_DISCOMFORT = 12;
        private static final int TYPE_WIND = 13;
        private static final int TYPE_UV = 14;
        private static final int TYPE_HUMIDITY = 15;
        private static final int TYPE_RAINFALL = 16;
        private static final int TYPE_SUN_TODAY = 17;
        private static final int TYPE_SUN_TOMORROW = 18;
        private static final int TYPE_NONE = 0;

        private int mType;
        private String mTitle;
        private String mValue;
        /**
         * Second text shown with the value: the UV reading or the wind speed, and "" for every
         * other tile.
         */
        private String mValueExt;
        private Drawable mIcon = null;
        private String mLink;

        public int getType() {
            return mType;
        }

        public void setType(int mType) {
            this.mType = mType;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String value) {
            this.mValue = value;
        }

        public String getValueExt() {
            return mValueExt;
        }

        public void setValueExt(String value) {
            this.mValueExt = value;
        }

        public Drawable getIcon() {
            return mIcon;
        }

        public void setIcon(Drawable icon) {
            this.mIcon = icon;
        }

        public String getLink() {
            return mLink;
        }

        public void setLink(String link) {
            this.mLink = link;
        }

        /**
         * Only title, value and icon count; type and link are ignored, so the padding tile reports
         * as empty.
         */
        public boolean isEmpty(){
            if (!TextUtils.isEmpty(mTitle)) return false;
            if (!TextUtils.isEmpty(mValue)) return false;
            if (mIcon != null) return false;

            return true;
        }

        @Override
        public String toString() {
            // Leaves out the type, the extra value and the link.
            return "LifeIndices{" +
                    "mTitle='" + mTitle + '\'' +
                    ", mValue='" + mValue + '\'' +
                    ", mIcon=" + mIcon +
                    '}';
        }
    }
}
