// Stand-in for the LG volume vibrator service (WeatherActivity_Detail_Haptic), a plain device
// piece over Android's Vibrator: the volume is the stream volume of the given type, and a haptic
// pattern (a device file format not read here) plays as one vibration lasting one ms per byte.
package com.lge.systemservice.core;

import android.content.Context;
import android.media.AudioManager;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VolumeVibratorManager {
    private final Vibrator mVibrator;
    private final AudioManager mAudioManager;

    VolumeVibratorManager(Context context) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** 0 without a vibrator; otherwise the volume of the stream type given. */
    public int getVibrateVolume(int type) {
        if (mVibrator == null || !mVibrator.hasVibrator() || mAudioManager == null) {
            return 0;
        }
        return mAudioManager.getStreamVolume(type);
    }

    public void vibrateImmersion(byte[] pattern, boolean loop, int type, int volume) {
        if (mVibrator == null || pattern == null || pattern.length == 0 || volume <= 0) {
            return;
        }
        long duration = pattern.length;
        if (loop) {
            mVibrator.vibrate(VibrationEffect.createWaveform(new long[] {0, duration}, 0));
        } else {
            mVibrator.vibrate(VibrationEffect.createOneShot(duration,
                    VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    public void cancel() {
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }
}
