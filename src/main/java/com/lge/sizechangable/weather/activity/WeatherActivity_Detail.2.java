package com.lge.sizechangable.weather.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.activity.viewex.GraphManager;
import com.lge.sizechangable.weather.network.WeatherNetworkFinder;
import com.lge.sizechangable.weather.platformservice.CityData;
import com.lge.sizechangable.weather.platformservice.WeatherDataCache;
import com.lge.sizechangable.weather.utils.AlertPopUpDialogFactory;
import com.lge.sizechangable.weather.utils.LDBUtils;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;
import java.util.Locale;

/**
 * This is the detail screen for the city at mCityIndex in WeatherDataCache. It also acts as the
 * dialog callback and the end-of-scroll listener for the content view.
 */
public class WeatherActivity_Detail extends AppCompatActivity
        implements WeatherFragment_Dialog.Callback, WeatherContentScrollView.OnEndScrollListener {
    private Context mContext;

    private final int MSG_BRIEF_BY_UPDATE = 3000;

    private boolean mIsUI4_1_DatabaseRestore = false;
    private CityData mCityData;
    private WeatherDataCache mWeatherDataCache;
    /**
     * This is static, so every instance of this activity in the process shares the selected city
     * position.
     */
    private static long mCityIndex = 0;

    private TextToSpeech mTts = null;
    private MediaPlayer mMediaPlayer = null;
    private AlertDialog mDeleteDialog = null;

    private int mWidgetId = 0;

    private boolean mIsSupportHiLowIcon = false;
    private boolean mIsReceiverRegistered = false;

    private boolean mIsTtsNeeded = false;
    private boolean mIsContinueTtsOnPause = false;
    private boolean mIsTtsStartedOnce = false;
    private boolean mIsActive = false;
    private boolean mShouldRestart = false;

    private AlertDialog mAlertDialog;
    private int mCoverState = 0;
    private String mBriefRequestKey = ""; // "BriefText_XXXXX"

    protected boolean mPermissionCheckClick = false;
    private boolean mIsAudioFocus = false;

    private boolean mIsDeleteStatus = false;

    protected boolean mIsTestMode = false;

    private boolean mIsNoCity = false; // in case there is no city till now
    private boolean mLocationOnceCheck = false;

    /**
     * 0 means the fade-in message is sent with no delay.
     */
    final int DELAY_FADE_START = 0;
    final int DELAY_FADE_END = 3000;
    private float mScrollY = 0;
    private float mScrollRange = 0;
    private float mScrollPercent = 0; // to check how much is scrolled
    private float mPosX_cityLayout = -1;
    private float mPosX_arrowLeft = -1;
    private float mPosX_weather = -1;
    private float mPosX_arrowRight = -1;
    private float mPosX_temp = -1;
    private float mWidth_temp = -1;
    private float mWidth_arrowLeft = -1;

    private int mTouchEvent = 0;
    private boolean mIsFading = false;

    private WeatherBriefTextManager mWeatherBriefTextManager;
    private WeatherContentScrollView mExtrasContentsScrollView;

    private MenuItem mMenuUpdate = null;
    private MenuItem mMenuPermission = null;
    private MenuItem mMenuHaptic = null;

    private ViewTreeObserver.OnScrollChangedListener mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (mExtrasContentsScrollView != null) {
                mScrollY = mExtrasContentsScrollView.getScrollY();
                int velocity = mExtrasContentsScrollView.getVelocityY();

                // a fast fling near the end snaps the header to its fixed position
                if (4500 <= velocity && velocity <= 6000) {
                    if (!mIsHeaderFixed) {
                        // The snap applies only within 100 px of the range. With a range of 800, a
                        // scrollY of 700 or more qualifies.
                        if (mScrollY >= mScrollRange - 100) {
                            mViewUpdateHandler.sendEmptyMessage(2006);
                        }
                    }
                }

                // This is the distance the content can actually scroll. When it is shorter than
                // mScrollRange, the percent is taken against it so that it still reaches 1.0 at
                // the bottom. For example, scrollY 300 with contentsHeight 600 and range 800 gives
                // 0.5 rather than 0.375.
                int contentsHeight = mExtrasContentsScrollView.getChildAt(0).getBottom() -
                        mExtrasContentsScrollView.getHeight();
                if (contentsHeight < mScrollRange) {
                    mScrollPercent = mScrollY / contentsHeight;
                } else {
                    mScrollPercent = mScrollY / mScrollRange;
                }

                // Every scroll change is passed to the handler as 2001, so the view updates run
                // there rather than inside the observer callback.
                mViewUpdateHandler.sendEmptyMessage(2001);
            }
        }
    };

    final int TUNE_HORIZON_TOUCH = 100;
    float mTouchDownX;
    float mTouchDownY;
    boolean mHeaderNotTouch = true;
    View.OnTouchListener mContentsHeaderOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Header touches are forwarded to the scroll view, so dragging the header scrolls the
            // content.
            mHeaderNotTouch = false;
            mExtrasContentsScrollView.dispatchTouchEvent(event);
            return true;
        }
    };

    boolean mIsTouchStarted = false;
    View.OnTouchListener mContentsScrollOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The gesture detector sees content touches only when the touch did not begin on the
            // header. The header listener clears mHeaderNotTouch, and UP or CANCEL sets it back.
            if (v.getId() == R.id.activity_detail_contents && mHeaderNotTouch) {
                mGestureDetector.onTouchEvent(event);
            }
            // Arrow hiding and fading apply only when there are at least two cities to move
            // between.
            if(mWeatherDataCache.getCount() >= 2) {
                mTouchEvent = event.getAction();

                switch (mTouchEvent) {
                    case MotionEvent.ACTION_DOWN:
                        mIsTouchStarted = true;
                        mArrowLeft.setVisibility(View.INVISIBLE);
                        mArrowRight.setVisibility(View.INVISIBLE);
                        mTouchDownX = event.getRawX();
                        mTouchDownY = event.getRawY();
                        mIsFading = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mArrowLeft.setVisibility(View.VISIBLE);
                        mArrowRight.setVisibility(View.VISIBLE);
                        onActionCancel(event, v);
                        mHeaderNotTouch = true;
                        mIsTouchStarted = false;
                        mIsFading = false;
                        break;
                }
                // Any pending fade-out (2004) is dropped, and the fade-in (2003) is sent right
                // away because DELAY_FADE_START is 0.
                if (!mIsFading) {
                    mViewUpdateHandler.removeMessages(2004);
                    mViewUpdateHandler.sendEmptyMessageDelayed(2003, DELAY_FADE_START);
                }
            }
            // Returning false lets the scroll view go on handling the same touch.
            return false;
        }
    };

    private GestureDetector mGestureDetector;
    private GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // This fires only for a confirmed single tap, not the first tap of a double tap.
            jumpToWeatherCPFromTopInfo("currentWeatherWebLinkURL");
            return super.onSingleTapConfirmed(e);
        }
    };

    private View.OnClickListener mLogoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Speech is stopped before leaving for the browser.
            stopTts();

            // If the lookup yields null or throws, the fixed partner page below is opened instead.
            String url = null;
            try {
                url = mCityData.getData("currentWebLinkURL");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            try {
                if (url == null) {
                    url = "http://www.accuweather.com/m/?p=lgemobilewidget&partner=lg2019";
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                WLog.e("Detail", "cannot find browser");
            }

            // The jump is logged even when no browser could be started.
            LDBUtils.sendLogJumpToWeatherCPFromLogo(mContext);
        }
    };

    private ImageView mArrowLeft;
    private ImageView mArrowRight;

    private BroadcastReceiver mWeatherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                return;
            }

            // The brief result is used only when the device supports brief text. The file path
            // comes from the "brief_uri" extra.
            if ("com.lge.ia.informant.weather.daily_brief.result".equals(action)
                    && Utils.isSupportWeatherBriefText(mContext)) {

                String resultFilePath = intent.getStringExtra("brief_uri");

                updateBriefText(resultFilePath);
            }
        }
    };

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras read as 0 for success and retry, and as -1 for the type, which falls
            // to the last branch.
            int successValue = intent.getIntExtra("success_value", 0);
            int broadcastType = intent
                    .getIntExtra("broadcast_type", -1);
            int reTryStatus = intent
                    .getIntExtra("retry_status", 0);

            // 1022 dismisses dialog 1 and moves on to the detail view. 401 and 1020 are failures:
            // a retry status of 0 shows the failure dialog, and any other value restarts the
            // restore in the background with that status. Every other type only dismisses dialog
            // 1.
            if (broadcastType == 1022) {
                if (mDialogManager.isAlive(1)) {
                    mDialogManager.dismiss(1);
                }
                goToDetailFromNoCity();
            } else if (broadcastType == 401 || broadcastType == 1020) {
                if (reTryStatus == 0) {
                    showOtherFailDialog(successValue);
                } else {
                    startRestoreServiceInBackground(reTryStatus);
                }
            } else {
                if (mDialogManager.isAlive(1)) {
                    mDialogManager.dismiss(1);
                }
            }
        }
    };

    private View.OnClickListener mOnActionBarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.action_bar_list:
                    startCityListActivity();
                    break;
                case R.id.action_bar_add:
                    startCitySearchActivity();
                    break;
                default:
                    break;
            }
        }
    };

    private boolean mBySwipe = false;

    /**
     * Move to the previous or next city on clicking arrow left or arrow right.
     */
    private View.OnClickListener mOnContentsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Speech is stopped before switching to another city.
            stopTts();

            switch (v.getId()) {
                case R.id.animation_arrow_left:
                    mCityIndex--;
                    // Going left from the first city wraps to the last, count - 1.
                    if (mCityIndex < 0) {
                        mCityIndex = mWeatherDataCache.getCount() - 1;
                    }
                    // Removing before posting keeps at most one refresh queued when arrows are
                    // tapped repeatedly.
                    mScrollHandler.removeCallbacks(mRefreshRunnable);
                    mScrollHandler.post(mRefreshRunnable);
                    mBySwipe = true;
                    mIsFading = false;
                    break;

                case R.id.animation_arrow_right:
                    try {
                        mCityIndex++;
                        // The modulo wraps the last city back to the first. With a count of 3,
                        // index 2 becomes 3 % 3 = 0. The catch covers a count of zero.
                        mCityIndex = mCityIndex % mWeatherDataCache.getCount();
                    } catch (ArithmeticException e) {
                        WLog.d("Detail", "ArithmeticException occurs due to devide by zero");
                    }
                    mScrollHandler.removeCallbacks(mRefreshRunnable);
                    mScrollHandler.post(mRefreshRunnable);
                    mBySwipe = true;
                    mIsFading = false;
                    break;

                default:
                    break;
            }

            if (!mIsFading) {
                mViewUpdateHandler.removeMessages(2004);
                mViewUpdateHandler.sendEmptyMessageDelayed(2003, DELAY_FADE_START);
            }
        }
    };

    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    WLog.d("Detail", "Weather Audio Focus Changed Listener : received AUDIOFOCUS_GAIN");
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    WLog.d("Detail", "Weather Audio Focus Changed Listener : received AUDIOFOCUS_LOSS_TRANSIENT");
                    break;

                case AudioManager.AUDIOFOCUS_GAIN:
                    WLog.d("Detail", "Weather Audio Focus Changed Listener : received AUDIOFOCUS_LOSS");
                    break;

                default:
                    WLog.i("Detail", "Weather Audio Focus Changed Listener :  Unknown audio focus change code" + focusChange);
                    break;
            }
        }
    };

    /**
     * The codes are: 2001 scroll update, 2002 scroll check, 2003 fade in, 2004 fade out, 2005
     * post-swipe update, 2006 snap to header, 2007 hourly graph reset.
     */
    private Handler mViewUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2001:
                    updateViewsByScroll();
                    break;
                case 2002:
                    checkScrollStatus();
                    break;
                case 2003:
                    fadeIn();
                    break;
                case 2004:
                    fadeOut();
                    break;
                case 2005:
                    updateViewsAfterSwipe();
                    break;
                case 2006:
                    // Scrolling to mScrollRange puts the header at its fixed position.
                    mExtrasContentsScrollView.smoothScrollTo(0, (int) mScrollRange);
                    break;
                case 2007:
                    mGraphManager.setHourlyPosition(0);
                    break;
                default:
                    break;
            }
        }
    };

    private Handler mScrollHandler = new Handler();

    Handler mTtsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The started-once flag is set before setAlarmTTS runs.
            if (msg.what == 100) {
                mIsTtsStartedOnce = true;
                setAlarmTTS();
            }
        }
    };

    private Handler mRefreshBySystem = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mAlertDialog = new AlertPopUpDialogFactory(
                            WeatherActivity_Detail.this)
                            .makeNewDialog(AlertPopUpDialogFactory.sEXTRA_VALUE_LOW_MEMORY);
                    // The dialog is shown only when the factory returns one.
                    if (mAlertDialog != null)
                        mAlertDialog.show();
                    break;

                case 2:
                    // A roaming data connection gets its own message. Otherwise the no-network
                    // toast is shown.
                    if (WeatherNetworkFinder.dataNetworkRoaming(WeatherActivity_Detail.this)) {
                        Utils.showToast(WeatherActivity_Detail.this, getString(R.string.sp_cannotRoaming_message_NORMAL));
                    } else {
                        Utils.showToast(WeatherActivity_Detail.this, getString(R.string.sp_no_network_connection));
                    }
                    break;
            }
        }
    };

    private final int UPDATE_MSG_UPDATE_START = 1000;
    private final int UPDATE_MSG_UPDATE_END = 1001;
    private final int UPDATE_MSG_SHOW_FAIL_TOAST = 1002;
    private final int UPDATE_MSG_SHOW_LOCATION_FAIL_TOAST = 1003;

    Handler mUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_MSG_UPDATE_START:
                    showUpdateAnimation();
                    break;
                case UPDATE_MSG_SHOW_FAIL_TOAST:
                    Utils.makeUpdateFailedToast(mContext, msg.arg1);
                    // falls through to stop the animation as well
                case UPDATE_MSG_UPDATE_END:
                    stopUpdateAnimation();
                    break;

                case UPDATE_MSG_SHOW_LOCATION_FAIL_TOAST:
                    // The location prompt is shown only when high-accuracy location is off and the
                    // activity is not finishing.
                    if (!Utils.isLocationAccuracyEnabled(mContext)) {
                        if (!isFinishing()) {
                            if (Utils.supportDirectlyOnLocationSettings()) {
                                createLocationRequest();
                            } else {
                                showHighAccuracyOnRequestDialog();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

    Handler mBriefUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The key is rebuilt on every message before the what check, in the form "BriefText_"
            // plus the location ID.
            String locationId = mCityData.getData("locationID");
            mBriefRequestKey = "BriefText_" + locationId;

            if (msg.what == MSG_BRIEF_BY_UPDATE) {
                try {
                    // The NullPointerException is caught so that a brief request cannot end the
                    // handler.
                    mWeatherBriefTextManager.requestDailyBrief(mCityData);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /* Control TTS Player */
    Runnable mTtsStopRunnable = new Runnable() {
        public void run() {
            if (mTts != null) {
                // Stop is called only while speaking, but shutdown always runs and mTts is nulled,
                // so the next start builds a new engine.
                if (mTts.isSpeaking()) {
                    if (-1 == mTts.stop()) {
                        WLog.w("Detail", "TTS stop : Error");
                    }
                }
                mTts.shutdown();
                mTts = null;
            }
        }
    };

    Runnable mTtsStartRunnable = new Runnable() {
        public void run() {
            mTts = new TextToSpeech(WeatherActivity_Detail.this,
                    new TextToSpeech.OnInitListener() {

                        @Override
                        public void onInit(int status) {
                            // If init fails, or mTts was already cleared by the stop runnable,
                            // nothing is spoken. The sound stop is still scheduled 55 s later.
                            if (mTts == null || status == TextToSpeech.ERROR) {
                                mScrollHandler.removeCallbacks(mSoundStopRunnable);
                                mScrollHandler.postDelayed(
                                        mSoundStopRunnable, 55000);
                                return;
                            }

                            String alarmMessage = null;
                            Locale inputLocal = Locale.getDefault();
                            // This speaks at 0.85 of the normal rate of 1.0.
                            mTts.setSpeechRate(0.85f);

                            if (mCityData == null) {
                                WLog.e("Detail", "mTtsStartRunnable:mCityData is null");
                                return;
                            }

                            // Korean and English set the locale without an availability check and
                            // schedule the sound stop after 2 s.
                            if ("ko".equalsIgnoreCase(inputLocal.getLanguage()) || "en".equalsIgnoreCase(inputLocal.getLanguage())) {
                                mTts.setLanguage(inputLocal);
                                alarmMessage = ActivityUtils.getAlarmTtsStringForKR(mContext, mCityData);

                                mScrollHandler.removeCallbacks(mSoundStopRunnable);
                                mScrollHandler.postDelayed(mSoundStopRunnable, 2000);
                            } else {
                                // Other languages are spoken only when the engine reports the
                                // locale available. Missing or unsupported data ends here, with
                                // the stop scheduled after 55 s.
                                int languageResult = mTts.isLanguageAvailable(inputLocal);
                                switch (languageResult) {
                                    case TextToSpeech.LANG_AVAILABLE:
                                    case TextToSpeech.LANG_COUNTRY_AVAILABLE:
                                    case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
                                        alarmMessage = ActivityUtils.getAlarmTtsString(mContext, mCityData);

                                        mScrollHandler.removeCallbacks(mSoundStopRunnable);
                                        mScrollHandler.postDelayed(mSoundStopRunnable, 2000);
                                        break;
                                    case TextToSpeech.LANG_NOT_SUPPORTED:
                                    case TextToSpeech.LANG_MISSING_DATA:
                                        mScrollHandler.removeCallbacks(mSoundStopRunnable);
                                        mScrollHandler.postDelayed(mSoundStopRunnable, 55000);
                                        return;
                                    default:
                                        break;
                                }
                            }
                            // The message is repeated five times. A 40-character message gives a
                            // 200-character buffer.
                            StringBuilder buf = new StringBuilder();
                            int loopNum = 5;
                            for (int i = 0; i < loopNum; i++) {
                                buf.append(alarmMessage);
                            }
                            setupTts(alarmMessage, buf);
                        }
                    });
        }
    };

    Runnable mSoundStopRunnable = new Runnable() {
        public void run() {
            stopSound(mContext);
        }
    };

    Runnable mRefreshRunnable = new Runnable() {
        public void run() {
            // The cache is fetched again so the refresh sees the current city list.
            mWeatherDataCache = WeatherDataCache.getWeatherCache(mContext);
            // After a deletion, the toast and dialog dismissal happen once, and the flag is
            // cleared before the views are refreshed.
            if (mIsDeleteStatus) {
                Utils.showToast(WeatherActivity_Detail.this, getString(R.string.sp_deleted_NORMAL));
                if (mDeleteDialog != null)
                    mDeleteDialog.dismiss();
                mIsDeleteStatus = false;
            }
            refreshViews(false);
        }
    };

    private ContentObserver mWeatherObserver = new ContentObserver(
            new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            if (mWeatherDataCache == null) {
                WLog.e("Detail", "mWeatherDataCache == null");
                return;
            }
            mWeatherDataCache.refreshCache(mContext);

            // the last city was deleted: wrap around to the first one
            if (mIsDeleteStatus && mCityIndex == mWeatherDataCache.getCount()) {
                mCityIndex = 0;
            }

            // Posting to the UI handler coalesces bursts of content changes into one refresh.
            mUpdateHandler.removeCallbacks(mRefreshRunnable);
            mUpdateHandler.post(mRefreshRunnable);
        }
    };

    private ContentObserver mWeatherUpdateObserver = new ContentObserver(
            new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            if (mWeatherDataCache == null) {
                WLog.e("Detail", "mWeatherDataCache == null");
                return;
            }
            mWeatherDataCache.refreshUpdateStatus(WeatherActivity_Detail.this);

            // The observer only relays the update state. The update handler starts or stops the
            // animation.
            if (mWeatherDataCache.isOnUpdating(WeatherActivity_Detail.this)) {
                mUpdateHandler.sendEmptyMessage(UPDATE_MSG_UPDATE_START);
            } else {
                mUpdateHandler.sendEmptyMessage(UPDATE_MSG_UPDATE_END);
            }
        }
    };

    private GraphManager mGraphManager;

    public WeatherFragment_Dialog.Manager mDialogManager;

    private boolean mIsHeaderFixed = false;

}
