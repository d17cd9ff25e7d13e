/*
 * Round-trips a WeatherInfo through a Parcel after filling every public non-static String field
 * with a value built from its name. It checks that the reader consumes exactly what the writer
 * wrote. Each field named in NOT_SENT must come back with the value a no-argument WeatherInfo
 * holds, and every other field must come back as sent.
 */
package com.lge.sizechangable.weather.export;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/** A WeatherInfo sent to another process comes back field for field. */
@RunWith(RobolectricTestRunner.class)
public class WeatherInfoTest {
    /** The fields the writer leaves out, as its comment lists them. */
    private static final List<String> NOT_SENT = List.of("mCityIndex", "mCurrentLocation", "mLocale",
            "mGMTOffset_raw", "mPm10", "mPm2_5", "mO3", "mCO", "mSO2", "mNO2", "mCurrentSnowFall",
            "mCurrentPressure", "mSunRise", "mSunSet", "mObservationTime", "mCurrentRainFall");

    @Test
    public void parcelRoundTripKeepsEveryWrittenField() throws Exception {
        WeatherInfo sent = new WeatherInfo("1001", "1747699200000", "en");
        for (Field f : fields()) {
            f.set(sent, "value of " + f.getName());
        }
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Rewinds the parcel so CREATOR reads from the start of what writeToParcel wrote.
        parcel.setDataPosition(0);

        WeatherInfo received = WeatherInfo.CREATOR.createFromParcel(parcel);

        // No bytes left means reader and writer agree on the number and order of the values.
        assertEquals(0, parcel.dataAvail());
        WeatherInfo blank = new WeatherInfo();
        for (Field f : fields()) {
            Object expected = NOT_SENT.contains(f.getName()) ? f.get(blank) : f.get(sent);
            assertEquals(f.getName(), expected, f.get(received));
        }
        parcel.recycle();
    }

    private static List<Field> fields() {
        // Only public String instance fields are compared; fields of other types are never set or
        // checked here.
        return java.util.Arrays.stream(WeatherInfo.class.getFields())
                .filter(f -> f.getType() == String.class && !Modifier.isStatic(f.getModifiers()))
                .toList();
    }
}
