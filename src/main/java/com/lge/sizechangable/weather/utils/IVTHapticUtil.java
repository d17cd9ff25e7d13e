/*
 * Loads haptic vibration patterns from files in a fixed system folder into a static map keyed by
 * integer codes, and hands them out by code. init must succeed before getPattern returns anything.
 * init runs only when supportIVTHaptic returns true; it then creates the single instance and loads
 * every listed file, keeping the instance only if at least one file was read.
 */
package com.lge.sizechangable.weather.utils;

import android.content.Context;

import com.lge.weatherlog.WLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class IVTHapticUtil {

    private static final String TAG = "DetailHaptic";

    private static final File sDefaultPath = new File("/system/media/audio/ivt/");
    private static Map<Integer,byte[]> sIVTHapticPatterns = new HashMap<Integer,byte[]>();
    private static IVTHapticUtil sInstance;
    private static Boolean sSupportIVTHaptic = null;
    private Context mContext;

    private IVTHapticUtil(Context context) {
        mContext = context;
    }

    /**
     * Runs under init's class lock. Files that fail to read are skipped, so the count returned is
     * the number of codes that now have a pattern, from 0 up to the ten listed.
     */
    private int loadIVTHapticPatternsLocked() {
        for (Integer code : sIVTHapticPatternFiles.keySet()) {
            byte [] pattern = getPatternFromFile(sIVTHapticPatternFiles.get(code));
            if (pattern != null) {
                sIVTHapticPatterns.put(code,pattern);
            }
        }
        return sIVTHapticPatterns.size();
    }

    private byte[] getPatternFromFile(String filename) {
        // File.toString drops the trailing slash, so for code 65641 the path is
        // /system/media/audio/ivt/Weather_Clear_Day.ivt.
        try (InputStream dataStream = new FileInputStream(sDefaultPath + "/" + filename)) {
            byte [] data = new byte[dataStream.available()];
            dataStream.read(data);
            return data;
        } catch (IOException e) {
            // missing or unreadable pattern file
        }
        return null;
    }

    public static synchronized boolean init(Context context) {
        if (!supportIVTHaptic()) {
            WLog.d(TAG, "not support IVT Haptic!");
            return false;
        }

        // Later calls reuse the loaded map. When nothing loaded, the instance is cleared so the
        // next init tries again.
        if (sInstance == null) {
            sInstance = new IVTHapticUtil(context);
            int ret = sInstance.loadIVTHapticPatternsLocked();
            if (ret == 0) {
                sInstance = null;
                WLog.e(TAG, "IVT Haptic patterns is null!");
                return false;
            }
        }
        return true;
    }

    /**
     * Null before a successful init and for any code not in the file table.
     */
    public static synchronized byte[] getPattern(int code) {
        if (sInstance == null) {
            return null;
        }
        return sIVTHapticPatterns.get(code);
    }

    public static boolean supportIVTHaptic() {
        synchronized (IVTHapticUtil.class) {
        }
        return false;
    }

    /**
     * Static fields initialise in textual order at class load, so this table is ready before any
     * static method runs.
     */
    private static Map<Integer, String> sIVTHapticPatternFiles = new HashMap<Integer, String>();
    static {
        sIVTHapticPatternFiles.put(65641, "Weather_Clear_Day.ivt");
        sIVTHapticPatternFiles.put(65642, "Weather_Clear_Night.ivt");
        sIVTHapticPatternFiles.put(65643, "Weather_Cloudy_Day.ivt");
        sIVTHapticPatternFiles.put(65644, "Weather_Cloudy_Night.ivt");
        sIVTHapticPatternFiles.put(65645, "Weather_Rainy_Day.ivt");
        sIVTHapticPatternFiles.put(65646, "Weather_Rainy_Night.ivt");
        sIVTHapticPatternFiles.put(65649, "Weather_Thunder_Day.ivt");
        sIVTHapticPatternFiles.put(65650, "Weather_Thunder_Night.ivt");
        sIVTHapticPatternFiles.put(65647, "Weather_Snowy_Day.ivt");
        sIVTHapticPatternFiles.put(65648, "Weather_Snowy_Night.ivt");
    }

}
