/*
 * Turns numeric weather condition codes into display resources: drawable icons, list background
 * names and theme URIs, day/night animation type constants, and sound names. It also checks a
 * CityData for six special-weather conditions: heavy snow, heavy rain, yellow dust, heat wave,
 * cold wave and strong wind. isSpecialReport runs all six checks through isSpecialReport_check and
 * counts the hits. It saves the first two hits in static fields, which the getSpecialReport*
 * getters later turn into localized title and info strings. Those getters only reflect the latest
 * isSpecialReport call, so it must run first for the city being shown. All of the state is static
 * and shared by every caller.
 */
package com.lge.sizechangable.weather.platformservice;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

import java.util.HashMap;

public final class WeatherCodeData {
    private static final String TAG = "CodeData";

    /**
     * The report codes 51 to 56 name which check fired. SPECIAL_REPORT_FINE (50) is the shared "no
     * report" result that every check starts from and returns when its condition is not met.
     */
    private static final int SPECIAL_REPORT_COLD_WAVE = 51;
    private static final int SPECIAL_REPORT_HEAT_WAVE = 52;
    private static final int SPECIAL_REPORT_HEAVY_SNOW = 53;
    private static final int SPECIAL_REPORT_HEAVY_RAIN = 54;
    private static final int SPECIAL_REPORT_STRONG_WIND = 55;
    private static final int SPECIAL_REPORT_YELLOW_DUST = 56;

    private static final int SPECIAL_REPORT_FINE = 50;

    /**
     * Maps a condition code to a string resource id. It stays null until initCodeToStringMap
     * builds it.
     */
    private static HashMap<Integer, Integer> sCodeToStringMap = null;
    /**
     * These hold the first and second non-fine results of the last isSpecialReport call. Their
     * initial 0 is neither FINE nor a report code, so before any call the getters pass 0 to the
     * title/info lookups, get -1 back, and return "".
     */
    static int isSpecialReport_First = 0;
    static int isSpecialReport_Second = 0;

    static String isSpecialReport_First_Title;
    static String isSpecialReport_Second_Title;

    static String isSpecialReport_First_Info;
    static String isSpecialReport_Second_Info;

    /**
     * This table is indexed by IconNo - 1, so IconNo 1 selects the first entry. With 17 entries,
     * only IconNo 1 to 17 select an icon directly.
     */
    public static int[] sIconIdList = {
        R.drawable.ic_weather_app_main_fair_day,   //Fair_day
        R.drawable.ic_weather_app_main_hot,         //hot
        R.drawable.ic_weather_app_main_fair_night,  //Fair_night
        R.drawable.ic_weather_app_main_partly_cloudy_day, //Partly_cloudy_day
        R.drawable.ic_weather_app_main_partly_cloudy_night, //Partly_cloudy_night
        R.drawable.ic_weather_app_main_foggy,   //Foggy
        R.drawable.ic_weather_app_main_cloudy, //Cloudy
        R.drawable.ic_weather_app_main_windy,     //Windy
        R.drawable.ic_weather_app_main_rain,       //Rain
        R.drawable.ic_weather_app_main_cloudy_with_rain_snow,     //Cloudy_with_rain_snow
        R.drawable.ic_weather_app_main_cloudy_with_snow,  //Cloudy_with_Snow
        R.drawable.ic_weather_app_main_rain_to_clear, //Rain_to_clear
        R.drawable.ic_weather_app_main_snow_to_clear, //Snow_to_clear
        R.drawable.ic_weather_app_main_snow_rain_to_clear,//Snow_rain_to_clear
        R.drawable.ic_weather_app_main_cloudy_with_snow_mixed, //Cloudy_with_snow_mixed
        R.drawable.ic_weather_app_main_cold,        //Cold
        R.drawable.ic_weather_app_main_thunder,       //Thunder
    };

    /**
     * Looks up the background drawable by name inside the optimus theme context. If there is no
     * theme context, iconResId stays 0 and the URI ends in "/0". The URI always uses the
     * hard-coded theme package string, not the looked-up package name.
     */
    public static Uri WeatherCodeToListBackgroundUri(int weatherCode,
            Context context, boolean isDay) {
        String packageName = "com.lge.sizechangable.weather.theme.optimus";
        Context themeContext = Utils.getOptimusThemeContext(context);
        Resources rsc = null;
        String defTypeDrawable = "drawable";
        String defPackage = null;
        int iconResId = 0;

        if (themeContext != null) {
            rsc = themeContext.getResources();
            defPackage = themeContext.getPackageName();
        }

        if (rsc != null) {
            // Resources.getIdentifier returns 0 when no drawable of that name exists, so a missing
            // name also gives a URI ending in "/0".
            iconResId = rsc.getIdentifier(
                    WeatherCodeToListBackground(weatherCode, isDay), defTypeDrawable,
                    defPackage);
        }

        return Uri.parse("android.resource://" + packageName + "/" + iconResId);
    }

    /**
     * The one-argument form simply forwards to the list lookup, so header and list share one icon
     * set.
     */
    public static int WeatherCodeToIconResource(int IconNo) {

        return WeatherCodeToIconResourceForList(IconNo);
    }

    /**
     * isLand is true for the landscape header, which shows the same icons, so it picks no other set.
     */
    public static int WeatherCodeToIconResource(int IconNo, boolean isLand) {
        return WeatherCodeToIconResource(IconNo);
    }

    /**
     * An IconNo outside 1 to 17 makes the array access throw; the exception is caught and the
     * first icon is used. For example, IconNo 18 reads index 17, which is out of bounds, and
     * yields the first icon; IconNo 0 reads index -1 with the same result.
     */
    public static int WeatherCodeToIconResourceForList(int IconNo) {
        int weatherIcon = 0;
        try {
            weatherIcon = sIconIdList[IconNo - 1];
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            weatherIcon = sIconIdList[0]; // fall back to the first icon
        }
        return weatherIcon;
    }

    /**
     * Folds each day/night code pair to the member that matches isDay: 1 or 3 become 1 by day and
     * 3 by night, 4 or 5 become 4 or 5, and 6 or 7 become 7 by day and 6 by night. All other codes
     * pass through unchanged.
     */
    public static int iconToDayNightCode(int IconNo, boolean isDay) {
        int weatherIcon = IconNo;

        switch (weatherIcon) {
        case 1:
        case 3:
            if (isDay) {
                weatherIcon = 1;
            } else {
                weatherIcon = 3;
            }
            break;

        case 4:
        case 5:
            if (isDay) {
                weatherIcon = 4;
            } else {
                weatherIcon = 5;
            }
            break;

        case 6:
        case 7:
            if (isDay) {
                weatherIcon = 7;
            } else {
                weatherIcon = 6;
            }
            break;
        }

        return weatherIcon;
    }

    /**
     * The code, after folding by iconToDayNightCode, is used directly as an index into these ten
     * names, which run from list_bg_clear at 0 to list_bg_rainy_night at 9. A code outside 0 to 9
     * after folding falls outside the array.
     */
    public static String WeatherCodeToListBackground(int weatherCode, boolean isDay) {
        String[] bgNames = new String[] {
                "list_bg_clear",
                "list_bg_clear_night",
                "list_bg_cloudy",
                "list_bg_cloudy_night",
                "list_bg_thunder",
                "list_bg_thunder_night",
                "list_bg_snowy",
                "list_bg_snowy_night",
                "list_bg_rainy",
                "list_bg_rainy_night" };

        int bgCode = iconToDayNightCode(weatherCode, isDay);

        return bgNames[bgCode];
    }

    /* Main */
    private static final int ANIMATION_TYPE_SUN = 0;

    /**
     * The animation types come in pairs: each even value is the day variant and the following odd
     * value is its night variant.
     */
    private static final int ANIMATION_TYPE_SUN_NIGHT = 1;

    private static final int ANIMATION_TYPE_CLOUD1 = 2;

    private static final int ANIMATION_TYPE_CLOUD1_NIGHT = 3;

    private static final int ANIMATION_TYPE_CLOUD2 = 4;

    private static final int ANIMATION_TYPE_CLOUD2_NIGHT = 5;

    private static final int ANIMATION_TYPE_RAIN1 = 6;

    private static final int ANIMATION_TYPE_RAIN1_NIGHT = 7;

    private static final int ANIMATION_TYPE_RAIN2 = 8;

    private static final int ANIMATION_TYPE_RAIN2_NIGHT = 9;

    /**
     * The context argument plays no part. The result always comes from the Accu table, so the K
     * and Wn tables take effect only when called directly.
     */
    public static int WeatherCodeToAnimation(Context context, int IconNo, boolean isDay) {

        // default is accu
        int weatherAnimation_type = WeatherCodeToAnimation_Accu(IconNo, isDay);

        return weatherAnimation_type;
    }

    /**
     * Table for this code set: 1 to 2 map to sun, 3 to 6 and 40 to cloud1, 7 to 17 to rain2, 18 to
     * 38 to rain1, and 39 to cloud2. Each case picks its day or night variant from isDay.
     */
    public static int WeatherCodeToAnimation_K(int IconNo, boolean isDay) {

        int weatherAnimation_type = 0;

        switch (IconNo) {
        case 1:
        case 2:

            if (isDay) {
                weatherAnimation_type = ANIMATION_TYPE_SUN;
            } else {
                weatherAnimation_type = ANIMATION_TYPE_SUN_NIGHT;
            }

            break;
        case 3:
        case 4:
        case 5:
        case 6:
        case 40:

            if (isDay) {
                weatherAnimation_type = ANIMATION_TYPE_CLOUD1;
            } else {
                weatherAnimation_type = ANIMATION_TYPE_CLOUD1_NIGHT;
            }

            break;
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:

            if (isDay) {
                weatherAnimation_type = ANIMATION_TYPE_RAIN2;
            } else {
                weatherAnimation_type = ANIMATION_TYPE_RAIN2_NIGHT;
            }

            break;
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
        case 30:
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:

            if (isDay) {
                weatherAnimation_type = ANIMATION_TYPE_RAIN1;
            } else {
                weatherAnimation_type = ANIMATION_TYPE_RAIN1_NIGHT;
            }

            break;
        case 39:
            if (isDay) {
                weatherAnimation_type = ANIMATION_TYPE_CLOUD2;
            } else {
                weatherAnimation_type = ANIMATION_TYPE_CLOUD2_NIGHT;
            }

            break;
        // Unknown codes give the day sun type even when isDay is false.
        default:
            weatherAnimation_type = ANIMATION_TYPE_SUN;
            break;
        }

        return weatherAnimation_type;
    }

    /**
     * Groups the codes as the inline labels show; each group returns its day type, or its night
     * type when isDay is false. For example, 19 at night falls in the rain1 group and returns
     * ANIMATION_TYPE_RAIN1_NIGHT (7).
     */
    public static int WeatherCodeToAnimation_Accu(int IconNo, boolean isDay) {

        int weatherAnimation_type = 0;

        switch (IconNo) {
        // sun
        case 1:
        case 2:
        case 3:
        case 5:
        case 30:
        case 33:
        case 34:

            if (isDay) {
                weatherAnimation_type = ANIMATION_TYPE_SUN;
            } else {
                weatherAnimation_type = ANIMATION_TYPE_SUN_NIGHT;
            }

            break;
        // cloud 1
        case 4:
        case 6:
        case 7:
        case 8:
        case 11:
        case 32:
        case 35:
        case 36:
        case 37:
        case 38:

            if (isDay) {
                weatherAnimation_type = ANIMATION_TYPE_CLOUD1;
            } else {
                weatherAnimation_type = ANIMATION_TYPE_CLOUD1_NIGHT;
            }
            break;
        // rain2
        case 12:
        case 13:
        case 14:
        case 18:
        case 39:
        case 40:
            if (isDay) {
                weatherAnimation_type = ANIMATION_TYPE_RAIN2;
            } else {
                weatherAnimation_type = ANIMATION_TYPE_RAIN2_NIGHT;
            }
            break;
        // cloud 2
        case 15:
        case 16:
        case 17:
        case 41:
        case 42:
            if (isDay) {
                weatherAnimation_type = ANIMATION_TYPE_CLOUD2;
            } else {
                weatherAnimation_type = ANIMATION_TYPE_CLOUD2_NIGHT;
            }

            break;
        // rain1
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 29:
        case 31:
        case 43:
        case 44:
            if (isDay) {
                weatherAnimation_type = ANIMATION_TYPE_RAIN1;
            } else {
                weatherAnimation_type = ANIMATION_TYPE_RAIN1_NIGHT;
            }
            break;
        // Any unlisted code, such as 9, 10, 27 or 28, returns ANIMATION_TYPE_SUN (0) whatever
        // isDay is.
        default:
            weatherAnimation_type = ANIMATION_TYPE_SUN;
            break;
        }
        return weatherAnimation_type;
    }

    /**
     * Table for a three-digit code set. Each case list maps to one of five animation families:
     * sun, rain2, rain1, cloud1 or cloud2. As in the other tables, isDay picks the day or night
     * variant. For example, 350 at night returns ANIMATION_TYPE_CLOUD2_NIGHT (5).
     */
    public static int WeatherCodeToAnimation_Wn(int IconNo, boolean isDay) {

        int weatherAnimation_type = 0;

        switch (IconNo) {
        case 100:
        case 101:
        case 123:
        case 124:
        case 130:
        case 131:
        case 132:
        case 210:
        case 211:
        case 223:
        case 500:
        case 550:
        case 552:
        case 572:
        case 582:
        case 600:
            if (isDay) {
                weatherAnimation_type = ANIMATION_TYPE_SUN;
            } else {
                weatherAnimation_type = ANIMATION_TYPE_SUN_NIGHT;
            }
            break;

        case 102:
        case 103:
        case 106:
        case 107:
        case 108:
        case 112:
        case 113:
        case 114:
        case 118:
        case 119:
        case 120:
        case 121:
        case 122:
        case 125:
        case 126:
        case 127:
        case 128:
        case 129:
        case 140:
        case 202:
        case 203:
        case 206:
        case 207:
        case 208:
        case 212:
        case 213:
        case 214:
        case 218:
        case 219:
        case 220:
        case 221:
        case 222:
        case 224:
        case 225:
        case 226:
        case 227:
        case 240:
        case 300:
        case 301:
        case 302:
        case 303:
        case 304:
        case 306:
        case 308:
        case 309:
        case 311:
        case 313:
        case 314:
        case 315:
        case 316:
        case 317:
        case 320:
        case 321:
        case 322:
        case 323:
        case 324:
        case 325:
        case 326:
        case 327:
        case 328:
        case 329:
        case 553:
        case 558:
        case 563:
        case 568:
        case 573:
        case 583:
        case 850:
        case 851:
        case 852:
        case 853:
        case 854:
        case 855:
        case 861:
        case 862:
        case 863:
        case 864:
        case 865:
        case 871:
        case 873:
        case 881:
        case 882:
        case 883:
            if (isDay) {
                weatherAnimation_type = ANIMATION_TYPE_RAIN2;
            } else {
                weatherAnimation_type = ANIMATION_TYPE_RAIN2_NIGHT;
            }
            break;

        case 104:
        case 105:
        case 115:
        case 116:
        case 117:
        case 160:
        case 170:
        case 181:
        case 204:
        case 205:
        case 215:
        case 216:
        case 217:
        case 228:
        case 229:
        case 230:
        case 250:
        case 260:
        case 270:
        case 281:
        case 340:
        case 361:
        case 371:
        case 400:
        case 401:
        case 402:
        case 403:
        case 405:
        case 406:
        case 407:
        case 409:
        case 411:
        case 413:
        case 414:
        case 420:
        case 421:
        case 422:
        case 423:
        case 424:
        case 425:
        case 426:
        case 427:
        case 430:
        case 450:
        case 874:
        case 884:
            if (isDay) {
                weatherAnimation_type = ANIMATION_TYPE_RAIN1;
            } else {
                weatherAnimation_type = ANIMATION_TYPE_RAIN1_NIGHT;
            }
            break;

        case 110:
        case 111:
        case 200:
        case 201:
        case 209:
        case 231:
        case 562:
        case 872:
            if (isDay) {
                weatherAnimation_type = ANIMATION_TYPE_CLOUD1;
            } else {
                weatherAnimation_type = ANIMATION_TYPE_CLOUD1_NIGHT;
            }
            break;
        case 350:
        case 800:

            if (isDay) {
                weatherAnimation_type = ANIMATION_TYPE_CLOUD2;
            } else {
                weatherAnimation_type = ANIMATION_TYPE_CLOUD2_NIGHT;
            }
            break;
        // Codes in none of the lists fall back to the day sun type.
        default:
            weatherAnimation_type = ANIMATION_TYPE_SUN;
            break;
        }

        return weatherAnimation_type;
    }

    /**
     * Takes codes 0 to 9 in pairs, the same ten slots as the list background names. Each pair
     * shares one sound name: 0 and 1 clear, 2 and 3 cloudy, 4 and 5 thunderstorm, 6 and 7 snowy, 8
     * and 9 rainy. Any other value also gets the clear sound.
     */
    public static String WeatherCodeToSound(int iconNo) {
        String weatherSound = null;

        switch (iconNo) {
        case 8:
        case 9:
            // rain sound
            weatherSound = "weather_rainy";
            break;
        case 2:
        case 3:
            // cloudy sound
            weatherSound = "weather_cloudy";
            break;
        case 0:
        case 1:
            // clear sound
            weatherSound = "weather_clear";
            break;
        case 6:
        case 7:
            // snow sound
            weatherSound = "weather_snowy";
            break;
        case 4:
        case 5:
            // thunder sound
            weatherSound = "weather_thunderstorm";
            break;
        default:

            weatherSound = "weather_clear";
            break;
        }
        return weatherSound;
    }

    // CheckSpecialWeather
    public static int isColdWave(CityData data) {
        // Reports a cold wave when today's maximum is strictly below 0 for unit "C", or below 32
        // for any other unit. For example, "-2" with "C" returns 51, and "35" with "F" returns 50.
        // The unit value is dereferenced, so CityData must hold it.
        String unitTemp_current = "unitTemp";
        String today_max_temp = "currentMaxTemp";

        int retVal = SPECIAL_REPORT_FINE;
        int coldWaveStandard = 50;
        String ret_unitTemp_current = data.getData(unitTemp_current);

        double ret_today_max_temp = 0;

        if (ret_unitTemp_current.equals("C")) {
            coldWaveStandard = 0;
        } else {
            coldWaveStandard = 32;
        }

        String tmp_temp = data.getData(today_max_temp);

        // A missing or unparseable maximum leaves the result at FINE; a parse failure is also
        // logged.
        if (tmp_temp != null) {
            try {
                ret_today_max_temp = Double.parseDouble(tmp_temp);
                if (ret_today_max_temp < coldWaveStandard) {
                    retVal = SPECIAL_REPORT_COLD_WAVE;
                } else {
                    retVal = SPECIAL_REPORT_FINE;
                }
            } catch (NumberFormatException e) {
                WLog.e(TAG, "NumberFormatException e :" + e.toString());
            }
        }
        return retVal;
    }

    /**
     * Reports a heat wave only when today's maximum is strictly above 33 for "C", or above 91 for
     * any other unit. For example, 33.5 C returns 52, while exactly 33 C stays FINE. A missing or
     * unparseable value stays FINE.
     */
    public static int isHeatWave(CityData data) {
        String unitTemp_current = "unitTemp";
        String today_max_temp = "currentMaxTemp";

        int retVal = SPECIAL_REPORT_FINE;
        int heatWaveStandard = 50;
        String ret_unitTemp_current = data.getData(unitTemp_current);

        double ret_today_max_temp = 0;

        if (ret_unitTemp_current.equals("C")) {
            heatWaveStandard = 33;
        } else {
            heatWaveStandard = 91;
        }

        String tmp_temp = data.getData(today_max_temp);

        if (tmp_temp != null) {
            try {
                ret_today_max_temp = Double.parseDouble(tmp_temp);

                if (ret_today_max_temp > heatWaveStandard) {
                    retVal = SPECIAL_REPORT_HEAT_WAVE;
                } else {
                    retVal = SPECIAL_REPORT_FINE;
                }
            } catch (NumberFormatException e) {
                WLog.e(TAG, "NumberFormatException : " + e.toString());
            }
        }
        return retVal;
    }

    /**
     * Checks every hour, and one qualifying hour is enough for the result to stay HEAVY_SNOW.
     * Values that do not split into exactly two ":" parts are skipped. A non-numeric lower bound
     * makes parseDouble throw NumberFormatException out of this method; isSpecialReport logs that
     * and counts it as no report.
     */
    public static int isHeavySnow(CityData data) {
        // hourly "_snowfall" value: "am:pm", each part "min~max"

        String heavySnowFall = "_snowfall";
        int retVal = SPECIAL_REPORT_FINE;

        for (int i = 0; i < data.getHourCount(); i++) {
            String ret_snowFall = data.getHourData(i, heavySnowFall);

            if (ret_snowFall != null) {
                String[] snowFalls = ret_snowFall.split(":");
                if (snowFalls.length == 2) {
                    String amSnowFall = snowFalls[0];
                    String pmSnowFall = snowFalls[1];

                    // The hour is skipped when both halves are "NA" or both start with "~" (no
                    // lower bound). For example, "~10:~20" is skipped. "NA:5~10" goes on, but its
                    // am half fails the NA check and its pm lower bound of 5 is not above 50.
                    if ((!amSnowFall.equals("NA") || !pmSnowFall.equals("NA"))
                            && (!amSnowFall.startsWith("~") || !pmSnowFall.startsWith("~"))) {

                        // "min~max": the lower bound is checked
                        String[] amSnowFalls = amSnowFall.split("~");
                        String[] pmSnowFalls = pmSnowFall.split("~");

                        // Each half counts only when its part before "~" is neither "NA" nor empty
                        // and is strictly greater than 50. For example, "60~80:NA" sets HEAVY_SNOW
                        // from the am half.
                        if (!amSnowFalls[0].equals("NA") && !amSnowFalls[0].equals("")
                                && Double.parseDouble(amSnowFalls[0]) > 50) {
                            retVal = SPECIAL_REPORT_HEAVY_SNOW;
                        }
                        if (!pmSnowFalls[0].equals("NA") && !pmSnowFalls[0].equals("")
                                && Double.parseDouble(pmSnowFalls[0]) > 50) {
                            retVal = SPECIAL_REPORT_HEAVY_SNOW;
                        }
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * Uses the same "am:pm" and "min~max" rules and the same threshold of 50 as the snow check.
     * Unlike snow, the scan stops at the first hour with no rainfall value, so later hours are not
     * checked.
     */
    public static int isHeavyRain(CityData data) {
        // hourly "_rainfall" value: "am:pm", each part "min~max"
        String heavyRainFall = "_rainfall";

        int retVal = SPECIAL_REPORT_FINE;

        for (int i = 0; i < data.getHourCount(); i++) {
            String ret_rainFall = data.getHourData(i, heavyRainFall);

            if (ret_rainFall != null) {
                String[] rainFalls = ret_rainFall.split(":");
                if (rainFalls.length == 2) {
                    String amRainFall = rainFalls[0];
                    String pmRainFall = rainFalls[1];

                    // Both halves "~..." or both "NA" mean there is no lower bound to test, so the
                    // loop moves on to the next hour.
                    if ((amRainFall.startsWith("~") && pmRainFall.startsWith("~"))
                            || (amRainFall.equals("NA") && pmRainFall.equals("NA"))) {
                        continue;
                    } else {
                        // "min~max": the lower bound is checked
                        String[] amRainFalls = amRainFall.split("~");
                        String[] pmRainFalls = pmRainFall.split("~");

                        // A half qualifies only when its lower bound before "~" is present, is not
                        // "NA", and is strictly above 50. For example, "55~70:10~20" qualifies
                        // through the am half.
                        if (!amRainFalls[0].equals("NA") && !amRainFalls[0].equals("")
                                && Double.parseDouble(amRainFalls[0]) > 50) {
                            retVal = SPECIAL_REPORT_HEAVY_RAIN;
                        }

                        if (!pmRainFalls[0].equals("NA") && !pmRainFalls[0].equals("")
                                && Double.parseDouble(pmRainFalls[0]) > 50) {
                            retVal = SPECIAL_REPORT_HEAVY_RAIN;
                        }
                    }
                }
            } else {
                break;
            }
        }
        return retVal;
    }

    /**
     * The threshold is 14 when the unit is "m/s" and 31 for any other unit. Any hour whose
     * "_windSpeed" is strictly above it sets STRONG_WIND. Every hour's value is parsed, and a
     * non-numeric value throws out to the caller.
     */
    public static int isStrongWind(CityData data) {
        String unitSpeed = "unitSpeed";

        int retVal = SPECIAL_REPORT_FINE;
        int stringWindStandard = 50;

        String ret_unitSpeed = data.getData(unitSpeed);

        if (ret_unitSpeed.equals("m/s")) {
            stringWindStandard = 14; // m/s
        } else {
            stringWindStandard = 31; // mph
        }

        for (int i = 0; i < data.getHourCount(); i++) {
            String ret_SpeedHour = data.getHourData(i, "_windSpeed");

            if (Double.parseDouble(ret_SpeedHour) > stringWindStandard) {
                retVal = SPECIAL_REPORT_STRONG_WIND;
            }

        }

        return retVal;
    }

    /**
     * Reports yellow dust when the "pm10" value is strictly above 200. "NA" in any case is
     * ignored, and other unparseable text is logged and left as FINE. For example, "250" returns
     * 56 and "180" returns 50.
     */
    public static int isYellowDust(CityData data) {
        String isYellowDust = "pm10";
        int retVal = SPECIAL_REPORT_FINE;

        try {
            String tmp_isYellowDust = data.getData(isYellowDust);
            if (!"NA".equalsIgnoreCase(tmp_isYellowDust)) {
                if (Double.parseDouble(tmp_isYellowDust) > 200) {
                    retVal = SPECIAL_REPORT_YELLOW_DUST;
                }
            }
        } catch (NumberFormatException e) {
            WLog.e(TAG, "NumberFormatException e :" + e.toString());
        }

        return retVal;
    }

    /**
     * Runs checks 0 to 5 in order and counts every non-FINE result, but stores only the first two.
     * For example, if heavy rain, heat wave and strong wind all fire, the count is 3, first is 54
     * and second is 52. An exception from any check is logged, that check counts as no report, and
     * the loop goes on.
     */
    public static int isSpecialReport(CityData data) {
        int Count = 0;

        int Special_ID = 0;
        // Both slots are reset first so that results from an earlier city do not carry over when
        // fewer reports fire this time.
        isSpecialReport_First = SPECIAL_REPORT_FINE;
        isSpecialReport_Second = SPECIAL_REPORT_FINE;

        while (Special_ID < 6) {
            try {
                int SpecialReportretVal = isSpecialReport_check(data, Special_ID);
                if (SpecialReportretVal != SPECIAL_REPORT_FINE) {
                    Count++;
                    if (Count == 1) {
                        isSpecialReport_First = SpecialReportretVal;
                    } else if (Count == 2) {
                        isSpecialReport_Second = SpecialReportretVal;
                    }
                }
            } catch (Exception e) {
                WLog.e(TAG, e.toString());
            }
            Special_ID++;
        }
        WLog.d(TAG, "Special report count:" + Count);
        WLog.d(TAG, "Special report first:" + isSpecialReport_First);
        WLog.d(TAG, "Special report second:" + isSpecialReport_Second);
        return Count;
    }

    /**
     * IDs map to checks in a fixed priority order: 0 snow, 1 rain, 2 yellow dust, 3 heat wave, 4
     * cold wave, 5 strong wind. This order decides which reports land in the first and second
     * slots. Any other ID returns FINE.
     */
    public static int isSpecialReport_check(CityData data, int Special_ID) {

        int retVal = SPECIAL_REPORT_FINE;
        if (Special_ID == 0) {
            retVal = isHeavySnow(data);

        } else if (Special_ID == 1) {
            retVal = isHeavyRain(data);

        } else if (Special_ID == 2) {
            retVal = isYellowDust(data);

        } else if (Special_ID == 3) {
            retVal = isHeatWave(data);

        } else if (Special_ID == 4) {
            retVal = isColdWave(data);

        } else if (Special_ID == 5) {
            retVal = isStrongWind(data);

        }

        return retVal;
    }

    /**
     * Returns the title string resource for a report code, or -1 for FINE or any unknown value.
     * The codes are distinct, so at most one of the separate ifs matches.
     */
    public static int isSpecialReport_Title(int result_ID) {

        int Ret = -1;

        if (result_ID == SPECIAL_REPORT_COLD_WAVE) {
            Ret = R.string.sp_k_SpecialReport_ColdWave;
        }
        if (result_ID == SPECIAL_REPORT_HEAT_WAVE) {
            Ret = R.string.sp_k_SpecialReport_HeatWave_title;
        }
        if (result_ID == SPECIAL_REPORT_HEAVY_SNOW) {
            Ret = R.string.sp_k_SpecialReport_HeavySnow;
        }
        if (result_ID == SPECIAL_REPORT_HEAVY_RAIN) {
            Ret = R.string.sp_k_SpecialReport_HeavyRain;
        }
        if (result_ID == SPECIAL_REPORT_YELLOW_DUST) {
            Ret = R.string.sp_k_SpecialReport_YellowDust;
        }
        if (result_ID == SPECIAL_REPORT_STRONG_WIND) {
            Ret = R.string.sp_k_SpecialReport_StrongWind;
        }

        return Ret;
    }

    /**
     * Same lookup as the title, but it returns the info text resource and uses the same -1 for
     * codes that have no report.
     */
    public static int isSpecialReport_Info(int result_ID) {

        int Ret = -1;
        if (result_ID == SPECIAL_REPORT_COLD_WAVE) {
            Ret = R.string.sp_k_SpecialReport_ColdWave_info;
        }
        if (result_ID == SPECIAL_REPORT_HEAT_WAVE) {
            Ret = R.string.sp_k_SpecialReport_HeatWave_info;
        }
        if (result_ID == SPECIAL_REPORT_HEAVY_SNOW) {
            Ret = R.string.sp_k_SpecialReport_HeavySnow_info;
        }
        if (result_ID == SPECIAL_REPORT_HEAVY_RAIN) {
            Ret = R.string.sp_k_SpecialReport_HeavyRain_info;
        }
        if (result_ID == SPECIAL_REPORT_YELLOW_DUST) {
            Ret = R.string.sp_k_SpecialReport_YellowDust_info;
        }
        if (result_ID == SPECIAL_REPORT_STRONG_WIND) {
            Ret = R.string.sp_k_SpecialReport_StrongWind_info;
        }
        return Ret;
    }

    /**
     * Reads the slot filled by the last isSpecialReport call. A FINE slot, or a code with no
     * resource, gives "" instead of calling getString with -1.
     */
    public static String getSpecialReportFirstTitle(Context context) {
        int ret = -1;

        if (isSpecialReport_First != SPECIAL_REPORT_FINE) {
            ret = isSpecialReport_Title(isSpecialReport_First);
        }

        return ret < 0 ? "" : context.getString(ret);
    }

    /**
     * Returns info text for the first slot, with the same "" fallback as the title getter.
     */
    public static String getSpecialReportFirstInfo(Context context) {
        int ret = -1;

        if (isSpecialReport_First != SPECIAL_REPORT_FINE) {
            ret = isSpecialReport_Info(isSpecialReport_First);
        }
        return ret < 0 ? "" : context.getString(ret);
    }

    /**
     * Second-slot title. It is "" unless at least two reports fired in the last isSpecialReport
     * call.
     */
    public static String getSpecialReportSecondTitle(Context context) {
        int ret = -1;

        if (isSpecialReport_Second != SPECIAL_REPORT_FINE) {
            ret = isSpecialReport_Title(isSpecialReport_Second);
        }

        return ret < 0 ? "" : context.getString(ret);
    }

    /**
     * Second-slot info text, which also needs at least two reports in the last run.
     */
    public static String getSpecialReportSecondInfo(Context context) {
        int ret = -1;

        if (isSpecialReport_Second != SPECIAL_REPORT_FINE) {
            ret = isSpecialReport_Info(isSpecialReport_Second);
        }

        return ret < 0 ? "" : context.getString(ret);
    }
    
    /**
     * Returns true only when the text parses to a number of at least 1. "NA" in any case,
     * unparseable text and values below 1 all give false. For example, "0.5" gives false and "3"
     * gives true.
     */
    public static boolean isRainFallAvailable(String rainFall) {
        boolean ret = true;
        try {
            if ("NA".equalsIgnoreCase(rainFall) || Double.parseDouble(rainFall) < 1) {
                ret = false;
            }
        } catch (NumberFormatException e) {
            ret = false;
        }
        return ret;
    }

    /**
     * Builds a new map on each call, replacing any earlier one. Several condition codes share one
     * resource, for example 7, 8 and 9 all map to sp_k_weather_7_8_9. Code 40 has its own entry.
     */
    private static void initCodeToStringMap() {
        sCodeToStringMap = new HashMap<Integer, Integer>();
        sCodeToStringMap.put(1, R.string.sp_k_weather_1);
        sCodeToStringMap.put(2, R.string.sp_k_weather_2);
        sCodeToStringMap.put(3, R.string.sp_k_weather_3);
        sCodeToStringMap.put(5, R.string.sp_k_weather_5);
        sCodeToStringMap.put(6, R.string.sp_k_weather_6);
        sCodeToStringMap.put(4, R.string.sp_k_weather_4);
        sCodeToStringMap.put(40, R.string.sp_k_weather_40);
        sCodeToStringMap.put(7, R.string.sp_k_weather_7_8_9);
        sCodeToStringMap.put(8, R.string.sp_k_weather_7_8_9);
        sCodeToStringMap.put(9, R.string.sp_k_weather_7_8_9);
        sCodeToStringMap.put(10, R.string.sp_k_weather_10_11_12);
        sCodeToStringMap.put(11, R.string.sp_k_weather_10_11_12);
        sCodeToStringMap.put(12, R.string.sp_k_weather_10_11_12);
        sCodeToStringMap.put(13, R.string.sp_k_weather_13_14);
        sCodeToStringMap.put(14, R.string.sp_k_weather_13_14);
        sCodeToStringMap.put(15, R.string.sp_k_weather_15);
        sCodeToStringMap.put(16, R.string.sp_k_weather_16_17);
        sCodeToStringMap.put(17, R.string.sp_k_weather_16_17);
        sCodeToStringMap.put(18, R.string.sp_k_weather_18_19_20);
        sCodeToStringMap.put(19, R.string.sp_k_weather_18_19_20);
        sCodeToStringMap.put(20, R.string.sp_k_weather_18_19_20);
        sCodeToStringMap.put(21, R.string.sp_k_weather_21_22);
        sCodeToStringMap.put(22, R.string.sp_k_weather_21_22);
        sCodeToStringMap.put(23, R.string.sp_k_weather_23_24_25);
        sCodeToStringMap.put(24, R.string.sp_k_weather_23_24_25);
        sCodeToStringMap.put(25, R.string.sp_k_weather_23_24_25);
        sCodeToStringMap.put(26, R.string.sp_k_weather_26_27_28);
        sCodeToStringMap.put(27, R.string.sp_k_weather_26_27_28);
        sCodeToStringMap.put(28, R.string.sp_k_weather_26_27_28);
        sCodeToStringMap.put(31, R.string.sp_k_weather_31_32_33);
        sCodeToStringMap.put(32, R.string.sp_k_weather_31_32_33);
        sCodeToStringMap.put(33, R.string.sp_k_weather_31_32_33);
        sCodeToStringMap.put(29, R.string.sp_k_weather_29_30_34_35);
        sCodeToStringMap.put(30, R.string.sp_k_weather_29_30_34_35);
        sCodeToStringMap.put(34, R.string.sp_k_weather_29_30_34_35);
        sCodeToStringMap.put(35, R.string.sp_k_weather_29_30_34_35);
        sCodeToStringMap.put(36, R.string.sp_k_weather_36_37_38);
        sCodeToStringMap.put(37, R.string.sp_k_weather_36_37_38);
        sCodeToStringMap.put(38, R.string.sp_k_weather_36_37_38);
        sCodeToStringMap.put(39, R.string.sp_k_weather_39);
    }
}
