package com.lge.sizechangable.weather.activity;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lge.appwidget.Andy_MutedVideoView;
import com.lge.sizechangable.weather.activity.viewex.GraphManager;
import com.lge.sizechangable.weather.activity.viewex.LifeIndicesManager;
import com.lge.sizechangable.weather.network.WeatherNetworkFinder;
import com.lge.sizechangable.weather.platformservice.CityData;
import com.lge.sizechangable.weather.platformservice.PlatformBinder;
import com.lge.sizechangable.weather.platformservice.WeatherDataCache;
import com.lge.sizechangable.weather.utils.DisplaySizeFixer;

/**
 * Implements both interfaces, so the activity itself can be handed over as the dialog callback and
 * as the scroll listener.
 */
public class WeatherActivity_Detail extends AppCompatActivity implements WeatherFragment_Dialog.Callback, WeatherContentScrollView.OnEndScrollListener {

    /**
     * These three codes share values with other groups. DIALOG_LOADING is also 1 and MSG_START_TTS
     * matches REQUEST_CHECK_SETTINGS at 100, so compare a code only against its own group.
     */
    public static final int LOW_MEMORY = 1;
    public static final int NETWORK_UNAVAILABLE = 2;
    public static final int PROVIDER_DISABLE = 3;

    private static final String TAG = "Detail";

    public static final int DIALOG_LOADING = 1;
    private static final int ALPHA_ICON_ENABLED = 255;
    /**
     * Alpha on the 0 to 255 scale. 89 gives about 35% opacity (89 / 255 ≈ 0.35), and 255 is fully
     * opaque.
     */
    private static final int ALPHA_ICON_DISABLED = 89;

    /**
     * Scroll and swipe message codes, 2001 to 2007. A Handler dispatches on its what field, so any
     * new code posted to the same handler must stay distinct from these.
     */
    private static final int MSG_UPDATE_AFTER_SWIPE = 2005;
    private static final int MSG_FADE_OUT = 2004;
    private static final int MSG_FADE_IN_AFTER_SCROLL = 2003;
    private static final int MSG_CHECK_SCROLL_STATUS = 2002;
    private static final int MSG_UPDATE_BY_SCROLL = 2001;
    private static final int MSG_SCROLL_FIX = 2006;
    private static final int MSG_HOURLY_SCROLL_REST = 2007;

    /**
     * If this is used as an activity request code, it must fit in the low 16 bits, because
     * FragmentActivity rejects larger codes. 100 fits.
     */
    public static final int REQUEST_CHECK_SETTINGS = 100;

    /**
     * Both keys end in an underscore, so any key built from them carries its own suffix after it.
     */
    public static final String PREF_KEY_BRIEF_LANGUAGE = "BriefTextLanguage_";
    public static final String PREF_KEY_BRIEF_TEXT = "BriefText_";

    public static final String INSTANCE_STATUS_PERMISSION_CLICKED = "PERMISSION_CLICKED";

    private static final int TTS_REPEAT_NUMBER_OF_TIMES = 5;
    private static final long TALK_BACK_DELAY_TIME = 1000;
    /**
     * Despite the MSG_ prefix this is a delay, not a message code. MSG_START_TTS on the next line
     * is the code. Do not swap them.
     */
    private static final long MSG_DELAY_START_TTS = 1000;
    private static final int MSG_START_TTS = 100;
    private static final long TTS_DELAY_TIME_K_WEATHER = 5000;
    /**
     * A zero delay means the no-city case starts without waiting.
     */
    private static final long TTS_DELAY_TIME_NO_CITY = 0;
    private static final long TTS_SOUND_STOP_TIME_K_WEATHER = 2000;
    /**
     * In error the stop time is 55000, which is 27.5 times the normal 2000 for the same source.
     */
    private static final long TTS_SOUND_STOP_TIME_K_WEATHER_IN_ERROR = 55000;
    private static final long TTS_SOUND_STOP_TIME_ACCU_WEATHER = 60000;

    /**
     * Receivers must filter on this exact string, and a change here has to be matched on the
     * receiving side.
     */
    public static final String ACTION_DETAIL_ACTIVITY_PAUSE = "com.lge.sizechangable.weather.action.detailactivity.pause";

    /*
     * Content Views
     */
    private WeatherDataCache mWeatherDataCache;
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
    private BroadcastReceiver mWeatherReceiver;
    private BroadcastReceiver mMessageReceiver;
    /*-------------------------------------------------
            END OF BROADCASTRECEIVER
    --------------------------------------------------*/

    private Thread mSoundPlayerThread;

    private ViewTreeObserver.OnScrollChangedListener mScrollChangedListener;

    private ActionBar mActionBar;

    // Brief Text Manager
    private WeatherBriefTextManager mWeatherBriefTextManager;


    /**
     * MediaPlayer holds native resources, which are freed only by release().
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered. This flag records whether registration has happened.
     */
    private boolean mIsReceiverRegistered = false;
    private boolean mIsDeleteStatus = false;
    private boolean mIsAudioFocus = false;
    /**
     * Blank final, like the ones at 229 to 231 and 256 to 259: Java requires every constructor to
     * assign it exactly once, or the class does not compile, and it cannot change afterwards.
     */
    private final int MSG_BRIEF_BY_UPDATE;
    private boolean mBySwipe;

    /**
     * Static, so every instance of this activity shares one value. It survives the activity being
     * recreated and is reset to 0 only when the process restarts.
     */
    private static long mCityIndex = 0;
    private boolean mIsNoCity;
    private int mWidgetId;

    private float mScrollY;
    private float mScrollRange;
    private float mScrollPercent;

    private float mPosX_cityLayout;
    private float mPosX_arrowRight;
    private float mWidth_temp;
    private float mPosX_arrowLeft;
    private float mPosX_weather;
    private float mWidth_arrowLeft;

    float mTouchDownX;
    float mTouchDownY;

    private int mTouchEvent;

    private boolean mIsFading;

    // DISPLAY SIZE FIX METHOD
    private DisplaySizeFixer mDisplaySizeFixer;

    Handler mUpdateHandler;
    Handler mRefreshBySystem;

    private Handler mViewUpdateHandler;

    Handler mTtsHandler;

    private boolean mIsHeaderFixed = false;
    boolean mIsTouchStarted = false;
    boolean mHeaderNotTouch;

    /* SCROLL UI FIX VALUES */
    final int DELAY_FADE_START;
    final int DELAY_FADE_END;
    final int TUNE_HORIZON_TOUCH;

    private static final int CONTENTS_FADE_SPEED_VALUE = 8;
    private static final int AUTO_SCROLLING_TIME = 300;
    private static final float AUTO_SCROLLING_BASE_VALUE = 0.3f;
    /**
     * Equal to AUTO_SCROLLING_TIME (300). Changing one does not change the other.
     */
    private static final int DELAY_CHECK_SCROLL_STATUS = 300;

    private Handler mScrollHandler;
    private ValueAnimator mValueAnimator;
    private GestureDetector mGestureDetector;
    private GestureDetector.SimpleOnGestureListener simpleOnGestureListener;

    View.OnTouchListener mContentsHeaderOnTouchListener;
    View.OnTouchListener mContentsScrollOnTouchListener;
    private View.OnClickListener mLogoClickListener;
    private View.OnClickListener mOnActionBarClickListener;
    private View.OnClickListener mOnContentsClickListener;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener;

    private AlertDialog mAlertDialog;
    private AlertDialog mDeleteDialog;

    private boolean mIsUI4_1_DatabaseRestore = false;
    protected boolean mIsTestMode;

    private final int UPDATE_MSG_UPDATE_START;
    private final int UPDATE_MSG_UPDATE_END;
    private final int UPDATE_MSG_SHOW_FAIL_TOAST;
    private final int UPDATE_MSG_SHOW_LOCATION_FAIL_TOAST;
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


    protected boolean mPermissionCheckClick = false;


    private boolean mIsContinueTtsOnPause = false;

    private View mExtraDustLayoutDivider;
    private View mDustLayoutDivider;

    private String mBriefRequestKey;


    Handler mBriefUpdateHandler;

    Runnable mTtsStopRunnable;
    Runnable mTtsStartRunnable;
    Runnable mSoundStopRunnable;
    Runnable mRefreshRunnable;

    private ContentObserver mWeatherObserver;
    private ContentObserver mWeatherUpdateObserver;

    private boolean mIsActive = false;
    private boolean mShouldRestart;

    private int mCoverState;
    private boolean mLocationOnceCheck = false;

    private float mPosX_temp;

    private boolean mIsTtsStartedOnce = false;
    private boolean mIsTtsNeeded = false;
    private boolean mIsSupportHiLowIcon;
    /**
     * TextToSpeech binds to the speech engine service, and that connection is released only by
     * shutdown().
     */
    private TextToSpeech mTts;

}
