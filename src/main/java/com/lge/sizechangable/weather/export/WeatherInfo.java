/*
 * Holds one weather snapshot as public String fields and flattens it through Android's Parcelable
 * so it can travel in intents or across processes. Fields start as "NA", mCurrentLocation as
 * "false" and CPName as null, and callers fill them in directly. writeToParcel writes a fixed
 * sequence of 75 strings through two helpers, and readParcel, run by the Parcel constructor that
 * CREATOR calls, reads them back in the same sequence. Fields outside that sequence are not sent,
 * so a copy rebuilt from a parcel keeps their initial values. The two string-argument constructors
 * differ in whether the snapshot is for the current position or for a given location ID.
 */
package com.lge.sizechangable.weather.export;

import android.os.Parcel;
import android.os.Parcelable;

public class WeatherInfo implements Parcelable {
    /**
     * Unlike the other fields this starts as null; Parcel.writeString accepts null and readString
     * returns null again, so a missing value survives the round trip.
     */
    public String CPName = null;

    /** Basic Info **/
    public String mCreatedTime = "NA"; // Created Time
    /**
     * Not part of the parcel sequence, so a copy made through CREATOR always holds "NA" here.
     */
    public String mCityIndex = "NA"; // CityIndex
    public String mLanguage = "NA"; // Language
    /**
     * Kept as the text "true" or "false" rather than a boolean; only the two-argument constructor
     * sets "true". It is not written to the parcel, so a parceled copy reads "false" again.
     */
    public String mCurrentLocation = "false"; // CurLocation
    public String mUnitTemp = "NA"; // Unit Temp
    public String mUnitSpeed = "NA"; // Unit Speed

    /** Region Info **/
    public String mLocationID = "NA";
    public String mCityName = "NA";
    public String mDistrict = "NA";
    public String mAdminArea = "NA";
    public String mCountry = "NA";
    public String mLocale = "NA";
    public String mLatitude = "NA";
    public String mLongitude = "NA";
    public String mGMTOffset = "NA";
    /**
     * Only mGMTOffset is parceled; this raw value stays "NA" in a copy.
     */
    public String mGMTOffset_raw = "NA";
    public String mIsDaylightSaving = "NA";
    /** Public Weather Info **/
    public String mDayNight = "NA";
    public String mWeatherText = "NA";
    public String mIconNumberFromCP = "NA";
    public String mIconNumberFromService = "NA";

    /**
     * The six pollutant values here, like snowfall, pressure, sunrise, sunset, observation time
     * and rainfall further down, are outside the parcel sequence and arrive as "NA" in a copy.
     */
    public String mPm10 = "NA";
    public String mPm2_5 = "NA";
    public String mO3 = "NA";
    public String mCO = "NA";
    public String mSO2 = "NA";
    public String mNO2 = "NA";
    public String mCurrentTemp = "NA";
    public String mCurrentRealTemp = "NA";
    public String mCurrentMaxTemp = "NA";
    public String mCurrentMinTemp = "NA";
    public String mCurrentSnowFall = "NA";
    public String mCurrentPressure = "NA";
    public String mSunRise = "NA";
    public String mSunSet = "NA";
    public String mObservationTime = "NA";
    public String mCurrentWebLinkURL = "NA";
    public String mSpecialReport_count = "NA";
    public String mSpecialReport_title = "NA";
    public String mSpecialReport_summary = "NA";
    public String mSpecialReport_mobileLink = "NA";
    public String mSpecialReport_endTime = "NA";
    public String mCurrentDayIcon = "NA";
    public String mCurrentNightIcon = "NA";
    public String mCurrentDayWeatherText = "NA";
    public String mCurrentNightWeatherText = "NA";

    public String mCurrentHumidity = "NA";
    public String mCurrentWindSpeed = "NA";
    public String mCurrentWindDirection = "NA";
    public String mCurrentUV = "NA";
    public String mCurrentUVName = "NA";
    public String mCurrentUVText = "NA";
    public String mCurrentRainFall = "NA";

    /** Live Index Info **/
    public String mCurrentDogWalkingComfort = "NA";
    public String mCurrentDogWalkingComfortName = "NA";
    public String mCurrentDogWalkingComfortText = "NA";

    public String mCurrentJogging = "NA";
    public String mCurrentJoggingName = "NA";
    public String mCurrentJoggingText = "NA";

    public String mCurrentOutdoorActivity = "NA";
    public String mCurrentOutdoorActivityName = "NA";
    public String mCurrentOutdoorActivityText = "NA";

    public String mCurrentMosquitoActivity = "NA";
    public String mCurrentMosquitoActivityName = "NA";
    public String mCurrentMosquitoActivityText = "NA";

    public String mCurrentCommonCold = "NA";
    public String mCurrentCommonColdName = "NA";
    public String mCurrentCommonColdText = "NA";

    public String mCurrentStargazing = "NA";
    public String mCurrentStargazingName = "NA";
    public String mCurrentStargazingText = "NA";

    public String mFoodPoisoning = "NA";
    public String mFoodPoisoningName = "NA";
    public String mFoodPoisoningText = "NA";

    public String mRiskOfFrozenPipeBurst = "NA";
    public String mRiskOfFrozenPipeBurstName = "NA";
    public String mRiskOfFrozenPipeBurstText = "NA";

    public String mPinePollen = "NA";
    public String mPinePollenName = "NA";
    public String mPinePollenText = "NA";

    public String mTreePollen = "NA";
    public String mTreePollenName = "NA";
    public String mTreePollenText = "NA";

    public String mWeedPollen = "NA";
    public String mWeedPollenName = "NA";
    public String mWeedPollenText = "NA";

    public String mDiscomfort = "NA";
    public String mDiscomfortName = "NA";
    public String mDiscomfortText = "NA";

    public String mMobileLink = "NA";

    /**
     * Android looks up a static field with this exact name to rebuild instances, so it must not be
     * renamed; each call hands the parcel to the Parcel constructor.
     */
    public static final Parcelable.Creator<WeatherInfo> CREATOR = new Parcelable.Creator<WeatherInfo>() {
        public WeatherInfo createFromParcel(Parcel in) {
            return new WeatherInfo(in);
        }

        // Returns an array of the given size filled with nulls; the framework fills the slots
        // itself.
        public WeatherInfo[] newArray(int size) {
            return new WeatherInfo[size];
        }
    };

    /**
     * Leaves every field at its initial value, so all text fields read "NA" until set.
     */
    public WeatherInfo() {

    }

    /**
     * Field initializers run before this body, so any field readParcel does not touch keeps its
     * default rather than being left null.
     */
    public WeatherInfo(Parcel in) {
        this.readParcel(in);
    }

    /**
     * <pre>
     * For Current Position
     * 
     * @param createdTime
     *            : Weather info created time <br/>
     *            </pre>
     */
    public WeatherInfo(String createdTime, String language) {
        // Snapshot for the device's own position: mLocationID stays "NA" and the flag is set
        // instead.
        this.mCurrentLocation = "true";
        this.mCreatedTime = createdTime;
        this.mLanguage = language;
    }

    /**
     * <pre>
     * For a location given by its ID
     * 
     * @param locationID
     *            : Location ID <br/>
     * @param createdTime
     *            : Weather info created time <br/>
     *            </pre>
     */
    public WeatherInfo(String locationID, String createdTime, String language) {
        // Snapshot for a stored location: mCurrentLocation keeps its "false" default.
        this.mLocationID = locationID;
        this.mCreatedTime = createdTime;
        this.mLanguage = language;
    }

    @Override
    public int describeContents() {
        // Zero because only strings are written, with no file descriptors inside.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Parcel stores values by position with no keys, so this order is the format: readParcel
        // must read exactly the same fields in the same sequence. If a string were added after
        // mLanguage here without a matching read, readParcel would load it into mUnitTemp and
        // shift every later field by one.
        out.writeString(this.CPName);
        out.writeString(this.mCreatedTime);
        out.writeString(this.mLanguage);
        out.writeString(this.mUnitTemp);
        out.writeString(this.mUnitSpeed);
        /** Basic Region weather Info **/
        out.writeString(this.mLocationID);
        out.writeString(this.mCityName);
        out.writeString(this.mDistrict);
        out.writeString(this.mAdminArea);
        out.writeString(this.mCountry);
        out.writeString(this.mLatitude);
        out.writeString(this.mLongitude);
        out.writeString(this.mGMTOffset);
        out.writeString(this.mIsDaylightSaving);
        out.writeString(this.mDayNight);
        out.writeString(this.mWeatherText);
        out.writeString(this.mIconNumberFromCP);
        out.writeString(this.mIconNumberFromService);
        out.writeString(this.mCurrentTemp);
        out.writeString(this.mCurrentRealTemp);
        out.writeString(this.mCurrentMaxTemp);
        out.writeString(this.mCurrentMinTemp);
        out.writeString(this.mCurrentWindSpeed);
        out.writeString(this.mCurrentWindDirection);
        out.writeString(this.mCurrentHumidity);
        out.writeString(this.mCurrentWebLinkURL);
        /** Current Day/Night Weather **/
        out.writeString(this.mCurrentDayIcon);
        out.writeString(this.mCurrentNightIcon);
        out.writeString(this.mCurrentDayWeatherText);
        out.writeString(this.mCurrentNightWeatherText);
        /** Special Report Info **/
        writeStringSpecialReport(out);
        /** Live Index Info **/
        writeStringIndices(out);
    }

    /**
     * Writes the five special-report strings after the day and night texts;
     * readStringSpecialReport must read the same five in this order.
     */
    private void writeStringSpecialReport(Parcel out) {
        out.writeString(this.mSpecialReport_count);
        out.writeString(this.mSpecialReport_title);
        out.writeString(this.mSpecialReport_summary);
        out.writeString(this.mSpecialReport_mobileLink);
        out.writeString(this.mSpecialReport_endTime);
    }

    // UV ~ LiveIndex
    private void writeStringIndices(Parcel out) {
        // The group order here does not follow the field declarations; for example, dog walking
        // comes after stargazing, and UV is sent here rather than with humidity. readStringIndices
        // follows this same order, so change both together instead of sorting by declaration.
        out.writeString(this.mCurrentUV);
        out.writeString(this.mCurrentUVName);
        out.writeString(this.mCurrentUVText);

        out.writeString(this.mCurrentJogging);
        out.writeString(this.mCurrentJoggingName);
        out.writeString(this.mCurrentJoggingText);

        out.writeString(this.mCurrentOutdoorActivity);
        out.writeString(this.mCurrentOutdoorActivityName);
        out.writeString(this.mCurrentOutdoorActivityText);

        out.writeString(this.mCurrentMosquitoActivity);
        out.writeString(this.mCurrentMosquitoActivityName);
        out.writeString(this.mCurrentMosquitoActivityText);

        out.writeString(this.mCurrentStargazing);
        out.writeString(this.mCurrentStargazingName);
        out.writeString(this.mCurrentStargazingText);

        out.writeString(this.mCurrentDogWalkingComfort);
        out.writeString(this.mCurrentDogWalkingComfortName);
        out.writeString(this.mCurrentDogWalkingComfortText);

        out.writeString(this.mCurrentCommonCold);
        out.writeString(this.mCurrentCommonColdName);
        out.writeString(this.mCurrentCommonColdText);

        out.writeString(this.mFoodPoisoning);
        out.writeString(this.mFoodPoisoningName);
        out.writeString(this.mFoodPoisoningText);

        out.writeString(this.mRiskOfFrozenPipeBurst);
        out.writeString(this.mRiskOfFrozenPipeBurstName);
        out.writeString(this.mRiskOfFrozenPipeBurstText);

        out.writeString(this.mDiscomfort);
        out.writeString(this.mDiscomfortName);
        out.writeString(this.mDiscomfortText);

        out.writeString(this.mPinePollen);
        out.writeString(this.mPinePollenName);
        out.writeString(this.mPinePollenText);

        out.writeString(this.mTreePollen);
        out.writeString(this.mTreePollenName);
        out.writeString(this.mTreePollenText);

        out.writeString(this.mWeedPollen);
        out.writeString(this.mWeedPollenName);
        out.writeString(this.mWeedPollenText);

        // Last value of the 75 written; readStringIndices ends by reading it, so anything appended
        // here needs a read appended there.
        out.writeString(this.mMobileLink);
    }

    /**
     * Mirrors writeToParcel step by step: 26 basic and region strings, 4 day and night strings,
     * then the special report and index helpers, 75 reads in all. Reading past the written data
     * yields no error here, only wrong or missing values, so the two sequences must stay in step.
     */
    private void readParcel(Parcel in) {
        this.CPName = in.readString();
        this.mCreatedTime = in.readString();
        this.mLanguage = in.readString();
        this.mUnitTemp = in.readString();
        this.mUnitSpeed = in.readString();
        /** Basic Region weather Info **/
        this.mLocationID = in.readString();
        this.mCityName = in.readString();
        this.mDistrict = in.readString();
        this.mAdminArea = in.readString();
        this.mCountry = in.readString();
        this.mLatitude = in.readString();
        this.mLongitude = in.readString();
        this.mGMTOffset = in.readString();
        this.mIsDaylightSaving = in.readString();
        this.mDayNight = in.readString();
        this.mWeatherText = in.readString();
        this.mIconNumberFromCP = in.readString();
        this.mIconNumberFromService = in.readString();
        this.mCurrentTemp = in.readString();
        this.mCurrentRealTemp = in.readString();
        this.mCurrentMaxTemp = in.readString();
        this.mCurrentMinTemp = in.readString();
        this.mCurrentWindSpeed = in.readString();
        this.mCurrentWindDirection = in.readString();
        this.mCurrentHumidity = in.readString();
        this.mCurrentWebLinkURL = in.readString();
        /** Current Day/Night Weather **/
        this.mCurrentDayIcon = in.readString();
        this.mCurrentNightIcon = in.readString();
        this.mCurrentDayWeatherText = in.readString();
        this.mCurrentNightWeatherText = in.readString();
        /** Special Report Info **/
        readStringSpecialReport(in);
        /** Live Index Info **/
        readStringIndices(in);
    }

    /**
     * Reads the five strings written by writeStringSpecialReport, in the same order.
     */
    private void readStringSpecialReport(Parcel in) {
        this.mSpecialReport_count = in.readString();
        this.mSpecialReport_title = in.readString();
        this.mSpecialReport_summary = in.readString();
        this.mSpecialReport_mobileLink = in.readString();
        this.mSpecialReport_endTime = in.readString();
    }

    // UV ~ LiveIndex
    private void readStringIndices(Parcel in) {
        // Group order matches writeStringIndices, not the field declarations: UV, jogging, outdoor
        // activity, mosquito, stargazing, dog walking, common cold, food poisoning, frozen pipes,
        // discomfort, then the three pollen groups.
        this.mCurrentUV = in.readString();
        this.mCurrentUVName = in.readString();
        this.mCurrentUVText = in.readString();

        this.mCurrentJogging = in.readString();
        this.mCurrentJoggingName = in.readString();
        this.mCurrentJoggingText = in.readString();

        this.mCurrentOutdoorActivity = in.readString();
        this.mCurrentOutdoorActivityName = in.readString();
        this.mCurrentOutdoorActivityText = in.readString();

        this.mCurrentMosquitoActivity = in.readString();
        this.mCurrentMosquitoActivityName = in.readString();
        this.mCurrentMosquitoActivityText = in.readString();

        this.mCurrentStargazing = in.readString();
        this.mCurrentStargazingName = in.readString();
        this.mCurrentStargazingText = in.readString();

        this.mCurrentDogWalkingComfort = in.readString();
        this.mCurrentDogWalkingComfortName = in.readString();
        this.mCurrentDogWalkingComfortText = in.readString();

        this.mCurrentCommonCold = in.readString();
        this.mCurrentCommonColdName = in.readString();
        this.mCurrentCommonColdText = in.readString();

        this.mFoodPoisoning = in.readString();
        this.mFoodPoisoningName = in.readString();
        this.mFoodPoisoningText = in.readString();

        this.mRiskOfFrozenPipeBurst = in.readString();
        this.mRiskOfFrozenPipeBurstName = in.readString();
        this.mRiskOfFrozenPipeBurstText = in.readString();

        this.mDiscomfort = in.readString();
        this.mDiscomfortName = in.readString();
        this.mDiscomfortText = in.readString();

        this.mPinePollen = in.readString();
        this.mPinePollenName = in.readString();
        this.mPinePollenText = in.readString();

        this.mTreePollen = in.readString();
        this.mTreePollenName = in.readString();
        this.mTreePollenText = in.readString();

        this.mWeedPollen = in.readString();
        this.mWeedPollenName = in.readString();
        this.mWeedPollenText = in.readString();

        // Final read, matching the last write in writeStringIndices.
        this.mMobileLink = in.readString();
    }
}
