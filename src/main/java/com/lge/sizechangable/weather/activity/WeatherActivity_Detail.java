/*
 * Shows the weather detail screen for one saved city at a time and lets the user move through the
 * cached cities by swiping or tapping the arrows. The city is picked by the static mCityIndex.
 * onCreate and onResume bind views, connect the platform binder and call refreshViews, which
 * either redirects to city search, restarts itself as a city screen, or fills the header, graphs,
 * life indices, dust and air quality blocks, special report and brief text from the CityData at
 * that index. In portrait, scroll changes go through mScrollChangedListener, which records
 * mScrollY and mScrollPercent and posts codes to mViewUpdateHandler to slide the compact labels
 * and fade the main block. Touch, arrow and content-observer events post mRefreshRunnable, and
 * binder callbacks drive update progress through mUpdateHandler. A launch carrying the alarm
 * extras plays a looping weather sound on a worker thread and may then speak a summary with
 * TextToSpeech, timed by runnables on mScrollHandler.
 */
package com.lge.sizechangable.weather.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.googlecode.ralnotor.Sequences;
import com.lge.appwidget.Andy_MutedVideoView;
import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.activity.viewex.GraphManager;
import com.lge.sizechangable.weather.activity.viewex.LifeIndicesManager;
import com.lge.sizechangable.weather.activity.viewex.WeatherDetailDisplayMode;
import com.lge.sizechangable.weather.export.WeatherProvider;
import com.lge.sizechangable.weather.layout.WeatherTheme;
import com.lge.sizechangable.weather.lgbackup.CopyFromRestoreService;
import com.lge.sizechangable.weather.network.WeatherConnectionChecker;
import com.lge.sizechangable.weather.network.WeatherNetworkFinder;
import com.lge.sizechangable.weather.platformservice.CityData;
import com.lge.sizechangable.weather.platformservice.PlatformBinder;
import com.lge.sizechangable.weather.platformservice.WeatherCodeData;
import com.lge.sizechangable.weather.platformservice.WeatherDataCache;
import com.lge.sizechangable.weather.preference.CityIndexPref;
import com.lge.sizechangable.weather.preference.DataCacheDirtyFactorPref;
import com.lge.sizechangable.weather.preference.WeatherPreference;
import com.lge.sizechangable.weather.utils.AlertPopUpDialogFactory;
import com.lge.sizechangable.weather.utils.DebugHiddenMenu;
import com.lge.sizechangable.weather.utils.DisplaySizeFixer;
import com.lge.sizechangable.weather.utils.IVTHapticUtil;
import com.lge.sizechangable.weather.utils.LDBUtils;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the dialog fragment Callback so that managed dialog 1 is built from
 * mBackUpProgressDialLog and any dismissal restarts the screen. Implements the scroll view's
 * end-of-scroll listener so the snap check can start once a fling has settled. Most state lives in
 * fields shared between the handlers, listeners and lifecycle methods below, and all of it is
 * touched on the main thread except SoundPlayRunnable, which posts back through mScrollHandler.
 */
public class WeatherActivity_Detail extends AppCompatActivity implements WeatherFragment_Dialog.Callback, WeatherContentScrollView.OnEndScrollListener {

    /**
     * Public codes that match the literal what values used by mRefreshBySystem: 1 builds and shows
     * the low-memory popup, and 2 shows either the roaming toast or the no-connection toast.
     */
    public static final int LOW_MEMORY = 1;
    public static final int NETWORK_UNAVAILABLE = 2;
    public static final int PROVIDER_DISABLE = 3;

    private static final String TAG = "Detail";

    /**
     * Id of the managed dialog that the restore flow shows and dismisses. Calls to mDialogManager
     * pass the literal 1, and onDialogCreate returns the backup progress dialog for it.
     */
    public static final int DIALOG_LOADING = 1;
    /**
     * Alpha values out of 255 for the action bar icons. updateOptionsMenu tints a disabled add
     * button with the literal 89, which is about 35 percent opacity, and setACtionBarToColor
     * restores full opacity with 255.
     */
    private static final int ALPHA_ICON_ENABLED = 255;
    private static final int ALPHA_ICON_DISABLED = 89;

    /**
     * Codes for mViewUpdateHandler, which switches on the same values written as literals. 2001
     * moves the labels by scroll, 2003 fades the arrows in, 2005 places the labels after a swipe,
     * 2006 snaps the scroll view to mScrollRange and 2007 resets the hourly graph position.
     */
    private static final int MSG_UPDATE_AFTER_SWIPE = 2005;
    private static final int MSG_FADE_OUT = 2004;
    private static final int MSG_FADE_IN_AFTER_SCROLL = 2003;
    private static final int MSG_CHECK_SCROLL_STATUS = 2002;
    private static final int MSG_UPDATE_BY_SCROLL = 2001;
    private static final int MSG_SCROLL_FIX = 2006;
    private static final int MSG_HOURLY_SCROLL_REST = 2007;
    /**
     * Second names for 2002 (MSG_CHECK_SCROLL_STATUS) and 2004 (MSG_FADE_OUT), not new codes:
     * mViewUpdateHandler runs checkScrollStatus and fadeOut for them.
     */
    private static final int MSG_AUTO_SCROLL_START = 2002;
    private static final int MSG_FADE_IN = 2004;

    /**
     * Request code passed to startResolutionForResult for the location settings dialog.
     * onActivityResult skips any result with this code, so a settings result never overwrites the
     * city index.
     */
    public static final int REQUEST_CHECK_SETTINGS = 100;

    /**
     * Key prefixes written as literals elsewhere. "BriefText_" plus a locationID forms
     * mBriefRequestKey, e.g. "123" gives "BriefText_123". checkBriefLanguage stores the current
     * language under "BriefTextLanguage_".
     */
    public static final String PREF_KEY_BRIEF_LANGUAGE = "BriefTextLanguage_";
    public static final String PREF_KEY_BRIEF_TEXT = "BriefText_";

    /**
     * Bundle key read by onRestoreInstanceState to bring back mPermissionCheckClick. A missing key
     * gives false.
     */
    public static final String INSTANCE_STATUS_PERMISSION_CLICKED = "PERMISSION_CLICKED";

    /**
     * Alarm speech timings in milliseconds, repeated as literals in the runnables. The message is
     * repeated 5 times. mSoundStopRunnable runs 2000 ms after a good engine start, or 55000 ms
     * after an error or unsupported language. onResume posts the TTS start message after 1000 ms.
     */
    private static final int TTS_REPEAT_NUMBER_OF_TIMES = 5;
    private static final long TALK_BACK_DELAY_TIME = 1000;
    private static final long MSG_DELAY_START_TTS = 1000;
    private static final int MSG_START_TTS = 100;
    private static final long TTS_DELAY_TIME_K_WEATHER = 5000;
    private static final long TTS_DELAY_TIME_NO_CITY = 0;
    private static final long TTS_SOUND_STOP_TIME_K_WEATHER = 2000;
    private static final long TTS_SOUND_STOP_TIME_K_WEATHER_IN_ERROR = 55000;
    private static final long TTS_SOUND_STOP_TIME_ACCU_WEATHER = 60000;
    /**
     * Used only by SoundPlayRunnable. With UI type 0, speech is scheduled 5000 ms after the sound
     * starts preparing. Otherwise the sound is stopped after 60000 ms, which is one minute.
     */
    private static final int TTS_START_INTERVAL = 5 * 1000;
    private static final int TTS_STOP_INTERVAL = 1 * 60 * 1000;

    /**
     * Action sent by sendCityIndexOfWidgetIntent from onPause. The broadcast is limited to this
     * package and carries the widget id and the current city index.
     */
    public static final String ACTION_DETAIL_ACTIVITY_PAUSE = "com.lge.sizechangable.weather.action.detailactivity.pause";

    /*
     * Content Views
     */
    private WeatherDataCache mWeatherDataCache;
    /**
     * CityData for mCityIndex, reloaded by refreshViewForCity and checkCityData. Most fill, click
     * and binder methods read it without a null check, so a city must have been loaded before they
     * run.
     */
    private CityData mCityData;
    private ImageView mCurrentIcon;
    private LinearLayout mTempIcon;
    private ImageView mArrowRight;
    private TextView mCityNameView;
    private TextView mCityIndexView;
    private TextView mWeatherTextView;
    private TextView mTempView;
    private TextView mTempSlashView;
    private TextView mTempUnitView;
    private TextView mFeelsLikeStringView;
    private TextView mFeelsLikeView;
    private LinearLayout mWeeklyLayout;
    private TextView mMoreWeekly;
    private TextView mSpecialReportTitle;
    private TextView mSpecialReportSummary;
    private TextView mSpecialReportMore;
    private ViewGroup mSpecialReportCard;
    private ImageView mLogoImageView;
    private FrameLayout mFrame;
    private ImageView mImageView;
    private TextView mTitleText;
    private ImageView mArrowLeft;
    private LifeIndicesManager mLifeIndicesManager;
    private GraphManager mGraphManager;
    private LinearLayout mHourlyLayout;
    private ViewGroup mLifeLayout;
    private ViewGroup mDustLayout;
    private LinearLayout mCityLayout;
    private TextView mBriefTextView;
    private TextView mUpdatedTimeView;


    private ImageView mCurrentWeatherIconOnLand;
    private LinearLayout mMinMaxIconLayout;
    private TextView mMinTempWithIcon;
    private TextView mMaxTempWithIcon;
    private TextView mMinMaxTemp;


    /*
     * Video Background
     */
    private Andy_MutedVideoView mVideoView;
    private ImageView mBlackVideoCover;
    private ImageView mVideoViewBackgroundView;

    /*
     * Main Contents
     */
    private LinearLayout mMainContentsLayout;
    private RelativeLayout mContentsHeaderLayout;
    private LinearLayout mHeaderLayout;
    private WeatherContentScrollView mExtrasContentsScrollView;
    private TextView mAnimWeatherTextView;
    private TextView mAnimTempView;
    private TextView mAnimTempUnitView;
    private LinearLayout mAnimTempLayout;
    private Toolbar mToolbar;
    private RelativeLayout mUpdateButtonAreaView;
    private Context mContext;
    private PlatformBinder mPlatformBinder;

    private ImageView mMenuList;
    private ImageView mMenuAdd;
    private MenuItem mMenuUpdate;
    private ProgressBar mUpdateProgressBar;
    private MenuItem mMenuPermission;
    private MenuItem mMenuHaptic;

    /*----------------------------------------------------
          END OF MAIN CONTENTS LAYOUT
    -----------------------------------------------------*/

    /*----------------------------------------------------
            NETWORK UPDATE MANAGER
    -----------------------------------------------------*/
    private WeatherNetworkFinder mWeatherNetworkFinder;
    protected ProgressDialog mBackUpProgressDialLog;
    public WeatherFragment_Dialog.Manager mDialogManager;

    /*-------------------------------------------------
            END OF NETWORK UPDATE MANAGER
    --------------------------------------------------*/


    /*----------------------------------------------------
                BROADCAST RECEIVERS
    -----------------------------------------------------*/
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

            // Only the daily-brief result action is handled, and only where brief text is
            // supported. The brief_uri extra goes to updateBriefText, which ignores a null path
            // and matches the result to a city by mBriefRequestKey.
            if ("com.lge.ia.informant.weather.daily_brief.result".equals(action)
                    && Utils.isSupportWeatherBriefText(mContext)) {

                String resultFilePath = intent.getStringExtra("brief_uri");

                updateBriefText(resultFilePath);
            }
        }
    };

    /**
     * Registered only for "backup_done_successfully". It branches on broadcast_type: 1022 closes
     * dialog 1 and restarts as a normal city screen. 401 or 1020 shows the server-problem dialog
     * when retry_status is 0, or retries the restore in the background with that status. Any other
     * type only closes dialog 1.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // success_value defaults to 0 and is passed on to showOtherFailDialog. broadcast_type
            // defaults to -1, which falls into the last branch and only closes dialog 1.
            int successValue = intent.getIntExtra("success_value", 0);
            int broadcastType = intent
                    .getIntExtra("broadcast_type", -1);
            int reTryStatus = intent
                    .getIntExtra("retry_status", 0);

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

    /*-------------------------------------------------
            END OF BROADCASTRECEIVER
    --------------------------------------------------*/

    private Thread mSoundPlayerThread;

    /**
     * Added only in portrait by refreshViewStatus. Each scroll change records the offset and the
     * fraction of the header range scrolled, then posts 2001 so that updateViewsByScroll
     * repositions the labels on the main thread.
     */
    private ViewTreeObserver.OnScrollChangedListener mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (mExtrasContentsScrollView != null) {
                mScrollY = mExtrasContentsScrollView.getScrollY();
                int velocity = mExtrasContentsScrollView.getVelocityY();

                // a fast fling near the end snaps the header to its fixed position
                if (4500 <= velocity && velocity <= 6000) {
                    if (!mIsHeaderFixed) {
                        if (mScrollY >= mScrollRange - 100) {
                            mViewUpdateHandler.sendEmptyMessage(2006);
                        }
                    }
                }

                // contentsHeight is the distance the content can actually scroll. When it is
                // shorter than mScrollRange the fraction is taken against it, so the transition
                // can still reach 1.0. E.g. with range 400 and contentsHeight 300, scrollY 300
                // gives 1.0 rather than 0.75. Past the range the fraction exceeds 1, e.g. 600 over
                // 400 gives 1.5.
                int contentsHeight = mExtrasContentsScrollView.getChildAt(0).getBottom() -
                        mExtrasContentsScrollView.getHeight();
                if (contentsHeight < mScrollRange) {
                    mScrollPercent = mScrollY / contentsHeight;
                } else {
                    mScrollPercent = mScrollY / mScrollRange;
                }

                mViewUpdateHandler.sendEmptyMessage(2001);
            }
        }
    };

    private ActionBar mActionBar;

    // Brief Text Manager
    private WeatherBriefTextManager mWeatherBriefTextManager;


    private MediaPlayer mMediaPlayer;
    private boolean mIsReceiverRegistered = false;
    private boolean mIsDeleteStatus = false;
    private boolean mIsAudioFocus = false;
    /**
     * Final, like DELAY_FADE_START, DELAY_FADE_END, TUNE_HORIZON_TOUCH and the four UPDATE_MSG_
     * codes: its initializer assigns it once, and it cannot change afterwards.
     */
    private final int MSG_BRIEF_BY_UPDATE = 3000;
    private boolean mBySwipe;

    /**
     * Zero-based index of the shown city. It is static, so every instance of this activity shares
     * it, including the copies started by goToDetailFromNoCity, reStartDetailActivity and onStart.
     * onResume reloads it from CityIndexPref for the widget id, and onPause saves it back. It can
     * hold -1 when the preference has no value.
     */
    private static long mCityIndex = 0;
    private boolean mIsNoCity = false; // in case there is no city till now
    /**
     * App widget id from the launch intent, or INVALID_APPWIDGET_ID when absent. Its string form
     * is the CityIndexPref key for the saved index, and it is included in the pause broadcast.
     */
    private int mWidgetId;

    /**
     * Scroll state in pixels. mScrollY is the last offset, and mScrollRange is the header collapse
     * distance read from a dimension in initViews. The percent derived from them drives label
     * translation and fades.
     */
    private float mScrollY;
    private float mScrollRange;
    private float mScrollPercent = 0; // to check how much is scrolled

    /**
     * Positions and widths captured once by the layout listeners in refreshViewStatus, with three
     * of them recomputed by updateViewsAfterSwipe. -1 means not measured yet, and
     * checkInitialValues then blocks the scroll-based label translation.
     */
    private float mPosX_cityLayout = -1;
    private float mPosX_arrowRight = -1;
    private float mWidth_temp = -1;
    private float mPosX_arrowLeft = -1;
    private float mPosX_weather = -1;
    private float mWidth_arrowLeft = -1;

    /**
     * Raw screen coordinates at ACTION_DOWN. onActionCancel compares the release point with them
     * to tell a vertical scroll from a horizontal city swipe.
     */
    float mTouchDownX;
    float mTouchDownY;

    /**
     * Last action seen by the shared touch listener, recorded only when two or more cities exist.
     * onEndScroll skips the snap check while it is still ACTION_MOVE.
     */
    private int mTouchEvent;

    /**
     * Gate for the arrow fade-in. It is set when a fade-in or fade-out starts and cleared when a
     * fade-out ends. Touch releases and arrow clicks clear it so a fresh fade-in can run.
     */
    private boolean mIsFading;

    // DISPLAY SIZE FIX METHOD
    private DisplaySizeFixer mDisplaySizeFixer;

    /**
     * Update progress UI driven by the content observers, refreshStatus and the binder callback.
     * what 1000 shows progress, 1002 shows the failure toast for the task id in arg1 and then ends
     * progress, 1001 ends progress, and 1003 prompts for location settings. mWeatherObserver also
     * posts mRefreshRunnable here.
     */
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
                    // The binder posts the start code with a 200 ms delay. Removing any
                    // still-pending start here keeps a late start from reopening the progress bar
                    // after the update has ended, so an update shorter than 200 ms shows no
                    // progress at all.
                    removeMessages(UPDATE_MSG_UPDATE_START);
                    stopUpdateAnimation();
                    break;

                case UPDATE_MSG_SHOW_LOCATION_FAIL_TOAST:
                    // Runs only when location accuracy is off and the screen is not closing.
                    // Devices that support direct settings get the system resolution dialog from
                    // createLocationRequest, and others get the high-accuracy prompt.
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

    /**
     * Shows system-condition messages on the main thread: what 1 builds and shows the low-memory
     * popup, and what 2 picks the roaming toast when data roaming is on and the no-connection
     * toast otherwise. startTalkBack also posts its delayed announcement on this handler.
     */
    private Handler mRefreshBySystem = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mAlertDialog = new AlertPopUpDialogFactory(
                            WeatherActivity_Detail.this)
                            .makeNewDialog(AlertPopUpDialogFactory.sEXTRA_VALUE_LOW_MEMORY);
                    if (mAlertDialog != null)
                        mAlertDialog.show();
                    break;

                case 2:
                    if (WeatherNetworkFinder.dataNetworkRoaming(WeatherActivity_Detail.this)) {
                        Utils.showToast(WeatherActivity_Detail.this, getString(R.string.sp_cannotRoaming_message_NORMAL));
                    } else {
                        Utils.showToast(WeatherActivity_Detail.this, getString(R.string.sp_no_network_connection));
                    }
                    break;
            }
        }
    };

    /**
     * Senders remove a pending code before sending it again, so bursts of events collapse into one
     * run. E.g. every end of scroll or vertical release reschedules 2002, and only the last one
     * fires, 300 ms later.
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
                    // Snaps to the end of the header range, where the main block is already fully
                    // transparent and the header counts as fixed.
                    mExtrasContentsScrollView.smoothScrollTo(0, (int) mScrollRange);
                    break;
                case 2007:
                    // After a city change the hourly graph returns to its first position instead
                    // of keeping the previous city's offset.
                    mGraphManager.setHourlyPosition(0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles only what 100, posted 1000 ms after an alarm launch resumes. Setting
     * mIsTtsStartedOnce keeps later resumes of the same instance from starting the sound again.
     * onDestroy clears it.
     */
    Handler mTtsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                mIsTtsStartedOnce = true;
                setAlarmTTS();
            }
        }
    };

    /**
     * mIsHeaderFixed turns true once the main block's alpha reaches 0 and is recomputed by
     * updateHeaderStatus. mIsTouchStarted limits city swipes to gestures that began with
     * ACTION_DOWN in the shared listener. mHeaderNotTouch is false while a header touch is being
     * forwarded and returns to true on release.
     */
    private boolean mIsHeaderFixed = false;
    boolean mIsTouchStarted = false;
    boolean mHeaderNotTouch = true;

    /* SCROLL UI FIX VALUES */
    final int DELAY_FADE_START = 0;
    final int DELAY_FADE_END = 3000;
    final int TUNE_HORIZON_TOUCH = 100;

    /**
     * These values also appear as literals. updateOpacityInMainContents multiplies by 8, so the
     * main block is transparent after one eighth of mScrollRange. checkScrollStatus animates for
     * 300 ms and snaps back to the top below 0.3 of the range. The snap check is posted 300 ms
     * after a scroll ends.
     */
    private static final int CONTENTS_FADE_SPEED_VALUE = 8;
    private static final int AUTO_SCROLLING_TIME = 300;
    private static final float AUTO_SCROLLING_BASE_VALUE = 0.3f;
    private static final int DELAY_CHECK_SCROLL_STATUS = 300;

    /**
     * Main-thread handler for mRefreshRunnable and for the TTS and sound runnables, including
     * posts made from SoundPlayRunnable's worker thread. onDestroy clears three of these runnables
     * through unregisterDetailViewHandler.
     */
    private Handler mScrollHandler = new Handler();
    private ValueAnimator mValueAnimator;
    private GestureDetector mGestureDetector;

    /**
     * A confirmed single tap, one that did not turn into a double tap, on the main contents opens
     * the city's current weather web link and logs the jump.
     */
    private GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            jumpToWeatherCPFromTopInfo("currentWeatherWebLinkURL");
            return super.onSingleTapConfirmed(e);
        }
    };

    /**
     * Forwards every header touch to the scroll view and consumes it, so dragging the header
     * scrolls the content. dispatchTouchEvent runs the scroll view's own touch listener, so these
     * events also feed swipe detection. That listener sets mHeaderNotTouch back to true on
     * release.
     */
    View.OnTouchListener mContentsHeaderOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mHeaderNotTouch = false;
            mExtrasContentsScrollView.dispatchTouchEvent(event);
            return true;
        }
    };

    /**
     * Shared by the scroll view, the main contents and the life indices layout. It returns false
     * so each view still handles the event itself. Taps reach the gesture detector only from the
     * main contents and only when no header touch is in progress. Swipe tracking needs two or more
     * cities.
     */
    View.OnTouchListener mContentsScrollOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.activity_detail_contents && mHeaderNotTouch) {
                mGestureDetector.onTouchEvent(event);
            }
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
                // Any event outside a running fade drops a pending fade-out and fades the arrows
                // in at once, which keeps them visible while the user interacts.
                if (!mIsFading) {
                    mViewUpdateHandler.removeMessages(2004);
                    mViewUpdateHandler.sendEmptyMessageDelayed(2003, DELAY_FADE_START);
                }
            }
            return false;
        }
    };

    /**
     * Opens the city's currentWebLinkURL. A missing city is caught as NullPointerException, and a
     * missing URL uses a fixed fallback address. A device without a browser only logs the error,
     * and the jump is logged in every case.
     */
    private View.OnClickListener mLogoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            stopTts();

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

            LDBUtils.sendLogJumpToWeatherCPFromLogo(mContext);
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

    /**
     * Move to the previous or next city on clicking arrow left or arrow right.
     */
    private View.OnClickListener mOnContentsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            stopTts();

            switch (v.getId()) {
                case R.id.animation_arrow_left:
                    // Wraps below zero to the last city, e.g. index 0 with 3 cities becomes 2.
                    mCityIndex--;
                    if (mCityIndex < 0) {
                        mCityIndex = mWeatherDataCache.getCount() - 1;
                    }
                    // Removing before posting keeps only one refresh queued however fast the
                    // arrows are tapped. mBySwipe makes refreshViewStatus re-place the labels and
                    // reset the hourly graph for the new city.
                    mScrollHandler.removeCallbacks(mRefreshRunnable);
                    mScrollHandler.post(mRefreshRunnable);
                    mBySwipe = true;
                    mIsFading = false;
                    break;

                case R.id.animation_arrow_right:
                    try {
                        // Wraps past the end to 0, e.g. index 2 with 3 cities becomes 0. With no
                        // cities the long modulo throws ArithmeticException, which is caught and
                        // logged, and the refresh is still posted.
                        mCityIndex++;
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

    /**
     * Each focus change is only logged. Nothing here pauses the looping sound or the speech when
     * focus is lost.
     */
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
     * mAlertDialog holds the latest popup from AlertPopUpDialogFactory or the location prompts,
     * and onResume cancels it if it is still showing. mDeleteDialog is dismissed by
     * mRefreshRunnable after a delete and again in onDestroy.
     */
    private AlertDialog mAlertDialog;
    private AlertDialog mDeleteDialog;

    /**
     * Set by checkBackUpFromRestore when the restore package preference is 1. It is passed with
     * every start of CopyFromRestoreService, including background retries.
     */
    private boolean mIsUI4_1_DatabaseRestore = false;
    /**
     * Set by the haptic test menu item and cleared in onResume and onPause. While it is set,
     * getWeatherAnimation uses the city index as the animation type.
     */
    protected boolean mIsTestMode;

    /**
     * Codes for mUpdateHandler. refreshStatus and the binder callback send the same values as
     * literals 1000 to 1003.
     */
    private final int UPDATE_MSG_UPDATE_START = 1000;
    private final int UPDATE_MSG_UPDATE_END = 1001;
    private final int UPDATE_MSG_SHOW_FAIL_TOAST = 1002;
    private final int UPDATE_MSG_SHOW_LOCATION_FAIL_TOAST = 1003;
    private LinearLayout mFineDustLayout;
    private TextView mFineDustPrefix;
    private TextView mFineDustLevelView;
    private LinearLayout mFineDustArcGraphLayout;
    private TextView mFineDustArcText;
    private TextView mFineDustArcValue;
    private TextView mFineDustArcUnit;
    private LinearLayout mUltraFineParticleLayout;
    private TextView mUltraFineParticlePrefix;
    private TextView mUltraFineParticleLevelView;
    private LinearLayout mUltraFineParticleArcGraphLayout;
    private TextView mUltraFineParticleArcText;
    private TextView mUltraFineParticleArcValue;
    private TextView mUltraFineParticleArcUnit;
    private View mDustBottomDivider;

    /**
     * Root of the portrait or landscape layout chosen by setCurrentLayout. initViews looks up
     * every content view under it, so the views are rebound whenever orientation or window mode
     * changes.
     */
    private View mCurrentLayout;

    private TextView mOzone_Title;
    private TextView mOzone_sub;
    private LinearLayout mOzoneLayout;
    private TextView mOzoneText;
    private TextView mOzoneValue;
    private TextView mOzoneUnit;

    private LinearLayout mCarbonMonoxideLayout;
    private TextView mCarbonMonoxideTitle;
    private TextView mCarbonMonoxideSub;
    private TextView mCarbonMonoxideText;
    private TextView mCarbonMonoxideValue;
    private TextView mCarbonMonoxideUnit;

    private LinearLayout mNitrogenDioxideLayout;
    private TextView mNitrogenDioxideTitle;
    private TextView mNitrogenDioxideSub;
    private TextView mNitrogenDioxideText;
    private TextView mNitrogenDioxideValue;
    private TextView mNitrogenDioxideUnit;

    private LinearLayout mSulfurDioxideLayout;
    private TextView mSulfurDioxideTitle;
    private TextView mSulfurDioxideSub;
    private TextView mSulfurDioxideText;
    private TextView mSulfurDioxideValue;
    private TextView mSulfurDioxideUnit;

    private LinearLayout mExtraAtmosphericBarLayout;
    private LinearLayout mExtraAtmosphericGraphLayout;
    private LinearLayout mExtraAtmosphericTitleLayout;


    /**
     * Set when the user taps update and cleared once update progress appears and in onDestroy.
     * onRestoreInstanceState brings it back from PERMISSION_CLICKED.
     */
    protected boolean mPermissionCheckClick = false;


    /**
     * While false, onPause stops the sound and speech and drops the pending TTS start message.
     */
    private boolean mIsContinueTtsOnPause = false;

    private View mExtraDustLayoutDivider;
    private View mDustLayoutDivider;

    private String mBriefRequestKey = ""; // "BriefText_XXXXX"


    /**
     * Each message first rebuilds mBriefRequestKey from the shown city, so a later brief result
     * can be matched to the city that was current when it was requested. Only what 3000 then asks
     * WeatherBriefTextManager for a daily brief.
     */
    Handler mBriefUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String locationId = mCityData.getData("locationID");
            mBriefRequestKey = "BriefText_" + locationId;

            if (msg.what == MSG_BRIEF_BY_UPDATE) {
                try {
                    mWeatherBriefTextManager.requestDailyBrief(mCityData);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /* Control TTS Player */
    Runnable mTtsStopRunnable = new Runnable() {
        // Posted by stopTts. It stops speech that is still playing, shuts the engine down and
        // clears mTts so that later checks see no engine.
        public void run() {
            if (mTts != null) {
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
            // Each run creates a new engine. Language and speech setup can only happen in onInit,
            // after the engine is ready. On an error status the sound is still stopped after 55000
            // ms so it does not loop on forever.
            mTts = new TextToSpeech(WeatherActivity_Detail.this,
                    new TextToSpeech.OnInitListener() {

                        @Override
                        public void onInit(int status) {
                            if (mTts == null || status == TextToSpeech.ERROR) {
                                mScrollHandler.removeCallbacks(mSoundStopRunnable);
                                mScrollHandler.postDelayed(
                                        mSoundStopRunnable, 55000);
                                return;
                            }

                            String alarmMessage = null;
                            Locale inputLocal = Locale.getDefault();
                            // A rate of 0.85 speaks a little slower than the normal rate of 1.0.
                            mTts.setSpeechRate(0.85f);

                            if (mCityData == null) {
                                WLog.e("Detail", "mTtsStartRunnable:mCityData is null");
                                return;
                            }

                            // Korean and English set the default locale directly and use the ForKR
                            // alarm string. Other languages are first checked with
                            // isLanguageAvailable. In both successful paths the sound is stopped
                            // 2000 ms later so the speech is heard over silence.
                            if ("ko".equalsIgnoreCase(inputLocal.getLanguage()) || "en".equalsIgnoreCase(inputLocal.getLanguage())) {
                                mTts.setLanguage(inputLocal);
                                alarmMessage = ActivityUtils.getAlarmTtsStringForKR(mContext, mCityData);

                                mScrollHandler.removeCallbacks(mSoundStopRunnable);
                                mScrollHandler.postDelayed(mSoundStopRunnable, 2000);
                            } else {
                                // Any of the three available levels uses the plain alarm string in
                                // the engine's current language without calling setLanguage.
                                // Missing or unsupported language data skips speech and stops the
                                // sound after 55000 ms.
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
                            // The message is concatenated five times into one utterance, e.g.
                            // message M becomes MMMMM. setupTts gets the single message for
                            // logging and the repeated buffer to speak.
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

    /**
     * Refreshes on the main thread after a city or data change. It reloads the cache and completes
     * a pending delete by showing the deleted toast and closing its dialog. refreshViews(false)
     * lets the background video restart for the new city even when one is already playing.
     */
    Runnable mRefreshRunnable = new Runnable() {
        public void run() {
            mWeatherDataCache = WeatherDataCache.getWeatherCache(mContext);
            if (mIsDeleteStatus) {
                Utils.showToast(WeatherActivity_Detail.this, getString(R.string.sp_deleted_NORMAL));
                if (mDeleteDialog != null)
                    mDeleteDialog.dismiss();
                mIsDeleteStatus = false;
            }
            refreshViews(false);
        }
    };

    /**
     * Registered with descendants for the platform data URI. It refreshes the cache, then reposts
     * a single refresh, so a burst of changes results in one redraw.
     */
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

            mUpdateHandler.removeCallbacks(mRefreshRunnable);
            mUpdateHandler.post(mRefreshRunnable);
        }
    };

    /**
     * Also registered for the system date-format and 12/24-hour settings. A format change reruns
     * the update-state check, and code 1001 then rewrites the updated time in the new format.
     */
    private ContentObserver mWeatherUpdateObserver = new ContentObserver(
            new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            if (mWeatherDataCache == null) {
                WLog.e("Detail", "mWeatherDataCache == null");
                return;
            }
            mWeatherDataCache.refreshUpdateStatus(WeatherActivity_Detail.this);

            if (mWeatherDataCache.isOnUpdating(WeatherActivity_Detail.this)) {
                mUpdateHandler.sendEmptyMessage(UPDATE_MSG_UPDATE_START);
            } else {
                mUpdateHandler.sendEmptyMessage(UPDATE_MSG_UPDATE_END);
            }
        }
    };

    /**
     * mIsActive is true between onStart and onStop. An update that ends while the activity is
     * stopped sets mShouldRestart, and the next onStart finishes the activity and relaunches it
     * with the current city index.
     */
    private boolean mIsActive = false;
    private boolean mShouldRestart;

    private int mCoverState;
    /**
     * Set when checkBackUpFromRestore shows a location prompt instead of starting the restore. The
     * next onResume with a pending restore clears it instead of checking again, so returning from
     * that prompt does not reopen it at once.
     */
    private boolean mLocationOnceCheck = false;

    private float mPosX_temp = -1;

    /**
     * mIsTtsNeeded comes from the alarm extra in checkIntent and also makes checkCityIndex pick
     * the current-location city. Both flags are reset in onDestroy.
     */
    private boolean mIsTtsStartedOnce = false;
    private boolean mIsTtsNeeded = false;
    /**
     * Read once in onCreate. It chooses between the icon layout for high and low temperatures and
     * the single "max/min" text, in both setHighLowFeelLike and getHiLowDescription.
     */
    private boolean mIsSupportHiLowIcon;
    private TextToSpeech mTts;

    /**
     * The display size is fixed before setContentView so the layout inflates at the fixed density.
     * mContext is set before checkTheme, which reads it. checkTheme may call finish, but the rest
     * of onCreate still runs. The cache and the brief manager are fetched before initViews and
     * refreshViews need them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDisplaySizeFixer = new DisplaySizeFixer(getResources());
        mDisplaySizeFixer.backupDensityDpi();
        mDisplaySizeFixer.setAsFixedDisplaySize();
        setContentView(R.layout.weather_activity_detail);

        WLog.d(TAG, "onCreate");
        mContext = this;
        checkTheme();
        checkAppUpdate();
        checkIntent();
        registerReceiver();
        mWeatherDataCache = WeatherDataCache.getWeatherCache(mContext);
        mWeatherBriefTextManager = WeatherBriefTextManager.getInstance(mContext);
        mIsSupportHiLowIcon = Utils.isSupportHiLowIcon(mContext);
        initViews();
        ImmersiveModeChanger.setImmersiveModeIfNeeded(this, getResources().getConfiguration().orientation);
    }

    /**
     * Keeps references to the update, permission and haptic items for onPrepareOptionsMenu and
     * updateOptionsMenu. updateOptionsMenu returns early until mMenuUpdate exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.weather_activity_detail_menu, menu);
        mMenuUpdate = menu.findItem(R.id.menu_update);
        mMenuPermission = menu.findItem(R.id.menu_permission);
        mMenuHaptic = menu.findItem(R.id.menu_haptictest);
        return true;
    }

    /**
     * Update is visible only when at least one city is cached. Permission is visible when
     * Utils.isKoreaCountry is true. The haptic test item additionally needs a non-user build and
     * support reported by the haptic utility.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mWeatherDataCache = WeatherDataCache.getWeatherCache(mContext);
        int count = mWeatherDataCache.getCount();
        if (mMenuUpdate != null) {
            mMenuUpdate.setVisible(count > 0);
        }
        if (mMenuPermission != null) {
            mMenuPermission.setVisible(Utils.isKoreaCountry(this));
        }
        if (mMenuHaptic != null) {
            mMenuHaptic.setVisible(!Build.TYPE.equals("user") && Utils.isKoreaCountry(this)
                    && IVTHapticUtil.supportIVTHaptic());
        }
        updateOptionsMenu();
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Permission and settings open platform activities by explicit component, and no-history keeps
     * the permission screen off the back stack. The haptic item only turns test mode on, which
     * takes effect at the next background redraw. Update marks mPermissionCheckClick before
     * refreshStatus.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_permission:
                Intent permissionIntent = new Intent();
                permissionIntent.setComponent(new ComponentName("com.lge.sizechangable.weather.platform",
                        "com.lge.sizechangable.weather.platform.activity.WeatherPlatformPermissions"));
                permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(permissionIntent);
                return true;
            case R.id.menu_setting:
                Intent settingIntent = new Intent();
                settingIntent.setClassName("com.lge.sizechangable.weather.platform", "com.lge.sizechangable.weather.platform.activity.WeatherPlatformSettings");
                startActivity(settingIntent);
                return true;
            case R.id.menu_haptictest:
                mIsTestMode = true;
                return true;
            case R.id.menu_update:
                mPermissionCheckClick = true;
                refreshStatus();
                return true;
            default:
                return false;
        }
    }

    /**
     * Starts a manual update of every platform city after stopping speech. Low memory shows a
     * popup and stops there. Network status 0 starts at once. Status 2 first checks for a city
     * that follows the current location and asks for location settings instead of updating if one
     * exists. Any other status shows the roaming or no-connection toast.
     */
    private void refreshStatus() {
        stopTts();
        if (Utils.getStateLowMemory()) {
            mAlertDialog = new AlertPopUpDialogFactory(this).makeNewDialog(AlertPopUpDialogFactory.sEXTRA_VALUE_LOW_MEMORY);
            if (mAlertDialog != null) {
                mAlertDialog.show();
            }
            return;
        }
        switch (WeatherConnectionChecker.getNetworkConnectionStatus(mContext)) {
            case 0:
                mUpdateHandler.sendEmptyMessage(1000);
                // A false return from updatePlatformCities ends the progress shown by 1000 at once
                // with 1001, so the spinner never stays up for a request that failed to start.
                if (!mPlatformBinder.updatePlatformCities()) {
                    mUpdateHandler.sendEmptyMessage(1001);
                }
                break;
            case 2:
                // Cities following the current location need a location request first
                boolean networkCheck = false;
                for (CityData cityData : mWeatherDataCache.getCityInfoList(mContext)) {
                    if (cityData != null) {
                        if (Boolean.parseBoolean(cityData.getData("currentLocation"))) {
                            networkCheck = true;
                        }
                    }
                }
                if (networkCheck) {
                    if (Utils.supportDirectlyOnLocationSettings()) {
                        createLocationRequest();
                    } else {
                        getLocationOnRequestDialog();
                    }
                } else {
                    mUpdateHandler.sendEmptyMessage(1000);
                    if (!mPlatformBinder.updatePlatformCities()) {
                        mUpdateHandler.sendEmptyMessage(1001);
                    }
                }
                break;
            default:
                // Sent with a 0 ms delay, so the toast appears after this call returns and runs on
                // mRefreshBySystem's thread.
                mRefreshBySystem.sendEmptyMessageDelayed(2, 0L);
                break;
        }
    }

    /**
     * Called on every onResume and undone in onPause. mWeatherUpdateObserver is registered for
     * three URIs, and one unregisterContentObserver call removes it from all of them.
     */
    private void registerObserver() {
        ContentResolver cr = getContentResolver();
        Utils.registerContentObserverifHasContentProvider(getApplicationContext(),
                cr, WeatherProvider.WEATHER_PLATFORM_URI, true, mWeatherObserver);
        Utils.registerContentObserverifHasContentProvider(getApplicationContext(),
                cr, WeatherProvider.UPDATE_STATUS_URI, true, mWeatherUpdateObserver);
        Utils.registerContentObserverifHasContentProvider(getApplicationContext(),
                cr, Settings.System.getUriFor(Settings.System.DATE_FORMAT), true, mWeatherUpdateObserver);
        Utils.registerContentObserverifHasContentProvider(getApplicationContext(),
                cr, Settings.System.getUriFor(Settings.System.TIME_12_24), true, mWeatherUpdateObserver);
    }

    private void unregisterDetailViewObserver() {
        ContentResolver cr = getContentResolver();
        if (mWeatherObserver != null) {
            cr.unregisterContentObserver(mWeatherObserver);
        }
        if (mWeatherUpdateObserver != null) {
            cr.unregisterContentObserver(mWeatherUpdateObserver);
        }
    }

    /**
     * city_number 0 marks a launch with no city and returns before the theme, widget id and
     * logging are read. The lock-screen flags are added only when needToLockScreenOff is the
     * string "true", and alarm TTS is enabled only under that same condition. A negative
     * WidgetType skips the launch log.
     */
    private void checkIntent() {
        Intent intent = getIntent();
        if (intent == null) return;

        if (intent.getIntExtra("city_number", -1) == 0) {
            mIsNoCity = true;
            return;
        }

        setTheme(R.style.weatherDetailTheme);
        mWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        // FLAG_DISMISS_KEYGUARD and FLAG_SHOW_WHEN_LOCKED let this window show over the lock
        // screen. onDestroy clears both flags.
        if (intent.getExtras() != null && intent.getExtras().getString("needToLockScreenOff") != null
                && intent.getExtras().getString("needToLockScreenOff").equals("true")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            if (intent.getBooleanExtra("needToAlarmTTS", false)) {
                mIsTtsNeeded = true;
                WLog.i(TAG, "checkIntent:mIsTtsNeeded=true");
            }
        }
        int widgetType = intent.getIntExtra("WidgetType", -1);
        WLog.i(TAG, "checkIntent:mWidgetId=" + mWidgetId + ":" + widgetType);
        if (widgetType >= 0) {
            LDBUtils.sendLog(this, "Widget", LDBUtils.startFromWhichWidget(widgetType));
        }
    }

    /**
     * mIsReceiverRegistered stops a second registration. Both receivers stay registered until
     * onDestroy, so brief and restore results are handled even while the activity is paused.
     */
    private void registerReceiver() {
        if (!mIsReceiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.lge.ia.informant.weather.daily_brief.result");
            registerReceiver(mWeatherReceiver, filter);
            filter = new IntentFilter();
            filter.addAction("backup_done_successfully");
            registerReceiver(mMessageReceiver, filter);
            mIsReceiverRegistered = true;
        }
    }

    /**
     * Each receiver is nulled after unregistering, so a repeated call does nothing instead of
     * throwing IllegalArgumentException.
     */
    private void unregisterDetailViewReceiver() {
        if (mWeatherReceiver != null) {
            unregisterReceiver(mWeatherReceiver);
            mWeatherReceiver = null;
        }
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
            mMessageReceiver = null;
        }
    }

    /**
     * On every onCreate, starts an external update service by explicit component with this package
     * name and type "update".
     */
    private void checkAppUpdate() {
        Intent mIntent = new Intent("com.lge.appbox.commonservice.update");
        ComponentName component = new ComponentName("com.lge.appbox.client", "com.lge.appbox.service.AppBoxCommonService");
        mIntent.setComponent(component);
        mIntent.putExtra("packagename", getPackageName());
        mIntent.putExtra("type", "update");
        startService(mIntent);
    }

    /**
     * Without the theme package and outside the hidden debug mode, opens the theme-check activity
     * and finishes this one. If that activity is missing, the exception is printed and the detail
     * screen continues.
     */
    private void checkTheme() {
        if (!WeatherTheme.isPackageAvailable(mContext, "optimus") && !DebugHiddenMenu.getHiddenMode(mContext)) {
            Intent intent = new Intent();
            ComponentName comp = new ComponentName(
                    "com.lge.sizechangable.weather",
                    "com.lge.sizechangable.weather.activities.WeatherActivity_CheckTheme");
            intent.setComponent(comp);
            try {
                startActivity(intent);
                finish();
            } catch (ActivityNotFoundException activityNotFoundExcpt) {
                activityNotFoundExcpt.printStackTrace();
            }
        }
    }

    /**
     * Both orientations live in the same content view. Only the one matching the current mode is
     * shown and stored as mCurrentLayout.
     */
    private void setCurrentLayout() {
        View portLayout = findViewById(R.id.detail_layout_port);
        View landLayout = findViewById(R.id.detail_layout_land);
        if (WeatherDetailDisplayMode.isPortrait(this)) {
            mCurrentLayout = portLayout;
            portLayout.setVisibility(View.VISIBLE);
            landLayout.setVisibility(View.GONE);
        } else {
            mCurrentLayout = landLayout;
            landLayout.setVisibility(View.VISIBLE);
            portLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Rebinds every view under mCurrentLayout and is rerun on configuration and multi-window
     * changes. It also re-creates the action bar custom view and touch wiring, and hides the dust
     * and air-quality blocks until data shows them.
     */
    private void initViews() {
        setCurrentLayout();
        View myView = mCurrentLayout;
        // getDimension returns pixels for the current density, so the collapse distance scales
        // with the screen.
        mScrollRange = mContext.getResources().getDimension(R.dimen.weather_activity_detail_scroll_range);

        mFrame = (FrameLayout) myView.findViewById(R.id.weather_activity_detail_frame);
        mHeaderLayout = (LinearLayout) myView.findViewById(R.id.activity_detail_header);
        mMainContentsLayout = (LinearLayout) myView.findViewById(R.id.activity_detail_contents);
        mExtrasContentsScrollView = (WeatherContentScrollView) myView.findViewById(R.id.activity_detail_scrollView);
        mExtrasContentsScrollView.setOnEndScrollListener(this);

        mToolbar = (Toolbar) myView.findViewById(R.id.weather_activity_detail_tool_bar);

        mCityIndexView = (TextView) myView.findViewById(R.id.activity_detail_city_index);
        mAnimTempLayout = (LinearLayout) myView.findViewById(R.id.activity_detail_temp_anim_layout);
        mAnimWeatherTextView = (TextView) myView.findViewById(R.id.activity_detail_weather_text_anim);

        mArrowRight = (ImageView) myView.findViewById(R.id.animation_arrow_right);
        mArrowLeft = (ImageView) myView.findViewById(R.id.animation_arrow_left);

        mCityLayout = (LinearLayout) myView.findViewById(R.id.weather_activity_detail_city_layout);
        mCityNameView = (TextView) myView.findViewById(R.id.weather_activity_detail_city_name);
        mLogoImageView = (ImageView) myView.findViewById(R.id.weather_activity_detail_update_accu_logo);
        mUpdateButtonAreaView = (RelativeLayout) myView.findViewById(R.id.weather_activity_update_button_area);
        mUpdatedTimeView = (TextView) myView.findViewById(R.id.weather_activity_detail_update_time);
        mUpdateProgressBar = (ProgressBar) myView.findViewById(R.id.weather_activity_detail_update_progressbar);

        mMinMaxTemp = (TextView) myView.findViewById(R.id.weather_activity_detail_min_max_temp);
        mMinMaxIconLayout = (LinearLayout) myView.findViewById(R.id.weather_activity_detail_temp_hl_lo_icon_layout);
        mMaxTempWithIcon = (TextView) myView.findViewById(R.id.weather_activity_detail_max_temp_with_icon);
        mMinTempWithIcon = (TextView) myView.findViewById(R.id.weather_activity_detail_min_temp_with_icon);
        mTempSlashView = (TextView) myView.findViewById(R.id.weather_activity_detail_slash_with_icon);

        mFeelsLikeStringView = (TextView) myView.findViewById(R.id.weather_activity_detail_realfeel_string);
        mFeelsLikeView = (TextView) myView.findViewById(R.id.weather_activity_detail_realfeel);

        mDustLayout = (ViewGroup) myView.findViewById(R.id.weather_activity_detail_dust_layout);
        mFineDustLayout = (LinearLayout) myView.findViewById(R.id.weather_activity_detail_fine_dust_layout);
        mFineDustPrefix = (TextView) myView.findViewById(R.id.weather_activity_detail_fine_dust_prefix);
        mFineDustLevelView = (TextView) myView.findViewById(R.id.weather_activity_detail_fine_dust_degree_text);
        mUltraFineParticleLayout = (LinearLayout) myView.findViewById(R.id.weather_activity_detail_ultra_fine_particle_layout);
        mUltraFineParticlePrefix = (TextView) myView.findViewById(R.id.weather_activity_detail_ultra_fine_particle_prefix);
        mUltraFineParticleLevelView = (TextView) myView.findViewById(R.id.weather_activity_detail_ultra_fine_particle_degree_text);


        mTempView = (TextView) myView.findViewById(R.id.weather_activity_detail_current_temp);
        mTempUnitView = (TextView) myView.findViewById(R.id.weather_activity_detail_current_temp_unit);
        mAnimTempView = (TextView) myView.findViewById(R.id.weather_activity_detail_temp_anim);
        mAnimTempUnitView = (TextView) myView.findViewById(R.id.weather_activity_detail_temp_anim_degree);
        mCurrentIcon = (ImageView) myView.findViewById(R.id.weather_activity_detail_today_current_view_image);
        mBriefTextView = (TextView) myView.findViewById(R.id.weather_activity_detail_brief_text);
        mWeatherTextView = (TextView) myView.findViewById(R.id.weather_activity_detail_weather_text);
        mBlackVideoCover = (ImageView) myView.findViewById(R.id.black_video_cover);
        mVideoView = (Andy_MutedVideoView) myView.findViewById(R.id.video_view);
        mVideoViewBackgroundView = (ImageView) myView.findViewById(R.id.video_view_background_view);
        mImageView = (ImageView) myView.findViewById(R.id.image_bg_view);
        mContentsHeaderLayout = (RelativeLayout) myView.findViewById(R.id.weather_activity_detail_contents_header_layout);
        mSpecialReportCard = (ViewGroup) myView.findViewById(R.id.weather_activity_detail_special_report_card);
        mSpecialReportTitle = (TextView) myView.findViewById(R.id.weather_activity_detail_special_report_card_title);
        mSpecialReportSummary = (TextView) myView.findViewById(R.id.weather_activity_detail_special_report_card_summary);
        mSpecialReportMore = (TextView) myView.findViewById(R.id.weather_activity_detail_special_report_card_more);

        mGraphManager = GraphManager.getInstance(mContext, getLayoutInflater());
        mHourlyLayout = (LinearLayout) myView.findViewById(R.id.weather_activity_detail_hourly_layout);
        mWeeklyLayout = (LinearLayout) myView.findViewById(R.id.weather_activity_detail_weekly_layout);
        mLifeLayout = (ViewGroup) myView.findViewById(R.id.weather_activity_detail_extra_life);
        mExtraAtmosphericTitleLayout = (LinearLayout) myView.findViewById(R.id.weather_activity_detail_extra_atmospheric_title);
        mExtraAtmosphericGraphLayout = (LinearLayout) myView.findViewById(R.id.weather_detail_extra_arc_graph_layout);
        mExtraAtmosphericBarLayout = (LinearLayout) myView.findViewById(R.id.weather_detail_extra_bar_layout);

        mFineDustArcGraphLayout = (LinearLayout) myView.findViewById(R.id.weather_detail_extra_fine_dust_arc_graph_layout);
        mFineDustArcValue = (TextView) myView.findViewById(R.id.weather_detail_extra_fine_dust_value);
        mFineDustArcUnit = (TextView) myView.findViewById(R.id.weather_detail_extra_fine_dust_unit);
        mFineDustArcText = (TextView) myView.findViewById(R.id.weather_detail_extra_fine_dust_text);
        mUltraFineParticleArcGraphLayout = (LinearLayout) myView.findViewById(R.id.weather_detail_extra_ultra_fine_particle_arc_graph_layout);

        mUltraFineParticleArcValue = (TextView) myView.findViewById(R.id.weather_detail_extra_ultra_fine_particle_value);
        mUltraFineParticleArcUnit = (TextView) myView.findViewById(R.id.weather_detail_extra_ultra_fine_particle_unit);
        mUltraFineParticleArcText = (TextView) myView.findViewById(R.id.weather_detail_extra_ultra_fine_particle_text);

        mOzoneLayout = (LinearLayout) myView.findViewById(R.id.weather_detail_extra_airquality_ozone_layout);
        mCarbonMonoxideLayout = (LinearLayout) myView.findViewById(R.id.weather_detail_extra_airquality_carbon_monoxide_layout);
        mSulfurDioxideLayout = (LinearLayout) myView.findViewById(R.id.weather_detail_extra_airquality_sulfur_dioxide_layout);
        mNitrogenDioxideLayout = (LinearLayout) myView.findViewById(R.id.weather_detail_extra_airquality_nitrogen_dioxide_layout);

        mOzoneText = (TextView) myView.findViewById(R.id.weather_detail_extra_ozone_text);
        mCarbonMonoxideText = (TextView) myView.findViewById(R.id.weather_detail_extra_carbon_monoxide_text);
        mSulfurDioxideText = (TextView) myView.findViewById(R.id.weather_detail_extra_sulfur_dioxide_text);
        mNitrogenDioxideText = (TextView) myView.findViewById(R.id.weather_detail_extra_nitrogen_dioxide_text);

        mOzoneValue = (TextView) myView.findViewById(R.id.weather_detail_extra_ozone_value);
        mCarbonMonoxideValue = (TextView) myView.findViewById(R.id.weather_detail_extra_carbon_monoxide_value);
        mSulfurDioxideValue = (TextView) myView.findViewById(R.id.weather_detail_extra_sulfur_dioxide_value);
        mNitrogenDioxideValue = (TextView) myView.findViewById(R.id.weather_detail_extra_nitrogen_dioxide_value);

        mOzoneUnit = (TextView) myView.findViewById(R.id.weather_detail_extra_ozone_unit);
        mCarbonMonoxideUnit = (TextView) myView.findViewById(R.id.weather_detail_extra_carbon_monoxide_unit);
        mSulfurDioxideUnit = (TextView) myView.findViewById(R.id.weather_detail_extra_sulfur_dioxide_unit);
        mNitrogenDioxideUnit = (TextView) myView.findViewById(R.id.weather_detail_extra_nitrogen_dioxide_unit);

        mOzone_Title = (TextView) myView.findViewById(R.id.weather_detail_extra_airquality_ozone_title);
        mCarbonMonoxideTitle = (TextView) myView.findViewById(R.id.weather_detail_extra_airquality_carbon_monoxide_title);
        mSulfurDioxideTitle = (TextView) myView.findViewById(R.id.weather_detail_extra_airquality_sulfur_dioxide_title);

        mNitrogenDioxideTitle = (TextView) myView.findViewById(R.id.weather_detail_extra_airquality_nitrogen_dioxide_title);

        mOzone_sub = (TextView) myView.findViewById(R.id.weather_detail_extra_airquality_ozone_sub);
        mCarbonMonoxideSub = (TextView) myView.findViewById(R.id.weather_detail_extra_airquality_carbon_monoxide_sub);
        mSulfurDioxideSub = (TextView) myView.findViewById(R.id.weather_detail_extra_airquality_sulfur_dioxide_sub);
        mNitrogenDioxideSub = (TextView) myView.findViewById(R.id.weather_detail_extra_airquality_nitrogen_dioxide_sub);

        mCurrentWeatherIconOnLand = (ImageView) myView.findViewById(R.id.detail_current_weather_icon);

        mLifeIndicesManager = LifeIndicesManager.getInstance(mContext, mLifeLayout, getLayoutInflater(), mContentsScrollOnTouchListener);
        mBackUpProgressDialLog = new ProgressDialog(this, 34210223);
        mTempIcon = (LinearLayout) findViewById(R.id.weather_activity_detail_temp_and_icon);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTempIcon.getLayoutParams();
        // For a Persian locale the temperature block is aligned to END, and for other languages to
        // START.
        if ("fa".equals(Locale.getDefault().getLanguage())) {
            layoutParams.gravity = Gravity.END;
        } else {
            layoutParams.gravity = Gravity.START;
        }

        mTempIcon.setLayoutParams(layoutParams);

        mDustLayoutDivider = myView.findViewById(R.id.weather_activity_detail_dust_layout_divider);
        mExtraDustLayoutDivider = myView.findViewById(R.id.weather_detail_extra_arc_graph_layout_divider);

        mDustBottomDivider = myView.findViewById(R.id.weather_detail_extra_arc_graph_layout_bottom_divider);

        // Dust and air-quality blocks start hidden. setDustData and setExtraAirQualityData show
        // them only when the city has readable values.
        mDustLayout.setVisibility(View.GONE);
        mFineDustLayout.setVisibility(View.GONE);
        mUltraFineParticleLayout.setVisibility(View.GONE);
        mExtraAtmosphericTitleLayout.setVisibility(View.GONE);
        mExtraAtmosphericGraphLayout.setVisibility(View.GONE);
        mExtraAtmosphericBarLayout.setVisibility(View.GONE);

        // The action bar and content listeners are set after every view is bound, because both
        // read fields assigned above.
        setActionBarLayout();
        setContentsLayout();
    }

    /**
     * Builds the spoken description from the texts already on screen, so it must run after the
     * temperature and high/low views are filled.
     */
    private void setTalkBackDescription() {
        mMainContentsLayout.setContentDescription(getMainDescription());
    }

    private void refreshViewStatus() {
        // Each of these one-shot layout listeners records a position or width after the next
        // layout pass. Before layout, getX and getWidth still report 0. Each listener removes
        // itself on its first callback, so later relayouts never overwrite the values. Until that
        // first pass, the mPosX_ and mWidth_ fields keep whatever they held before, which is -1 on
        // a fresh activity.
        mAnimTempLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mPosX_temp = mAnimTempLayout.getX();
                mWidth_temp = mAnimTempLayout.getWidth();

                mAnimTempLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        mAnimWeatherTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mPosX_weather = mAnimWeatherTextView.getX();
                mAnimWeatherTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        mArrowRight.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mPosX_arrowRight = mArrowRight.getX();
                mArrowRight.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        mArrowLeft.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mPosX_arrowLeft = mArrowLeft.getX();
                mWidth_arrowLeft = mArrowLeft.getWidth();
                mArrowLeft.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        mCityLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mPosX_cityLayout = mCityLayout.getX();
                mCityLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Only portrait follows the scroll. Landscape removes the listener and uses
        // updateOpacityInMainContents to keep the main block fully opaque and untranslated.
        if (WeatherDetailDisplayMode.isPortrait(this)) {
            mExtrasContentsScrollView.getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
        } else {
            mExtrasContentsScrollView.getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
            updateOpacityInMainContents();
        }
        updateHeaderStatus();

        // When the header is already fixed, the compact labels are hidden and then re-placed
        // beside the arrows by 2005. After a swipe, 2006 also snaps the scroll so the new city
        // keeps the collapsed header.
        if (mIsHeaderFixed) {
            mAnimWeatherTextView.setVisibility(View.INVISIBLE);
            mAnimTempLayout.setVisibility(View.INVISIBLE);
            mViewUpdateHandler.sendEmptyMessageDelayed(2005, 0L);
            if (mBySwipe) {
                mViewUpdateHandler.sendEmptyMessage(2006);
            }
        }
        // Any swipe or arrow change resets the hourly graph to its start for the new city.
        if (mBySwipe) {
            mViewUpdateHandler.sendEmptyMessage(2007);
        }
    }

    /**
     * Runs on release or cancel. In landscape, releases on the scroll view, grid or sun graphs are
     * ignored. A mostly vertical gesture schedules the snap check. A horizontal one needs more
     * than 100 px, e.g. dx -150 and dy 40 moves to the next city in left-to-right locales and to
     * the previous one in right-to-left locales.
     */
    private void onActionCancel(MotionEvent event, View view) {
        if (!WeatherDetailDisplayMode.isPortrait(this) &&
                (view.getId() == R.id.activity_detail_scrollView ||
                        view.getId() == R.id.gridView ||
                        view.getId() == R.id.sunGraph_layout_today ||
                        view.getId() == R.id.sunGraph_layout_tomorrow)) {
            return;
        }
        float distanceX = event.getRawX() - mTouchDownX;
        float distanceY = event.getRawY() - mTouchDownY;
        // A tie, where the X and Y distances are equal, counts as horizontal and goes on to the
        // swipe checks below.
        if (Math.abs(distanceY) > Math.abs(distanceX)) {
            updateHeaderStatus();
            mViewUpdateHandler.removeMessages(2002);
            mViewUpdateHandler.sendEmptyMessageDelayed(2002, 300L);
            return;
        } else if (!mIsTouchStarted) {
            return;
        }

        // A horizontal swipe of more than 100px moves to the next or previous city (mirrored for RTL)
        if (distanceX < 0 && Math.abs(distanceX) > 100.0F) {
            final int weatherDataCount = mWeatherDataCache.getCount();

            if (Utils.isRTLLocale()) {
                --mCityIndex;
                if (mCityIndex < 0L) {
                    mCityIndex = weatherDataCount - 1;
                }
            } else {
                ++mCityIndex;
                mCityIndex %= weatherDataCount;
            }

            mBySwipe = true;
            mScrollHandler.removeCallbacks(mRefreshRunnable);
            mScrollHandler.post(mRefreshRunnable);

            stopTts();

            // With accessibility on, sends a window-state event whose text is the next-city
            // string, so the screen reader announces the change.
            AccessibilityManager am =
                    (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
            if (am != null && am.isEnabled()) {
                AccessibilityEvent event_t = AccessibilityEvent.obtain(
                        AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
                if (event_t != null) {
                    List<CharSequence> texts = event_t.getText();
                    String announcement = getString(R.string.weather_talkback_NextCity);
                    texts.add(announcement);
                    am.sendAccessibilityEvent(event_t);
                }
            }
        } else if (distanceX > 0 && distanceX > 100.0F) {
            // Swipe to the right: previous city in left-to-right locales, e.g. index 0 with 4
            // cities becomes 3, and next city in right-to-left locales. The same refresh, TTS stop
            // and announcement follow, using the previous-city string.
            final int weatherDataCount = mWeatherDataCache.getCount();
            if (Utils.isRTLLocale()) {
                ++mCityIndex;
                mCityIndex %= weatherDataCount;
            } else {
                --mCityIndex;
                if (mCityIndex < 0L) {
                    mCityIndex = weatherDataCount - 1;
                }
            }
            mBySwipe = true;
            mScrollHandler.removeCallbacks(mRefreshRunnable);
            mScrollHandler.post(mRefreshRunnable);

            stopTts();

            AccessibilityManager am =
                    (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
            if (am != null && am.isEnabled()) {
                AccessibilityEvent event_t = AccessibilityEvent.obtain(
                        AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
                if (event_t != null) {
                    List<CharSequence> texts = event_t.getText();
                    String announcement = getString(R.string.weather_talkback_PreviousCity);
                    texts.add(announcement);

                    am.sendAccessibilityEvent(event_t);
                }
            }
        }
    }

    /**
     * Arrow clicks, touch routing and the gesture detector are wired here. The air quality bar
     * opens the current weather web link.
     */
    private void setContentsLayout() {
        mArrowLeft.setOnClickListener(mOnContentsClickListener);
        mArrowRight.setOnClickListener(mOnContentsClickListener);

        // Header labels start fully transparent. updateOpacityInMainContents later sets their
        // alpha from the scroll position, so they do not flash at full opacity first.
        mAnimWeatherTextView.setAlpha(0);
        mAnimTempLayout.setAlpha(0);
        mCityNameView.setAlpha(0);
        mCityIndexView.setAlpha(0);
        mTempView.setAlpha(0);
        mTempUnitView.setAlpha(0);
        mWeatherTextView.setAlpha(0);
        mMinMaxTemp.setAlpha(0);
        mFeelsLikeStringView.setAlpha(0);
        mFeelsLikeView.setAlpha(0);
        mBriefTextView.setAlpha(0);

        mExtrasContentsScrollView.setOnTouchListener(mContentsScrollOnTouchListener);
        mContentsHeaderLayout.setOnTouchListener(mContentsHeaderOnTouchListener);

        mLifeLayout.setClickable(false);
        mLifeLayout.setOnTouchListener(mContentsScrollOnTouchListener);

        // The detector is fed only by the shared touch listener, and only for touches on the main
        // contents.
        mGestureDetector = new GestureDetector(this, simpleOnGestureListener);

        mMainContentsLayout.setClickable(true);
        mMainContentsLayout.setOnTouchListener(mContentsScrollOnTouchListener);

        setMoreClickListener(mExtraAtmosphericBarLayout, "currentWeatherWebLinkURL");
    }

    /**
     * Each view is tinted only if it and its drawable already exist: list and add backgrounds at
     * full alpha, the logo with SRC_IN, and the toolbar overflow icon recolored.
     */
    private void setACtionBarToColor(int color) {
        if (null != mMenuList && null != mMenuList.getBackground()) {
            mMenuList.setBackground(getDrawableIcon(mMenuList.getBackground(), color, 255));
        }

        if (null != mMenuAdd && null != mMenuAdd.getBackground()) {
            mMenuAdd.setBackground(getDrawableIcon(mMenuAdd.getBackground(), color, 255));
        }

        if (null != mLogoImageView) {
            mLogoImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        if (null != mToolbar && null != mToolbar.getOverflowIcon()) {
            mToolbar.setOverflowIcon(Utils.changeDrawableColor(mToolbar.getOverflowIcon(), color));
        }
    }

    private void removeCurrentActionbarCustomView() {
        if (null != mActionBar) {
            mActionBar.setCustomView(null);
        }
    }

    /**
     * Makes the toolbar the support action bar with a custom view holding the list, add and title
     * views. Any old custom view is cleared first because initViews reruns this on every
     * configuration change.
     */
    private void setActionBarLayout() {
        Log.d("Detail", "setActionBarLayout");

        Drawable upArrow = getDrawable(R.drawable.ic_t_more);
        mToolbar.setOverflowIcon(Utils.changeDrawableColor(upArrow, Color.WHITE));
        setSupportActionBar(mToolbar);

        // Clearing the previous custom view before inflating a new one keeps two sets of action
        // bar buttons from existing at once.
        removeCurrentActionbarCustomView();

        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.END);
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View customBar = inflater.inflate(
                R.layout.weather_activity_detail_actionbar, null);
        mActionBar.setCustomView(customBar, layoutParams);

        mMenuList = customBar.findViewById(R.id.action_bar_list);
        mMenuAdd = customBar.findViewById(R.id.action_bar_add);
        mTitleText = customBar.findViewById(R.id.action_bar_title);
        setACtionBarToColor(Color.WHITE);

        mMenuList.setOnClickListener(mOnActionBarClickListener);
        mMenuAdd.setOnClickListener(mOnActionBarClickListener);

        mExtrasContentsScrollView.setVerticalScrollBarEnabled(true);
        mExtrasContentsScrollView.setSmoothScrollingEnabled(true);
    }

    /**
     * Tints the given drawable in place with the color at the given alpha and returns the same
     * object. E.g. alpha 89 gives about 35 percent opacity.
     */
    private Drawable getDrawableIcon(Drawable drawable, int iconColor, int opacity) {
        drawable.setTintList(ColorStateList.valueOf(iconColor).withAlpha(opacity));
        return drawable;
    }

    /**
     * Rebuilds the screen for the current city. It reapplies the fixed density, binds the platform
     * service once, restores and validates the city index, redraws with animation allowed,
     * registers observers and broadcasts an auto-update request. It then fades the arrows in and
     * continues any pending backup restore according to the restore status.
     */
    @Override
    protected void onResume() {
        super.onResume();
        WLog.d("Detail", "onResume");

        mDisplaySizeFixer.setAsFixedDisplaySize();
        mIsTestMode = false;

        // A popup left open from before the pause is cancelled so an outdated warning does not
        // stay on screen.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.cancel();
        }
        if (mPlatformBinder == null) {
            prepareBinder();
        }

        mBySwipe = false;

        mWeatherDataCache = WeatherDataCache.getWeatherCache(mContext);

        mDialogManager = WeatherFragment_Dialog.createManager(this);
        mWeatherNetworkFinder = WeatherNetworkFinder.getInstance(this);

        checkCityIndex();
        checkCityData();

        // Alarm speech is scheduled only on the first resume of this instance, 1000 ms later.
        if (mIsTtsNeeded && !mIsTtsStartedOnce) {
            mTtsHandler.sendEmptyMessageDelayed(100, 1000L);
        }

        refreshViews(true);
        registerObserver();

        Intent intent = new Intent();
        intent.setAction("com.lge.sizechangable.weather.action.autoupdate");
        intent.setPackage("com.lge.sizechangable.weather.platform");
        intent.putExtra("UPDATE_KEY_FROM_WHERE", "WeatherApp");
        sendBroadcast(intent);

        mViewUpdateHandler.sendEmptyMessageDelayed(2003, 0L);

        // Restore status 1 or 2 resumes checkBackUpFromRestore, unless this resume follows the
        // location prompt it opened, in which case only the flag is cleared. Status 0 shows
        // progress dialog 1. The default 3 and any other value do neither.
        final long restoreState = DataCacheDirtyFactorPref
                .getRestoreStatus(mContext, 3);
        if (restoreState == 2L
                || restoreState == 1L) {
            if (!mLocationOnceCheck) {
                checkBackUpFromRestore();
            } else {
                mLocationOnceCheck = false;
            }
        } else if (restoreState == 0L) {
            if (mDialogManager != null) {
                mDialogManager.show(1);
            }
        }
    }

    /**
     * With no cached cities, opens city search and finishes. A no-city launch restarts as a normal
     * detail screen. Otherwise the current city is drawn. The menus and the soft keyboard are
     * updated in every case.
     */
    private void refreshViews(boolean needRefresh) {
        if (mWeatherDataCache == null) {
            mWeatherDataCache = WeatherDataCache.getWeatherCache(mContext);
        }
        if (mWeatherDataCache.getCount() == 0) {
            goToFindCityFromDetail();
        } else if (mIsNoCity) {
            goToDetailFromNoCity();
        } else {
            refreshViewForCity(needRefresh);
        }
        updateOptionsMenu();
        checkImeShowing();
    }

    /**
     * Loads the CityData for mCityIndex. If it is missing, returns and leaves the old views as
     * they are. The background and brief text come first, then visibility and the one-shot layout
     * listeners, then the texts and extras. The talkback description is built last, from the
     * filled texts.
     */
    private void refreshViewForCity(boolean isbyRefresh) {
        mWeatherDataCache.refreshUpdateStatus(mContext);

        mCityData = mWeatherDataCache.getCityDataByIndex(
                mContext, "" + mCityIndex);
        WLog.e("Detail", "city index : " + mCityIndex);
        if (mCityData == null) {
            WLog.e("Detail", "There is no cityData. Don't refresh view");
            return;
        }

        WeatherActivity_Detail_Haptic.stopPlay();

        setFrameBackground(true, isbyRefresh);
        refreshBriefText();
        setViewVisibilityForCity();
        refreshViewStatus();

        setWeatherData(isbyRefresh);
        setExtrasContents();
        setAirQualityItemMarginStartDynamically(this);
        startTalkBack(getMainDescription());
    }

    /**
     * Applies one start margin, the portrait or the landscape dimension, to all six air-quality
     * items.
     */
    private void setAirQualityItemMarginStartDynamically(Activity activity) {
        int id = WeatherDetailDisplayMode.isPortrait(activity) ?
                R.dimen.weather_activity_detail_extra_bar_layout_margin_start :
                R.dimen.weather_activity_detail_extra_bar_layout_margin_start_land;

        int marginStart = getResources().getDimensionPixelSize(id);
        LinearLayout[] items = {
                mFineDustArcGraphLayout,
                mUltraFineParticleArcGraphLayout,
                mOzoneLayout,
                mCarbonMonoxideLayout,
                mSulfurDioxideLayout,
                mNitrogenDioxideLayout
        };

        Sequences.sequence(items)
                .forEach(view -> Utils.setLayoutMarginStart(view, marginStart));
    }

    /**
     * Rebinds the views for the new window size and redraws without animation. refreshViewStatus
     * then runs again, so it adds a second set of one-shot layout listeners.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        WLog.d("Detail", "onMultiWindowModeChanged()");
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        initViews();
        refreshViews(false);
        refreshViewStatus();
    }

    /**
     * Graphs, life indices and the special report are filled for every city. Air-quality values
     * are filled only when Utils.isKoreaCountry is true.
     */
    private void setExtrasContents() {
        setGraphLayout();
        setLifeIndices();
        if (Utils.isKoreaCountry(mContext)) {
            setExtraAirQualityData();
        }

        setSpecialReportData();
    }

    private void setLifeIndices() {
        mLifeIndicesManager.setCityData(mCityData);
    }

    /**
     * Hands the city to the graph manager before attaching both graph containers, so their
     * contents are built from it.
     */
    private void setGraphLayout() {
        mGraphManager.setCityData(mCityData);
        mGraphManager.setHourlyGraphLayout(mHourlyLayout);
        mGraphManager.setWeeklyGraphLayout(mWeeklyLayout);

        mFrame.bringChildToFront(mHourlyLayout);
    }

    /**
     * While an update runs, shows the progress state. Otherwise stopUpdateAnimation writes the
     * formatted updated time.
     */
    private void setUpdateTime() {
        if (mWeatherDataCache.isOnUpdating(this)) {
            showUpdateAnimation();
        } else {
            stopUpdateAnimation();
        }
    }

    /**
     * Does nothing without a city. Dust is filled only when Utils.isKoreaCountry is true. The
     * talkback description is set last because it reads the texts set above.
     */
    private void setWeatherData(boolean isbyRefresh) {
        if (mCityData == null) {
            return;
        }

        mCityNameView.setText(mCityData.getData("cityName"));
        mWeatherTextView.setText(mCityData.getData("weatherText"));
        // The compact copy is taken from the main view's text so both always show the same weather
        // text.
        mAnimWeatherTextView.setText(mWeatherTextView.getText().toString());
        mCityIndexView.setText(getCityIndex());

        setTemperature();
        setHighLowFeelLike();
        setLogo_Accu(isbyRefresh);
        setFeelLike_string();
        if (Utils.isKoreaCountry(mContext)) {
            setDustData();
        }
        setUpdateTime();
        setTalkBackDescription();
    }

    /**
     * The end time is in seconds and is compared with the city's own clock converted from
     * milliseconds. E.g. end 1000: a city time of 1,000,500 ms gives 1000, not past, and 1,001,000
     * ms gives 1001, which expires the card. The string "null" means no end. Any parse error
     * counts as not expired.
     */
    private boolean isExpiredspecialReportCard(CityData mCitydata) {
        boolean toBeDeleted = false;
        String endTimeString = mCitydata.getData("specialReport_endTime");
        if (endTimeString.equals("null")) {
            return toBeDeleted;
        } else {
            try {
                long currentTimeMillis = mCitydata.getTime().getCalendar().getTimeInMillis();
                long endTime = Long.parseLong(endTimeString);
                if (currentTimeMillis / 1000 > endTime)
                    toBeDeleted = true;
            } catch (Exception e) {
            }
            return toBeDeleted;
        }
    }

    /**
     * A count of 0 hides the card. An expired report logs its end and current times and hides it.
     * Otherwise the card shows the title and summary, plus a "more" line for counts other than "1"
     * with count minus 1, e.g. 3 reports show 2 more. A count that is not a number hides both
     * views.
     */
    public void setSpecialReportData() {
        try {
            int reportCount = Integer.parseInt(mCityData.getData("specialReport_count"));
            if (reportCount == 0) {
                WLog.d("Detail", "no specialReportCard : SpecialReport_count = 0");
                mSpecialReportCard.setVisibility(View.GONE);
            } else if (isExpiredspecialReportCard(mCityData)) {
                long end = Long.parseLong(mCityData.getData("specialReport_endTime"));
                long current = mCityData.getTime().getCalendar().getTimeInMillis();
                WLog.d("Detail", "no specialReportCard : endTime = " + end + " / currentTime = " + (current / 1000));
                mSpecialReportCard.setVisibility(View.GONE);
            } else {
                mSpecialReportCard.setVisibility(View.VISIBLE);
                // A tap stops speech and opens the report's mobile link, or a fixed fallback
                // address when the link is missing. It logs the jump whether or not a browser was
                // found.
                mSpecialReportCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopTts();
                        String link = null;
                        try {
                            link = mCityData.getData("specialReport_mobileLink");
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (link == null)
                                link = "http://www.accuweather.com/m/?p=YOUR_PARTNER_PAGE&partner=YOUR_PARTNER_ID";
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            WLog.e("Detail", "cannot find browser");
                        }
                        LDBUtils.sendLogJumpToWeatherCPFromSpecialReport(mContext);
                    }
                });

                String title = mCityData.getData("specialReport_title");
                String summary = mCityData.getData("specialReport_summary");
                mSpecialReportTitle.setText(title);
                mSpecialReportSummary.setText(summary);
                // The comparison is against the string "1", so a count written any other way, such
                // as "01", shows the more line with 0.
                if (mCityData.getData("specialReport_count").equals("1"))
                    mSpecialReportMore.setVisibility(View.GONE);
                else {
                    mSpecialReportMore.setVisibility(View.VISIBLE);
                    int moreCount = Integer.parseInt(mCityData.getData("specialReport_count")) - 1;
                    mSpecialReportMore.setText(getString(R.string.weather_detail_more_alert, moreCount));
                }
            }
        } catch(NumberFormatException e) {
            mSpecialReportCard.setVisibility(View.GONE);
            mSpecialReportMore.setVisibility(View.GONE);
            return;
        }
    }


    /**
     * Grades four gases with upper bounds for low, average and high, and very high above the last
     * bound. E.g. ozone 0.05 is above 0.03 and at most 0.09, so it is average. The bar shows only
     * when all four calls return true, which means none was NA.
     */
    private void setExtraAirQualityData() {
        boolean ozoneResult = setExtraAirQuality(mOzoneText, mOzoneValue, mOzoneUnit, "o3", 0D, 0.03D, 0.09D, 0.15D);
        boolean carbonMonoxideResult = setExtraAirQuality(mCarbonMonoxideText, mCarbonMonoxideValue, mCarbonMonoxideUnit,
                "co", 0D, 2D, 9D, 15D);
        boolean sulfurDioxideResult = setExtraAirQuality(mSulfurDioxideText, mSulfurDioxideValue, mSulfurDioxideUnit,
                "so2", 0D, 0.02D, 0.05D, 0.15D);
        boolean nitrogenDioxideResult = setExtraAirQuality(mNitrogenDioxideText, mNitrogenDioxideValue,
                mNitrogenDioxideUnit, "no2", 0D, 0.03D, 0.06D, 0.2D);
        // setExtraAirQuality returns false only for NA, so a value that fails to parse still lets
        // the bar show.
        boolean result = ozoneResult && carbonMonoxideResult && sulfurDioxideResult && nitrogenDioxideResult;

        if (result) {
            mExtraAtmosphericTitleLayout.setVisibility(View.VISIBLE);
            mExtraAtmosphericBarLayout.setVisibility(View.VISIBLE);
            String ozoneDesc = getAirQualityDescriptionValue(mOzoneText, mOzoneValue, mOzoneUnit);
            String carbonMonoxideDesc = getAirQualityDescriptionValue(mCarbonMonoxideText, mCarbonMonoxideValue, mCarbonMonoxideUnit);
            String sulfurDioxideDesc = getAirQualityDescriptionValue(mSulfurDioxideText, mSulfurDioxideValue, mSulfurDioxideUnit);
            String nitrogenDioxideDesc = getAirQualityDescriptionValue(mNitrogenDioxideText, mNitrogenDioxideValue, mNitrogenDioxideUnit);

            final String language = Locale.getDefault().getLanguage();

            // Korean uses the main titles in the spoken descriptions and hides the sub labels.
            // Other languages speak and show the sub labels.
            if(language.equals("ko")) {
                mOzoneLayout.setContentDescription(getAirQualityDescription(mOzone_Title.getText(), ozoneDesc));
                mCarbonMonoxideLayout.setContentDescription(getAirQualityDescription(mCarbonMonoxideTitle.getText(), carbonMonoxideDesc));
                mSulfurDioxideLayout.setContentDescription(getAirQualityDescription(mSulfurDioxideTitle.getText(), sulfurDioxideDesc));
                mNitrogenDioxideLayout.setContentDescription(getAirQualityDescription(mNitrogenDioxideTitle.getText(), nitrogenDioxideDesc));

            }else{
                mOzoneLayout.setContentDescription(getAirQualityDescription(mOzone_sub.getText(), ozoneDesc));
                mCarbonMonoxideLayout.setContentDescription(getAirQualityDescription(mCarbonMonoxideSub.getText(), carbonMonoxideDesc));
                mSulfurDioxideLayout.setContentDescription(getAirQualityDescription(mSulfurDioxideSub.getText(), sulfurDioxideDesc));
                mNitrogenDioxideLayout.setContentDescription(getAirQualityDescription(mNitrogenDioxideSub.getText(), nitrogenDioxideDesc));
            }
        } else {
            mExtraAtmosphericBarLayout.setVisibility(View.GONE);
            WLog.d("Detail", "Extra air quality data is not valid. Layout is GONE.");
        }
        setDustBottomDivider(result);
        if(Locale.getDefault().getLanguage().equals("ko")) {
            mOzone_sub.setVisibility(View.GONE);
            mCarbonMonoxideSub.setVisibility(View.GONE);
            mSulfurDioxideSub.setVisibility(View.GONE);
            mNitrogenDioxideSub.setVisibility(View.GONE);
        } else {
            mOzone_sub.setVisibility(View.VISIBLE);
            mCarbonMonoxideSub.setVisibility(View.VISIBLE);
            mSulfurDioxideSub.setVisibility(View.VISIBLE);
            mNitrogenDioxideSub.setVisibility(View.VISIBLE);
        }

    }

    private void setDustBottomDivider(boolean show){
        mDustBottomDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Joins the three texts with single spaces, using an empty string for a missing view, e.g.
     * level, value and unit become "level value unit".
     */
    String getAirQualityDescriptionValue(TextView mKind, TextView mCaption, TextView mMsg) {
        String kind = mKind == null ? "" : mKind.getText().toString();
        String caption = mCaption == null ? "" : mCaption.getText().toString();
        String msg = mMsg == null ? "" : mMsg.getText().toString();
        return new StringBuffer().append(kind).append(' ').append(caption).append(' ').append(msg).toString();
    }



    /**
     * NA writes "null" to all three views and returns false. Otherwise the value is graded with
     * inclusive upper bounds: gradeGood to gradeAverage is low, then average, high, and very high
     * above gradeHorrible. A value below gradeGood keeps an empty level but still shows the
     * number. Parse or view errors are logged and still return true.
     */
    private boolean setExtraAirQuality(TextView mKind, TextView mCaption, TextView mMsg,
            String key, double gradeGood, double gradeAverage, double gradeBad, double gradeHorrible) {
        String data = Utils.getProperDustLevel(mCityData.getData(key));
        try {
            if ("NA".equalsIgnoreCase(data)) {
                WLog.e("Detail", "setExtraAirQuality : " + key + "value is null");
                mKind.setText("null");
                mCaption.setText("null");
                mMsg.setText("null");
                return false;
            }

            double value = Double.parseDouble(data);

            WLog.e("Detail", "setExtraAirQuality : " + key + "value is " + value);
            String level = "";

            // Boundaries belong to the lower grade, e.g. carbon monoxide of exactly 2 is low and
            // 2.1 is average.
            if (gradeGood <= value && value <= gradeAverage) {
                level = getString(R.string.weather_dust_low);

            } else if (gradeAverage < value && value <= gradeBad) {
                level = getString(R.string.weather_dust_average);

            } else if (gradeBad < value && value <= gradeHorrible) {
                level = getString(R.string.weather_dust_high);

            } else if (gradeHorrible < value) {
                level = getString(R.string.weather_dust_very_high);

            } else {
                WLog.d("Detail", "Wrong data!! " + key + " = " + value);

			}
            mKind.setText(level);
            mKind.setTextColor(getColor(R.color.white_ft));

            mCaption.setText(Double.toString(value));
            mCaption.setTextColor(getColor(R.color.white_ft));

            mMsg.setText(getString(R.string.weather_airquality_degree));
            mMsg.setTextColor(getColor(R.color.white_ft));
		} catch (NumberFormatException e) {
            WLog.e("Detail", key + " string : " + mCityData.getData(key));
            e.printStackTrace();
		} catch (NullPointerException e) {
            WLog.e("Detail", key + " View is null.");
            e.printStackTrace();
		}

		return true;
    }

    /**
     * Hides the dust block first. setFineDust or setUltraParticle shows it again if either value
     * is readable. When 12-key support is reported, both dust items stay hidden.
     */
    private void setDustData() {
        mDustLayout.setVisibility(View.GONE);

        if(Utils.is12KeySupported(mContext)) {
            mFineDustLayout.setVisibility(View.GONE);
            mUltraFineParticleLayout.setVisibility(View.GONE);
        }
        else {
            setFineDust();

            setUltraParticle();

            setDustVerticalDivider();
        }
    }

    /**
     * The dividers between the two dust items show only when both pm10 and pm2_5 are available.
     */
    private void setDustVerticalDivider(){
        String strPm10 = Utils.getProperDustLevel(mCityData.getData("pm10"));
        String strPm25 = Utils.getProperDustLevel(mCityData.getData("pm2_5"));
        boolean isPm10NA = "NA".equalsIgnoreCase(strPm10);
        boolean isPm25NA = "NA".equalsIgnoreCase(strPm25);
        int visibleProperty = (!isPm10NA && !isPm25NA) ? View.VISIBLE : View.GONE;
        mDustLayoutDivider.setVisibility(visibleProperty);
        mExtraDustLayoutDivider.setVisibility(visibleProperty);
    }

    /**
     * A pm2_5 of NA hides only its own views. Because this runs after setFineDust, a readable
     * pm2_5 shows the shared dust block, title and graph layout again even when pm10 hid them.
     */
    private void setUltraParticle() {
        String data = "";
        String level = "";
        int UltraFineParticle = 0;
        try {
            data =  Utils.getProperDustLevel(mCityData.getData("pm2_5"));

            WLog.d("Detail", "SetDustLevel pm2_5 : " + data);

            if ("NA".equalsIgnoreCase(data)) {
                mUltraFineParticleLayout.setVisibility(View.GONE);
                mUltraFineParticleArcGraphLayout.setVisibility(View.GONE);
                WLog.d("Detail", " pm2_5 is NA. Layout is GONE");
                return;
            }
            mDustLayout.setVisibility(View.VISIBLE);
            mUltraFineParticleLayout.setVisibility(View.VISIBLE);
            mUltraFineParticleArcGraphLayout.setVisibility(View.VISIBLE);
            mExtraAtmosphericTitleLayout.setVisibility(View.VISIBLE);
            mExtraAtmosphericGraphLayout.setVisibility(View.VISIBLE);

            // The value is truncated, not rounded: 35.9 becomes 35 and grades average. The bands
            // are 0 to 15 low, 16 to 35 average, 36 to 75 high, and above 75 very high. A negative
            // value leaves the level empty.
            UltraFineParticle = (int) Double.parseDouble(data);

            if(UltraFineParticle >= 0 && UltraFineParticle <= 15) {
                level = getString(R.string.weather_dust_low);

            } else if(15 < UltraFineParticle && UltraFineParticle <= 35) {
                level = getString(R.string.weather_dust_average);

            } else if(35 < UltraFineParticle && UltraFineParticle <= 75) {
                level = getString(R.string.weather_dust_high);

            } else if(75 < UltraFineParticle) {
                level = getString(R.string.weather_dust_very_high);

            } else {
                WLog.d("Detail", "Wrong data!! pm2_5 = " + UltraFineParticle);
            }

            mUltraFineParticleArcValue.setText(String.valueOf(UltraFineParticle));
            mUltraFineParticleArcValue.setTextColor(getColor(R.color.white_ft));
            mUltraFineParticleArcUnit.setTextColor(getColor(R.color.white_ft));

            mUltraFineParticleArcText.setText(level);
            mUltraFineParticleArcText.setTextColor(getColor(R.color.white_ft));

            mUltraFineParticlePrefix.setText(level);
            mUltraFineParticlePrefix.setTextColor(getColor(R.color.white_ft));

            mUltraFineParticleLevelView.setText(getString(R.string.weather_dust_degree, String.valueOf(UltraFineParticle)));
            mUltraFineParticleLevelView.setTextColor(getColor(R.color.white_ft));

            String desc = getAirQualityDescription(getString(R.string.sp_ultra_fine_particle_NORMAL) + " " + level,
                    mUltraFineParticleLevelView.getText());
            mUltraFineParticleLayout.setContentDescription(desc);
            mUltraFineParticleArcGraphLayout.setContentDescription(desc);
		} catch (NumberFormatException e) {
            WLog.e("Detail", "pm2_5 string : " + mCityData.getData("pm2_5"));
            e.printStackTrace();
		} catch (NullPointerException e) {
            WLog.e("Detail", "UltraFineParticleView is null.");
            e.printStackTrace();
		}
    }

    /**
     * A pm10 of NA hides its views along with the shared title and graph layout. Otherwise the
     * dust block is shown and graded below.
     */
    private void setFineDust() {
        String data = "";
        String level = "";
        int finedust = 0;
        try {
            data = Utils.getProperDustLevel(mCityData.getData("pm10"));

            WLog.d("Detail", "SetDustLevel pm10 : " + data);

            if ("NA".equalsIgnoreCase(data)) {
                mFineDustLayout.setVisibility(View.GONE);
                mFineDustArcGraphLayout.setVisibility(View.GONE);
                mExtraAtmosphericTitleLayout.setVisibility(View.GONE);
                mExtraAtmosphericGraphLayout.setVisibility(View.GONE);
                WLog.d("Detail", " pm10 is NA. Layout is GONE");
                return;
            }
            mDustLayout.setVisibility(View.VISIBLE);
            mFineDustLayout.setVisibility(View.VISIBLE);
            mFineDustArcGraphLayout.setVisibility(View.VISIBLE);
            mExtraAtmosphericTitleLayout.setVisibility(View.VISIBLE);
            mExtraAtmosphericGraphLayout.setVisibility(View.VISIBLE);

            // Truncated like pm2_5, e.g. 80.7 becomes 80, which grades average. The bands are 0 to
            // 30 low, 31 to 80 average, 81 to 150 high, and above 150 very high.
            finedust = (int) Double.parseDouble(data);

            if(finedust >= 0 && finedust <=30){
                level = getString(R.string.weather_dust_low);
            }
            else if(30 < finedust && finedust <= 80){
                level = getString(R.string.weather_dust_average);
            }
            else if(80 < finedust && finedust <= 150){
                level = getString(R.string.weather_dust_high);
            }
            else if(150 < finedust) {
                level = getString(R.string.weather_dust_very_high);
            }
            else {
                WLog.d("Detail", "Wrong data!! pm10 = " + finedust);
            }

            mFineDustArcValue.setText(String.valueOf(finedust));
            mFineDustArcValue.setTextColor(getColor(R.color.white_ft));
            mFineDustArcUnit.setTextColor(getColor(R.color.white_ft));

			mFineDustArcText.setText(level);
            mFineDustArcText.setTextColor(getColor(R.color.white_ft));

			mFineDustPrefix.setText(level);
            mFineDustPrefix.setTextColor(getColor(R.color.white_ft));

            mFineDustLevelView.setText(getString(R.string.weather_dust_degree, String.valueOf(finedust)));
            mFineDustLevelView.setTextColor(getColor(R.color.white_ft));

            String desc = getAirQualityDescription(getString(R.string.sp_fine_dust_NORMAL) + " " + level,
                    mFineDustLevelView.getText());
            mFineDustLayout.setContentDescription(desc);
            mFineDustArcGraphLayout.setContentDescription(desc);
		} catch (NumberFormatException e) {

            WLog.e("Detail", "pm10 string : " + mCityData.getData("pm10"));
            e.printStackTrace();
		} catch (NullPointerException e) {
            WLog.e("Detail", "DustView is null.");
            e.printStackTrace();
		}
    }

    /**
     * Runs after setHighLowFeelLike in setWeatherData, so this label replaces the one set there.
     * Hebrew gets a trailing space.
     */
    private void setFeelLike_string() {
        Locale locale = Locale.getDefault();
        final String language = locale.getLanguage();

        if (language.contains("iw")) {
            mFeelsLikeStringView.setText(getString(R.string.realfeel_text) + " ");
        } else {
            mFeelsLikeStringView.setText(getString(R.string.realfeel_text));
        }
    }

    /**
     * The spoken link description is set only when the logo has no background. The click listener
     * needs a loaded city. A true argument, as passed by onResume, also forces the white tint.
     */
    private void setLogo_Accu(boolean isLowVersion) {
        if(mLogoImageView.getBackground()==null) {
            mLogoImageView.setContentDescription(getString(R.string.link_to_webpage, "AccuWeather.com"));
        }

        if (mCityData != null) {
            mLogoImageView.setOnClickListener(mLogoClickListener);
        }

        if (isLowVersion) {
            mLogoImageView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
    }



    /**
     * Each bound view opens the link stored under key and logs the jump as coming from the
     * air-condition area.
     */
    private void setMoreClickListener(View view, final String key) {
        View.OnClickListener clickMore = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToWeatherCPFromAirCondition(key);
            }
        };
        view.setOnClickListener(clickMore);
    }

    public void jumpToWeatherCPFromTopInfo(String key){
        linkToAccuweather(key);

        // LDB logging of the user action
        LDBUtils.sendLogJumpToWeatherCPFromTopInfo(mContext);
    }

    public void jumpToWeatherCPFromAirCondition(String key){
        linkToAccuweather(key);

        // LDB logging of the user action
        LDBUtils.sendLogJumpToWeatherCPFromAirCondition(mContext);
    }

    /**
     * Stops speech, then opens the city's link for key. A missing city, an empty value or "NA"
     * falls back to a fixed address. A missing browser is only logged.
     */
    private void linkToAccuweather(String key) {
        stopTts();

        String myURL = null;

        try {
            myURL = mCityData.getData(key);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // "NA" is also checked because the city data can hold it for absent values, as the dust
        // code does, and opening it as a URL would fail.
        if (myURL == null || "".equalsIgnoreCase(myURL) || "NA".equalsIgnoreCase(myURL))
            myURL = "http://www.accuweather.com/m/?p=lgemobilewidget&partner=lg2019";
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(myURL));
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            WLog.e("Detail", "cannot find browser");
        }
    }

    /**
     * Same link and fallback logic, but with no jump logging, and a missing browser is ignored
     * without a log.
     */
    private void setMoreClickListenerForWeekly(View view, final String key) {
        View.OnClickListener clickMore = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopTts();
                String myURL = null;

                try {
                    myURL = mCityData.getData(key);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                if (myURL == null || "".equalsIgnoreCase(myURL)
                        || "NA".equalsIgnoreCase(myURL))
                    myURL = "http://www.accuweather.com/m/?p=lgemobilewidget&partner=lg2019";
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(myURL));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                }
            }
        };
        view.setOnClickListener(clickMore);
    }



    /**
     * One-based position for display, e.g. index 0 of 3 cities shows "1 / 3". Both numbers use the
     * default locale's digits.
     */
    private String getCityIndex() {
        String cityIndex = String.format(Locale.getDefault(), "%d", mCityIndex + 1);
        String cityCount = String.format(Locale.getDefault(), "%d", mWeatherDataCache.getCount());
        return cityIndex + " / " + cityCount;
    }

    /**
     * High and low come from the current values when the Utils forecast check passes, and
     * otherwise from day 0 of the forecast. Feels-like text gets locale-dependent spacing and
     * marks.
     */
    private void setHighLowFeelLike() {
        String max;
        String min;

        if(Utils.isForecastUpdatedFromAccuWeather(mCityData)) {
            max = Utils.getProperTemp(mContext, mCityData.getData("currentMaxTemp"));
            min = Utils.getProperTemp(mContext, mCityData.getData("currentMinTemp"));
        } else {
            max = Utils.getProperTemp(this, Utils.validParseDouble(mCityData.getDayData(0, "_maxTemp")));
            min = Utils.getProperTemp(this, Utils.validParseDouble(mCityData.getDayData(0, "_minTemp")));
        }
        String language = Locale.getDefault().getLanguage();

        // Arabic prefixes the right-to-left mark U+200F so the numbers keep their order in
        // right-to-left text. Hebrew and Kurdish add a trailing space, and other languages a
        // leading one.
        if ("ar".equals(language)) {
            max = "\u200f" + max;
            min = "\u200f" + min;
            mFeelsLikeView.setText("\u200f " + Utils.getProperTemp(mContext, mCityData.getData("currentRealTemp")));
        } else if ("iw".equals(language) || "ku".equals(language)) {
            mFeelsLikeView.setText(Utils.getProperTemp(mContext, mCityData.getData("currentRealTemp")) + " ");
        } else {
            mFeelsLikeView.setText(" " + Utils.getProperTemp(mContext, mCityData.getData("currentRealTemp")));
        }

        // The icon layout shows max, "/" and min in separate views. The plain layout joins them as
        // "max/min", which getHiLowDescription later splits at "/".
        if (mIsSupportHiLowIcon) {
            mMinMaxIconLayout.setVisibility(View.VISIBLE);
            mMinMaxTemp.setVisibility(View.GONE);
            mMaxTempWithIcon.setText(max);
            mTempSlashView.setText("/");
            mMinTempWithIcon.setText(min);
        } else {
            if (mMinMaxIconLayout != null) {
                mMinMaxIconLayout.setVisibility(View.GONE);
            }
            mMinMaxTemp.setVisibility(View.VISIBLE);
            mMinMaxTemp.setText(max + "/" + min);
        }
        mFeelsLikeStringView.setText(getString(R.string.sp_feels_like_NORMAL));
    }


    /**
     * The number is the text before the first degree sign, e.g. "21°C" gives "21", so
     * getProperTemp's text must contain a degree sign.
     */
    private void setTemperature(){
        String tempString = Utils.getProperTemp(this, mCityData.getData("currentTemp"));

        String temp = tempString.substring(0, tempString.indexOf("°"));
        String unitTemp = WeatherPreference.getTempUnitString(this, mCityData.getData("unitTemp"));

        // Right-to-left languages show the unit before the value
        boolean swap = "iw".equals(Locale.getDefault().getLanguage()) || "fa".equals(Locale.getDefault().getLanguage());
        if (swap) {
            String swapApplier = temp;
            temp = unitTemp;
            unitTemp = swapApplier;
        }

        mTempView.setText(temp);
        mTempUnitView.setText(unitTemp);
        mAnimTempView.setText(temp);
        mAnimTempUnitView.setText(unitTemp);
        // The spoken temperature uses the same, possibly swapped, order as the screen.
        String temperatureDescription = Utils.getTemperatureDescription(this, temp + " " + unitTemp);
        mAnimTempLayout.setContentDescription(temperatureDescription);
    }

    /**
     * Shows the city interface. The arrows are hidden for exactly one city. If the
     * current-location icon is not bound yet, the views are rebound by initViews and the check
     * runs again.
     */
    private void setViewVisibilityForCity() {
        if (mCityData == null) {
            return;
        }

        if (mUpdateButtonAreaView != null) {
            mUpdateButtonAreaView.setVisibility(View.VISIBLE);
        }

        if (mImageView != null) {
            mImageView.setVisibility(View.VISIBLE);
        }

        if (mIsHeaderFixed) {
            if (mAnimWeatherTextView != null) {
                mAnimWeatherTextView.setVisibility(View.VISIBLE);
            }

            if (mAnimTempLayout != null) {
                mAnimTempLayout.setVisibility(View.VISIBLE);
            }
        }

        // With exactly one city both arrows are INVISIBLE, which keeps their space in the layout
        // so the header does not shift.
        if (mArrowLeft != null && mArrowRight != null) {
            mArrowLeft.setVisibility(mWeatherDataCache.getCount() == 1 ? View.INVISIBLE : View.VISIBLE);
            mArrowRight.setVisibility(mWeatherDataCache.getCount() == 1 ? View.INVISIBLE : View.VISIBLE);
        }
        if (mAnimTempLayout != null) {
            mAnimTempLayout.setVisibility(View.VISIBLE);
        }
        if (mMainContentsLayout != null) {
            mMainContentsLayout.setVisibility(View.VISIBLE);
        }
        if (mExtrasContentsScrollView != null) {
            mExtrasContentsScrollView.setVisibility(View.VISIBLE);
        }
        mToolbar.setOverflowIcon(Utils.changeDrawableColor(mToolbar.getOverflowIcon(), Color.WHITE));
        mTitleText.setVisibility(View.GONE);

        if (mUpdateButtonAreaView != null) {
            mUpdateButtonAreaView.setVisibility(View.VISIBLE);
        }

        // The string "true", compared ignoring case, shows the current-location marker. Any other
        // value, including null, hides it.
        try {
            if ("true".equalsIgnoreCase(mCityData.getData("currentLocation"))) {
                mCurrentIcon.setVisibility(View.VISIBLE);
            } else {
                mCurrentIcon.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            initViews();
            if ("true".equalsIgnoreCase(mCityData.getData("currentLocation"))) {
                mCurrentIcon.setVisibility(View.VISIBLE);
            } else {
                mCurrentIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When brief text is supported, shows the cached brief for the city, or a simple text built
     * from its icon number when the cache is empty. If the cached time differs from createdTime it
     * posts 3000 to request a fresh brief.
     */
    private void refreshBriefText() {
        if (!Utils.isSupportWeatherBriefText(mContext)) {
            WLog.d("Detail", "not support Weather Brief Text.");
            mBriefTextView.setVisibility(View.GONE);
            return;
        }
        if (mBriefTextView != null && mCityData != null && mWeatherBriefTextManager != null) {
            mWeatherBriefTextManager.checkBriefLanguage(getApplicationContext());
            final String locationID = mCityData.getData("locationID");
            WeatherBriefTextManager.BriefTextData data =
                    mWeatherBriefTextManager.getBriefTextData(locationID);
            if ("".equalsIgnoreCase(data.getBriefText())) {
                final int iconNumberFromCP = Integer.parseInt(mCityData.getData("iconNumberFromCP"));
                setBriefTextView(mWeatherBriefTextManager.getSimpleWeatherBriefText(iconNumberFromCP, 0), false);
            } else {
                setBriefTextView(data.getBriefText(), false);
            }
            // E.g. a cache stamped with an earlier createdTime than the city data triggers a new
            // request, while an equal stamp keeps the cached text.
            if (!data.getUpdatedTime().equalsIgnoreCase(mCityData.getData("createdTime"))) {
                mBriefUpdateHandler.sendEmptyMessage(3000);
            }
        }
    }

    /**
     * Clears all cached briefs when the stored language differs from the current one, then stores
     * the current language.
     */
    private void checkBriefLanguage() {
        String lang = DataCacheDirtyFactorPref.getStringValue(mContext, "BriefTextLanguage_", "");
        String curLang = Locale.getDefault().getLanguage();
        if (!lang.equalsIgnoreCase(curLang))
            mWeatherBriefTextManager.clearBriefList();
        DataCacheDirtyFactorPref.setStringValue(mContext, "BriefTextLanguage_", curLang);
    }

    /**
     * Portrait plays the weather video background. Landscape hides it and shows the weather icon
     * instead. In both cases the navigation bar then takes the weather color. A false first
     * argument clears the frame to transparent.
     */
    private void setFrameBackground(boolean animationStart, boolean needAnimation) {
        if (animationStart) {
            if (WeatherDetailDisplayMode.isPortrait(this)) {
                startAnimation(needAnimation);
            } else {
                hideAnimation();
                showWeatherIconLand();
            }
            setNavigationBarColorToWeatherColor();
        } else {
            mFrame.setBackgroundColor(getColor(android.R.color.transparent));
        }
    }

    /**
     * Looks up the background color for the current animation type, so the navigation bar matches
     * the weather background.
     */
    private void setNavigationBarColorToWeatherColor() {
        int color = getColor(Utils.getBackgroundColor(getWeatherAnimation(mContext)));
        getWindow().setNavigationBarColor(color);
    }

    /**
     * Builds the talkback text in this order: city, temperature, weather, high and low, feels
     * like. For UI type 0, each available dust reading is appended.
     */
    private String getMainDescription() {
        StringBuilder sb = new StringBuilder();
        sb.append(mCityNameView.getText() + ", ");
        sb.append(Utils.
                getTemperatureDescription(mContext, mTempView.getText().toString()
                        + mTempUnitView.getText().toString()) + ", ");
        sb.append(mWeatherTextView.getText() + ", ");
        sb.append(mContext.getString(R.string.detail_label_high) + " ");
        sb.append(getHiLowDescription());
        sb.append(mFeelsLikeStringView.getText() + " ");
        sb.append(Utils.getTemperatureDescription(mContext,
                mFeelsLikeView.getText().toString().trim()));
        // Dust parts read the prefix and level views that setFineDust and setUltraParticle filled,
        // so they are only meaningful after those methods have run.
        if (Utils.getUiType(mContext) == 0) {
            String pm10 = Utils.getProperDustLevel(mCityData.getData("pm10"));
            String pm2_5 = Utils.getProperDustLevel(mCityData.getData("pm2_5"));
            if (!"NA".equals(pm10)) {
                String dustDes = getAirQualityDescription(
                        getString(R.string.sp_fine_dust_NORMAL) + " " + mFineDustPrefix.getText(),
                        mFineDustLevelView.getText());
                sb.append(", " + dustDes);
            }
            if (!"NA".equals(pm2_5)) {
                String ultraDustDes = getAirQualityDescription(
                        getString(R.string.sp_ultra_fine_particle_NORMAL) + " "
                                + mUltraFineParticlePrefix.getText(),
                        mUltraFineParticleLevelView.getText());
                sb.append(", " +ultraDustDes);
            }

        }
        return sb.toString();
    }

    /**
     * When grade contains the dust unit string, it is replaced by the spoken-unit string with only
     * the digits kept, e.g. "35" plus the unit keeps "35".
     */
    private String getAirQualityDescription (CharSequence prefix, CharSequence grade) {
        if(grade.toString().contains(getString(R.string.weather_dust_unit))){
            grade = getString(R.string.talkback_description_dust_unit,
                    grade.toString().replaceAll("[^0-9]", ""));
        }
        return prefix + ", " + grade;
    }

    /**
     * Uses the icon texts when supported. Otherwise it splits "max/min" at "/", and fewer than two
     * parts returns an empty string. The result ends with ", ".
     */
    private String getHiLowDescription() {
        StringBuilder sb = new StringBuilder();
        String hiLowDescription = null;
        if (mIsSupportHiLowIcon) {
            sb.append(Utils.
                    getTemperatureDescription(mContext, mMaxTempWithIcon.getText().toString()) + ", ");
            sb.append(mContext.getString(R.string.detail_label_low) + " ");
            sb.append(Utils.
                    getTemperatureDescription(mContext, mMinTempWithIcon.getText().toString()));
        } else {
            hiLowDescription = mMinMaxTemp.getText().toString();
            if (hiLowDescription == null)
                return "";
            String[] hiLow = hiLowDescription.split("/");
            if (hiLow == null || hiLow.length < 2)
                return "";
            sb.append(Utils.
                    getTemperatureDescription(mContext, hiLow[0]) + ", ");
            sb.append(mContext.getString(R.string.detail_label_low) + " ");
            sb.append(Utils.
                    getTemperatureDescription(mContext, hiLow[1]));
        }
        sb.append(", ");

        return sb.toString();
    }

    /**
     * When accessibility is on, sends the description as a window-state event 1000 ms later. Null
     * or bad event text and a switched-off service are caught and logged.
     */
    private void startTalkBack(final String description) {
        AccessibilityManager am =
                (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        final AccessibilityManager finalAm = am;
        if (am != null && am.isEnabled() && description != null) {
            mRefreshBySystem.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        AccessibilityEvent aev =
                                AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
                        if (aev != null) {
                            try {
                                aev.getText().clear();
                                aev.getText().add(description);
                                finalAm.sendAccessibilityEvent(aev);
                            } catch (NullPointerException e) {
                                WLog.w("Detail", "aev or aev text is null");
                            } catch (ArrayIndexOutOfBoundsException e) {
                                WLog.w("Detail", "temp values are wrong");
                            }
                        }
                    } catch (IllegalStateException ex) {
                        WLog.w("Detail", "Accessibility service is off");
                    }
                }
            }, 1000);
        }
    }

    /**
     * Builds the delete confirmation. Confirming with low memory shows the popup instead. During
     * an update it shows a retry toast and returns. Otherwise the index removed is the current
     * mCityIndex.
     */
    public AlertDialog showAlertDialog(
            String message, int widgetIndex) {
        AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);
        deleteDialog.setMessage(message);
        deleteDialog.setPositiveButton(getString(R.string.sp_delete_NORMAL),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The memory check runs at click time, not at build time, so conditions
                        // that changed while the dialog was open are respected.
                        if (Utils.getStateLowMemory()) {
                            mRefreshBySystem.sendEmptyMessage(1);
                        } else {
                            WeatherDataCache cache = WeatherDataCache.getWeatherCache(getApplicationContext());
                            if (cache.isOnUpdating(getApplicationContext())) {
                                Toast.makeText(mContext, R.string.updating_try_again, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The index is read when the button is pressed, so a swipe made
                            // earlier still targets the city shown now.
                            int widgetIndex = (int) (mCityIndex);
                            removeSelectedCities(widgetIndex);
                        }
                    }
                });
        deleteDialog.setNegativeButton(getString(R.string.sp_cancel_NORMAL),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        final AlertDialog alertDialog = deleteDialog.create();
        return alertDialog;
    }

    /**
     * Sets mIsDeleteStatus before asking the platform. It goes back to false if the request fails.
     * Otherwise the observer and mRefreshRunnable wrap the index and show the deleted toast.
     */
    private void removeSelectedCities(int widgetIndex) {
        mIsDeleteStatus = true;
        ArrayList<Integer> cityList = new ArrayList<>();
        cityList.add(Integer.valueOf(widgetIndex));
        boolean removeResult = mPlatformBinder.removePlatformCities(cityList);
        if (removeResult == false) {
            mIsDeleteStatus = false;
        }
    }

    /**
     * When the saved index has no data but cities exist, falls back to the first city and saves 0
     * for the widget.
     */
    private void checkCityData() {
        mCityData = mWeatherDataCache.getCityDataByIndex(this, mCityIndex + "");
        if (mCityData == null
                && mWeatherDataCache.getCount() != 0) {
            WLog.i("Detail", "checkCityData is null");
            mCityIndex = 0;
            mCityData = mWeatherDataCache.getCityDataByIndex(this, mCityIndex + "");
            CityIndexPref.setWidgetCityIndex(this, Integer.toString(mWidgetId),
                    mCityIndex);
        }
    }

    /**
     * Alarm launches select the current-location city and save it. Other launches read the
     * widget's saved index. An index of -1 with cities present becomes 0.
     */
    private void checkCityIndex() {
        WLog.i("Detail", "checkCityIndex = " + mCityIndex + " mIsTtsNeeded=" + mIsTtsNeeded);
        if (mIsTtsNeeded) {
            mCityIndex = mWeatherDataCache.getCurrentLocationCityIndex();
            CityIndexPref.setWidgetCityIndex(this, Integer.toString(mWidgetId),
                    mCityIndex);
        } else {
            mCityIndex = CityIndexPref.getWidgetCityIndex(this, Integer.toString(mWidgetId));
        }
        WLog.i("Detail", "onResume:" + "mCityIndex=" + mCityIndex + " mIsTtsNeeded=" + mIsTtsNeeded);

        // getCurrentLocationCityIndex and the preference can both give -1, and this step turns
        // that into the first city.
        if (mCityIndex == -1 && mWeatherDataCache.getCount() >= 1) {
            CityIndexPref.setWidgetCityIndex(this, Integer.toString(mWidgetId), 0L);
            mCityIndex = 0;
        }
    }

    /**
     * Creates the binder once, and its callbacks translate platform results into mUpdateHandler
     * messages and cache state.
     */
    private void prepareBinder(){
        mPlatformBinder = new PlatformBinder(this, "WeatherActivity_Detail") {
            @Override
            protected void actionOnResult(BinderAction action, int taskId) {
                switch (action) {
                    case mACTION_UPDATE:
                        // Task id 100 skips the failure toast. Every other id is passed in arg1 to
                        // the toast message, which also ends the progress state.
                        if (taskId != 100) {
                            Message msg = new Message();
                            msg.arg1 = taskId;
                            msg.what = 1002;
                            mUpdateHandler.sendMessage(msg);
                        }
                        break;
                    // Progress appears only after 200 ms, and a stop within that time removes the
                    // pending start.
                    case mACTION_UPDATE_START:
                        mWeatherDataCache.setIsOnUpdating(true);
                        mUpdateHandler.removeMessages(1000);
                        mUpdateHandler.sendEmptyMessageDelayed(1000, 200L);
                        break;
                    // Clears the cache's updating flag and hides progress. If the activity is
                    // stopped, mShouldRestart makes onStart relaunch it with fresh data.
                    case mACTION_UPDATE_STOP:
                        mWeatherDataCache.setIsOnUpdating(false);
                        mUpdateHandler.sendEmptyMessage(1001);
                        if (!mIsActive) {
                            mShouldRestart = true;
                        }
                        break;
                    case mACTION_REMOVE:
                        WLog.d("Detail", "ACTION_REMOVE received");
                        break;
                    // A location failure prompts for settings only when the shown city follows the
                    // current location.
                    case mACTION_LOCATION_FAIL:
                        if (Boolean.parseBoolean(mCityData.getData("currentLocation"))) {
                            Message msg = new Message();
                            msg.arg1 = taskId;
                            msg.what = 1003;
                            mUpdateHandler.sendMessage(msg);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * CLEAR_TOP without SINGLE_TOP finishes any existing detail instance and creates a new one,
     * with no extras.
     */
    private void reStartDetailActivity() {
        Intent intent = new Intent(this, WeatherActivity_Detail.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * A change in text direction since the state was saved restarts the activity, and the
     * permission flag is then read back.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (Utils.isRTLLocale() != savedInstanceState.getBoolean("rtl")) {
            reStartDetailActivity();
        }
        if (savedInstanceState != null) {
            mPermissionCheckClick = savedInstanceState.getBoolean("PERMISSION_CLICKED",false);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Handles the change in place: fixes the density again, closes the toolbar menu, rebinds the
     * views for the new layout, redraws without animation and updates immersive mode.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        WLog.d("Detail", "onConfigurationChanged()");
        super.onConfigurationChanged(newConfig);

        mDisplaySizeFixer.setAsFixedDisplaySize();

        // Closing the menu first keeps an open overflow list from staying attached to the toolbar
        // that initViews is about to replace.
        mToolbar.getMenu().close();
        initViews();
        refreshViews(false);
        ImmersiveModeChanger.setImmersiveModeIfNeeded(this, newConfig.orientation);
    }


    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        WLog.d("Detail", "onMultiWindowModeChanged() isMultiWindowMode? " + isInMultiWindowMode);
        ImmersiveModeChanger.setImmersiveModeIfNeeded(this, newConfig.orientation);
    }

    /**
     * Restores the system density and broadcasts and saves the city index. It stops speech unless
     * told to continue and stops the video only when the screen is off. Unregistering the
     * observers is wrapped so a failure there cannot block super.onPause.
     */
    @Override
    protected void onPause() {
        WLog.d("Detail", "onPause");
        mDisplaySizeFixer.restoreDensityDpi();
        mIsTestMode = false;
        // The broadcast is sent before the index is saved, but both carry the same value.
        sendCityIndexOfWidgetIntent();
        if (!mIsContinueTtsOnPause) {
            stopTts();
            mTtsHandler.removeMessages(100);
        }
        // stopAnimation returns at once while the screen is interactive, so the video keeps
        // playing through a pause with the screen on.
        stopAnimation();
        CityIndexPref.setWidgetCityIndex(this, Integer.toString(mWidgetId),
                mCityIndex);
        try {
            unregisterDetailViewObserver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Lets receivers in this package learn which city this widget's detail screen last showed.
     */
    private void sendCityIndexOfWidgetIntent() {
        Intent intent = new Intent();
        intent.setAction("com.lge.sizechangable.weather.action.detailactivity.pause");
        intent.setPackage("com.lge.sizechangable.weather");
        intent.putExtra("packageName", "com.lge.sizechangable.weather");
        intent.putExtra("appWidgetId", mWidgetId);
        intent.putExtra("cityIndex", mCityIndex);
        sendBroadcast(intent);
    }

    /**
     * Drops pending TTS start, sound stop and refresh runnables from mScrollHandler.
     */
    private void unregisterDetailViewHandler() {
        if (mScrollHandler != null) {
            if(mTtsStartRunnable != null)
                mScrollHandler.removeCallbacks(mTtsStartRunnable);
            if(mSoundStopRunnable != null)
                mScrollHandler.removeCallbacks(mSoundStopRunnable);
            if(mRefreshRunnable != null)
                mScrollHandler.removeCallbacks(mRefreshRunnable);
        }
    }

    /**
     * Unbinds the platform service, removes the receivers and pending runnables, resets the TTS
     * and permission flags, and clears the lock-screen window flags.
     */
    @Override
    protected void onDestroy() {
        WLog.d("Detail", "onDestroy");

        if(mPlatformBinder != null){
            mPlatformBinder.unBindPlatformService();
        }
        unregisterDetailViewReceiver();
        unregisterDetailViewHandler();
        mWeatherBriefTextManager = null;
        mPermissionCheckClick = false;
        mIsTtsStartedOnce = false;
        mIsTtsNeeded = false;
        if (mDeleteDialog != null) {
            mDeleteDialog.dismiss();
        }
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * When an update finished while stopped, finishes and relaunches with the current index, or 0
     * when it is -1. This happens before super.onStart.
     */
    @Override
    protected void onStart() {
        mIsActive = true;
        if (mShouldRestart) {
            mShouldRestart = false;
            Intent intent = getIntent();
            if (intent != null) {
                if (mCityIndex != -1) {
                    intent.putExtra("cityIndex", mCityIndex);
                } else {
                    intent.putExtra("cityIndex", 0);
                }
                finish();
                startActivity(intent);
            }
        }
        super.onStart();
    }

    /**
     * If the restore status is still 0 when the screen leaves, it becomes 1 and the restore
     * service is stopped, so a later onResume calls checkBackUpFromRestore again.
     */
    @Override
    protected void onStop() {
        if (0L == DataCacheDirtyFactorPref.getRestoreStatus(mContext, 3)) {
            DataCacheDirtyFactorPref.setRestoreStatus(mContext, 1);
            Intent backupManagerIntent = new Intent(mContext, CopyFromRestoreService.class);
            mContext.stopService(backupManagerIntent);
        }
        mIsActive = false;
        WeatherActivity_Detail_Haptic.stopPlay();
        super.onStop();
    }

    /**
     * Requests a garbage collection at TRIM_MEMORY_BACKGROUND or any higher level.
     */
    @Override
    public void onTrimMemory(int level) {
        WLog.d("Detail", "onTrimMemory level : " + level);
        if(level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND){
            Runtime.getRuntime().gc();
        }
        super.onTrimMemory(level);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CHECK_SETTINGS && data != null && data.getExtras() != null) {
            // The index arrives as a string extra and defaults to "0"; a non-numeric value throws
            // NumberFormatException. Results for REQUEST_CHECK_SETTINGS are ignored, and resultCode
            // is not checked.
            mCityIndex = Long.parseLong(data.getExtras().getString("cityIndex", "0"));
            WLog.i("Detail", "onActivityResult:" + "cityIndex=" + mCityIndex);
            goTopOfDetailScreenWhenAddCity();
            CityIndexPref.setWidgetCityIndex(this, Integer.toString(mWidgetId),
                    mCityIndex);
        }
    }
    /**
     * Scrolls back to the top so the city chosen in the search screen opens with the full header.
     */
    private void goTopOfDetailScreenWhenAddCity() {
        mExtrasContentsScrollView.smoothScrollTo(0, 0);
    }

    /**
     * The id is ignored. Every dialog the manager asks for is the backup progress dialog, with its
     * message set here.
     */
    @Override
    public Dialog onDialogCreate(int id, Bundle args) {
        String backUpMessage = getResources().getString(R.string.backup_data_progressBar_msg);
        mBackUpProgressDialLog.setMessage(backUpMessage);
        return mBackUpProgressDialLog;
    }

    /**
     * Every dismissal of a managed dialog, whatever its id, restarts this screen.
     */
    @Override
    public void onDialogDismiss(DialogInterface dialog, int id, Bundle args) {
        WLog.d("Detail", "onDialogDismiss");
        reStartDetailActivity();
    }

    /**
     * SINGLE_TOP reuses an existing list on top of the stack. The widget id and the current index
     * go as extras, the index under city_index_key.
     */
    private void startCityListActivity() {
        Intent intent = new Intent(this, WeatherActivity_CityList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.mWidgetId);
        intent.putExtra("city_index_key", mCityIndex);
        startActivity(intent);
    }

    /**
     * Opens the platform find-city screen for a result, and onActivityResult takes the chosen
     * index from it. If the screen is missing, the exception is only printed.
     */
    private void startCitySearchActivity() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.lge.sizechangable.weather.platform", "com.lge.sizechangable.weather.platform.activity.WeatherActivity_FindCity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("doesComeFromApp", true);
        try {
            startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles a brief result. If the pending key matches the shown city, the text is shown when
     * the cache is stale or empty and then cached, with an empty result falling back to the simple
     * icon text. A key for another city only caches the text under that city.
     */
    private void updateBriefText(String param) {
        if (param != null) {
            if (mBriefTextView != null && mWeatherBriefTextManager != null && mBriefTextView.getVisibility() != View.GONE) {
                if (this.mCityData != null) {
                    String requestCityId = this.mCityData.getData("locationID");
                    String briefTextRequuestKey = "BriefText_" + requestCityId;
                    String generateBriefText = this.mWeatherBriefTextManager.getBriefText(param);
                    // Until mBriefRequestKey is set, its initial "" matches no key. A
                    // match means the text belongs to the city now shown, e.g. locationID "123"
                    // gives "BriefText_123".
                    if (this.mBriefRequestKey.equalsIgnoreCase(briefTextRequuestKey)) {
                        WeatherBriefTextManager.BriefTextData briefTextData = mWeatherBriefTextManager.getBriefTextData(requestCityId);
                        String checkForAnimation = this.mCityData.getData("createdTime");

                        // Skip when the cached brief text is already up to date
                        if (!briefTextData.getUpdatedTime().equalsIgnoreCase(checkForAnimation) || "".equalsIgnoreCase(briefTextData.getBriefText())) {
                            if ("".equalsIgnoreCase(generateBriefText)) {
                                int iconNumberFromCP = Integer.parseInt(this.mCityData.getData("iconNumberFromCP"));
                                int day = 0;
                                setBriefTextView(mWeatherBriefTextManager.getSimpleWeatherBriefText(iconNumberFromCP, day), false);
                            } else {
                                setBriefTextView(generateBriefText, true);
                            }

                            // Caches the generated text, even when it is empty, stamped with
                            // createdTime so refreshBriefText does not request it again.
                            mWeatherBriefTextManager.putBriefTextData(requestCityId, generateBriefText, this.mCityData.getData("createdTime"));
                        }
                    } else {
                        // The id is recovered from the key. The empty key left before any request
                        // gives an empty id, and then nothing is cached.
                        String requestedCityId = this.mBriefRequestKey.replace("BriefText_", "");
                        if (!"".equalsIgnoreCase(requestedCityId)) {
                            mWeatherBriefTextManager.putBriefTextData(requestedCityId, generateBriefText, this.mCityData.getData("createdTime"));
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses the text as HTML and sets it only when it differs, ignoring case, from what is shown.
     * With animation it fades in over 100 ms.
     */
    private void setBriefTextView(String param, boolean setAnimation) {
        String CurrentBriefText = "";
        if (mBriefTextView != null) {
            CurrentBriefText = mBriefTextView.getText().toString();
            if (!param.equalsIgnoreCase(CurrentBriefText)) {
                Spanned generatedText = Html.fromHtml(param, 0);
                if (setAnimation) {
                    Animation aniFadein = new AlphaAnimation(0.0F, 1.0F);
                    aniFadein.setDuration(100L);
                    mBriefTextView.setText(generatedText);
                    mBriefTextView.startAnimation(aniFadein);
                } else {
                    mBriefTextView.setText(generatedText);
                }
            }
        }
    }

    /**
     * True when this app's process name is listed with foreground importance. It is used to start
     * haptics only while the app is in front.
     */
    private boolean checkTopActivity() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        String buildCompact = mContext.getPackageName();
        if (procInfos != null && !procInfos.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                WLog.dh("Detail", "processInfo.processName : " + processInfo.processName + processInfo.importance);
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if (buildCompact.equals(processInfo.processName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sets the background drawables and color before starting the video, then plays the weather
     * haptic only when the app is in the foreground.
     */
    private void startAnimation(boolean isonResume) {
        int weatherAnim = getWeatherAnimation(mContext);
        WLog.dh("Detail", "startAnimation onResumed : " + isonResume + " , status : " + mVideoView.getCurrentState());
        // State 3 means the video is already playing
        if ((isonResume == true) && (mVideoView.getCurrentState() == 3)) {
            return;
        }

        // videoState is the background color for the current weather type, not a playback state.
        int videoState = getColor(Utils.getBackgroundColor(getWeatherAnimation(mContext)));
        mVideoViewBackgroundView.setVisibility(View.VISIBLE);
        setBackgroundColorForReduceBlinking(videoState, weatherAnim);

        WeatherActivity_Detail_Animation.startAnimation(mBlackVideoCover, mVideoView, mImageView, mFrame, videoState,
                weatherAnim, this, true );
        // The foreground check keeps haptics from playing when the screen is drawn while another
        // app is in front.
        if (checkTopActivity()) {
            WeatherActivity_Detail_Haptic.startPlay(mContext, weatherAnim);
        }
    }

    /**
     * Hides the video and both covers but still sets the static weather background, so landscape
     * shows the right color.
     */
    private void hideAnimation() {
        mVideoView.setVisibility(View.GONE);
        mBlackVideoCover.setVisibility(View.GONE);
        mVideoViewBackgroundView.setVisibility(View.GONE);
        int weatherAnim = getWeatherAnimation(mContext);
        int videoState = getColor(Utils.getBackgroundColor(getWeatherAnimation(mContext)));
        setBackgroundColorForReduceBlinking(videoState, weatherAnim);

    }

    /**
     * Maps the service icon number to a day or night code using the city's own clock, then to the
     * landscape drawable.
     */
    private void showWeatherIconLand() {
        boolean isDay = mCityData.getTime().isDay();
        int iconCodeForDayNight = WeatherCodeData.iconToDayNightCode(
                Integer.parseInt(mCityData.getData("iconNumberFromService")), isDay);
        if (this.mCurrentWeatherIconOnLand != null) {
            int weatherIconOnLand = WeatherCodeData.WeatherCodeToIconResource(iconCodeForDayNight, true);
            this.mCurrentWeatherIconOnLand.setImageResource(weatherIconOnLand);
        } else {
            WLog.d("Detail", "mCurrentWeatherIconOnLand null ?  " + (this.mCurrentWeatherIconOnLand == null));
        }

    }

    /**
     * Always sets the static weather background on the video view and its backdrop. The cover and
     * image are tinted only when the theme package has the raw video and animation is supported:
     * with the weather color, or dark grey when that color is 0.
     */
    private void setBackgroundColorForReduceBlinking(int videoState, int weatherAnim) {
        int backgroundResourceForAnimation = getVideoBackgroundImage(weatherAnim);
        Context packageContext = Utils.getOptimusThemeContext(mContext);
        Resources packageRes = null;
        String pkgName = null;
        int resId;

        if (packageContext != null) {
            packageRes = packageContext.getResources();
            pkgName = packageContext.getPackageName();
        }

        if (packageRes != null) {
            String videoResourceId = WeatherActivity_Detail_Animation.getVideoResourceId(backgroundResourceForAnimation, true);
            resId = packageRes.getIdentifier(videoResourceId, "raw", pkgName);

        } else {
            resId = 0;
        }
        mVideoView.setBackgroundResource(backgroundResourceForAnimation);
        mVideoViewBackgroundView.setBackgroundResource(backgroundResourceForAnimation);

        // A resource id of 0 means the theme package is missing or has no such video, so only the
        // static backgrounds apply.
        if (resId == 0 || !Utils.isAnimationSupported(mContext)) {
            return;
        }

        // A color of 0 is fully transparent, so dark grey is used in its place.
        if (videoState != 0) {
            mBlackVideoCover.setBackgroundResource(backgroundResourceForAnimation);
            mImageView.setBackgroundColor(videoState);
        } else {
            mBlackVideoCover.setBackgroundColor(Color.DKGRAY);
            mImageView.setBackgroundColor(Color.DKGRAY);
        }
    }

    /**
     * Stops the video only when the screen is off. With the screen on, playback continues across
     * the pause.
     */
    private void stopAnimation() {
        WLog.d("Detail", "stopAnimation");

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        boolean isScreenOn = powerManager.isInteractive();
        if (isScreenOn) {
            return;
        }

        WeatherActivity_Detail_Animation.stopAnimation(mBlackVideoCover, mVideoView, mImageView, mFrame);
    }

    public void showNetworkFailDialog(int resultCode) {

        if(mDialogManager.isAlive(1)){
            mDialogManager.dismiss(1);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.sp_Note_NORMAL);
        builder.setMessage(R.string.no_netwok_back_up)
                .setCancelable(false)
                .setPositiveButton(R.string.sp_retry_NORMAL, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        checkBackUpFromRestore();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Without a data network, closes dialog 1 and shows the no-network popup. With network status
     * 2 and a current-location city, asks for location settings first and sets mLocationOnceCheck.
     * Otherwise shows dialog 1 and starts the restore service.
     */
    void checkBackUpFromRestore() {
        WLog.e("Detail", "checkBackUpFromRestore");

        if (DataCacheDirtyFactorPref.getRestorePackage(mContext, 0) == 1) {
            mIsUI4_1_DatabaseRestore = true;
        }
        // The restore package preference is read first, so the restore service receives the
        // database flag on every path that starts it.
        if (mWeatherNetworkFinder.checkDataNetworkStatus()) {
            if (WeatherConnectionChecker.getNetworkConnectionStatus(mContext) == 2) {
                if (mWeatherDataCache.getCurrentLocationCityIndex() != -1) {
                    WLog.d("Detail", "checkBackUpFromRestore(), currentLocation is exist. show location popup");

                    if ( mDialogManager.isAlive(1)) {
                        mDialogManager.dismiss(1);
                    }
                    if (Utils.supportDirectlyOnLocationSettings())
                        createLocationRequest();
                    else
                        getLocationOnRequestDialog();
                    mLocationOnceCheck = true;
                    return;
                }
            }

            // The progress dialog is shown before the service starts. It is closed later by the
            // restore broadcasts or by the next attempt.
            this.mDialogManager.show(1, null, false);
            Intent copyIntent = new Intent();
            copyIntent.setClass(mContext, CopyFromRestoreService.class);
            copyIntent.putExtra("start_from_application", true);
            copyIntent.putExtra("is_ui4_1_database_backup", mIsUI4_1_DatabaseRestore);
            startService(copyIntent);

        } else {

            if(mDialogManager.isAlive(1)){
                mDialogManager.dismiss(1);
            }

            this.mAlertDialog = new AlertPopUpDialogFactory(this).makeNewDialog(AlertPopUpDialogFactory.sEXTRA_VALUE_NO_NETWORK);
            if (this.mAlertDialog != null)
                this.mAlertDialog.show();
        }
    }

    /**
     * A retry status of 2 ends the restore: dialog 1 is closed, status 3 is saved and a failure
     * toast is shown. Any other value restarts the restore service in the background with that
     * status.
     */
    protected void startRestoreServiceInBackground(int retryStatus) {

        if (retryStatus == 2) {

            if ( mDialogManager.isAlive(1)) {
                mDialogManager.dismiss(1);
            }
            DataCacheDirtyFactorPref.setRestoreStatus(mContext, 3);
            Toast.makeText(mContext, R.string.fail_msg_toast, Toast.LENGTH_SHORT).show();
            return;
        }

        WLog.i("Detail", "startRestoreServiceInBackground : " + retryStatus);
        Intent backGroundTask = new Intent(mContext, CopyFromRestoreService.class);
        backGroundTask.putExtra("start_from_application", true);
        backGroundTask.putExtra("is_ui4_1_database_backup", mIsUI4_1_DatabaseRestore);
        backGroundTask.putExtra("start_in_back_ground", true);

        backGroundTask.putExtra("retry_status", retryStatus);

        startService(backGroundTask);

    }

    /**
     * Non-cancelable. OK shows the progress dialog again and restarts the restore with status 0.
     */
    private void showOtherFailDialog(int resultCode) {
        if (mDialogManager.isAlive(1)) {
            mDialogManager.dismiss(1);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.sp_Note_NORMAL);
        builder.setMessage(R.string.serverProblem)
                .setCancelable(false)
                .setPositiveButton(mContext.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mDialogManager.show(1, null, false);
                        startRestoreServiceInBackground(0x00);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * With cities, plays the looping weather sound on a new thread, which later schedules speech
     * or a stop. Without cities, speech is posted at once.
     */
    private void setAlarmTTS() {
        if (this.mWeatherDataCache.getCount() != 0) {
            this.mSoundPlayerThread = new Thread(new SoundPlayRunnable(this.mContext, WeatherCodeData.WeatherCodeToSound(getWeatherAnimation(mContext))));
            this.mSoundPlayerThread.start();
        } else {
            mScrollHandler.removeCallbacks(mTtsStartRunnable);
            mScrollHandler.postDelayed(mTtsStartRunnable, 0L);
        }
    }

    /**
     * Returns 0 without a city. Otherwise it maps the provider icon number and the day or night
     * flag to an animation type, or uses the test type in test mode.
     */
    private int getWeatherAnimation(Context applicationContext) {
        CityData cityData = this.mCityData;

        int iconCodeFromCP, weatherAnim = 0;
        boolean daytime = true;
        if (cityData == null) {
            return 0;
        }
        iconCodeFromCP = Integer.parseInt(cityData.getData("iconNumberFromCP"));
        daytime = cityData.getTime().isDay();

        if (this.mIsTestMode) {
            weatherAnim = testWeatherAnimation();

        }else {
            weatherAnim = WeatherCodeData.WeatherCodeToAnimation(applicationContext, iconCodeFromCP, daytime);
        }
        return weatherAnim;
    }

    /**
     * Index 0 to 9 becomes the animation type directly. Index 10 or more gives 0.
     */
    private int testWeatherAnimation() {
        int numberOfItems = 0;
        if (mCityIndex < 10) {
            int testWeatherAnimation = (int) mCityIndex;
            numberOfItems = testWeatherAnimation;

        }
        return numberOfItems;
    }

    /**
     * Replaces this screen with city search when no city is cached.
     */
    private void goToFindCityFromDetail() {
        Intent intent = new Intent(this, WeatherActivity_FindCity.class);
        startActivity(intent);
        finish();
    }

    /**
     * city_number 1 keeps checkIntent from treating the new instance as a no-city launch.
     */
    private void goToDetailFromNoCity() {
        Intent intent = new Intent(this, WeatherActivity_Detail.class);
        intent.putExtra("city_number", 1);
        try {
            startActivity(intent);
            finish();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * updateOptionsMenu disables add and update while updating. The progress bar is tinted with
     * the theme accent color, and the time text becomes the updating string.
     */
    private void showUpdateAnimation() {
        WLog.d("Detail", "showUpdateAnimation");
        updateOptionsMenu();
        setProgressBarIndeterminateVisibility(true);

        if (mUpdateProgressBar != null) {
            ColorStateList colorStateList = ColorStateList.valueOf(
                    Utils.getColorFromTheme(mContext, "color_accent_ui",
                            mContext.getColor(R.color.accentColor)));

            mUpdateProgressBar.setIndeterminateTintList(colorStateList);
            mUpdateProgressBar.setVisibility(View.VISIBLE);
            mUpdateProgressBar.setFocusable(true);
        }
        mPermissionCheckClick = false;
        try {
            if (mUpdatedTimeView != null) {
                mUpdatedTimeView.setText(getString(R.string.updating));
                mUpdatedTimeView.setContentDescription(getString(R.string.updating));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tries the location mode settings screen first and the location source screen if the first is
     * missing. The intent carries NEW_TASK so it can start from mContext.
     */
    private void goToLocationModeActivity() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setAction("android.settings.LOCATION_MODE_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Hides progress, re-enables the menus and writes the updated time. Any error while formatting
     * is caught so progress still ends.
     */
    private void stopUpdateAnimation() {
        WLog.d("Detail", "stopUpdateAnimation");
        updateOptionsMenu();
        setProgressBarIndeterminateVisibility(false);

        if (mUpdateProgressBar != null) {
            mUpdateProgressBar.setVisibility(View.GONE);
            mUpdateProgressBar.setFocusable(false);
        }
        try {
            if (mUpdatedTimeView != null && this.mCityData != null) {
                // getUpdatedTimeFormatted yields two forms: index 0 is shown on screen and index 1
                // is spoken.
                ArrayList dataAttr = Utils.getUpdatedTimeFormatted(mCityData.getData("createdTime"), this);
                mUpdatedTimeView.setContentDescription(getString(R.string.updated_str) + " " + (String) dataAttr.get(1));
                mUpdatedTimeView.setText(getString(R.string.updated_str) + " " + (String) dataAttr.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns until the menu item and action bar views exist. While updating, add and update are
     * disabled. Otherwise update is enabled. Add is disabled with exactly 20 cities and, for 1 to
     * 19, depends on low memory.
     */
    private void updateOptionsMenu() {
        WLog.d("Detail", "updateOptionsMenu");
        this.mWeatherDataCache = WeatherDataCache.getWeatherCache(mContext);
        int locationCount = this.mWeatherDataCache.getCount();

        if (this.mMenuAdd == null || this.mMenuList == null || this.mMenuUpdate == null) {
            return;
        }
        if (this.mWeatherDataCache.isOnUpdating(mContext) == true) {
            this.mMenuAdd.setEnabled(false);
            this.mMenuUpdate.setEnabled(false);
            this.mMenuAdd.setBackground(getDrawableIcon(this.mMenuAdd.getBackground(), Color.WHITE, 89));
        } else {

            // E.g. 20 cities dims add to alpha 89 and 19 cities enables it again at full alpha
            // through setACtionBarToColor.
            if (locationCount == 20) {
                this.mMenuAdd.setVisibility(View.VISIBLE);
                this.mMenuList.setVisibility(View.VISIBLE);
                this.mMenuAdd.setEnabled(false);
                this.mMenuAdd.setBackground(getDrawableIcon(this.mMenuAdd.getBackground(), Color.WHITE, 89));
            } else if (locationCount > 0 && locationCount < 20) {
                this.mMenuAdd.setVisibility(View.VISIBLE);
                this.mMenuList.setVisibility(View.VISIBLE);

                if (Utils.getStateLowMemory()) {
                    this.mMenuAdd.setEnabled(false);
                    this.mMenuAdd.setBackground(getDrawableIcon(this.mMenuAdd.getBackground(), Color.WHITE, 89));
                } else {
                    this.mMenuAdd.setEnabled(true);
                    setACtionBarToColor(Color.WHITE);
                }
            }
            this.mMenuUpdate.setEnabled(true);
        }
    }

    /**
     * Stops and releases the player, and gives up focus only when held and the CP type is 0. A
     * pending sound stop is always cancelled, even with no player.
     */
    private void stopSound(Context context) {
        if (this.mMediaPlayer != null) {
            if (this.mIsAudioFocus && Utils.getCpType(context) == 0) {
                WLog.d("Detail", "abandon Audio Focus : " + ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(mAudioFocusListener));
                this.mIsAudioFocus = false;
            }
            this.mMediaPlayer.stop();
            this.mMediaPlayer.release();
            this.mMediaPlayer = null;
            if (this.mSoundPlayerThread != null) {
                this.mSoundPlayerThread = null;
            }
        }
        mScrollHandler.removeCallbacks(mSoundStopRunnable);

    }

    /**
     * QUEUE_FLUSH drops any earlier speech. On success, a listener gives up audio focus when the
     * utterance finishes.
     */
    private void setupTts(final String weatherText, StringBuilder ttsUtteranceStr) {
        if (mTts.speak(ttsUtteranceStr.toString(), TextToSpeech.QUEUE_FLUSH, null, "weatherUtterance") == -1) {
            WLog.d("Detail", "TTS speak : ERROR");
        } else {
            mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    WLog.d("Detail", "abandon Audio Focus : " + ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(mAudioFocusListener));
                    mIsAudioFocus = false;
                }

                @Override
                public void onError(String utteranceId, int errorCode) {
                    WLog.d("Detail", "TTS onError : " + utteranceId + ", errorCode = " + errorCode);
                }
                @Override
                @Deprecated
                public void onError(String utteranceId) {
                }
            });

            WLog.dh("Detail", "TTS speak : " + weatherText);
        }
    }
    /**
     * Stops the sound and speech, gives up focus when held for CP type 0, cancels a pending TTS
     * start and posts one stop run.
     */
    private void stopTts() {
        Context context = mContext;
        stopSound(context);
        if (mTts != null) {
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

        // Removing before posting keeps a single stop run queued. The direct shutdown above
        // usually leaves it with nothing to do.
        mScrollHandler.removeCallbacks(mTtsStartRunnable);
        mScrollHandler.removeCallbacks(mTtsStopRunnable);
        mScrollHandler.post(mTtsStopRunnable);
    }

    /**
     * Runs on its own thread. It builds the media URI from the theme package's raw resource with
     * the given name, using id 0 when there is no theme. It prepares asynchronously and then loops
     * the sound. Afterwards it schedules speech in 5 s for UI type 0, or otherwise a stop after
     * one minute.
     */
    private class SoundPlayRunnable implements Runnable {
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

            // The URI path is the numeric resource id looked up in the theme package, so a missing
            // name or theme gives 0.
            customMediaPath = Uri.parse(
                    "android.resource://com.lge.sizechangable.weather.theme.optimus/" +
                    (themeResources != null ?
                            themeResources.getIdentifier(rscName, "raw", themePkgName) : 0)
            );

            final MediaPlayer player = new MediaPlayer();
            mMediaPlayer = player;
            if (null != player) {
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        WLog.e(TAG, "MediaPlayer onError(" + what + ")");
                        // On a playback error, the player is released and not retried.
                        if (mMediaPlayer == mp) {
                            mMediaPlayer = null;
                        }
                        mp.release();
                        return false;
                    }
                });

                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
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

                            // The sound loops until mSoundStopRunnable or stopTts stops it. Focus
                            // is requested first so other audio can pause for it.
                            mp.setLooping(true);
                            mp.start();
                        }
                    }
                });

                try {
                    player.setDataSource(mContext, customMediaPath);
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.prepareAsync();
                } catch (IllegalStateException e) {
                    WLog.e(TAG, "IllegalStateException, can't prepare MediaPlayer");
                    e.printStackTrace();
                } catch (IOException e) {
                    WLog.e(TAG, "IOException, can't prepare MediaPlayer");
                    e.printStackTrace();
                }

                // The timers are posted right after prepareAsync, so they count from the start of
                // preparation, not from when playback begins.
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
     * Puts the compact labels into the collapsed header: the weather text just after the left
     * arrow, and the temperature ending at the right arrow minus the margin. Centered positions
     * are stored for the scroll math, e.g. header 1080 and temp width 200 give mPosX_temp 440.
     */
    private void updateViewsAfterSwipe() {
        int headerWidth = mHeaderLayout.getWidth();
        int templayoutWidth = mAnimTempLayout.getWidth();
        float margin = mContext.getResources().getDimension(
                R.dimen.weather_activity_detail_main_arrow_margin);
        // Integer halves are taken before the subtraction, so an odd width loses half a pixel.
        mPosX_cityLayout = (float) (headerWidth / 2 - mCityLayout.getWidth() / 2);
        mPosX_weather = (float) (headerWidth / 2 - mAnimWeatherTextView.getWidth() / 2);
        mPosX_temp = (float) (headerWidth / 2 - templayoutWidth / 2);
        mAnimWeatherTextView.setX(mPosX_arrowLeft + mWidth_arrowLeft);
        mAnimTempLayout.setX(headerWidth - margin - mArrowRight.getWidth() - templayoutWidth);
        mAnimWeatherTextView.setVisibility(View.VISIBLE);
        mAnimTempLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Snaps a partial scroll over 300 ms, back to 0 below 30 percent of the range and to the full
     * range otherwise. E.g. with range 400, scrollY 100 goes to 0 and 150 goes to 400. An offset
     * at 0 or at or past the range is left alone.
     */
    private void checkScrollStatus() {
        if (mScrollY <= 0 || mScrollY >= mScrollRange) {
            mWeatherDataCache.getCount();
            return;
        }

        // 0.3 of the range is the dividing line, e.g. 120 px for a 400 px range.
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
                int animatedValue = (int) (float) animation.getAnimatedValue();
                mExtrasContentsScrollView.smoothScrollTo(0, animatedValue);
            }
        });
        mValueAnimator.start();
    }

    /**
     * Within the range, slides each compact label from its measured spot toward the arrows by
     * mScrollPercent. Past the range, pins them next to the arrows. The video then moves up with
     * the scroll, and the main block moves and fades.
     */
    private void updateViewsByScroll() {
        float mAniPosT;

        // E.g. left to right with weather at x 300 and the left arrow at 40 with width 60: the
        // distance is 200, so at 0.5 the text moves 100 px left.
        if (mExtrasContentsScrollView.getScrollY() <= mScrollRange) {
            if (checkInitialValues()) {
                if (Utils.isRTLLocale()) {
                    float mPosX_RTL2 = mPosX_arrowLeft - mPosX_weather -
                            mAnimWeatherTextView.getWidth();
                    float mPosXRTL_2 = mPosX_temp - mPosX_arrowRight - mArrowRight.getWidth();
                    mAnimWeatherTextView.setTranslationX(mScrollPercent * mPosX_RTL2);
                    mAnimTempLayout.setTranslationX(mScrollPercent * (-mPosXRTL_2));
                } else {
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

        // The video follows the scroll only until it is range + 600 px off, then it is held at
        // that offset.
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

        // The main block moves up with the scroll so it appears to leave with the content.
        mMainContentsLayout.setTranslationY(-mScrollY);
        updateOpacityInMainContents();
    }

    /**
     * Within the range, the main texts fade 8 times faster than the scroll, and the compact labels
     * fade in by mScrollPercent. Past the range, the main texts are hidden and the compact labels
     * are fully shown. Landscape forces the main block opaque and the compact labels hidden.
     */
    private void updateOpacityInMainContents() {
        float opacityValue;
        float opacityValue2;
        if (mExtrasContentsScrollView.getScrollY() <= mScrollRange) {
            // E.g. with range 400, scrollY 25 gives 1 - 200/400 = 0.5, and scrollY 50 gives 0.
            opacityValue = 1.0f - ((mScrollY * 8.0f) / mScrollRange);
            opacityValue2 = mScrollPercent;
        } else {
            opacityValue = 0.0f;
            opacityValue2 = 1.0f;
        }

        // Landscape also cancels the Y translation, so a layout switched from portrait while
        // scrolled shows the main block in place.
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
     * True only when every cached position and width is non-negative. The fields start at -1, so
     * values not yet computed fail the check.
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
     * With one city or none the arrows are left unchanged. Otherwise both fade out together.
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
     * With two or more cities, fades both arrows in unless a fade is already running.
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
                // Code 2004 is handled as fadeOut, so the arrows hide again 3 s after they finish
                // appearing.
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

    /**
     * Makes the arrow visible as the linear fade from 0 to 1 starts, using the default duration.
     */
    private ObjectAnimator getFadeInObjectAnimator(final ImageView imageView) {
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(imageView, View.ALPHA, 0.0f, 1.0f);
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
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

    /**
     * Linear fade from 1 to 0 that clears mIsFading at the end.
     */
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
                // An INVISIBLE arrow receives no clicks, so taps on a faded arrow do not change
                // city.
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
     * Checks whether the device settings meet high-accuracy location. If they can be fixed, shows
     * the system resolution dialog with REQUEST_CHECK_SETTINGS. Success and failure that cannot be
     * resolved are only logged or ignored.
     */
    private void createLocationRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        builder.addLocationRequest(locationRequest);

        // The listeners are bound to this activity, so they are dropped when it stops.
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

    /**
     * Shows the location provider popup on devices without direct settings support.
     */
    private void getLocationOnRequestDialog() {
        mAlertDialog = new AlertPopUpDialogFactory(this).makeNewDialog(
                AlertPopUpDialogFactory.sEXTRA_VALUE_PROVIDER);

        if (mAlertDialog != null) {
            mAlertDialog.show();
        }
    }

    /**
     * Runs only when Utils.getLocationMode returns 1 and the screen is not finishing. The positive
     * button opens the location mode settings.
     */
    private void showHighAccuracyOnRequestDialog() {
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

    /**
     * Re-evaluates the header state, then, in portrait and not in the middle of a drag, schedules
     * the snap check 300 ms later, replacing any pending one.
     */
    @Override
    public void onEndScroll() {
        updateHeaderStatus();
        if (mTouchEvent == MotionEvent.ACTION_MOVE) {
            return;
        }

        if (!WeatherDetailDisplayMode.isPortrait(this)) {
            return;
        }

        mViewUpdateHandler.removeMessages(MSG_AUTO_SCROLL_START);
        mViewUpdateHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL_START, 300);
    }

    /**
     * The header counts as fixed once the main block's alpha reaches 0, which refreshViewStatus
     * and the swipe handling use to re-place the compact labels.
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
     * Odd types 1 to 9 use the night background, and 2, 4, 6 and 8 pick cloudy, thunder, snowy and
     * rainy. Any other value, including 0, keeps sunny.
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

    /**
     * In multi-window mode, hides the soft keyboard from this window after each refresh.
     */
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
