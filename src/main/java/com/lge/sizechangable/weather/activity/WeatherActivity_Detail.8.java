package com.lge.sizechangable.weather.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.lge.appwidget.Andy_MutedVideoView;
import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.lgbackup.CopyFromRestoreService;
import com.lge.sizechangable.weather.network.WeatherConnectionChecker;
import com.lge.sizechangable.weather.network.WeatherNetworkFinder;
import com.lge.sizechangable.weather.platformservice.CityData;
import com.lge.sizechangable.weather.platformservice.WeatherCodeData;
import com.lge.sizechangable.weather.platformservice.WeatherDataCache;
import com.lge.sizechangable.weather.preference.DataCacheDirtyFactorPref;
import com.lge.sizechangable.weather.utils.AlertPopUpDialogFactory;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;
import java.util.ArrayList;
import java.util.List;

public class WeatherActivity_Detail extends AppCompatActivity
        implements WeatherFragment_Dialog.Callback, WeatherContentScrollView.OnEndScrollListener {
    private boolean mIsUI4_1_DatabaseRestore;
    /**
     * Static, so every instance of this activity shares it. Test mode also reads it as an
     * animation index.
     */
    private static long mCityIndex;
    private Context mContext;
    private WeatherBriefTextManager mWeatherBriefTextManager;
    private WeatherDataCache mWeatherDataCache;
    private CityData mCityData;
    private TextView mUpdatedTimeView;
    private TextView mBriefTextView;
    private ImageView mCurrentWeatherIconOnLand;
    private int mWidgetId;
    private WeatherNetworkFinder mWeatherNetworkFinder;
    private String mBriefRequestKey;

    private MenuItem mMenuUpdate;
    private ImageView mMenuAdd;
    private ImageView mMenuList;
    private boolean mLocationOnceCheck;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener;
    private Thread mSoundPlayerThread;
    protected boolean mIsTestMode;
    private ProgressBar mUpdateProgressBar;
    protected boolean mPermissionCheckClick;
    private AlertDialog mAlertDialog;
    public WeatherFragment_Dialog.Manager mDialogManager;
    protected ProgressDialog mBackUpProgressDialLog;
    private FrameLayout mFrame;
    private ImageView mImageView;
    private Andy_MutedVideoView mVideoView;
    private ImageView mVideoViewBackgroundView;
    private ImageView mBlackVideoCover;

    private Handler mScrollHandler;
    private MediaPlayer mMediaPlayer;
    Runnable mTtsStartRunnable;
    Runnable mSoundStopRunnable;
    private boolean mIsAudioFocus;
    private TextToSpeech mTts;

    @Override
    public Dialog onDialogCreate(int id, Bundle args) {
        // Every dialog id gets the same backup progress dialog, which must already exist.
        String backUpMessage = getResources().getString(R.string.backup_data_progressBar_msg);
        mBackUpProgressDialLog.setMessage(backUpMessage);
        return mBackUpProgressDialLog;
    }

    @Override
    public void onDialogDismiss(DialogInterface dialog, int id, Bundle args) {
        WLog.d("Detail", "onDialogDismiss");
        // Dismissing the backup dialog always restarts this activity.
        reStartDetailActivity();
    }

    private void startCityListActivity() {
        Intent intent = new Intent(this, WeatherActivity_CityList.class);
        // SINGLE_TOP reuses an existing city list on top instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.mWidgetId);
        intent.putExtra("city_index_key", mCityIndex);
        startActivity(intent);
    }

    private void startCitySearchActivity() {
        Intent intent = new Intent();
        // The search screen lives in another package. If it is missing, the error is only logged
        // and nothing opens.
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
     * Does nothing when param is null, when the view or manager is missing, when the view is GONE,
     * or when no city is loaded.
     */
    private void updateBriefText(String param) {
        if (param != null) {
            if (mBriefTextView != null && mWeatherBriefTextManager != null && mBriefTextView.getVisibility() != View.GONE) {
                if (this.mCityData != null) {
                    String requestCityId = this.mCityData.getData("locationID");
                    String briefTextRequuestKey = "BriefText_" + requestCityId;
                    String generateBriefText = this.mWeatherBriefTextManager.getBriefText(param);
                    // mBriefRequestKey must be set before this runs, or the comparison throws. A
                    // match means the text belongs to the city now shown, e.g. locationID "123"
                    // gives "BriefText_123".
                    if (this.mBriefRequestKey.equalsIgnoreCase(briefTextRequuestKey)) {
                        WeatherBriefTextManager.BriefTextData briefTextData = mWeatherBriefTextManager.getBriefTextData(requestCityId);
                        String checkForAnimation = this.mCityData.getData("createdTime");

                        // Skip when the cached brief text is already up to date
                        if (!briefTextData.getUpdatedTime().equalsIgnoreCase(checkForAnimation) || "".equalsIgnoreCase(briefTextData.getBriefText())) {
                            if ("".equalsIgnoreCase(generateBriefText)) {
                                // Needs a numeric "iconNumberFromCP", or parseInt throws
                                // NumberFormatException. The fallback appears without the fade.
                                int iconNumberFromCP = Integer.parseInt(this.mCityData.getData("iconNumberFromCP"));
                                int day = 0;
                                setBriefTextView(mWeatherBriefTextManager.getSimpleWeatherBriefText(iconNumberFromCP, day), false);
                            } else {
                                setBriefTextView(generateBriefText, true);
                            }

                            // The generated text is stored even when empty, not the fallback. An
                            // empty stored text makes the check above pass again next time, so the
                            // fallback is re-evaluated until real text is generated.
                            mWeatherBriefTextManager.putBriefTextData(requestCityId, generateBriefText, this.mCityData.getData("createdTime"));
                        }
                    } else {
                        // The text belongs to a different city than the one shown. It is cached
                        // under the id taken from the request key and not displayed. An empty id
                        // is skipped.
                        String requestedCityId = this.mBriefRequestKey.replace("BriefText_", "");
                        if (!"".equalsIgnoreCase(requestedCityId)) {
                            mWeatherBriefTextManager.putBriefTextData(requestedCityId, generateBriefText, this.mCityData.getData("createdTime"));
                        }
                    }
                }
            }
        }
    }

    private void setBriefTextView(String param, boolean setAnimation) {
        String CurrentBriefText = "";
        if (mBriefTextView != null) {
            CurrentBriefText = mBriefTextView.getText().toString();
            // Skips the redraw, and the fade, when the text is unchanged, ignoring case.
            if (!param.equalsIgnoreCase(CurrentBriefText)) {
                Spanned generatedText = Html.fromHtml(param, 0);
                if (setAnimation) {
                    // Fades from fully transparent to opaque over 100 ms.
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
     * Returns true only when this app's process, named like its package, has foreground
     * importance. A null or empty process list gives false.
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

    private void startAnimation(boolean isonResume) {
        int weatherAnim = getWeatherAnimation(mContext);
        WLog.dh("Detail", "startAnimation onResumed : " + isonResume + " , status : " + mVideoView.getCurrentState());
        // State 3 means the video is already playing
        if ((isonResume == true) && (mVideoView.getCurrentState() == 3)) {
            return;
        }

        int videoState = getColor(Utils.getBackgroundColor(getWeatherAnimation(mContext)));
        mVideoViewBackgroundView.setVisibility(View.VISIBLE);
        // The background is set before the animation starts, so the area behind the video already
        // matches the weather.
        setBackgroundColorForReduceBlinking(videoState, weatherAnim);

        WeatherActivity_Detail_Animation.startAnimation(mBlackVideoCover, mVideoView, mImageView, mFrame, videoState,
                weatherAnim, this, true );
        // Haptic feedback plays only while this app is in the foreground.
        if (checkTopActivity()) {
            WeatherActivity_Detail_Haptic.startPlay(mContext, weatherAnim);
        }
    }

    private void hideAnimation() {
        mVideoView.setVisibility(View.GONE);
        mBlackVideoCover.setVisibility(View.GONE);
        mVideoViewBackgroundView.setVisibility(View.GONE);
        // The backgrounds are still refreshed after hiding, so the static background matches the
        // current weather.
        int weatherAnim = getWeatherAnimation(mContext);
        int videoState = getColor(Utils.getBackgroundColor(getWeatherAnimation(mContext)));
        setBackgroundColorForReduceBlinking(videoState, weatherAnim);

    }

    private void showWeatherIconLand() {
        // mCityData must be non-null, and "iconNumberFromService" must parse as an int.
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

        // The video view and its backdrop always get the static background first. resId is 0 when
        // there is no theme context or no matching raw video. In that case the cover and image are
        // left untouched.
        if (resId == 0 || !Utils.isAnimationSupported(mContext)) {
            return;
        }

        // A colour of 0 falls back to dark gray for the cover and image.
        if (videoState != 0) {
            mBlackVideoCover.setBackgroundResource(backgroundResourceForAnimation);
            mImageView.setBackgroundColor(videoState);
        } else {
            mBlackVideoCover.setBackgroundColor(Color.DKGRAY);
            mImageView.setBackgroundColor(Color.DKGRAY);
        }
    }

    private void stopAnimation() {
        WLog.d("Detail", "stopAnimation");

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        // This only stops playback once the screen is no longer interactive. While the screen is
        // on, the call returns and the animation keeps running.
        boolean isScreenOn = powerManager.isInteractive();
        if (isScreenOn) {
            return;
        }

        WeatherActivity_Detail_Animation.stopAnimation(mBlackVideoCover, mVideoView, mImageView, mFrame);
    }

    public void showNetworkFailDialog(int resultCode) {

        // The progress dialog (id 1) is closed first so it does not stay under the alert.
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

    void checkBackUpFromRestore() {
        WLog.e("Detail", "checkBackUpFromRestore");

        // The flag is only ever set here, never cleared. It is passed on to every service start
        // below.
        if (DataCacheDirtyFactorPref.getRestorePackage(mContext, 0) == 1) {
            mIsUI4_1_DatabaseRestore = true;
        }
        if (mWeatherNetworkFinder.checkDataNetworkStatus()) {
            if (WeatherConnectionChecker.getNetworkConnectionStatus(mContext) == 2) {
                // When a current-location city exists, the location prompt is shown instead of the
                // copy. The method then returns without starting the service.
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

            // The progress dialog is shown before the service starts. It is non-cancelable because
            // the last argument is false.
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
            // The factory may return null, in which case nothing is shown.
            if (this.mAlertDialog != null)
                this.mAlertDialog.show();
        }
    }

    protected void startRestoreServiceInBackground(int retryStatus) {

        // A retryStatus of 2 is terminal here. The progress dialog is closed, restore status 3 is
        // stored, a toast is shown, and no service is started.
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

        // Any other retryStatus is forwarded unchanged to the background service.
        backGroundTask.putExtra("retry_status", retryStatus);

        startService(backGroundTask);

    }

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
                        // OK shows the progress dialog again and restarts the background restore
                        // with retry status 0.
                        startRestoreServiceInBackground(0x00);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void setAlarmTTS() {
        if (this.mWeatherDataCache.getCount() != 0) {
            // Sound plays on its own thread when at least one city is cached.
            this.mSoundPlayerThread = new Thread(new SoundPlayRunnable(this.mContext, WeatherCodeData.WeatherCodeToSound(getWeatherAnimation(mContext))));
            this.mSoundPlayerThread.start();
        } else {
            // Removing before posting keeps at most one pending TTS start. The delay of 0 runs it
            // on the next handler pass.
            mScrollHandler.removeCallbacks(mTtsStartRunnable);
            mScrollHandler.postDelayed(mTtsStartRunnable, 0L);
        }
    }

    private int getWeatherAnimation(Context applicationContext) {
        CityData cityData = this.mCityData;

        int iconCodeFromCP, weatherAnim = 0;
        boolean daytime = true;
        if (cityData == null) {
            // No city loaded yields animation 0.
            return 0;
        }
        iconCodeFromCP = Integer.parseInt(cityData.getData("iconNumberFromCP"));
        daytime = cityData.getTime().isDay();

        // Test mode ignores the weather and uses the city index as the animation.
        if (this.mIsTestMode) {
            weatherAnim = testWeatherAnimation();

        }else {
            weatherAnim = WeatherCodeData.WeatherCodeToAnimation(applicationContext, iconCodeFromCP, daytime);
        }
        return weatherAnim;
    }

    private int testWeatherAnimation() {
        int numberOfItems = 0;
        // Indexes below 10 are returned as is, so 7 gives 7 and 12 gives 0.
        if (mCityIndex < 10) {
            int testWeatherAnimation = (int) mCityIndex;
            numberOfItems = testWeatherAnimation;

        }
        return numberOfItems;
    }

    private void goToFindCityFromDetail() {
        Intent intent = new Intent(this, WeatherActivity_FindCity.class);
        startActivity(intent);
        finish();
    }

    private void goToDetailFromNoCity() {
        Intent intent = new Intent(this, WeatherActivity_Detail.class);
        intent.putExtra("city_number", 1);
        // finish() runs only if the new detail activity actually started.
        try {
            startActivity(intent);
            finish();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showUpdateAnimation() {
        WLog.d("Detail", "showUpdateAnimation");
        updateOptionsMenu();
        setProgressBarIndeterminateVisibility(true);

        if (mUpdateProgressBar != null) {
            // The tint comes from the theme's "color_accent_ui", with the app accent colour as the
            // fallback.
            ColorStateList colorStateList = ColorStateList.valueOf(
                    Utils.getColorFromTheme(mContext, "color_accent_ui",
                            mContext.getColor(R.color.accentColor)));

            mUpdateProgressBar.setIndeterminateTintList(colorStateList);
            mUpdateProgressBar.setVisibility(View.VISIBLE);
            mUpdateProgressBar.setFocusable(true);
        }
        // Showing the updating state clears the permission-click flag.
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

    private void goToLocationModeActivity() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setAction("android.settings.LOCATION_MODE_SETTINGS");
        // NEW_TASK allows the start even when mContext is not an Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                // Falls back to the location source settings screen when the mode screen is
                // missing. A second failure is only logged.
                intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e1) {
                e1.printStackTrace();
            }
        }
    }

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
                // Index 1 holds the spoken form and index 0 the displayed form. A shorter list or
                // bad time is caught and logged below.
                ArrayList dataAttr = Utils.getUpdatedTimeFormatted(mCityData.getData("createdTime"), this);
                mUpdatedTimeView.setContentDescription(getString(R.string.updated_str) + " " + (String) dataAttr.get(1));
                mUpdatedTimeView.setText(getString(R.string.updated_str) + " " + (String) dataAttr.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateOptionsMenu() {
        WLog.d("Detail", "updateOptionsMenu");
        // The cache reference is refreshed before the menu check, so it stays current even when
        // the menu views are not yet bound.
        this.mWeatherDataCache = WeatherDataCache.getWeatherCache(mContext);
        int locationCount = this.mWeatherDataCache.getCount();

        if (this.mMenuAdd == null || this.mMenuList == null || this.mMenuUpdate == null) {
            return;
        }
        // Add and update stay disabled while the cache reports an update in progress.
        if (this.mWeatherDataCache.isOnUpdating(mContext) == true) {
            this.mMenuAdd.setEnabled(false);
            this.mMenuUpdate.setEnabled(false);
            this.mMenuAdd.setBackground(getDrawableIcon(this.mMenuAdd.getBackground(), Color.WHITE, 89));
        } else {

            // With 20 cities the add button is shown but disabled. A count of 0, or above 20,
            // leaves visibility unchanged, while update is still enabled.
            if (locationCount == 20) {
                this.mMenuAdd.setVisibility(View.VISIBLE);
                this.mMenuList.setVisibility(View.VISIBLE);
                this.mMenuAdd.setEnabled(false);
                this.mMenuAdd.setBackground(getDrawableIcon(this.mMenuAdd.getBackground(), Color.WHITE, 89));
            } else if (locationCount > 0 && locationCount < 20) {
                this.mMenuAdd.setVisibility(View.VISIBLE);
                this.mMenuList.setVisibility(View.VISIBLE);

                // Low memory disables adding even below the 20-city limit.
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

    private void stopSound(Context context) {
        if (this.mMediaPlayer != null) {
            // Audio focus is abandoned only if held and the CP type is 0. The flag is cleared so
            // it is not abandoned twice.
            if (this.mIsAudioFocus && Utils.getCpType(context) == 0) {
                WLog.d("Detail", "abandon Audio Focus : " + ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(mAudioFocusListener));
                this.mIsAudioFocus = false;
            }
            this.mMediaPlayer.stop();
            this.mMediaPlayer.release();
            // Nulling the player makes a repeated call skip the release. The stop runnable is
            // removed even when no player exists.
            this.mMediaPlayer = null;
            if (this.mSoundPlayerThread != null) {
                this.mSoundPlayerThread = null;
            }
        }
        mScrollHandler.removeCallbacks(mSoundStopRunnable);

    }

    private void setupTts(final String weatherText, StringBuilder ttsUtteranceStr) {
        // QUEUE_FLUSH drops any utterance still queued. -1 is TextToSpeech.ERROR, and on error no
        // listener is registered.
        if (mTts.speak(ttsUtteranceStr.toString(), TextToSpeech.QUEUE_FLUSH, null, "weatherUtterance") == -1) {
            WLog.d("Detail", "TTS speak : ERROR");
        } else {
            mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    // Audio focus is released once the utterance finishes.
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

}
