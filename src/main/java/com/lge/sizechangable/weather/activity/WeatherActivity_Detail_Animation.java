/*
 * Plays a weather background video on a shared muted video view, falling back to a static
 * background image or a dark-gray fill when no video can be used. startAnimation does not play
 * anything directly: it posts a VideoViewPlayRunnable to the view's message queue, replacing any
 * one still pending, and arms a 10-second timeout runnable that the prepared callback cancels. All
 * state is static and shared across calls: one player state value, one pending play runnable and
 * one timeout runnable. Player callbacks move that state forward, and videoViewIsPreparing reads
 * it so callers can tell whether preparation is still in flight. stopAnimation cancels both
 * runnables, stops playback and returns the state to idle.
 */
package com.lge.sizechangable.weather.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lge.appwidget.Andy_MutedVideoView;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

public class WeatherActivity_Detail_Animation {
    private static final String TAG = "DetailAni";

    /**
     * Held by startAnimation, stopAnimation and videoViewIsPreparing, so a start, a stop and a
     * state read never interleave.
     */
    private static final Object S_VIDEO_ANIMATION_LOCK = new Object();

    /**
     * Current player state, one of the STATE_ constants; static, so every view and call sees the
     * same value.
     */
    private static int mVideoViewState = 0;

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    /**
     * Set only by mRecoverTimeoutRunnable, when onPrepared has not cancelled it within
     * TIMEOUT_TO_BE_RECOVERED.
     */
    private static final int STATE_NEED_TO_BE_RECOVERED_BY_TIMED_OUT = 6;

    static {
        setVideoViewState(STATE_IDLE);
    }

    /**
     * 10 * 1000 = 10,000 ms, the delay used by postDelayed in startAnimation.
     */
    private static final long TIMEOUT_TO_BE_RECOVERED = 10 * 1000; // 10sec

    private static boolean mIsStopped = false;

    private static void setVideoViewState(int state) {
        mVideoViewState = state;
        WLog.i(TAG, "setVideoViewState: " + mVideoViewState + ", Time(hour:min:sec) " + Utils.getLogTimeStamp());
    }

    private static int getVideoViewState() {
        return mVideoViewState;
    }

    /**
     * Posted with a delay by startAnimation and removed by onPrepared, stopAnimation or the next
     * startAnimation; it only fires if none of these happen first.
     */
    private static Runnable mRecoverTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            setVideoViewState(STATE_NEED_TO_BE_RECOVERED_BY_TIMED_OUT);
        }
    };

    /**
     * Returns true only for STATE_PREPARING, since every other defined state is listed; after a
     * timeout (state 6) it returns false even though preparation was never confirmed.
     */
    public static boolean videoViewIsPreparing() {
        synchronized (S_VIDEO_ANIMATION_LOCK) {
            int state = getVideoViewState();

            if (state == STATE_ERROR ||
                    state == STATE_IDLE ||
                    state == STATE_PREPARED ||
                    state == STATE_PLAYING ||
                    state == STATE_PAUSED ||
                    state == STATE_PLAYBACK_COMPLETED ||
                    state == STATE_NEED_TO_BE_RECOVERED_BY_TIMED_OUT) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Kept so the next startAnimation or stopAnimation can remove it from the view's queue before
     * it runs.
     */
    private static VideoViewPlayRunnable mVideoViewRunnable = null;

    /**
     * Chooses what to show for one weather ID once it runs on the view's thread: the theme video,
     * the static background image, or a gray fill.
     */
    private static class VideoViewPlayRunnable implements Runnable {
        private final ImageView mBlackVideoCover;
        private final Andy_MutedVideoView mVideoView;
        private final ImageView mImageView;
        private boolean mIsNeedPortRes;
        private final int mWeatherID;
        private final Context mContext;
        private final FrameLayout mFrame;
        private final int mAniColor;

        public VideoViewPlayRunnable(ImageView blackView, Andy_MutedVideoView videoView, ImageView imageView,
                                     FrameLayout frame, int aniColor, int weatherID, Context context,
                                     OnPreparedListener listener, boolean isNeedPortRes) {
            mBlackVideoCover = blackView;
            mVideoView = videoView;
            mImageView = imageView;
            mWeatherID = weatherID;
            mContext = context;
            mIsNeedPortRes = isNeedPortRes;
            mFrame = frame;
            mAniColor = aniColor;

        }

        @Override
        public void run() {
            // With the screen off, nothing is changed, so the views keep whatever they showed
            // before.
            if (!Utils.getStateScreenOn(mContext)) {
                WLog.d(TAG, "video runnable : screen off state. wouldn't play.");
                return;
            }

            int id = 0;
            int bgId = 0;
            mIsStopped = false;
            Context themeContext = Utils.getOptimusThemeContext(mContext);
            Resources resources = null;
            String packageName = null;
            if (themeContext != null) {
                resources = themeContext.getResources();
                packageName = themeContext.getPackageName();
            }

            if (resources != null) {
                // getIdentifier returns 0 when no raw resource has that name, which sends the run
                // to one of the fallback branches below.
                id = resources.getIdentifier(getVideoResourceId(mWeatherID, mIsNeedPortRes), "raw", packageName);
                bgId = Utils.getBackgroundColor(mWeatherID);
            }

            // A video is used only when the resource exists and animation is supported; otherwise
            // a nonzero background image id wins, and the gray fill is the last resort.
            if (id != 0 && Utils.isAnimationSupported(mContext)) {
                Uri videoUri = Uri.parse("android.resource://com.lge.sizechangable.weather.theme.optimus/" + id);
                mVideoView.setVideoURI(videoUri);
                // The view is paused and the state set to PAUSED before preparation, so playback
                // starts only from onPrepared.
                mVideoView.pause();
                setVideoViewState(STATE_PAUSED);
                // The black cover is raised above the video and fades from opaque to transparent
                // over 3000 ms; setFillAfter keeps it transparent once the fade ends.
                mBlackVideoCover.bringToFront();
                final AlphaAnimation cover_anim = new AlphaAnimation(1f, 0f);
                cover_anim.setInterpolator(new DecelerateInterpolator());
                cover_anim.setDuration(3000);
                cover_anim.setFillAfter(true);
                mBlackVideoCover.setVisibility(View.VISIBLE);
                mBlackVideoCover.startAnimation(cover_anim);
                mVideoView.setVisibility(View.VISIBLE);


                mVideoView.setOnPreparedListener(new OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {

                        // Preparation finished in time, so the recovery timeout must not mark the
                        // state as timed out.
                        mVideoView.removeCallbacks(mRecoverTimeoutRunnable);

                        setVideoViewState(STATE_PREPARED);

                        mediaPlayer.setLooping(false);
                        mediaPlayer.setScreenOnWhilePlaying(false);
                        mVideoView.startPlay(mFrame, mAniColor);
                        setVideoViewState(STATE_PLAYING);
                    }
                });

                // Stays PREPARING until onPrepared, completion, error or the timeout sets another
                // state.
                setVideoViewState(STATE_PREPARING);
                mVideoView.setOnCompletionListener(new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer arg0) {
                        setVideoViewState(STATE_PLAYBACK_COMPLETED);
                    }
                });
                // The error moves the state to ERROR and stops playback; returning false reports
                // the error as not handled by this listener.
                mVideoView.setOnErrorListener((mp, what, extra) -> {
                    setVideoViewState(STATE_ERROR);
                    mVideoView.stopPlayback();
                    return false;
                });
            }else if(bgId != 0) {
                mBlackVideoCover.setVisibility(View.GONE);
                mVideoView.setVisibility(View.GONE);
                mFrame.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setImageResource(bgId);
            }
            else {
                // Neither video nor image: the frame is hidden as well and the image view shows
                // only a dark-gray background.
                WLog.i(TAG,"there is no resource to show at background. (no video, no image)");
                mBlackVideoCover.setVisibility(View.GONE);
                mVideoView.setVisibility(View.GONE);
                mFrame.setVisibility(View.GONE);
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setBackgroundColor(Color.DKGRAY);
            }
        }
    }

    /**
     * Pauses the view, drops any play runnable not yet run, queues a fresh one, then re-arms the
     * timeout; the id argument is passed on as the animation color.
     */
    public static synchronized void startAnimation(final ImageView blackView, final Andy_MutedVideoView videoView,
            final ImageView imageView, FrameLayout frame, int id, int weatherID, Context context,
            boolean isNeedPortRes) {
        synchronized (S_VIDEO_ANIMATION_LOCK) {
            WLog.i(TAG, "startAnimation has invoked");

            videoView.pause();
            videoView.removeCallbacks(mVideoViewRunnable);
            mVideoViewRunnable = new VideoViewPlayRunnable(blackView, videoView, imageView, frame,
                            id, weatherID, context, null, isNeedPortRes);

            // Posting defers the work to the view's thread, so this call returns before any
            // resource lookup or playback.
            videoView.post(mVideoViewRunnable);

            videoView.removeCallbacks(mRecoverTimeoutRunnable);
            // The old timeout is removed first so only one is pending; it fires 10 s from this
            // call unless onPrepared cancels it.
            videoView.postDelayed(mRecoverTimeoutRunnable, TIMEOUT_TO_BE_RECOVERED);
        }
    }

    /**
     * Cancels both queued runnables, stops playback and resets the state to IDLE; the views passed
     * in other than videoView are not touched.
     */
    public static synchronized void stopAnimation(final ImageView blackView, final Andy_MutedVideoView videoView,
            final ImageView imageView, FrameLayout frame) {

        synchronized (S_VIDEO_ANIMATION_LOCK) {
            videoView.removeCallbacks(mVideoViewRunnable);
            videoView.removeCallbacks(mRecoverTimeoutRunnable);
            mIsStopped = true;
            videoView.stopPlayback();
            setVideoViewState(STATE_IDLE);

            mVideoViewRunnable = null;

        }
    }

    /**
     * Maps a weather ID to a raw video resource name, e.g. 8 gives "rainy_day"; any unlisted ID,
     * including 0, falls through to "sunny_day". isNeedPortRes does not change the result.
     */
    public static String getVideoResourceId(int weatherID, boolean isNeedPortRes) {
        String videoResourceStr;

        if (weatherID == 1) {
            videoResourceStr = "sunny_night";
        } else if (weatherID == 2) {
            videoResourceStr = "cloudy_day";
        } else if (weatherID == 3) {
            videoResourceStr = "cloudy_night";
        } else if (weatherID == 8) {
            videoResourceStr = "rainy_day";
        } else if (weatherID == 9) {
            videoResourceStr = "rainy_night";
        } else if (weatherID == 4) {
            videoResourceStr = "thunder_day";
        } else if (weatherID == 5) {
            videoResourceStr = "thunder_night";
        } else if (weatherID == 6) {
            videoResourceStr = "snow_day";
        } else if (weatherID == 7) {
            videoResourceStr = "snow_night";
        } else { // default value
            videoResourceStr = "sunny_day";
        }

        return videoResourceStr;
    }
}
