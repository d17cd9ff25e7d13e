/*
 * Shows the saved weather cities as a list. From it the user can open a city, add one through the
 * platform's find-city screen, refresh all cities, and delete one or several cities. City rows
 * come from the shared WeatherDataCache. Content observers and PlatformBinder callbacks report
 * changes, and mHandler turns them into view updates on the main thread. A normal/select mode,
 * held in mMode and animated by ModeController, decides what a tap does and which menu items show;
 * mMode and the selection in mSelectedList are saved and restored when the activity is recreated.
 * onCreate must bind views and load the cache before any refresh, and onResume creates the binder
 * on first use.
 */
package com.lge.sizechangable.weather.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.lge.lgdynamicactionbar.AppBarLayout;
import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.activity.viewex.CityListAdapter;
import com.lge.sizechangable.weather.activity.viewex.CityListMode;
import com.lge.sizechangable.weather.activity.viewex.CityListRecyclerView;
import com.lge.sizechangable.weather.activity.viewex.CityListRecyclerView.ItemCity;
import com.lge.sizechangable.weather.activity.viewex.ModeController;
import com.lge.sizechangable.weather.export.WeatherProvider;
import com.lge.sizechangable.weather.network.WeatherNetworkFinder;
import com.lge.sizechangable.weather.platformservice.CityData;
import com.lge.sizechangable.weather.platformservice.PlatformBinder;
import com.lge.sizechangable.weather.platformservice.WeatherDataCache;
import com.lge.sizechangable.weather.preference.CityIndexPref;
import com.lge.sizechangable.weather.utils.AlertPopUpDialogFactory;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

import java.util.ArrayList;
import java.util.Arrays;

public class WeatherActivity_CityList extends Activity {

    /**
     * Request code sent with the find-city launch. onActivityResult matches it to scroll to the
     * newly added last city.
     */
    public static final int FIND_CITY_ACTIVITY = 0;
    public static final int DELETE_ACTIVITY = 1;
    public static final int SETTINGS_ACTIVITY = 2;

    public static final String TAG = "List";
    public static final String WEATHER_INTENT_CITY_INDEX = "city_index_key";
    /**
     * Message codes handled by mHandler. MSG_UPDATE_START can be posted with a delay, and
     * MSG_UPDATE_END cancels a START that is still pending.
     */
    public static final int MSG_UPDATE_START = 0;
    public static final int MSG_UPDATE_END = 1;
    public static final int MSG_UPDATE_FAIL = 2;
    public static final int MSG_LOW_MEMORY = 3;
    public static final int MSG_NETWORK_UNAVAILABLE = 4;
    public static final int MSG_TRANS_NORMOAL_MODE = 5;
    public static final int MSG_SET_SELECTED_NUMBER = 6;

    /**
     * Wait before returning to normal mode after a removal. Through UPDATE_DELAY_MILLIS it is also
     * the wait before the update spinner shows and before the select-all count refreshes.
     */
    private static final long TRANSITION_DELAY_MILLIS = 200;
    private static final long UPDATE_DELAY_MILLIS = TRANSITION_DELAY_MILLIS;

    /**
     * A zero delay still posts runnableDelete to the message queue, so it runs after the current
     * binder callback has returned rather than inside it.
     */
    private static final long REFRESH_DELAY_MILLIS = 0;

    /**
     * Per-row markers that makeWeatherCacheLatest fills and handleAddUpdate reads. Every cache row
     * starts as ITEM_ADDED and is downgraded once a shown row with the same _id is found.
     */
    private static final int ITEM_ADDED = 0;
    private static final int ITEM_NOT_CHANGED = 1;
    private static final int ITEM_UPDATED = 2;
    /**
     * Bundle keys for onSaveInstanceState and onRestoreInstanceState. The dialog-open flag uses
     * the literal "mDialogState" in both places instead of a constant.
     */
    private static final String SAVE_INSTANCE_KEY_MODE = "save_instance_key_mode";
    private static final String WEATHER_REMOVE_STATE_SAVE = "WEATHER_REMOVE_STATE_SAVE";
    private static final String WEATHER_LONGCLICKED_POSITION_SAVE = "WEATHER_LONGCLICKED_POSITION_SAVE";
    private static final String LIST_POSITION_KEY = "list_position_saved_instance_key";
    private static final String INSTANCE_STATUS_PERMISSION_CLICKED = "PERMISSION_CLICKED";

    public AppBarLayout mAppBarLayoutCityList;
    private CityListRecyclerView mCityListRecyclerView;

    /**
     * Index of the city the widget shows, read from and written to CityIndexPref under the widget
     * id. It falls back to 0 when it no longer points at a cached city.
     */
    private long mCityIndex = 0;
    private int mWidgetId = 0;
    private MenuItem mDeleteItem = null;
    private MenuItem mAddCityItem = null;
    private MenuItem mAddCityItem_Menu = null;
    private MenuItem mUpdateItem = null;
    private ImageView mLogoImageView = null;
    private RelativeLayout mContainer = null;
    /**
     * Selection state per list row, stored in the Bundle as an integer list. removeSelectedCities
     * sends the rows whose entry equals 0 for deletion.
     */
    private SelectedList mSelectedList;
    private AlertDialog mDeleteDialog = null;
    private AlertDialog mAlertPopUP = null;
    private ProgressBar mUpdateProgressBar = null;
    private ModeController mModeController = null;
    private PlatformBinder mPlatformBinder = null;
    private WeatherDataCache mWeatherDataCache = null;
    /**
     * Row targeted by the single-city delete dialog. It is saved so a rebuilt dialog deletes the
     * same row, and reset to 0 after that delete runs.
     */
    private int mLongClickedPosition = 0;

    public int positionInContextMenu = 0;

    /**
     * First visible row, used to scroll after create, restore and relaunch. A value of -1 means
     * there is nowhere to scroll.
     */
    private int mFocusPosition = 0;
    private CityListMode mMode = CityListMode.NORMAL;
    /**
     * Set true only on the one-city delete path, so runnableDelete shows the deleted toast. The
     * multi-city select path sets it false.
     */
    private boolean mIsShowDeletedMessage = false;

    /**
     * The content observers are built with this handler and binder results post here, so every
     * view change in the cases below runs on the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_UPDATE_START:
                // update start
                setUpdateAnimation(true);
                break;

            case MSG_UPDATE_END:
                // update done
                removeMessages(MSG_UPDATE_START);
                setUpdateAnimation(false);
                break;

            case MSG_UPDATE_FAIL:
                // update failed
                Toast.makeText(WeatherActivity_CityList.this, R.string.update_failed, Toast.LENGTH_SHORT).show();
                // setUpdateAnimation(true) turns change animations off for the update, so a
                // failure must turn them back on here.
                setListViewAnimationEnabled(true);
                break;

            case MSG_LOW_MEMORY:
                // low memory popup
                mAlertPopUP = new AlertPopUpDialogFactory(WeatherActivity_CityList.this)
                        .makeNewDialog(AlertPopUpDialogFactory.sEXTRA_VALUE_LOW_MEMORY);
                if (mAlertPopUP != null) {
                    mAlertPopUP.show();
                }
                break;

            case MSG_NETWORK_UNAVAILABLE:
                // Roaming or no-network wording is chosen by asking WeatherNetworkFinder at the
                // moment the message is handled.
                if (WeatherNetworkFinder.dataNetworkRoaming(WeatherActivity_CityList.this)) {
                    // cannot load weather information while roaming
                    Toast.makeText(WeatherActivity_CityList.this,
                            getString(R.string.sp_cannotRoaming_message_NORMAL),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // no network
                    Toast.makeText(WeatherActivity_CityList.this,
                            getString(R.string.sp_no_network_connection),
                            Toast.LENGTH_SHORT).show();
                }
                break;

            case MSG_TRANS_NORMOAL_MODE:
                mModeController.setNormalMode();
                break;

            case MSG_SET_SELECTED_NUMBER:
                // Arrives after a delay from the select-all listener, so the count is read after
                // the views and mSelectedList have both been switched.
                mModeController.setSelectedNumber(mSelectedList.getSelectedCount());
                break;
            }
        }
    };

    /**
     * mWeatherObserver reconciles the list with the cache when city data changes.
     * mWeatherUpdateObserver only refreshes the spinner and the updated-time label. Both are set
     * up in prepareObserver.
     */
    private ContentObserver mWeatherObserver;
    private ContentObserver mWeatherUpdateObserver;

    /**
     * Set when the user taps update. onResume uses it with the binder's permission status to show
     * the spinner on return. setUpdateAnimation(true) and onDestroy clear it.
     */
    private boolean mPermissionCheckClick = false;
    private CityData mCityData;
    /**
     * mIsActive is true between onStart and onStop. mShouldRestart is set when an update stops
     * while the activity is stopped, and makes the next onStart relaunch the activity.
     */
    private boolean mIsActive = false;
    private boolean mShouldRestart = false;

    /**
     * Toggles between selecting all and deselecting all, on the list rows and the mode bar
     * together. It then schedules the count refresh after UPDATE_DELAY_MILLIS.
     */
    private View.OnClickListener mSelectAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mSelectedList.isSelectedAll()) {
                mSelectedList.setDeselectAll(mCityListRecyclerView);
                mModeController.setDeselectAll();
            } else {
                mSelectedList.setSelectAll(mCityListRecyclerView);
                mModeController.setSelectAll();
            }
            mHandler.sendEmptyMessageDelayed(MSG_SET_SELECTED_NUMBER, UPDATE_DELAY_MILLIS);
        }
    };

    /**
     * Posted when the platform reports a removal. It restores row foregrounds, refreshes menu
     * enablement, closes the delete dialog, and leaves select mode after TRANSITION_DELAY_MILLIS.
     */
    Runnable runnableDelete = new Runnable() {
        @Override
        public void run() {
            WLog.dh(TAG, "SHOW DELETE TOAST :" + mIsShowDeletedMessage);

            if (mIsShowDeletedMessage) {
                Utils.showToast(
                        WeatherActivity_CityList.this,
                        getString(R.string.sp_deleted_NORMAL));
            }

            ((CityListAdapter) mCityListRecyclerView.getAdapter()).setForegroundAll();
            updateOptionsMenu();
            if (mDeleteDialog != null) {
                mDeleteDialog.dismiss();
            }
            // With no cities left the mode switch is skipped; makeWeatherCacheLatest finishes the
            // activity when the cache count drops below one.
            if (mWeatherDataCache != null && mWeatherDataCache.getCount() == 0) {
                return;
            }
            // Return to normal mode once the deletion is done
            if (mMode == CityListMode.SELECT) {
                mHandler.removeMessages(MSG_TRANS_NORMOAL_MODE);
                mHandler.sendEmptyMessageDelayed(MSG_TRANS_NORMOAL_MODE, TRANSITION_DELAY_MILLIS);
            }
        }
    };

    /**
     * ModeController callbacks. mMode changes when a transition starts, not when it ends, so
     * clicks and menu builds during the animation already see the new mode.
     */
    private ModeController.IModeStateListener mModeStateListener = new ModeController.IModeStateListener() {
        @Override
        public void onNormalModeTransitionStarted() {
            mMode = CityListMode.NORMAL;
            mCityListRecyclerView.transNormal();
            mSelectedList.setDeselectAll(mCityListRecyclerView);
        }

        @Override
        public void onActionBarAnimationFinished() {
            updateOptionsMenu();
        }

        @Override
        public void onDeleteModeTransitionStarted() {
            mMode = CityListMode.SELECT;
            mCityListRecyclerView.transSelect();
            updateOptionsMenu();
        }

        @Override
        public void onRemovingItemSelected() {
            // The delete button in select mode. Both branches pass mSelectedList, so the dialog
            // deletes by selection and the position 0 argument has no effect; only the title
            // changes when more than one city is selected.
            AlertDialog dialog = null;
            if (mSelectedList.getSelectedCount() > 1) {
                String title = getString(R.string.sp_deleteSelectedCities_dialog_NORMAL);
                dialog = showAlertDialog(title, 0, mSelectedList);
            } else {
                String title = getString(R.string.sp_deleteThisCity_dialog_NORMAL);
                dialog = showAlertDialog(title, 0, mSelectedList);
            }
            checkImeShowing();
            // Any earlier delete dialog is dismissed before the new one replaces it, so at most
            // one is on screen.
            if (dialog != null) {
                if (mDeleteDialog != null) {
                    mDeleteDialog.dismiss();
                    mDeleteDialog = dialog;
                    mDeleteDialog.show();
                } else {
                    mDeleteDialog = dialog;
                    mDeleteDialog.show();
                }
            }
        }
    };

    /**
     * Row events from CityListRecyclerView. A tap is handled by the list's own mode as returned by
     * getMode(), not by mMode.
     */
    private CityListRecyclerView.IItemEventListener mItemEventListener = new CityListRecyclerView.IItemEventListener() {
        @Override
        public void onItemContextMenuSelected(int position) {
            String title = getString(R.string.sp_deleteThisCity_dialog_NORMAL);
            // Long-press delete passes a null list, so the positive button removes only this
            // position.
            mDeleteDialog = showAlertDialog(title, position, null);
            mLongClickedPosition = position;
            if (mDeleteDialog != null) {
                mDeleteDialog.show();
            }
        }

        @Override
        public void onItemClicked(View view, int position) {
            if (mCityListRecyclerView == null) {
                return;
            }
            if (mCityListRecyclerView.getMode() == CityListMode.NORMAL) {
                // announce the clicked city's summary through TalkBack
                Utils.speakTalkbackString(getApplicationContext(), ((TextView) view.findViewById(R.id.list_item_city)).getText().toString()
                        + ", " +((TextView) view.findViewById(R.id.list_item_country)).getText().toString() + ", "
                        + ((TextView) view.findViewById(R.id.list_item_current_temp)).getText().toString()
                        + ", " + getApplicationContext().getString(R.string.detail_label_high) + " "
                        + ((TextView) view.findViewById(R.id.list_item_h_temp)).getText().toString()
                        + ", " + getApplicationContext().getString(R.string.detail_label_low) + " "
                        + ((TextView) view.findViewById(R.id.list_item_l_temp)).getText().toString());

                // start detail activity with city index & widget id
                CityIndexPref.setWidgetCityIndex(getApplicationContext(), Integer.toString(mWidgetId), position);

                // The intent carries only the widget id and CLEAR_TOP. The tapped position reaches
                // the detail screen through the CityIndexPref write just above.
                Intent intent = new Intent(WeatherActivity_CityList.this, WeatherActivity_Detail.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("appWidgetId", mWidgetId);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (mCityListRecyclerView.getMode() == CityListMode.SELECT) {
                // Select mode: flips the row's check, mirrors the change in mSelectedList, enables
                // the delete button while anything is selected, and updates the counter.
                ArrayList<ItemCity> itemList = mCityListRecyclerView.getItemList();
                if (itemList == null) {
                    return;
                }
                ItemCity item = itemList.get(position);
                mCityListRecyclerView.setCheckedPosition(position, !item.mChecked);
                mSelectedList.toggleStatus(position);
                mModeController.setButtonBarEnabled(mSelectedList.getSelectedCount() != 0, mSelectedList.isSelectedAll());
                mModeController.setSelectedNumber(mSelectedList.getSelectedCount());
            }
        }

        @Override
        public void onItemRemoved(int position) {
            // A removal outside normal mode schedules the return to normal mode. Any earlier
            // pending request is dropped first, so only one fires.
            if (mMode != CityListMode.NORMAL) {
                mHandler.removeMessages(MSG_TRANS_NORMOAL_MODE);
                mHandler.sendEmptyMessageDelayed(MSG_TRANS_NORMOAL_MODE, TRANSITION_DELAY_MILLIS);
            }
        }

        @Override
        public void onCheckBoxChecked(int position) {
            // Same bookkeeping as a row tap in select mode, except that the checkbox view has
            // already changed its own state.
            mSelectedList.toggleStatus(position);
            mModeController.setButtonBarEnabled(mSelectedList.getSelectedCount() != 0, mSelectedList.isSelectedAll());
            mModeController.setSelectedNumber(mSelectedList.getSelectedCount());
        }
    };

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so the views and mSelectedList already exist. It rebuilds an open
        // delete dialog and restores scroll position, selection and mode.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        if (savedInstanceState.getBoolean("mDialogState")) {
            if (mDeleteDialog == null) {
                SelectedList restoredList = new SelectedList(mCityListRecyclerView);
                restoredList.clear();
                restoredList.addAll(savedInstanceState
                        .getIntegerArrayList(WEATHER_REMOVE_STATE_SAVE));
                // getCopy counts the checked entries, which addAll does not.
                SelectedList savedList = new SelectedList(mCityListRecyclerView);
                savedList.getCopy(restoredList);
                int longClickedPosition = savedInstanceState.getInt(WEATHER_LONGCLICKED_POSITION_SAVE);
                String title = getString(R.string.sp_deleteThisCity_dialog_NORMAL);
                // A saved selection count of 0 means the dialog came from a single-row delete. The
                // list is then passed as null, so the saved long-clicked position is deleted
                // instead.
                mDeleteDialog = showAlertDialog(title, longClickedPosition,
                        savedList.selected == 0 ? null : savedList);
            }
            mDeleteDialog.show();
        }

        mFocusPosition = savedInstanceState.getInt(LIST_POSITION_KEY);
        if (mFocusPosition != -1) {
            mCityListRecyclerView.scrollToFocusedPosition(mFocusPosition);
        }

        mPermissionCheckClick = savedInstanceState.getBoolean(INSTANCE_STATUS_PERMISSION_CLICKED);
        // A second copy of the saved selection feeds mSelectedList itself.
        // setViewsAsModeWithoutAnim in onResume later applies it to the row checkboxes.
        ArrayList<Integer> selectedStatus = savedInstanceState
                .getIntegerArrayList(WEATHER_REMOVE_STATE_SAVE);
        SelectedList selectedList = new SelectedList(mCityListRecyclerView);
        selectedList.clear();
        selectedList.addAll(selectedStatus);
        if (mSelectedList == null) {
            mSelectedList = new SelectedList(mCityListRecyclerView);
        }
        mSelectedList.getCopy(selectedList);
        // mMode is only recorded here. onResume turns it into visible state through
        // setViewsAsModeWithoutAnim.
        mMode = CityListMode.getMode(savedInstanceState.getInt(SAVE_INSTANCE_KEY_MODE));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig != null) {
            WLog.d(TAG, "onConfigurationChanged(), orientation = " + newConfig.orientation);
        }

        // Re-applies the current mode's views without animation, because the activity handles this
        // configuration change itself. Immersive mode then follows the new orientation.
        setViewsAsModeWithoutAnim();
        ImmersiveModeChanger.setImmersiveModeIfNeeded(this, newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);

        WLog.d(TAG, "onMultiWindowModeChanged() isMultiWindowMode? " + isInMultiWindowMode);
        ImmersiveModeChanger.setImmersiveModeIfNeeded(this, newConfig.orientation);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mCityListRecyclerView != null) {
            outState.putInt(LIST_POSITION_KEY, mFocusPosition);
        }

        // Stores whether the delete dialog is showing, so onRestoreInstanceState can rebuild and
        // show it.
        if ((mDeleteDialog != null) && (mDeleteDialog.isShowing())) {
            outState.putBoolean("mDialogState", true);
        } else {
            outState.putBoolean("mDialogState", false);
        }
        // Save select state
        outState.putIntegerArrayList(WEATHER_REMOVE_STATE_SAVE, mSelectedList);
        // Save delete dialog's target item position
        outState.putInt(WEATHER_LONGCLICKED_POSITION_SAVE, mLongClickedPosition);

        outState.putBoolean(INSTANCE_STATUS_PERMISSION_CLICKED, mPermissionCheckClick);
        outState.putInt(SAVE_INSTANCE_KEY_MODE, mMode.getValue());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set orientation from a config resource
        if (getResources() != null) {
            setRequestedOrientation(getResources().getInteger(R.integer.manifest_screen_orientation_config));
        }

        // Order matters here. bindViews finds the recycler view, and setCityContents loads
        // mWeatherDataCache. refreshDataAndList and setCityList both read that cache, so they must
        // come after.
        Intent intent = getIntent();

        try {
            // A missing extras bundle or a missing key throws NullPointerException. It is caught,
            // so launch continues without the keyguard flag.
            if (intent.getExtras().getString("needToLockScreenOff").equals("true")) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            }
        } catch (NullPointerException e) {
            WLog.e(TAG, "Cannot set DISMISS_KEYGUARD flag, NullPointerException : " + e);
        }

        mWidgetId = intent.getIntExtra("appWidgetId", 0);
        setContentView(R.layout.weather_activity_city_list);
        bindViews();
        prepareObserver();
        if (intent != null) {
            // The city index extra also serves as the first scroll position. In onStart the
            // relaunch path writes the scroll position back into this same extra.
            mCityIndex = intent.getLongExtra(WEATHER_INTENT_CITY_INDEX, 0);
            mFocusPosition = (int) mCityIndex;
        }
        regiUnregiObserver(true);

        setCityContents();
        refreshDataAndList();
        setCityList();

        if (mFocusPosition != -1) {
            mCityListRecyclerView.scrollToFocusedPosition(mFocusPosition);
        }

        setDynamicActionBarSetting();

        ImmersiveModeChanger.setImmersiveModeIfNeeded(this, getResources().getConfiguration().orientation);
    }

    /**
     * Normal mode shows the weather title; select mode shows the select-all text.
     */
    public void actionBarTitleChanged() {
        if (mMode == CityListMode.NORMAL) {
            mAppBarLayoutCityList.setAppBarTitle(
                            getString(R.string.sp_weather_title_NORMAL));
        } else {
            mAppBarLayoutCityList.setAppBarTitle(
                    getString(R.string.sp_selectall_NORMAL));
        }
    }

    /**
     * The app bar starts collapsed. The toolbar becomes the action bar with its own title hidden,
     * so the AppBarLayout title shows. Up is enabled and handled as finish in
     * onOptionsItemSelected.
     */
    private void setDynamicActionBarSetting() {
        mAppBarLayoutCityList = (AppBarLayout) findViewById(R.id.app_bar);
        if (mAppBarLayoutCityList != null) {
            mAppBarLayoutCityList.setExpanded(false);
            actionBarTitleChanged();
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setActionBar(toolbar);
            getActionBar().setDisplayShowTitleEnabled(false);
        }

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Sets or clears the given bits in the window's flags and writes the params back. For example,
     * flags 0b0110 with bits 0b0010 cleared become 0b0100.
     */
    private void setWindowFlag(int bits, boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onStart() {
        mIsActive = true;
        // Relaunch if an update finished while this activity was stopped
        if (mShouldRestart) {
            mShouldRestart = false;
            Intent intent = getIntent();
            if (intent != null) {
                if (mFocusPosition != -1) {
                    intent.putExtra(WEATHER_INTENT_CITY_INDEX, (long) mFocusPosition);
                } else {
                    intent.putExtra(WEATHER_INTENT_CITY_INDEX, 0l);
                }

                finish();
                startActivity(intent);
            }
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        mIsActive = false;
        super.onStop();
    }

    @Override
    public void onTrimMemory(int level) {
        WLog.d(TAG, "onTrimMemory level : " + level);

        // At TRIM_MEMORY_BACKGROUND or above, the activity finishes after requesting a GC instead
        // of keeping the list in memory.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            Runtime.getRuntime().gc();
            finish();
        }

        super.onTrimMemory(level);
    }

    /**
     * Replaces the whole list from the cache. makeWeatherCacheLatest, by contrast, patches rows in
     * place.
     */
    private void setCityContents() {
        mWeatherDataCache = WeatherDataCache.getWeatherCache(getApplicationContext());
        mCityListRecyclerView.setCityList(mWeatherDataCache.getCityInfoList(getApplicationContext()));
    }

    /**
     * Reconciles the shown rows with the cache by _id and createdTime. Example: shown rows are
     * A(t=5) and B(t=5); the cache holds A(t=7) and C. A matches with a newer time, so addCheck
     * becomes [UPDATED, ADDED]. B has no match and is removed. Then A is updated at index 0 and C
     * is inserted at index 1.
     */
    private void makeWeatherCacheLatest() {
        mWeatherDataCache = WeatherDataCache.getWeatherCache(getApplicationContext());
        // An empty cache means every city is gone, so the list screen closes instead of showing
        // nothing.
        if (mWeatherDataCache.getCount() < 1) {
            finish();
            return;
        }
        ArrayList<CityData> cityInfoList = mWeatherDataCache.getCityInfoList(getApplicationContext());
        ArrayList<ItemCity> mItemCityDataArrayList = mCityListRecyclerView.getItemList();
        int[] addCheck = new int[cityInfoList.size()];

        Arrays.fill(addCheck, ITEM_ADDED);

        // Nothing is shown yet, so every cache row stays ITEM_ADDED and is inserted.
        if (mItemCityDataArrayList == null || mItemCityDataArrayList.size() == 0) {
            handleAddUpdate(cityInfoList, addCheck);
            return;
        }

        ArrayList<CityData> deleteList = new ArrayList<CityData>();
        // Each shown row searches the cache and stops at the first _id match. A cache row no shown
        // row matches keeps ITEM_ADDED.
        for (int i = mItemCityDataArrayList.size() - 1; i >= 0; i--) {
            boolean isRemoved = true;
            CityData currentData = mItemCityDataArrayList.get(i).mData;
            String currentID = currentData.getData("_id");
            long updatedTime = Long.parseLong(currentData.getData("createdTime"));
            for (int j = cityInfoList.size() - 1; j >= 0; j--) {
                CityData newData = cityInfoList.get(j);
                String newID = newData.getData("_id");
                long createdTimeNew = Long.parseLong(newData.getData("createdTime"));
                if (currentID.equals(newID)) {
                    isRemoved = false;

                    // Only a strictly newer createdTime counts as an update. An equal time marks
                    // the row unchanged, so it is neither re-bound nor re-inserted.
                    if (createdTimeNew > updatedTime) {
                        addCheck[j] = ITEM_UPDATED;
                    } else {
                        addCheck[j] = ITEM_NOT_CHANGED;
                    }
                    break;
                }
            }
            if (isRemoved == true) {
                deleteList.add(currentData);
            }
        }

        // Rows are removed after the scan, so the item list does not shrink while it is being
        // walked.
        if (deleteList.size() > 0) {
            for (CityData removeData : deleteList) {
                mCityListRecyclerView.removeCity(removeData);
            }
        }

        handleAddUpdate(cityInfoList, addCheck);
    }

    /**
     * Inserting in ascending cache order keeps each insert index valid. Each added city also
     * appends a selection entry at the end of mSelectedList, so the entry counts stay in step.
     */
    private void handleAddUpdate(ArrayList<CityData> cityDataArrayList, int[] updatePos) {
        for (int i = 0; i < cityDataArrayList.size(); i++) {
            if (updatePos[i] == ITEM_ADDED) {
                mCityListRecyclerView.insertCity(cityDataArrayList.get(i), i);
                mSelectedList.addCity(mSelectedList.size());
            } else if (updatePos[i] == ITEM_UPDATED) {
                mCityListRecyclerView.updateCity(cityDataArrayList.get(i), i);
            }
        }
    }

    private void prepareObserver() {
        // Runs on mHandler's thread. It first patches the rows, then re-resolves mCityData and the
        // selection against the new list.
        mWeatherObserver = new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange) {
                makeWeatherCacheLatest();
                refreshDataAndList();
            }
        };

        // Re-reads the update status and posts START or END without delay. So an observed status
        // change shows the spinner at once, unlike the binder's delayed start.
        mWeatherUpdateObserver = new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange) {
                if (mWeatherDataCache == null) {
                    return;
                }
                mWeatherDataCache.refreshUpdateStatus(WeatherActivity_CityList.this);
                if (mWeatherDataCache.isOnUpdating(WeatherActivity_CityList.this)) {
                    mHandler.sendEmptyMessage(MSG_UPDATE_START);
                } else {
                    mHandler.sendEmptyMessage(MSG_UPDATE_END);
                }
            }
        };
    }

    /**
     * Opens the platform's find-city screen by explicit component and passes the widget id. The
     * result arrives in onActivityResult under FIND_CITY_ACTIVITY.
     */
    protected void goToFindCity() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.lge.sizechangable.weather.platform",
                "com.lge.sizechangable.weather.platform.activity.WeatherActivity_FindCity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("appWidgetId", mWidgetId);
        intent.putExtra("doesComeFromApp", true);
        try {
            startActivityForResult(intent, FIND_CITY_ACTIVITY);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Show new added item
        if (mMode == CityListMode.NORMAL) {
            setCityContents();
        }

        // The binder is created on the first resume and unbound in onDestroy.
        if (mPlatformBinder == null) {
            prepareBinder();
        }

        updateOptionsMenu();

        mCityIndex = CityIndexPref.getWidgetCityIndex(this, Integer.toString(mWidgetId));

        // get widget city index & city count
        if (mCityIndex == -1 && mWeatherDataCache.getCount() >= 1) {
            CityIndexPref.setWidgetCityIndex(this, Integer.toString(mWidgetId), 0);
            mCityIndex = 0;
        }

        refreshDataAndList();

        // When returning after the user tapped update, a granted permission status from the binder
        // shows the spinner at once.
        if (mPermissionCheckClick && mPlatformBinder.getPermissionstatus()) {
            WLog.e(TAG, " WeatherActivity_List setUpdateAnimation called from wheather application");
            setUpdateAnimation(true);
        }

        setViewsAsModeWithoutAnim();
        setLogoView();
        checkImeShowing();

        super.onResume();
    }

    /**
     * Resolves mCityData from mCityIndex. If that index no longer exists but cities remain, it
     * falls back to index 0 and persists it. It then lets mSelectedList refresh against the
     * current list.
     */
    private void refreshDataAndList() {
        mCityData = mWeatherDataCache.getCityDataByIndex(this, "" + mCityIndex);
        if (mCityData == null && mWeatherDataCache.getCount() != 0) {
            mCityIndex = 0;
            mCityData = mWeatherDataCache.getCityDataByIndex(this, "" + mCityIndex);
            CityIndexPref.setWidgetCityIndex(this, Integer.toString(mWidgetId), mCityIndex);
        }

        if (mSelectedList == null) {
            mSelectedList = new SelectedList(mCityListRecyclerView);
        }
        mSelectedList.refreshSelectedList(mCityListRecyclerView);
    }

    private void setLogoView() {
        // Tints the logo's ripple background dark gray.
        mLogoImageView.setBackground(
                Utils.changeDrawableColor(this.getDrawable(R.drawable.accu_logo_ripple_effect_city_list), Color.DKGRAY));
    }

    @Override
    protected void onPause() {
        // Save scroll position
        mFocusPosition = mCityListRecyclerView.findFirstVisibleItemPosition();

        // Clears the keyguard-dismiss flag that onCreate may have added, so it only applies while
        // this screen is in front.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // A second read keeps the earlier value if the list reports -1 here.
        if (mCityListRecyclerView != null && mCityListRecyclerView.findFirstVisibleItemPosition() != -1) {
            mFocusPosition = mCityListRecyclerView.findFirstVisibleItemPosition();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Tears down in reverse of setup: observers, then the platform service binding, then any
        // open delete dialog.
        regiUnregiObserver(false);

        if (mPlatformBinder != null) {
            mPlatformBinder.unBindPlatformService();
        }
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            mDeleteDialog.dismiss();
        }
        mPermissionCheckClick = false;
        super.onDestroy();
    }

    /**
     * Translates platform results into handler messages and delayed runnables. Only the listed
     * actions are acted on.
     */
    private void prepareBinder() {
        mPlatformBinder = new PlatformBinder(this, "WeatherActivity_List") {
            @Override
            protected void actionOnResult(BinderAction action, int value) {
                switch (action) {
                case mACTION_UPDATE:
                    // For update results, 401 posts the network message, 100 posts nothing, and
                    // any other value posts the failure toast.
                    if (value == 401) {
                        // cannot load weather information while roaming
                        mHandler.sendEmptyMessage(MSG_NETWORK_UNAVAILABLE);
                    } else if (value != 100) {
                        // update failed
                        mHandler.sendEmptyMessage(MSG_UPDATE_FAIL);
                    }
                    break;

                case mACTION_REMOVE:
                    // update ui
                    mHandler.removeCallbacks(runnableDelete);
                    mHandler.postDelayed(runnableDelete, REFRESH_DELAY_MILLIS);
                    break;

                case mACTION_UPDATE_STOP:
                    mWeatherDataCache.setIsOnUpdating(false);
                    mHandler.sendEmptyMessage(MSG_UPDATE_END);

                    // Relaunch on next start if the update finished while stopped
                    if (mIsActive == false) {
                        mShouldRestart = true;
                    }
                    break;

                case mACTION_UPDATE_START:
                    mWeatherDataCache.setIsOnUpdating(true);

                    // Only one start can be pending. The spinner shows after UPDATE_DELAY_MILLIS
                    // unless MSG_UPDATE_END cancels it first.
                    mHandler.removeMessages(MSG_UPDATE_START);
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_START, UPDATE_DELAY_MILLIS);
                    break;
                default:
                    break;
                }
            }
        };
    }

    /**
     * While updating, shows the updating text and a visible, focusable spinner. Otherwise it shows
     * mCityData's formatted createdTime, using element 0 as the text and element 1 as the spoken
     * description. Row change animations are off for the duration of an update.
     */
    private void setUpdateAnimation(boolean isUpdating) {
        updateOptionsMenu();
        TextView updatedTime = (TextView) findViewById(R.id.weather_activity_list_update_time);

        if (isUpdating) {
            mPermissionCheckClick = false;
            updatedTime.setText(getString(R.string.updating));
            updatedTime.setContentDescription(getString(R.string.updating));
            if (mUpdateProgressBar != null) {
                mUpdateProgressBar.setVisibility(View.VISIBLE);
                mUpdateProgressBar.setFocusable(true);
            }
        } else {
            if (mCityData != null) {
                ArrayList<String> timeStr = Utils.getUpdatedTimeFormatted(
                        mCityData.getData("createdTime"), this);
                updatedTime.setContentDescription(getString(R.string.updated_str) + " " + timeStr.get(1));
                updatedTime.setText(getString(R.string.updated_str) + " " + timeStr.get(0));
            }
            if (mUpdateProgressBar != null) {
                mUpdateProgressBar.setVisibility(View.GONE);
                mUpdateProgressBar.setFocusable(false);
            }
        }
        setListViewAnimationEnabled(!isUpdating);
    }

    private void setListViewAnimationEnabled(boolean enabled) {
        ((SimpleItemAnimator) mCityListRecyclerView.getItemAnimator()).setSupportsChangeAnimations(enabled);
    }

    /**
     * Logo description by provider type: type 0 gets the first label and any other type the
     * second. setCityList sets both the image and the label again when cities exist. The recycler
     * view and progress bar are looked up only once; ModeController is rebuilt on every call.
     */
    private void bindViews() {
        mContainer = (RelativeLayout) findViewById(R.id.city_list_container);
        mLogoImageView = (ImageView) findViewById(R.id.weather_activity_list_update_accu_logo);
        mContainer.setFocusable(false);
        if (Utils.getCpType(getApplicationContext()) == 0) {
            mLogoImageView.setContentDescription(
                    getString(R.string.link_to_webpage, "AccuWeather.com"));
        } else if (Utils.getCpType(getApplicationContext()) == 1) {
            mLogoImageView.setContentDescription(
                    getString(R.string.link_to_webpage, "Weather news"));
        } else {
            mLogoImageView.setContentDescription(
                    getString(R.string.link_to_webpage, "Weather news"));
        }

        if (mCityListRecyclerView == null) {
            mCityListRecyclerView = (CityListRecyclerView) findViewById(R.id.city_list);
            mCityListRecyclerView.initView(mItemEventListener, mMode);
        }

        mModeController = new ModeController(this, getActionBar(), mContainer);
        mModeController.initViews(mModeStateListener);
        if (mUpdateProgressBar == null) {
            mUpdateProgressBar = (ProgressBar) findViewById(R.id.weather_activity_detail_update_progressbar);
        }
    }

    /**
     * With cities: shows the list, wires the logo to open the current city's web link, sets the
     * logo by provider type, and syncs the spinner with the cache. Without cities: finishes,
     * dismisses the dialog and hides the list.
     */
    private void setCityList() {
        if (mWeatherDataCache.getCount() > 0) {
            if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
                mDeleteDialog.dismiss();
            }

            mCityListRecyclerView.setVisibility(View.VISIBLE);

            mLogoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String url = mCityData.getData("currentWebLinkURL");

                        if (!url.contains("http://") && !url.contains("https://")) {
                            url = "http://" + url;
                        }

                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // No activity can open the link, so a browser popup from
                        // AlertPopUpDialogFactory is shown instead.
                        mAlertPopUP = new AlertPopUpDialogFactory(WeatherActivity_CityList.this)
                        .makeNewDialog(AlertPopUpDialogFactory.sEXTRA_VALUE_BROWSER);
                        mAlertPopUP.show();
                    }
                }
            });

            if (Utils.getCpType(this) == 1) {
                mLogoImageView.setImageResource(R.drawable.wn_logo_ripple_effect);
                mLogoImageView.setContentDescription(
                        getString(R.string.link_to_webpage, "Weather news"));
            } else {
                mLogoImageView.setImageResource(R.drawable.accu_logo_ripple_effect_city_list);
                mLogoImageView.setContentDescription(
                        getString(R.string.link_to_webpage, "AccuWeather.com"));
            }

            setUpdateAnimation(mWeatherDataCache.isOnUpdating(this));
        } else {
            finish();
            if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
                mDeleteDialog.dismiss();
            }
            mCityListRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Enablement on the held items. Add needs fewer than 20 cities, no update running and no
     * low-memory state; 19 cities enables it and 20 disables it. Delete and update each need at
     * least one city and no running update.
     */
    private void setOptionsMenu() {
        int cityCount = mWeatherDataCache.getCount();
        if (mAddCityItem != null) {
            mAddCityItem
                    .setEnabled(cityCount < 20 && (!mWeatherDataCache.isOnUpdating(this) && !Utils.getStateLowMemory()));
        }

        if (Utils.is12KeySupported(getApplicationContext())) {
            if (mAddCityItem_Menu != null) {
                mAddCityItem_Menu.setEnabled(cityCount < 20);
            }
        }

        if (mDeleteItem != null) {
            mDeleteItem.setEnabled(cityCount != 0 && !mWeatherDataCache.isOnUpdating(this));
        }

        if (mUpdateItem != null) {
            mUpdateItem.setEnabled(
                            cityCount == 0 ? false: !mWeatherDataCache.isOnUpdating(this));
        }
    }

    /**
     * setOptionsMenu acts on the held items. invalidateOptionsMenu then leads to
     * onPrepareOptionsMenu, which applies visibility and calls setOptionsMenu again.
     */
    private void updateOptionsMenu() {
        setOptionsMenu();
        invalidateOptionsMenu();
    }

    /**
     * Keeps references for setOptionsMenu; the 12-key layout adds a second search entry. In select
     * mode every item is hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (Utils.is12KeySupported(getApplicationContext())) {
            getMenuInflater().inflate(R.menu.weather_activity_list_menu_12key, menu);
            mAddCityItem_Menu = menu.findItem(R.id.Search_Menu_in_MenuItem);
        } else {
            getMenuInflater().inflate(R.menu.weather_activity_list_menu, menu);
        }
        mDeleteItem = menu.findItem(R.id.Delete_Menu);
        mAddCityItem = menu.findItem(R.id.Search_Menu);
        mUpdateItem = menu.findItem(R.id.Update_Menu);

        if (mMode == CityListMode.SELECT){
            for (int i =0 ; i< menu.size() ; i++){
                MenuItem item = menu.getItem(i);
                if (item!=null) {
                    item.setVisible(false);
                }
            }
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Sets visibility and basic enablement, then calls setOptionsMenu last, so its update and
        // low-memory checks have the final say. The permission item shows only where
        // Utils.isKoreaCountry is true.
        int cityCount = mWeatherDataCache.getCount();
        if (mMode == CityListMode.SELECT) {
            menu.findItem(R.id.Delete_Menu).setVisible(false);
            menu.findItem(R.id.Search_Menu).setVisible(false);
            menu.findItem(R.id.Update_Menu).setVisible(false);
            menu.findItem(R.id.Settings_Menu).setVisible(false);
            menu.findItem(R.id.Permission_Menu).setVisible(false);
        } else {
            menu.findItem(R.id.Delete_Menu).setVisible(true);
            menu.findItem(R.id.Delete_Menu).setEnabled(cityCount != 0);
            menu.findItem(R.id.Search_Menu).setVisible(true);
            menu.findItem(R.id.Search_Menu).setEnabled(cityCount < 20);
            menu.findItem(R.id.Permission_Menu).setVisible(Utils.isKoreaCountry(this));
            if (Utils.is12KeySupported(getApplicationContext())) {
                menu.findItem(R.id.Search_Menu_in_MenuItem).setVisible(true);
                menu.findItem(R.id.Search_Menu_in_MenuItem).setEnabled(cityCount < 20);
            }
        }
        setOptionsMenu();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.Delete_Menu:
                int citiesNumber = mCityListRecyclerView.getCityCount();
                // With exactly one city, select mode is skipped and the confirm dialog for
                // position 0 opens directly, with the deleted toast armed.
                if (citiesNumber == 1) {
                    String title = getString(R.string.sp_deleteThisCity_dialog_NORMAL);
                    mDeleteDialog = showAlertDialog(title, 0, null);
                    if (mDeleteDialog != null) {
                        checkImeShowing();
                        mDeleteDialog.show();
                        mIsShowDeletedMessage = true;
                        WLog.dh(TAG, "SET SHOW DELETE TRUE");
                    }
                    break;
                }
                // With more than one city, select mode starts only if the list is not animating
                // and ModeController is not mid-transition. With zero cities nothing happens.
                if (citiesNumber > 1) {
                    if (mCityListRecyclerView == null || mCityListRecyclerView.isAnimating()) {
                        break;
                    }

                    mIsShowDeletedMessage = false;
                    WLog.dh(TAG, "SET SHOW DELETE FALSE");
                    // Skip entering delete mode while a mode transition is still running
                    if (mModeController.isModeTransRunning()) {
                        WLog.d(TAG, "Transition is still running, skip trans to delete mode");
                        return false;
                    }

                    mModeController.setDeleteMode();
                    setSelector();
                }
                break;

            case R.id.Search_Menu:
            case R.id.Search_Menu_in_MenuItem:
                // Same launch as goToFindCity, but without catching here; an
                // ActivityNotFoundException falls to the outer catch.
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.lge.sizechangable.weather.platform",
                        "com.lge.sizechangable.weather.platform.activity.WeatherActivity_FindCity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("appWidgetId", mWidgetId);
                intent.putExtra("doesComeFromApp", true);
                startActivityForResult(intent, FIND_CITY_ACTIVITY);
                return true;
            default:
                // The other items go to onOptionsItemSelectedForKW. Its result is not used, so
                // this method then returns false.
                onOptionsItemSelectedForKW(item);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Only in multi-window mode, hides the soft keyboard from the window before a dialog shows.
     */
    private void checkImeShowing() {
        if (this.isInMultiWindowMode()) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            View v = getWindow().getDecorView().getRootView();
            if (v != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    private boolean onOptionsItemSelectedForKW(MenuItem item) {
        try {
            switch (item.getItemId()) {
            // Records the tap for onResume. Under low memory it shows a popup; otherwise it asks
            // the platform to update all cities.
            case R.id.Update_Menu:
                mPermissionCheckClick = true;
                if (Utils.getStateLowMemory()) {
                    mHandler.sendEmptyMessage(MSG_LOW_MEMORY);
                } else {
                    mPlatformBinder.updatePlatformCities();
                }
                return true;

            // NO_HISTORY keeps the permission screen off the back stack once it is left.
            case R.id.Permission_Menu:
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.lge.sizechangable.weather.platform",
                        "com.lge.sizechangable.weather.platform.activity.WeatherPlatformPermissions"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
                return true;

            case R.id.Settings_Menu:
                intent = new Intent();
                intent.setClassName("com.lge.sizechangable.weather.platform",
                        "com.lge.sizechangable.weather.platform.activity.WeatherPlatformSettings");
                startActivity(intent);
                return true;
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Rebuilds the mode visuals without animation after restore, rotation or resume. In select
     * mode the list takes the remaining height (weight 1, height 0), every row is re-checked from
     * mSelectedList, and the button bar and count are restored.
     */
    private void setViewsAsModeWithoutAnim() {
        if (mMode == CityListMode.NORMAL) {
            mModeController.setNormalModeWithoutAnim();
            mCityListRecyclerView.transNormal();
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0);
            lp.weight = 1.0f;
            mCityListRecyclerView.setLayoutParams(lp);
            ArrayList<ItemCity> itemList = mCityListRecyclerView.getItemList();
            if (itemList != null) {
                for (int i = 0; i < itemList.size(); i++) {
                    mCityListRecyclerView.setCheckedPosition(i, mSelectedList.isSelected(i));
                }
            }

            mCityListRecyclerView.transSelect();
            mModeController.setDeleteModeWithoutAnim();
            if (mSelectedList != null) {
                mModeController.setButtonBarEnabled(mSelectedList.getSelectedCount() != 0, mSelectedList.isSelectedAll());
                mModeController.setSelectedNumber(mSelectedList.getSelectedCount());
            }

            setSelector();
        }

        actionBarTitleChanged();
    }

    /**
     * Wires the select-all control. With nothing selected, both buttons are disabled; otherwise
     * delete is enabled and the select-all state follows isSelectedAll.
     */
    private void setSelector() {
        mModeController.setSelectAllClickListener(mSelectAllClickListener);
        if (mSelectedList != null) {
            mModeController.setSelectedNumber(mSelectedList.getSelectedCount());
            if (mSelectedList.getSelectedCount() == 0) {
                mModeController.setButtonBarEnabled(false, false);
            } else {
                mModeController.setButtonBarEnabled(true, mSelectedList.isSelectedAll());
            }
        }
    }

    /**
     * true registers the observers through a Utils helper, with descendant notifications. The
     * platform data URI goes to mWeatherObserver; the date format, 12/24-hour setting and update
     * status URI go to mWeatherUpdateObserver. false unregisters both.
     */
    private void regiUnregiObserver(boolean registerChecker) {
        if (registerChecker) {
            ContentResolver CR = getContentResolver();

            Utils.registerContentObserverifHasContentProvider(getApplicationContext(), CR, WeatherProvider.WEATHER_PLATFORM_URI, true, mWeatherObserver);
            Utils.registerContentObserverifHasContentProvider(getApplicationContext(), CR, Settings.System.getUriFor(Settings.System.DATE_FORMAT), true, mWeatherUpdateObserver);
            Utils.registerContentObserverifHasContentProvider(getApplicationContext(), CR, Settings.System.getUriFor(Settings.System.TIME_12_24), true, mWeatherUpdateObserver);
            Utils.registerContentObserverifHasContentProvider(getApplicationContext(), CR, WeatherProvider.UPDATE_STATUS_URI, true, mWeatherUpdateObserver);
        } else {
            getContentResolver().unregisterContentObserver(mWeatherObserver);
            getContentResolver().unregisterContentObserver(mWeatherUpdateObserver);
            mWeatherObserver = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the list after any launched activity returns, whatever the result.
        setCityContents();
        if (resultCode == Activity.RESULT_OK) {
            if (mWeatherDataCache.getCount() == 0) {
                finish();
            }

            if (requestCode == FIND_CITY_ACTIVITY) {
                // After a city is found, the new city sits at the end; with 5 cities the focus
                // becomes index 4.
                mFocusPosition = mWeatherDataCache.getCount() - 1;
                mCityListRecyclerView.scrollToFocusedPosition(mFocusPosition);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Collects the indices whose entry is 0, scanning from the end so the highest index comes
     * first; for example, [1,0,1,0] gives [3,1]. adaptCityIndex runs before the removal because it
     * reads the old positions.
     */
    private void removeSelectedCities(SelectedList removedList) {
        if (mDeleteDialog != null) {
            mDeleteDialog.dismiss();
        }

        ArrayList<Integer> removingCity = new ArrayList<Integer>();

        for (int i = removedList.size() - 1; i >= 0; i--) {
            if (removedList.get(i) == 0) {
                removingCity.add(i);
            }
        }
        adaptCityIndex(removedList);
        mSelectedList.removeCity(removingCity);
        mPlatformBinder.removePlatformCities(removingCity);

        mModeController.setSelectedNumber(mSelectedList.getSelectedCount());
    }

    /**
     * Moves mCityIndex to where the shown city lands after the removal. Example: entries
     * [1,0,1,0,1] with index 4: city 4 is kept, and removed rows 1 and 3 lie before it, so the
     * index becomes 2. If the shown city itself is removed, the index becomes 0.
     */
    private void adaptCityIndex(SelectedList removedList) {
        WLog.d(TAG, "adaptCityIndex");
        WLog.d(TAG, "mCityIndex" + mCityIndex);
        int untouchedIndex = 0;
        int processStartIndex = (int) mCityIndex;
        if (removedList.get(processStartIndex) != 0) {
            untouchedIndex = processStartIndex;
        }

        int delta = 0;
        for (int position = 0; position < removedList.size(); position++) {
            if (removedList.get(position) == 0 && position < untouchedIndex) {
                delta++;
            }
        }
        untouchedIndex -= delta;
        WLog.i(TAG, "delta=" + delta);
        mCityIndex = untouchedIndex < 0 ? 0 : untouchedIndex;

        WLog.d(TAG, "mCityIndex" + mCityIndex);
    }

    /**
     * Builds the dialog but does not show it. The positive button shows a popup under low memory,
     * shows a try-again toast while an update runs, and otherwise deletes: a null list removes the
     * given position, and a non-null list removes its selected rows. The negative button only
     * closes the dialog.
     */
    public AlertDialog showAlertDialog(final String message, final int position,
            final SelectedList removingList) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.sp_delete_NORMAL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (Utils.getStateLowMemory()) {
                    mHandler.sendEmptyMessage(WeatherActivity_CityList.MSG_LOW_MEMORY);
                } else if (WeatherDataCache.getWeatherCache(getApplicationContext())
                        .isOnUpdating(WeatherActivity_CityList.this
                                .getApplicationContext())) {
                    Toast.makeText(WeatherActivity_CityList.this, R.string.updating_try_again,
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (removingList == null) {
                        ArrayList<Integer> removing = new ArrayList<Integer>();
                        removing.add(position);
                        mSelectedList.removeCity(removing);
                        mPlatformBinder.removePlatformCities(removing);
                        // Clears the long-clicked position after the single delete, so a later
                        // save does not carry a stale target.
                        mLongClickedPosition = 0;
                    } else {
                        removeSelectedCities(removingList);
                    }
                }
            }
        });

        builder.setNegativeButton(getString(R.string.sp_cancel_NORMAL), null);

        return builder.create();
    }
}
