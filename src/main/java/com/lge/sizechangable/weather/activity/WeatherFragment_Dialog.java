/*
 * Shows dialogs through retained dialog fragments whose content is built by the hosting activity.
 * The activity implements Callback and creates a Manager. Manager.show tags a new fragment with
 * the dialog id, and the fragment later turns that tag back into the id to ask the activity for
 * the Dialog and to report cancel and dismiss. Fragment transactions commit later, so Manager
 * keeps the tags it has shown but not yet seen attached. This lets isAlive and show treat the
 * dialog as present during that gap.
 */
package com.lge.sizechangable.weather.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lge.weatherlog.WLog;

import java.util.ArrayList;

public class WeatherFragment_Dialog extends android.app.DialogFragment {

    /**
     * Implemented by the host activity. onDialogCreate must return a non-null Dialog for each id
     * shown, or onCreateDialog throws IllegalStateException.
     */
    public static interface Callback {
        public Dialog onDialogCreate(int dialogId, Bundle arguments);

        /* Use the following methods if needed */
        public void onDialogCancel(DialogInterface dialog, int dialogId, Bundle arguments);
        public void onDialogDismiss(DialogInterface dialog, int dialogId, Bundle arguments);
    }

    private static interface OnStateChangeListener {
        /* called when the dialog fragment is attached to an activity */
        public void onFragmentAttach(String dialogTag);
    }

    /**
     * Set only by Manager.show, to the Manager that created this fragment.
     */
    private OnStateChangeListener mStateListener;

    private static final String TAG_PREFIX = "dialog_tag:";

    private void setOnStateChangeListener(OnStateChangeListener listener) {
        mStateListener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Reporting the attach lets the Manager drop the tag from its pending list, since the
        // fragment manager can now find the fragment.
        final OnStateChangeListener listener = mStateListener;
        if (listener != null) {
            listener.onFragmentAttach(getTag());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The tag must hold the prefix followed by a number. The activity is cast to Callback,
        // which createManager has already checked.
        final int dialogId = getIdFromTag(getTag());
        final Callback callback = (Callback)getActivity();
        Dialog dialog = callback.onDialogCreate(dialogId, getArguments());
        if (dialog == null) {
            throw new IllegalStateException("onDialogCreate(" + dialogId + ") is null");
        }

        return dialog;
    }

    @Override
    public void onDestroyView() {
        // For a retained fragment the dialog's dismiss message is cleared before the view is torn
        // down. Destroying the view during re-creation then does not fire onDismiss and remove the
        // fragment.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // No callback is made when the fragment is detached or was added without a tag.
        if (getActivity() != null && getTag() != null) {
            int dialogId = getIdFromTag(getTag());
            ((Callback)getActivity()).onDialogCancel(dialog, dialogId, getArguments());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() != null && getTag() != null) {
            int dialogId = getIdFromTag(getTag());
            ((Callback)getActivity()).onDialogDismiss(dialog, dialogId, getArguments());
        }
    }

    /**
     * Example: id 7 gives dialog_tag:7. getIdFromTag strips the 11-character prefix to get 7 back,
     * and a tag with no number after the prefix makes parseInt throw.
     */
    private static String makeTag(int dialogId) {
        return TAG_PREFIX + dialogId;
    }

    private static int getIdFromTag(String tag) {
        if (tag == null) {
            throw new IllegalArgumentException("tag is null");
        }

        return Integer.parseInt(tag.substring(TAG_PREFIX.length()));
    }

    /**
     * Rejects a non-Callback activity when the Manager is created, before any dialog is built.
     */
    public static Manager createManager(Activity activity) {
        if (!(activity instanceof Callback)) {
            throw new IllegalArgumentException("activity must implement Callback");
        }
        return new Manager(activity);
    }

    public static class Manager implements OnStateChangeListener {

        private static final String LOG_TAG = "Fragment Manager";

        private final Activity mActivity;
        /**
         * Tags shown but not yet attached. A tag is removed on attach, dismiss or cancel.
         */
        private final ArrayList<String> mPendingDialogs = new ArrayList<String>();

        private Manager(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void onFragmentAttach(String dialogTag) {
            mPendingDialogs.remove(dialogTag);
        }

        public void show(int dialogId, Bundle arguments, boolean isCancelable) {
            // Showing an id that is already present or pending is ignored, and so is showing while
            // the activity is finishing.
            if (isAlive(dialogId)) {
                return;
            }

            if (mActivity.isFinishing()) {
                return;
            }

            try {
                final String tag = makeTag(dialogId);
                final DialogFragment fragment = new WeatherFragment_Dialog();

                // Retained so the fragment survives activity re-creation. Null arguments become an
                // empty Bundle, so the fragment's getArguments returns a Bundle.
                fragment.setRetainInstance(true);
                fragment.setArguments(arguments != null ? arguments : new Bundle());
                fragment.setCancelable(isCancelable);
                ((WeatherFragment_Dialog)fragment).setOnStateChangeListener(this);
                fragment.show(mActivity.getFragmentManager(), tag);
                // The tag is recorded after show because the transaction commits later. An
                // IllegalStateException, such as from committing after state is saved, is printed
                // and the tag is not recorded.
                mPendingDialogs.add(tag);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        public void show(int dialogId, Bundle arguments) {
            show(dialogId, arguments, true);
        }

        public void show(int dialogId) {
            show(dialogId, null, true);
        }

        public void dismiss(int dialogId) {
            final String dialogTag = makeTag(dialogId);
            final Fragment fragment = mActivity.getFragmentManager().findFragmentByTag(dialogTag);
            WLog.i(LOG_TAG, "fragment: " + fragment);
            if (fragment instanceof WeatherFragment_Dialog) {
                ((WeatherFragment_Dialog)fragment).dismissAllowingStateLoss();
                mPendingDialogs.remove(dialogTag);
            }
        }

        public void cancel(int dialogId) {
            final String dialogTag = makeTag(dialogId);
            final Fragment fragment = mActivity.getFragmentManager().findFragmentByTag(dialogTag);
            if (fragment instanceof WeatherFragment_Dialog) {
                mPendingDialogs.remove(dialogTag);
            }
        }

        public boolean isAlive(int dialogId) {
            final String dialogTag = makeTag(dialogId);
            return mActivity.getFragmentManager().findFragmentByTag(dialogTag) instanceof WeatherFragment_Dialog
                    || mPendingDialogs.contains(dialogTag);
        }

        /**
         * Throws IllegalStateException when the fragment manager has no matching fragment, which
         * includes one that is still only pending.
         */
        public Bundle getArguments(int dialogId) {
            final String dialogTag = makeTag(dialogId);
            final Fragment fragment = mActivity.getFragmentManager().findFragmentByTag(dialogTag);
            if (fragment instanceof WeatherFragment_Dialog) {
                return fragment.getArguments();
            } else {
                throw new IllegalStateException("cannot find " + dialogId);
            }
        }

    }

}
