package com.lge.sizechangable.weather.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.platformservice.CityData;
import com.lge.sizechangable.weather.platformservice.WeatherDataCache;
import com.lge.sizechangable.weather.preference.WeatherPreference;
import com.lge.sizechangable.weather.utils.LDBUtils;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;
import java.util.Locale;

/**
 * Detail screen for one city. It also acts as the callback for WeatherFragment_Dialog and listens
 * for the end of scrolling in WeatherContentScrollView.
 */
public class WeatherActivity_Detail extends AppCompatActivity
        implements WeatherFragment_Dialog.Callback, WeatherContentScrollView.OnEndScrollListener {
    /**
     * Static, so the value is shared by every instance of this activity.
     */
    private static long mCityIndex;
    private CityData mCityData;
    private TextView mTempView, mTempUnitView, mAnimTempView, mAnimTempUnitView, mTempSlashView,
            mMaxTempWithIcon, mMinTempWithIcon;
    private LinearLayout mAnimTempLayout, mMinMaxIconLayout;
    private View mDustLayoutDivider, mExtraDustLayoutDivider;
    private ViewGroup mDustLayout;
    private LinearLayout mFineDustLayout, mFineDustArcGraphLayout, mUltraFineParticleLayout, mUltraFineParticleArcGraphLayout;
    private TextView mFineDustPrefix, mUltraFineParticlePrefix;
    private TextView mFineDustLevelView, mUltraFineParticleLevelView,
            mFineDustArcText, mUltraFineParticleArcText,
            mFineDustArcValue, mUltraFineParticleArcValue,
            mFineDustArcUnit, mUltraFineParticleArcUnit;


    private LinearLayout mExtraAtmosphericTitleLayout,
            mExtraAtmosphericBarLayout, mExtraAtmosphericGraphLayout, mOzoneLayout,
            mCarbonMonoxideLayout, mSulfurDioxideLayout, mNitrogenDioxideLayout;

    private TextView mFeelsLikeStringView, mFeelsLikeView, mOzoneText, mOzoneValue, mOzoneUnit, mCarbonMonoxideText,
            mCarbonMonoxideValue, mCarbonMonoxideUnit, mNitrogenDioxideText, mNitrogenDioxideValue,
            mNitrogenDioxideUnit, mSulfurDioxideText, mSulfurDioxideValue, mSulfurDioxideUnit,mOzone_Title,
            mSulfurDioxideTitle, mNitrogenDioxideTitle,mCarbonMonoxideTitle,mOzone_sub,mCarbonMonoxideSub,
            mSulfurDioxideSub, mNitrogenDioxideSub;
    private View mDustBottomDivider;

    private TextView mMinMaxTemp;
    private boolean mIsSupportHiLowIcon;

    private ImageView mLogoImageView;
    private View.OnClickListener mLogoClickListener;


    private WeatherDataCache mWeatherDataCache;

    private Context mContext;


    /**
     * Grades ozone, carbon monoxide, sulfur dioxide and nitrogen dioxide, each with its own
     * thresholds. Content descriptions are written only when all four succeed.
     */
    private void setExtraAirQualityData() {
        boolean ozoneResult = setExtraAirQuality(mOzoneText, mOzoneValue, mOzoneUnit, "o3", 0D, 0.03D, 0.09D, 0.15D);
        boolean carbonMonoxideResult = setExtraAirQuality(mCarbonMonoxideText, mCarbonMonoxideValue, mCarbonMonoxideUnit,
                "co", 0D, 2D, 9D, 15D);
        boolean sulfurDioxideResult = setExtraAirQuality(mSulfurDioxideText, mSulfurDioxideValue, mSulfurDioxideUnit,
                "so2", 0D, 0.02D, 0.05D, 0.15D);
        boolean nitrogenDioxideResult = setExtraAirQuality(mNitrogenDioxideText, mNitrogenDioxideValue,
                mNitrogenDioxideUnit, "no2", 0D, 0.03D, 0.06D, 0.2D);
        // One NA gas hides the whole bar, so a partial row of gases is never shown.
        boolean result = ozoneResult && carbonMonoxideResult && sulfurDioxideResult && nitrogenDioxideResult;

        if (result) {
            mExtraAtmosphericTitleLayout.setVisibility(View.VISIBLE);
            mExtraAtmosphericBarLayout.setVisibility(View.VISIBLE);
            String ozoneDesc = getAirQualityDescriptionValue(mOzoneText, mOzoneValue, mOzoneUnit);
            String carbonMonoxideDesc = getAirQualityDescriptionValue(mCarbonMonoxideText, mCarbonMonoxideValue, mCarbonMonoxideUnit);
            String sulfurDioxideDesc = getAirQualityDescriptionValue(mSulfurDioxideText, mSulfurDioxideValue, mSulfurDioxideUnit);
            String nitrogenDioxideDesc = getAirQualityDescriptionValue(mNitrogenDioxideText, mNitrogenDioxideValue, mNitrogenDioxideUnit);

            final String language = Locale.getDefault().getLanguage();

            // For Korean only the title is read aloud, because the sub labels are hidden further
            // down for "ko". Other languages read the sub label instead.
            if(language.equals("ko")) {
                mOzoneLayout.setContentDescription(getAirQualityDescription(mOzone_Title.getText(), ozoneDesc));
                mCarbonMonoxideLayout.setContentDescription(getAirQualityDescription(mCarbonMonoxideTitle.getText(), carbonMonoxideDesc));
                mSulfurDioxideLayout.setContentDescription(getAirQualityDescription(mSulfurDioxideTitle.getText(), sulfurDioxideDesc));
                mNitrogenDioxideLayout.setContentDescription(getAirQualityDescription(mNitrogenDioxideTitle.getText(), nitrogenDioxideDesc));

            }else{
                mOzoneLayout.setContentDescription(getAirQualityDescription(mOzone_sub.getText(), ozoneDesc));
                mCarbonMonoxideLayout.setContentDescription(getAirQualityDescription(mCarbonMonoxideSub.getText(), carbonMonoxideDesc));
                mSulfurDioxideLayout.setContentDescription(getAirQualityDescription(mSulfurDioxideSub.getText(), sulfurDioxideDesc));
                mNitrogenDioxideLayout.setContentDescription(getAirQualityDescription(mNitrogenDioxideSub.getText(), nitrogenDioxideDesc));
            }
        } else {
            mExtraAtmosphericBarLayout.setVisibility(View.GONE);
            WLog.d("Detail", "Extra air quality data is not valid. Layout is GONE.");
        }
        // The bottom divider follows the same all-four rule as the bar.
        setDustBottomDivider(result);
        // This runs whether or not the data was valid, so the sub label visibility depends only on
        // the language.
        if(Locale.getDefault().getLanguage().equals("ko")) {
            mOzone_sub.setVisibility(View.GONE);
            mCarbonMonoxideSub.setVisibility(View.GONE);
            mSulfurDioxideSub.setVisibility(View.GONE);
            mNitrogenDioxideSub.setVisibility(View.GONE);
        } else {
            mOzone_sub.setVisibility(View.VISIBLE);
            mCarbonMonoxideSub.setVisibility(View.VISIBLE);
            mSulfurDioxideSub.setVisibility(View.VISIBLE);
            mNitrogenDioxideSub.setVisibility(View.VISIBLE);
        }

    }

    private void setDustBottomDivider(boolean show){
        mDustBottomDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Joins the three texts with single spaces. A null view adds an empty string, so ("Low", null,
     * "ppm") gives "Low  ppm" with a double space.
     */
    String getAirQualityDescriptionValue(TextView mKind, TextView mCaption, TextView mMsg) {
        String kind = mKind == null ? "" : mKind.getText().toString();
        String caption = mCaption == null ? "" : mCaption.getText().toString();
        String msg = mMsg == null ? "" : mMsg.getText().toString();
        return new StringBuffer().append(kind).append(' ').append(caption).append(' ').append(msg).toString();
    }



    /**
     * Grades one gas reading against its own bands: [gradeGood, gradeAverage] is low,
     * (gradeAverage, gradeBad] average, (gradeBad, gradeHorrible] high, and anything above
     * gradeHorrible very high. For "o3" with 0, 0.03, 0.09 and 0.15, a reading of 0.05 is average
     * and 0.2 is very high. A reading below gradeGood matches no band and leaves the level text
     * empty.
     */
    private boolean setExtraAirQuality(TextView mKind, TextView mCaption, TextView mMsg,
            String key, double gradeGood, double gradeAverage, double gradeBad, double gradeHorrible) {
        String data = Utils.getProperDustLevel(mCityData.getData(key));
        try {
            // An NA reading fills all three views with the literal text "null" and returns false,
            // which makes the caller hide the whole extra bar.
            if ("NA".equalsIgnoreCase(data)) {
                WLog.e("Detail", "setExtraAirQuality : " + key + "value is null");
                mKind.setText("null");
                mCaption.setText("null");
                mMsg.setText("null");
                return false;
            }

            double value = Double.parseDouble(data);

            WLog.e("Detail", "setExtraAirQuality : " + key + "value is " + value);
            String level = "";

            if (gradeGood <= value && value <= gradeAverage) {
                level = getString(R.string.weather_dust_low);

            } else if (gradeAverage < value && value <= gradeBad) {
                level = getString(R.string.weather_dust_average);

            } else if (gradeBad < value && value <= gradeHorrible) {
                level = getString(R.string.weather_dust_high);

            } else if (gradeHorrible < value) {
                level = getString(R.string.weather_dust_very_high);

            } else {
                WLog.d("Detail", "Wrong data!! " + key + " = " + value);

			}
            mKind.setText(level);
            mKind.setTextColor(getColor(R.color.white_ft));

            // The raw double is shown unrounded, so 0.05 appears as "0.05".
            mCaption.setText(Double.toString(value));
            mCaption.setTextColor(getColor(R.color.white_ft));

            mMsg.setText(getString(R.string.weather_airquality_degree));
            mMsg.setTextColor(getColor(R.color.white_ft));
		} catch (NumberFormatException e) {
            WLog.e("Detail", key + " string : " + mCityData.getData(key));
            e.printStackTrace();
		} catch (NullPointerException e) {
            WLog.e("Detail", key + " View is null.");
            e.printStackTrace();
		}

		return true;
    }

    /**
     * The dust layout starts hidden. It is shown again only by setFineDust or setUltraParticle,
     * and only when their value is not NA. With 12-key support both dust panels stay hidden.
     */
    private void setDustData() {
        mDustLayout.setVisibility(View.GONE);

        if(Utils.is12KeySupported(mContext)) {
            mFineDustLayout.setVisibility(View.GONE);
            mUltraFineParticleLayout.setVisibility(View.GONE);
        }
        else {
            // Order matters here. setFineDust hides the extra title and graph layouts when pm10 is
            // NA, and setUltraParticle, running after it, shows them again when pm2_5 has a value.
            setFineDust();

            setUltraParticle();

            setDustVerticalDivider();
        }
    }

    /**
     * The dividers sit between the two dust panels, so they are shown only when both pm10 and
     * pm2_5 have values.
     */
    private void setDustVerticalDivider(){
        String strPm10 = Utils.getProperDustLevel(mCityData.getData("pm10"));
        String strPm25 = Utils.getProperDustLevel(mCityData.getData("pm2_5"));
        boolean isPm10NA = "NA".equalsIgnoreCase(strPm10);
        boolean isPm25NA = "NA".equalsIgnoreCase(strPm25);
        int visibleProperty = (!isPm10NA && !isPm25NA) ? View.VISIBLE : View.GONE;
        mDustLayoutDivider.setVisibility(visibleProperty);
        mExtraDustLayoutDivider.setVisibility(visibleProperty);
    }

    private void setUltraParticle() {
        String data = "";
        String level = "";
        int UltraFineParticle = 0;
        try {
            data =  Utils.getProperDustLevel(mCityData.getData("pm2_5"));

            WLog.d("Detail", "SetDustLevel pm2_5 : " + data);

            if ("NA".equalsIgnoreCase(data)) {
                mUltraFineParticleLayout.setVisibility(View.GONE);
                mUltraFineParticleArcGraphLayout.setVisibility(View.GONE);
                WLog.d("Detail", " pm2_5 is NA. Layout is GONE");
                return;
            }
            mDustLayout.setVisibility(View.VISIBLE);
            mUltraFineParticleLayout.setVisibility(View.VISIBLE);
            mUltraFineParticleArcGraphLayout.setVisibility(View.VISIBLE);
            mExtraAtmosphericTitleLayout.setVisibility(View.VISIBLE);
            mExtraAtmosphericGraphLayout.setVisibility(View.VISIBLE);

            // The value is truncated toward zero before grading and display, so 35.9 becomes 35,
            // is graded average and is shown as "35".
            UltraFineParticle = (int) Double.parseDouble(data);

            // Bands are 0 to 15 low, 16 to 35 average, 36 to 75 high and above 75 very high. A
            // negative value leaves the level text empty.
            if(UltraFineParticle >= 0 && UltraFineParticle <= 15) {
                level = getString(R.string.weather_dust_low);

            } else if(15 < UltraFineParticle && UltraFineParticle <= 35) {
                level = getString(R.string.weather_dust_average);

            } else if(35 < UltraFineParticle && UltraFineParticle <= 75) {
                level = getString(R.string.weather_dust_high);

            } else if(75 < UltraFineParticle) {
                level = getString(R.string.weather_dust_very_high);

            } else {
                WLog.d("Detail", "Wrong data!! pm2_5 = " + UltraFineParticle);
            }

            mUltraFineParticleArcValue.setText(String.valueOf(UltraFineParticle));
            mUltraFineParticleArcValue.setTextColor(getColor(R.color.white_ft));
            mUltraFineParticleArcUnit.setTextColor(getColor(R.color.white_ft));

            mUltraFineParticleArcText.setText(level);
            mUltraFineParticleArcText.setTextColor(getColor(R.color.white_ft));

            mUltraFineParticlePrefix.setText(level);
            mUltraFineParticlePrefix.setTextColor(getColor(R.color.white_ft));

            mUltraFineParticleLevelView.setText(getString(R.string.weather_dust_degree, String.valueOf(UltraFineParticle)));
            mUltraFineParticleLevelView.setTextColor(getColor(R.color.white_ft));

            String desc = getAirQualityDescription(getString(R.string.sp_ultra_fine_particle_NORMAL) + " " + level,
                    mUltraFineParticleLevelView.getText());
            mUltraFineParticleLayout.setContentDescription(desc);
            mUltraFineParticleArcGraphLayout.setContentDescription(desc);
		} catch (NumberFormatException e) {
            WLog.e("Detail", "pm2_5 string : " + mCityData.getData("pm2_5"));
            e.printStackTrace();
		} catch (NullPointerException e) {
            WLog.e("Detail", "UltraFineParticleView is null.");
            e.printStackTrace();
		}
    }

    private void setFineDust() {
        String data = "";
        String level = "";
        int finedust = 0;
        try {
            data = Utils.getProperDustLevel(mCityData.getData("pm10"));

            WLog.d("Detail", "SetDustLevel pm10 : " + data);

            if ("NA".equalsIgnoreCase(data)) {
                mFineDustLayout.setVisibility(View.GONE);
                mFineDustArcGraphLayout.setVisibility(View.GONE);
                // Unlike pm2_5, an NA pm10 also hides the extra title and graph layouts.
                mExtraAtmosphericTitleLayout.setVisibility(View.GONE);
                mExtraAtmosphericGraphLayout.setVisibility(View.GONE);
                WLog.d("Detail", " pm10 is NA. Layout is GONE");
                return;
            }
            mDustLayout.setVisibility(View.VISIBLE);
            mFineDustLayout.setVisibility(View.VISIBLE);
            mFineDustArcGraphLayout.setVisibility(View.VISIBLE);
            mExtraAtmosphericTitleLayout.setVisibility(View.VISIBLE);
            mExtraAtmosphericGraphLayout.setVisibility(View.VISIBLE);

            // Truncated the same way as pm2_5, so 80.7 becomes 80 and is graded average.
            finedust = (int) Double.parseDouble(data);

            // Bands are 0 to 30 low, 31 to 80 average, 81 to 150 high and above 150 very high. A
            // negative value leaves the level text empty.
            if(finedust >= 0 && finedust <=30){
                level = getString(R.string.weather_dust_low);
            }
            else if(30 < finedust && finedust <= 80){
                level = getString(R.string.weather_dust_average);
            }
            else if(80 < finedust && finedust <= 150){
                level = getString(R.string.weather_dust_high);
            }
            else if(150 < finedust) {
                level = getString(R.string.weather_dust_very_high);
            }
            else {
                WLog.d("Detail", "Wrong data!! pm10 = " + finedust);
            }

            mFineDustArcValue.setText(String.valueOf(finedust));
            mFineDustArcValue.setTextColor(getColor(R.color.white_ft));
            mFineDustArcUnit.setTextColor(getColor(R.color.white_ft));

			mFineDustArcText.setText(level);
            mFineDustArcText.setTextColor(getColor(R.color.white_ft));

			mFineDustPrefix.setText(level);
            mFineDustPrefix.setTextColor(getColor(R.color.white_ft));

            mFineDustLevelView.setText(getString(R.string.weather_dust_degree, String.valueOf(finedust)));
            mFineDustLevelView.setTextColor(getColor(R.color.white_ft));

            String desc = getAirQualityDescription(getString(R.string.sp_fine_dust_NORMAL) + " " + level,
                    mFineDustLevelView.getText());
            mFineDustLayout.setContentDescription(desc);
            mFineDustArcGraphLayout.setContentDescription(desc);
		} catch (NumberFormatException e) {

            WLog.e("Detail", "pm10 string : " + mCityData.getData("pm10"));
            e.printStackTrace();
		} catch (NullPointerException e) {
            WLog.e("Detail", "DustView is null.");
            e.printStackTrace();
		}
    }

    private void setFeelLike_string() {
        Locale locale = Locale.getDefault();
        final String language = locale.getLanguage();

        // Hebrew gets a trailing space after the label. contains() matches any language code that
        // includes "iw".
        if (language.contains("iw")) {
            mFeelsLikeStringView.setText(getString(R.string.realfeel_text) + " ");
        } else {
            mFeelsLikeStringView.setText(getString(R.string.realfeel_text));
        }
    }

    /**
     * The content description is set only when the logo has no background drawable. The click
     * handler is attached only when city data exists, and a white SRC_IN tint is applied when
     * isLowVersion is true.
     */
    private void setLogo_Accu(boolean isLowVersion) {
        if(mLogoImageView.getBackground()==null) {
            mLogoImageView.setContentDescription(getString(R.string.link_to_webpage, "AccuWeather.com"));
        }

        if (mCityData != null) {
            mLogoImageView.setOnClickListener(mLogoClickListener);
        }

        if (isLowVersion) {
            mLogoImageView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
    }



    private void setMoreClickListener(View view, final String key) {
        View.OnClickListener clickMore = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToWeatherCPFromAirCondition(key);
            }
        };
        view.setOnClickListener(clickMore);
    }

    public void jumpToWeatherCPFromTopInfo(String key){
        linkToAccuweather(key);

        // LDB logging of the user action
        LDBUtils.sendLogJumpToWeatherCPFromTopInfo(mContext);
    }

    public void jumpToWeatherCPFromAirCondition(String key){
        linkToAccuweather(key);

        // LDB logging of the user action
        LDBUtils.sendLogJumpToWeatherCPFromAirCondition(mContext);
    }

    private void linkToAccuweather(String key) {
        stopTts();

        String myURL = null;

        try {
            myURL = mCityData.getData(key);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // A null, empty or NA link falls back to a fixed page, so a tap always opens something.
        if (myURL == null || "".equalsIgnoreCase(myURL) || "NA".equalsIgnoreCase(myURL))
            myURL = "http://www.accuweather.com/m/?p=lgemobilewidget&partner=lg2019";
        // If no app can handle the link, the tap is logged and otherwise ignored.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(myURL));
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            WLog.e("Detail", "cannot find browser");
        }
    }

    /**
     * Opens the same kind of link as linkToAccuweather, but sends no LDB log and stays silent when
     * no browser is found.
     */
    private void setMoreClickListenerForWeekly(View view, final String key) {
        View.OnClickListener clickMore = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopTts();
                String myURL = null;

                try {
                    myURL = mCityData.getData(key);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                if (myURL == null || "".equalsIgnoreCase(myURL)
                        || "NA".equalsIgnoreCase(myURL))
                    myURL = "http://www.accuweather.com/m/?p=lgemobilewidget&partner=lg2019";
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(myURL));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                }
            }
        };
        view.setOnClickListener(clickMore);
    }



    /**
     * mCityIndex is zero-based and shown one-based, so index 0 with 3 cities gives "1 / 3". Digits
     * follow the default locale.
     */
    private String getCityIndex() {
        String cityIndex = String.format(Locale.getDefault(), "%d", mCityIndex + 1);
        String cityCount = String.format(Locale.getDefault(), "%d", mWeatherDataCache.getCount());
        return cityIndex + " / " + cityCount;
    }

    private void setHighLowFeelLike() {
        String max;
        String min;

        // Today's high and low come from the current-conditions fields when the forecast was
        // updated from that source, and from the first day of the daily data otherwise.
        if(Utils.isForecastUpdatedFromAccuWeather(mCityData)) {
            max = Utils.getProperTemp(mContext, mCityData.getData("currentMaxTemp"));
            min = Utils.getProperTemp(mContext, mCityData.getData("currentMinTemp"));
        } else {
            max = Utils.getProperTemp(this, Utils.validParseDouble(mCityData.getDayData(0, "_maxTemp")));
            min = Utils.getProperTemp(this, Utils.validParseDouble(mCityData.getDayData(0, "_minTemp")));
        }
        String language = Locale.getDefault().getLanguage();

        // Arabic prefixes the right-to-left mark U+200F so a minus sign and the degree sign stay
        // attached to the number in right-to-left text.
        if ("ar".equals(language)) {
            max = "\u200f" + max;
            min = "\u200f" + min;
            mFeelsLikeView.setText("\u200f " + Utils.getProperTemp(mContext, mCityData.getData("currentRealTemp")));
        } else if ("iw".equals(language) || "ku".equals(language)) {
            mFeelsLikeView.setText(Utils.getProperTemp(mContext, mCityData.getData("currentRealTemp")) + " ");
        } else {
            mFeelsLikeView.setText(" " + Utils.getProperTemp(mContext, mCityData.getData("currentRealTemp")));
        }

        if (mIsSupportHiLowIcon) {
            mMinMaxIconLayout.setVisibility(View.VISIBLE);
            mMinMaxTemp.setVisibility(View.GONE);
            mMaxTempWithIcon.setText(max);
            mTempSlashView.setText("/");
            mMinTempWithIcon.setText(min);
        } else {
            // The icon layout is null-checked only in this branch. The icon branch above assumes
            // it exists.
            if (mMinMaxIconLayout != null) {
                mMinMaxIconLayout.setVisibility(View.GONE);
            }
            mMinMaxTemp.setVisibility(View.VISIBLE);
            mMinMaxTemp.setText(max + "/" + min);
        }
        // This overwrites the label set by setFeelLike_string, so any trailing space added there
        // for Hebrew is lost after this call.
        mFeelsLikeStringView.setText(getString(R.string.sp_feels_like_NORMAL));
    }


    private void setTemperature(){
        String tempString = Utils.getProperTemp(this, mCityData.getData("currentTemp"));

        // The formatted temperature must contain "°". Without it, indexOf returns -1 and substring
        // throws.
        String temp = tempString.substring(0, tempString.indexOf("°"));
        String unitTemp = WeatherPreference.getTempUnitString(this, mCityData.getData("unitTemp"));

        // Right-to-left languages show the unit before the value
        boolean swap = "iw".equals(Locale.getDefault().getLanguage()) || "fa".equals(Locale.getDefault().getLanguage());
        if (swap) {
            // The spoken description below is built after the swap, so it reads in the swapped
            // order too.
            String swapApplier = temp;
            temp = unitTemp;
            unitTemp = swapApplier;
        }

        mTempView.setText(temp);
        mTempUnitView.setText(unitTemp);
        mAnimTempView.setText(temp);
        mAnimTempUnitView.setText(unitTemp);
        String temperatureDescription = Utils.getTemperatureDescription(this, temp + " " + unitTemp);
        mAnimTempLayout.setContentDescription(temperatureDescription);
    }

}
