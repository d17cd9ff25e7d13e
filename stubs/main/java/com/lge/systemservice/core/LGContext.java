// Stand-in for the LG system-service context (WeatherActivity_Detail_Haptic): hands out the LG
// device services by name; only "volumevibrator" exists here.
package com.lge.systemservice.core;

import android.content.Context;

public class LGContext {
    private final Context mContext;

    public LGContext(Context context) {
        mContext = context;
    }

    /** The named service, or null for a name this device does not have. */
    public Object getLGSystemService(String name) {
        if ("volumevibrator".equals(name)) {
            return new VolumeVibratorManager(mContext);
        }
        return null;
    }
}
