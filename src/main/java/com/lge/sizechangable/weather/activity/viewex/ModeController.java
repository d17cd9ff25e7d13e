/*
 * Switches a city list screen between a normal toolbar and a delete selection bar by swapping the
 * visibility of the toolbar, selection header, update area and cancel/done button bar. initViews
 * must run before the mode and listener methods, because it looks up every view from the hosting
 * WeatherActivity_CityList and wires the buttons. The animated switches notify an
 * IModeStateListener when they start. The fade back to normal also reports its end, and
 * mActionBarTransitionStarted tracks that fade so that Cancel is ignored while it runs. Callers
 * push in the selection state (select-all box, count text, Done enablement) through the setters.
 */
package com.lge.sizechangable.weather.activity.viewex;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.activity.WeatherActivity_CityList;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

public class ModeController {

    public static final String TAG = "ModeCtr";
    /**
     * Set when the fade back to normal mode starts and cleared when it ends. It is read by the
     * Cancel handler and by isModeTransRunning.
     */
    private boolean mActionBarTransitionStarted;

    private Button mCancelButton;

    private Button mDoneButton;
    private Context mContext;
    private CheckBox mSelectAllCheck;
    private TextView mSelectNumTextBox;
    private RelativeLayout mContainer;
    private LinearLayout mSelectionModeTextLayout, mButtonBarSub;
    private LinearLayout mActionbarSelectionModeLayout, mUpdateLayout;
    private Toolbar mActionbarDefaultModeLayout;

    private TextView mActionbarTitle;
    /**
     * Supplied by initViews. The button handlers and the animated mode switches call it without a
     * null check.
     */
    private IModeStateListener mModeStateListener;

    public interface IModeStateListener {
        void onRemovingItemSelected();

        void onDeleteModeTransitionStarted();

        void onNormalModeTransitionStarted();

        void onActionBarAnimationFinished();
    }

    /**
     * Only the context and container are kept. The context must be a WeatherActivity_CityList,
     * because initViews and the mode switches cast it.
     */
    public ModeController(Context ctx, ActionBar actionBar, View container) {
        mContext = ctx;
        mContainer = (RelativeLayout) container;
    }

    /**
     * Must run after the activity's layout is set, since every lookup goes through findViewById.
     * The select-all row, checkbox and count text are searched inside the delete action bar
     * layout, not the whole window.
     */
    public void initViews(IModeStateListener listener) {
        mModeStateListener = listener;
        mButtonBarSub = (LinearLayout) ((WeatherActivity_CityList) mContext)
                .findViewById(R.id.weather_activity_list_button_layout_sub);
        mCancelButton = (Button) ((WeatherActivity_CityList) mContext)
                .findViewById(R.id.weather_activity_delete_button_cancel);
        mDoneButton = (Button) ((WeatherActivity_CityList) mContext)
                .findViewById(R.id.weather_activity_delete_button_done);
        mActionbarDefaultModeLayout = (Toolbar) ((WeatherActivity_CityList) mContext)
                .findViewById(R.id.toolbar);
        mActionbarSelectionModeLayout = (LinearLayout) ((WeatherActivity_CityList) mContext)
                .findViewById(R.id.delete_actionbar_layout);
        mSelectionModeTextLayout = (LinearLayout) mActionbarSelectionModeLayout
                .findViewById(R.id.weather_activity_delete_actionbar_select_all);
        mSelectionModeTextLayout.setFocusable(false);
        mSelectAllCheck = (CheckBox) mActionbarSelectionModeLayout
                .findViewById(R.id.weather_activity_delete_actionbar_select_all_checkbox);
        mSelectNumTextBox = (TextView) mActionbarSelectionModeLayout
                .findViewById(R.id.weather_activity_delete_actionbar_number);
        mUpdateLayout = (LinearLayout) ((WeatherActivity_CityList) mContext)
                .findViewById(R.id.weather_activity_list_update_layout);

        // The buttons must already be looked up above, because their listeners are attached here.
        setButtonBarListener();
        mActionbarTitle = (TextView) ((WeatherActivity_CityList) mContext)
                .findViewById(android.R.id.text1);
    }

    public void setButtonBarListener() {
        mCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores Cancel during the fade back to normal, so a second press cannot restart
                // the transition or notify the listener again mid-animation.
                if (mActionBarTransitionStarted) {
                    WLog.d(TAG, "Transition is still running, skip trans to normal mode");
                    return;
                }
                // Clears the selection controls before leaving delete mode, so the next entry into
                // it starts unselected.
                mSelectAllCheck.setChecked(false);
                mDoneButton.setEnabled(false);
                setNormalMode();
            }
        });

        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done only notifies the listener. This class removes nothing itself and stays in
                // delete mode.
                mModeStateListener.onRemovingItemSelected();
            }
        });
    }

    public void setNormalMode() {
        mModeStateListener.onNormalModeTransitionStarted();

        // Fades the selection bar out over 200 ms. Fill-after holds it at alpha 0 after the end,
        // so it does not flash back at full opacity.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(200);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mActionBarTransitionStarted = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mModeStateListener.onActionBarAnimationFinished();
                // Cleared after the listener call, so isModeTransRunning still returns true while
                // onActionBarAnimationFinished runs.
                mActionBarTransitionStarted = false;
            }
        });

        mActionbarSelectionModeLayout.startAnimation(anim);
        // Visibility changes right after the fade starts. A view with a running animation is still
        // drawn, so the fade stays visible.
        mActionbarSelectionModeLayout.setVisibility(View.INVISIBLE);
        mActionbarDefaultModeLayout.setVisibility(View.VISIBLE);
        mButtonBarSub.setVisibility(View.GONE);
        mUpdateLayout.setVisibility(View.VISIBLE);

        ((WeatherActivity_CityList) mContext).actionBarTitleChanged();
        ((Activity) mContext).invalidateOptionsMenu();

        // Detaches the select-all handlers from the title and checkbox, so they do not react in
        // normal mode.
        setSelectAllClickListener(null);
    }

    /**
     * Applies only the normal-mode visibilities. It makes no listener call, does no fade or title
     * and menu refresh, and leaves the select-all handlers as they were.
     */
    public void setNormalModeWithoutAnim() {
        mButtonBarSub.setVisibility(View.GONE);
        mUpdateLayout.setVisibility(View.VISIBLE);
        mActionbarDefaultModeLayout.setVisibility(View.VISIBLE);
        mActionbarSelectionModeLayout.setVisibility(View.INVISIBLE);
    }

    public void setDeleteMode() {

        mModeStateListener.onDeleteModeTransitionStarted();

        // Fades the selection text row in over 150 ms. No fill-after is needed because it ends at
        // full opacity.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(150);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        mActionbarDefaultModeLayout.setVisibility(View.INVISIBLE);
        // Drops any fade held at alpha 0 by an earlier setNormalMode; without this, the bar would
        // stay invisible despite VISIBLE.
        mActionbarSelectionModeLayout.clearAnimation();
        mActionbarSelectionModeLayout.setVisibility(View.VISIBLE);
        mSelectionModeTextLayout.setAnimation(anim);
        mButtonBarSub.setVisibility(View.VISIBLE);
        mUpdateLayout.setVisibility(View.GONE);

        ((WeatherActivity_CityList) mContext).actionBarTitleChanged();

    }

    /**
     * Sets the same visibilities as setDeleteMode without the listener call, fade or title
     * refresh. clearAnimation is still needed to undo a held fade-out.
     */
    public void setDeleteModeWithoutAnim() {
        mButtonBarSub.setVisibility(View.VISIBLE);
        mUpdateLayout.setVisibility(View.GONE);
        mActionbarDefaultModeLayout.setVisibility(View.INVISIBLE);
        mActionbarSelectionModeLayout.clearAnimation();
        mActionbarSelectionModeLayout.setVisibility(View.VISIBLE);
    }

    public boolean isModeTransRunning() {
        return mActionBarTransitionStarted;
    }

    /**
     * The null checks let this run before initViews. The accessibility string is spoken in every
     * case.
     */
    public void setDeselectAll() {
        if ((mSelectAllCheck != null) && (mDoneButton != null)) {
            mSelectAllCheck.setChecked(false);
            mDoneButton.setEnabled(false);
        }
        Utils.speakTalkbackString(mContext,
                mContext.getString(R.string.accessibility_compound_button_unselected));
    }

    public void setSelectAll() {
        if ((mSelectAllCheck != null) && (mDoneButton != null)) {
            mSelectAllCheck.setChecked(true);
            mDoneButton.setEnabled(true);
        }
        Utils.speakTalkbackString(mContext,
                mContext.getString(R.string.accessibility_compound_button_selected));
    }

    /**
     * The count is formatted into a localized string. Before initViews nothing happens.
     */
    public void setSelectedNumber(int count) {
        if (mSelectNumTextBox != null) {
            mSelectNumTextBox
                    .setText(mContext.getString(R.string.sp_sp_selected_NORMAL, count));
        }
    }

    /**
     * Syncs Done and the select-all box with the current selection. For example, (true, false)
     * means some items are checked but not all. Before initViews nothing happens.
     */
    public void setButtonBarEnabled(boolean isEnabled, boolean isAllSelected) {
        if ((mDoneButton != null) && (mSelectAllCheck != null)) {
            mDoneButton.setEnabled(isEnabled);
            mSelectAllCheck.setChecked(isAllSelected);
        }
    }

    /**
     * The title and the checkbox share one handler, and null detaches both. Neither field is
     * checked, so initViews must have run.
     */
    public void setSelectAllClickListener(View.OnClickListener listener) {
            mActionbarTitle.setOnClickListener(listener);
            mSelectAllCheck.setOnClickListener(listener);
    }
}
