package com.lge.sizechangable.weather.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.lge.appwidget.Andy_MutedVideoView;
import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.activity.viewex.WeatherDetailDisplayMode;
import com.lge.sizechangable.weather.platformservice.WeatherDataCache;
import com.lge.sizechangable.weather.utils.AlertPopUpDialogFactory;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

import java.io.IOException;

/**
 * Detail screen for one cached weather entry. Scrolling the extras view drives the header text
 * positions, the video background offset and the main-content opacity. The class also plays a
 * looping sound with timed follow-ups and prompts for location settings.
 */
public class WeatherActivity_Detail extends AppCompatActivity
        implements WeatherFragment_Dialog.Callback,
        WeatherContentScrollView.OnEndScrollListener {
    private static final String TAG = "Detail";

    private static final int MSG_AUTO_SCROLL_START = 2002;
    private static final int MSG_FADE_IN = 2004;

    private static final int TTS_START_INTERVAL = 5 * 1000;
    private static final int TTS_STOP_INTERVAL = 1 * 60 * 1000;

    private static final int REQUEST_CHECK_SETTINGS = 100;

    private Context mContext;

    private AlertDialog mAlertDialog;

    private Handler mViewUpdateHandler;
    private Handler mScrollHandler;

    private WeatherDataCache mWeatherDataCache;

    // Header Layout Views
    private LinearLayout mHeaderLayout;
    private TextView mCityNameView;
    private TextView mCityIndexView;
    private LinearLayout mAnimTempLayout;
    private TextView mTempView;
    private TextView mTempUnitView;
    private TextView mMinMaxTemp;
    private TextView mAnimWeatherTextView;
    private LinearLayout mCityLayout;
    private ImageView mArrowLeft;
    private ImageView mArrowRight;
    private ImageView mVideoViewBackgroundView;
    private Andy_MutedVideoView mVideoView;
    private boolean mIsHeaderFixed;

    // MainContents Views
    private LinearLayout mMainContentsLayout;
    private TextView mWeatherTextView;
    private TextView mFeelsLikeStringView;
    private TextView mFeelsLikeView;
    private TextView mBriefTextView;

    // Extras Contents Views
    private WeatherContentScrollView mExtrasContentsScrollView;

    // Scroll Variables
    private int mTouchEvent;
    private float mScrollY;
    private float mScrollRange;
    private ValueAnimator mValueAnimator;

    private float mScrollPercent;
    private float mPosX_arrowLeft;
    private float mPosX_cityLayout;
    private float mPosX_weather;
    private float mPosX_temp;
    private float mWidth_temp;
    private float mWidth_arrowLeft;
    private float mPosX_arrowRight;

    private boolean mIsFading;

    // TTS
    private MediaPlayer mMediaPlayer = null;
    private TextToSpeech mTts;
    private boolean mIsAudioFocus = false;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener;
    Handler mTtsHandler;
    Runnable mTtsStopRunnable;
    Runnable mTtsStartRunnable;
    Runnable mSoundStopRunnable;
    /**
     * Stops the sound first, then the TTS engine, then releases audio focus and resets the timers.
     * The engine is shut down and nulled so a second call skips it. Focus is abandoned only when
     * the CP type is 0; otherwise mIsAudioFocus stays true.
     */
    private void stopTts() {
        Context context = mContext;
        stopSound(context);
        if (mTts != null) {
            // stop() is called only while speaking. A -1 result is logged, and shutdown still goes
            // ahead.
            if (mTts.isSpeaking() && -1 == mTts.stop()) {
                WLog.w("Detail", "TTS stop : Error");
            }

            mTts.shutdown();
            mTts = null;
        }

        if (mIsAudioFocus) {
            if (Utils.getCpType(context) == 0) {
                AudioManager audioManager = (AudioManager) context.getSystemService(
                        Context.AUDIO_SERVICE);
                int ret = audioManager.abandonAudioFocus(mAudioFocusListener);
                WLog.d("Detail", "abandon Audio Focus : " + ret);
                mIsAudioFocus = false;
            }
        }

        // Both pending runnables are cleared before the stop is posted. A delayed start queued by
        // SoundPlayRunnable then cannot fire after stopping, and exactly one stop runs.
        mScrollHandler.removeCallbacks(mTtsStartRunnable);
        mScrollHandler.removeCallbacks(mTtsStopRunnable);
        mScrollHandler.post(mTtsStopRunnable);
    }

    /**
     * Plays the raw resource rscName from the theme context in a loop. After that it queues either
     * the TTS start after 5 s or the sound stop after 1 minute, depending on the UI type.
     */
    private class SoundPlayRunnable implements Runnable {
        /**
         * This shadows the activity's mContext, so inside the runnable mContext is the constructor
         * argument.
         */
        Context mContext = null;
        String rscName = "";

        public SoundPlayRunnable(Context context, String name) {
            mContext = context;
            rscName = name;
        }

        @Override
        public void run() {
            Uri customMediaPath = null;
            Context themeContext = Utils.getOptimusThemeContext(mContext);
            Resources themeResources = null;
            String themePkgName = null;

            if (null != themeContext) {
                themeResources = themeContext.getResources();
                themePkgName = themeContext.getPackageName();
            }

            // If there is no theme context, or the name is not found (getIdentifier returns 0),
            // the URI ends in 0. Preparation then fails into the error listener below.
            customMediaPath = Uri.parse(
                    "android.resource://com.lge.sizechangable.weather.theme.optimus/" +
                    (themeResources != null ?
                            themeResources.getIdentifier(rscName, "raw", themePkgName) : 0)
            );

            mMediaPlayer = new MediaPlayer();
            if (null != mMediaPlayer) {
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        WLog.e(TAG, "MediaPlayer onError(" + what + "), retry preparing");
                        // On a playback error, message 100 is sent to mTtsHandler.
                        mTtsHandler.sendEmptyMessage(100);
                        return false;
                    }
                });

                // Audio focus is requested only after preparation. The flag is set only when focus
                // is granted, so stopTts abandons only focus it holds. Playback starts even if
                // focus is refused.
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (mp != null) {
                            AudioManager audioManager = (AudioManager) mContext.getSystemService(
                                    Context.AUDIO_SERVICE);
                            int ret = audioManager.requestAudioFocus(mAudioFocusListener,
                                    AudioManager.STREAM_MUSIC,
                                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                            WLog.d(TAG, "request Audio Focus = " + ret);

                            if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                                mIsAudioFocus = true;
                            }

                            mp.setLooping(true);
                            mp.start();
                        }
                    }
                });

                // Failures here are only logged. The follow-up scheduling below still runs.
                try {
                    mMediaPlayer.setDataSource(mContext, customMediaPath);
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mMediaPlayer.prepareAsync();
                } catch (IllegalStateException e) {
                    WLog.e(TAG, "IllegalStateException, can't prepare MediaPlayer");
                    e.printStackTrace();
                } catch (IOException e) {
                    WLog.e(TAG, "IOException, can't prepare MediaPlayer");
                    e.printStackTrace();
                }

                // removeCallbacks before postDelayed keeps at most one pending copy of each
                // runnable.
                if (Utils.getUiType(mContext) == 0) {
                    mScrollHandler.removeCallbacks(mTtsStartRunnable);
                    mScrollHandler.postDelayed(mTtsStartRunnable, TTS_START_INTERVAL);
                } else {
                    mScrollHandler.removeCallbacks(mSoundStopRunnable);
                    mScrollHandler.postDelayed(mSoundStopRunnable, TTS_STOP_INTERVAL);
                }
            } else {
                WLog.i(TAG, "can't create MediaPlayer");
                mScrollHandler.removeCallbacks(mTtsStartRunnable);
                mScrollHandler.postDelayed(mTtsStartRunnable, 0);
            }
        }
    }

    /**
     * Recomputes the centred positions from current widths, so it must run after layout. It then
     * parks the weather text beside the left arrow and the temperature beside the right arrow.
     */
    private void updateViewsAfterSwipe() {
        int headerWidth = mHeaderLayout.getWidth();
        int templayoutWidth = mAnimTempLayout.getWidth();
        float margin = mContext.getResources().getDimension(
                R.dimen.weather_activity_detail_main_arrow_margin);
        // Integer division truncates each half before subtracting. For example, header 1081 and
        // layout 401 give 540 - 200 = 340.
        mPosX_cityLayout = (float) (headerWidth / 2 - mCityLayout.getWidth() / 2);
        mPosX_weather = (float) (headerWidth / 2 - mAnimWeatherTextView.getWidth() / 2);
        mPosX_temp = (float) (headerWidth / 2 - templayoutWidth / 2);
        mAnimWeatherTextView.setX(mPosX_arrowLeft + mWidth_arrowLeft);
        mAnimTempLayout.setX(headerWidth - margin - mArrowRight.getWidth() - templayoutWidth);
        mAnimWeatherTextView.setVisibility(View.VISIBLE);
        mAnimTempLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Snaps a partial scroll to an end over 300 ms. With range 500, scrollY 120 is below 150 and
     * animates back to 0; scrollY 200 animates to 500. At or past either end nothing animates.
     */
    private void checkScrollStatus() {
        if (mScrollY <= 0 || mScrollY >= mScrollRange) {
            mWeatherDataCache.getCount();
            return;
        }

        if (mScrollY < mScrollRange * 0.3f) {
            mValueAnimator = ValueAnimator.ofFloat(mScrollY, 0);
        } else {
            mValueAnimator = ValueAnimator.ofFloat(mScrollY, mScrollRange);
        }

        mValueAnimator.setDuration(300);
        mValueAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated Float is truncated toward zero before scrolling.
                int animatedValue = (int) (float) animation.getAnimatedValue();
                mExtrasContentsScrollView.smoothScrollTo(0, animatedValue);
            }
        });
        mValueAnimator.start();
    }

    /**
     * Within the range, the header texts slide from their centred positions toward the arrows in
     * proportion to mScrollPercent, mirrored for RTL. They move only when the cached positions are
     * non-negative. Past the range they are pinned beside the arrows.
     */
    private void updateViewsByScroll() {
        float mAniPosT;

        if (mExtrasContentsScrollView.getScrollY() <= mScrollRange) {
            if (checkInitialValues()) {
                if (Utils.isRTLLocale()) {
                    float mPosX_RTL2 = mPosX_arrowLeft - mPosX_weather -
                            mAnimWeatherTextView.getWidth();
                    float mPosXRTL_2 = mPosX_temp - mPosX_arrowRight - mArrowRight.getWidth();
                    mAnimWeatherTextView.setTranslationX(mScrollPercent * mPosX_RTL2);
                    mAnimTempLayout.setTranslationX(mScrollPercent * (-mPosXRTL_2));
                } else {
                    // This is the distance from the centred weather text to the left arrow's right
                    // edge. Example: weather x 400, arrow x 40, width 60 gives 300, so at percent
                    // 0.5 the translation is -150.
                    mAniPosT = mPosX_weather - mPosX_arrowLeft - this.mWidth_arrowLeft;
                    float mAniPosT2 = mPosX_arrowRight - mPosX_temp - this.mWidth_temp;
                    mAnimWeatherTextView.setTranslationX(mScrollPercent * (-mAniPosT));
                    mAnimTempLayout.setTranslationX(mScrollPercent * mAniPosT2);
                }
            }
        } else if (Utils.isRTLLocale()) {
            mAnimWeatherTextView.setX(
                    mPosX_arrowLeft - (float) mAnimWeatherTextView.getWidth());
            mAnimTempLayout.setX(mPosX_arrowRight + (float) mArrowRight.getWidth());
        } else {
            mAnimWeatherTextView.setX(mPosX_arrowLeft + mWidth_arrowLeft);
            mAnimTempLayout.setX(mPosX_arrowRight - mWidth_temp);
        }

        // The video follows the scroll until its offset passes range + 600, then stays pinned
        // there. With range 500 the limit is 1100 px.
        mAniPosT = mScrollRange + 600;
        if (Math.abs(mVideoView.getTranslationY()) <= mAniPosT) {
            mVideoView.setTranslationY(-mScrollY);
            mVideoViewBackgroundView.setTranslationY(-mScrollY);
        }
        // Clamp the background once it has moved past the scroll range
        if (Math.abs(mVideoView.getTranslationY()) > mAniPosT) {
            mVideoView.setY(-mAniPosT);
            mVideoViewBackgroundView.setY(-mAniPosT);
        }

        mMainContentsLayout.setTranslationY(-mScrollY);
        updateOpacityInMainContents();
    }

    /**
     * Main contents fade eight times faster than the scroll. With range 800 and scrollY 50, alpha
     * is 1 - 400/800 = 0.5, reaching 0 at scrollY 100. The sliding header views use mScrollPercent
     * instead. The city name always stays opaque.
     */
    private void updateOpacityInMainContents() {
        float opacityValue;
        float opacityValue2;
        if (mExtrasContentsScrollView.getScrollY() <= mScrollRange) {
            opacityValue = 1.0f - ((mScrollY * 8.0f) / mScrollRange);
            opacityValue2 = mScrollPercent;
        } else {
            opacityValue = 0.0f;
            opacityValue2 = 1.0f;
        }

        // This runs after the computation, so outside portrait it always wins: no translation,
        // full main content, and hidden sliding views.
        if (!WeatherDetailDisplayMode.isPortrait(this)) {
            mMainContentsLayout.setTranslationY(0f);
            opacityValue = 1.0f;
            opacityValue2 = 0.0f;
        }

        mMainContentsLayout.setAlpha(opacityValue);
        mCityIndexView.setAlpha(opacityValue);
        mAnimTempLayout.setAlpha(opacityValue2);
        mAnimWeatherTextView.setAlpha(opacityValue2);
        mCityNameView.setAlpha(1.0f);
        mTempView.setAlpha(opacityValue);
        mTempUnitView.setAlpha(opacityValue);
        mWeatherTextView.setAlpha(opacityValue);
        mMinMaxTemp.setAlpha(opacityValue);
        mFeelsLikeStringView.setAlpha(opacityValue);
        mFeelsLikeView.setAlpha(opacityValue);
        mBriefTextView.setAlpha(opacityValue);
    }

    /**
     * True only when every cached position and width is non-negative. The fields start at 0, so
     * values not yet computed also pass.
     */
    private boolean checkInitialValues() {
        return 0.0f <= mPosX_cityLayout &&
                0.0f <= mPosX_arrowLeft &&
                0.0f <= mWidth_arrowLeft &&
                0.0f <= mPosX_arrowRight &&
                0.0f <= mPosX_weather &&
                0.0f <= mWidth_temp &&
                0.0f <= mPosX_temp;
    }

    /**
     * With zero or one cache entry the arrows are left untouched. The fade-out ends with both
     * arrows INVISIBLE and mIsFading cleared.
     */
    private void fadeOut() {
        if (mWeatherDataCache.getCount() <= 1) {
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(getFadeOutObjectAnimator(mArrowLeft),
                getFadeOutObjectAnimator(mArrowRight));
        animatorSet.start();
    }

    /**
     * Skipped while mIsFading is set. Only the end of a fade-out clears the flag, so after a
     * fade-in, repeated calls do nothing until a fade-out completes. MSG_FADE_IN follows 3 s after
     * this fade ends.
     */
    private void fadeIn() {
        if (mWeatherDataCache.getCount() <= 1) {
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(getFadeInObjectAnimator(mArrowLeft),
                getFadeInObjectAnimator(mArrowRight));
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsFading = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mViewUpdateHandler.sendEmptyMessageDelayed(MSG_FADE_IN, 3000L);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        if (!mIsFading) {
            animatorSet.start();
        }
    }

    private ObjectAnimator getFadeInObjectAnimator(final ImageView imageView) {
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(imageView, View.ALPHA, 0.0f, 1.0f);
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // A finished fade-out leaves the arrow INVISIBLE, so visibility is restored before
                // alpha rises.
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        fadeAnimator.setInterpolator(new LinearInterpolator());
        return fadeAnimator;
    }

    private ObjectAnimator getFadeOutObjectAnimator(final ImageView imageView) {
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(imageView, View.ALPHA, 1.0f, 0.0f);
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsFading = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsFading = false;
                imageView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        fadeAnimator.setInterpolator(new LinearInterpolator());
        return fadeAnimator;
    }

    /**
     * Checks that device settings allow high-accuracy location. Only a ResolvableApiException
     * opens the system dialog, whose result returns with REQUEST_CHECK_SETTINGS. Other failures
     * and a SendIntentException are dropped silently. Both listeners are bound to this activity's
     * lifecycle.
     */
    private void createLocationRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        builder.addLocationRequest(locationRequest);

        Task<LocationSettingsResponse> task =
                LocationServices.getSettingsClient(this)
                        .checkLocationSettings(builder.build());

        // Case : success
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                WLog.i(TAG, "All locations settings are satisfied.");
            }
        });

        // Case : failure
        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ResolvableApiException) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    WLog.i(TAG, "locations settings are not satisfied. : " + e.getMessage());
                    try {
                        // Show the dialog by calling startResolutionForResult().
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(
                                WeatherActivity_Detail.this,
                                REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }

    private void getLocationOnRequestDialog() {
        // The factory may return null, in which case nothing is shown.
        mAlertDialog = new AlertPopUpDialogFactory(this).makeNewDialog(
                AlertPopUpDialogFactory.sEXTRA_VALUE_PROVIDER);

        if (mAlertDialog != null) {
            mAlertDialog.show();
        }
    }

    private void showHighAccuracyOnRequestDialog() {
        // Shown only when the location mode is 1 and the activity is not finishing.
        if (Utils.getLocationMode(mContext) == 1) {
            if (!isFinishing()) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.warn_auto_navi_location_service_title))
                        .setMessage(R.string.warn_auto_navi_location_service_message)
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.sp_settings_ui50),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        goToLocationModeActivity();
                                    }
                                })
                        .setNegativeButton(getString(R.string.sp_cancel_NORMAL),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                }).show();
            }
        }
    }

    @Override
    public void onEndScroll() {
        updateHeaderStatus();
        if (mTouchEvent == MotionEvent.ACTION_MOVE) {
            return;
        }

        if (!WeatherDetailDisplayMode.isPortrait(this)) {
            return;
        }

        // Removing first folds a burst of scroll ends into one message, 300 ms after the last.
        mViewUpdateHandler.removeMessages(MSG_AUTO_SCROLL_START);
        mViewUpdateHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL_START, 300);
    }

    /**
     * Fixed only once the main contents are fully transparent. In portrait that means scrollY has
     * reached an eighth of the range; outside portrait alpha is 1, so the header is never fixed.
     */
    private void updateHeaderStatus() {
        if (mMainContentsLayout.getAlpha() <= 0.0f) {
            mIsHeaderFixed = true;
        } else {
            mIsHeaderFixed = false;
        }
    }

    @Override
    public void onDialogCancel(DialogInterface dialog, int id, Bundle args) {
    }

    /**
     * Types 1, 3, 5, 7 and 9 use the night image; 2, 4, 6 and 8 have their own images. Any other
     * value, including 0 or negatives, falls back to sunny.
     */
    private int getVideoBackgroundImage(int weatherType) {
        int resourceId = R.drawable.bg_weather_app_main_sunny;

        switch (weatherType) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
                resourceId = R.drawable.bg_weather_app_main_night;
                break;
            case 2:
                resourceId = R.drawable.bg_weather_app_main_cloudy;
                break;
            case 4:
                resourceId = R.drawable.bg_weather_app_main_thunder;
                break;
            case 6:
                resourceId = R.drawable.bg_weather_app_main_snowy;
                break;
            case 8:
                resourceId = R.drawable.bg_weather_app_main_rainy;
                break;
        }

        return resourceId;
    }

    private void checkImeShowing() {
        // Support: Multi-Window Mode
        if (isInMultiWindowMode()) {
            View rootView = getWindow().getDecorView().getRootView();
            if (rootView != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }
        }
    }
}
