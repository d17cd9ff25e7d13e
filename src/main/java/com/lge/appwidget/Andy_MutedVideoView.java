package com.lge.appwidget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * A VideoView whose player is always muted. VideoView keeps its playback state to itself, so this
 * view tracks its own copy with the same values, which getCurrentState returns (3 is playing).
 */
public class Andy_MutedVideoView extends VideoView {

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private int mCurrentState = STATE_IDLE;

    public Andy_MutedVideoView(Context context) {
        super(context);
        initListeners();
    }

    public Andy_MutedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    /**
     * Installs the wrapping listeners, so the sound is off and the state is kept even when no
     * caller sets a listener.
     */
    private void initListeners() {
        setOnPreparedListener(null);
        setOnCompletionListener(null);
        setOnErrorListener(null);
    }

    /**
     * The player is muted before the caller's listener runs, so playback started from there is
     * silent from the first frame.
     */
    @Override
    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setVolume(0f, 0f);
                mCurrentState = STATE_PREPARED;
                if (listener != null) {
                    listener.onPrepared(mp);
                }
            }
        });
    }

    @Override
    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mCurrentState = STATE_PLAYBACK_COMPLETED;
                if (listener != null) {
                    listener.onCompletion(mp);
                }
            }
        });
    }

    /**
     * Without a listener, or when it returns false, VideoView goes on with its own error handling.
     */
    @Override
    public void setOnErrorListener(final MediaPlayer.OnErrorListener listener) {
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mCurrentState = STATE_ERROR;
                return listener != null && listener.onError(mp, what, extra);
            }
        });
    }

    @Override
    public void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        mCurrentState = STATE_PREPARING;
    }

    /**
     * Like VideoView, only a playing video becomes paused. Before that the call changes nothing
     * here.
     */
    @Override
    public void pause() {
        super.pause();
        if (mCurrentState == STATE_PLAYING) {
            mCurrentState = STATE_PAUSED;
        }
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        mCurrentState = STATE_IDLE;
    }

    /**
     * Meant for onPrepared. The frame behind the video takes the animation colour, so its edges
     * match the clip.
     */
    public void startPlay(FrameLayout frame, int color) {
        frame.setBackgroundColor(color);
        start();
    }

    @Override
    public void start() {
        super.start();
        mCurrentState = STATE_PLAYING;
    }

    public int getCurrentState() {
        return mCurrentState;
    }
}
