/*
 * Plays a weather sound together with a vibration pattern for the detail screen. startPlay acts
 * only when IVTHapticUtil.init succeeds and the motor-type system property equals 2. It requests
 * transient audio focus, replaces any earlier MediaPlayer, plays the raw sound found in the theme
 * package, then starts a vibration through VolumeVibratorManager. The player, audio manager and
 * vibrator manager are static fields shared by startPlay, stopPlay and the focus listener, and
 * stopPlay releases them. Three lookup methods map the same weather IDs to a sound name, pattern
 * bytes and a pattern id.
 */
package com.lge.sizechangable.weather.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemProperties;

import com.lge.sizechangable.weather.utils.IVTHapticUtil;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.systemservice.core.LGContext;
import com.lge.systemservice.core.VolumeVibratorManager;
import com.lge.weatherlog.WLog;

import java.io.IOException;
import java.util.Objects;

public class WeatherActivity_Detail_Haptic {

    /**
     * The key "ro.config.motor_type" is used only when the platform type is not "lamplite" and the
     * SDK is below P; every other case reads "ro.product.lge.config.motor_type".
     */
    public static final String MORTOR_TYPE = ((!Objects.equals("lamplite", SystemProperties.get("ro.vendor.lge.platform.type", "")) && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) ? "ro.config.motor_type" : "ro.product.lge.config.motor_type");

    private static final String TAG = "DetailHaptic";
	
    static MediaPlayer mMediaPlayer;
    static AudioManager mAudioManager;
    static VolumeVibratorManager volumeVibratorManager;

    /**
     * Losing focus, whether transient or permanent, stops both sound and vibration through
     * stopPlay.
     */
    private static AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListner = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focus) {
            WLog.d(TAG, "focus = " + focus);
            if (focus == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                    || focus == AudioManager.AUDIOFOCUS_LOSS) {
                stopPlay();
            }
        }
    };


    public static void startPlay(Context context, int weatherID) {
        if (!IVTHapticUtil.init(context)) {
            return;
        }
        // An unset property reads as 1, so nothing plays unless the value is exactly 2.
        if (SystemProperties.getInt(MORTOR_TYPE, 1) == 2) {
            // The context must be an Activity here, since it is cast; a finishing activity gets no
            // sound or vibration.
            if (((Activity) context).isFinishing()) {
                return;
            }

            if (mAudioManager == null) {
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }

            // Transient focus on the system stream, matching the stream type given to the player
            // below.
            mAudioManager.requestAudioFocus(mOnAudioFocusChangeListner, AudioManager.STREAM_SYSTEM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            Uri mediaUri = getSoundResourceURI(context, weatherID);

            // Media player
            if (mMediaPlayer != null) {
                // The earlier player is released before a new one is made, so at most one player
                // is held at a time.
                mMediaPlayer.release();
            }
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.reset();

            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);

            // prepare() is synchronous, so start() follows at once. A null URI or an IOException
            // skips the sound, but the vibration below still runs.
            if (mediaUri != null) {
                try {
                    mMediaPlayer.setDataSource(context, mediaUri);
                    mMediaPlayer.prepare();
                    mMediaPlayer.setLooping(false);
                    mMediaPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            LGContext lgContext = new LGContext(context);
            volumeVibratorManager = (VolumeVibratorManager) lgContext.getLGSystemService("volumevibrator");
            // The volume is read with argument 2 and passed to vibrateImmersion along with that
            // same argument.
            int volume = volumeVibratorManager.getVibrateVolume(2);
            // Vibration is skipped in silent or vibrate ringer mode, or when the read volume is 0.
            if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL && volume != 0) {
                volumeVibratorManager.vibrateImmersion(getHapticPatternID(weatherID), false, 2, volume);
            }
            WLog.d(TAG, "play Haptic&Sound. weatherID : " + weatherID);
        }
    }

    public static void stopPlay() {
        // Guarded by supportIVTHaptic rather than init, so it does not prepare haptics just to
        // stop them.
        if (!IVTHapticUtil.supportIVTHaptic()) {
            return;
        }

        WLog.d(TAG, "stop Haptic&Sound");
        if (mAudioManager != null)
            mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListner);

        if (mMediaPlayer != null) {
            // Fields are set to null after release so a second stopPlay does nothing and the next
            // startPlay builds fresh objects.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if (volumeVibratorManager != null) {
            volumeVibratorManager.cancel();
            volumeVibratorManager = null;
        }
    }

    /**
     * Resolves the weather sound in the theme context's raw resources; returns null when the theme
     * context is missing or no resource has the name, and startPlay then skips the sound.
     */
    private static Uri getSoundResourceURI(Context context, int weatherID) {
        String PKG_NAME_LG_THEME_OPTIMUS = "com.lge.sizechangable.weather.theme.optimus";
        Uri uri = null;
        int id = 0;

        String packageName;
        Context mThemeContext = Utils.getOptimusThemeContext(context);
        Resources resources = null;

        if (mThemeContext != null) {
            resources = mThemeContext.getResources();
            packageName = mThemeContext.getPackageName();
        } else {
            packageName = null;
            WLog.e(TAG, "themeContext is null");
        }

        if (resources != null) {
            id = resources.getIdentifier(getSoundResourceName(weatherID), "raw", packageName);
        } else {
            WLog.e(TAG, "resource is null");
        }

        if (id != 0) {
            WLog.e(TAG, "android.resource://" + PKG_NAME_LG_THEME_OPTIMUS + "/" + id);
            // The URI is built against the fixed theme package string, with the id found by
            // getIdentifier.
            uri = Uri.parse("android.resource://" + PKG_NAME_LG_THEME_OPTIMUS + "/" + id);
        } else {
            WLog.e(TAG, "resourceID is null");
        }

        return uri;
    }

    /**
     * Starts from the default pattern so any unlisted weather ID, such as 0, keeps it; e.g.
     * weatherID 4 returns getPattern(65649). The IDs here must stay in step with
     * getHapticResource.
     */
    public static byte[] getHapticPatternID(int weatherID) {
        byte[] haptic = IVTHapticUtil.getPattern(65641);

        if (weatherID == 1) {
            haptic = IVTHapticUtil.getPattern(65642);
        } else if (weatherID == 2) {
            haptic = IVTHapticUtil.getPattern(65643);
        } else if (weatherID == 3) {
            haptic = IVTHapticUtil.getPattern(65644);
        } else if (weatherID == 8) {
            haptic = IVTHapticUtil.getPattern(65645);
        } else if (weatherID == 9) {
            haptic = IVTHapticUtil.getPattern(65646);
        } else if (weatherID == 4) {
            haptic = IVTHapticUtil.getPattern(65649);
        } else if (weatherID == 5) {
            haptic = IVTHapticUtil.getPattern(65650);
        } else if (weatherID == 6) {
            haptic = IVTHapticUtil.getPattern(65647);
        } else if (weatherID == 7) {
            haptic = IVTHapticUtil.getPattern(65648);
        }

        return haptic;
    }

    /**
     * Same mapping as getHapticPatternID, returning the pattern id as an int instead of its bytes.
     */
    public static int getHapticResource(int weatherID) {
        int id = 65641;
        if (weatherID == 1) {
            id = 65642;
        } else if (weatherID == 2) {
            id = 65643;
        } else if (weatherID == 3) {
            id = 65644;
        } else if (weatherID == 8) {
            id = 65645;
        } else if (weatherID == 9) {
            id = 65646;
        } else if (weatherID == 4) {
            id = 65649;
        } else if (weatherID == 5) {
            id = 65650;
        } else if (weatherID == 6) {
            id = 65647;
        } else if (weatherID == 7) {
            id = 65648;
        }

        return id;
    }

    /**
     * Defaults to "weather_clear_day" for unlisted IDs; e.g. 6 gives "weather_snowy_day". The name
     * is looked up under "raw" in the theme package.
     */
    private static String getSoundResourceName(int weatherID) {

        String resourceStr = "weather_clear_day";
        if (weatherID == 1) {
            resourceStr = "weather_clear_night";
        } else if (weatherID == 2) {
            resourceStr = "weather_cloudy_day";
        } else if (weatherID == 3) {
            resourceStr = "weather_cloudy_night";
        } else if (weatherID == 8) {
            resourceStr = "weather_rainy_day";
        } else if (weatherID == 9) {
            resourceStr = "weather_rainy_night";
        } else if (weatherID == 4) {
            resourceStr = "weather_thunder_day";
        } else if (weatherID == 5) {
            resourceStr = "weather_thunder_night";
        } else if (weatherID == 6) {
            resourceStr = "weather_snowy_day";
        } else if (weatherID == 7) {
            resourceStr = "weather_snowy_night";
        }

        return resourceStr;
    }
}
