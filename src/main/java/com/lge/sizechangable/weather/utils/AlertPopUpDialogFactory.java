/*
 * Builds and tracks one AlertDialog at a time for a given context, choosing its title, message and
 * buttons from a type string. makeNewDialog dismisses any dialog still showing, then
 * makeAlertDialog stores the new type and fills a builder through setDialogTitleAndMessage and
 * setDialogButtons. It returns the cached dialog unchanged when the type matches the last one.
 * Cancelling the dialog and most button presses call finishHostActivityIfNeed, which closes the
 * context only when it is a WeatherActivity_Popup. The default branch, which also covers
 * PROVIDERS, can open the system location settings.
 */
package com.lge.sizechangable.weather.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.activities.WeatherActivity_Popup;

public class AlertPopUpDialogFactory {

    /**
     * These values are compared case-insensitively against the requested type, so "providers"
     * selects the PROVIDERS branches too.
     */
    public static String sEXTRA_VALUE_PROVIDER = "PROVIDERS";
    public static String sEXTRA_VALUE_BROWSER = "BROWSER";
    public static String sEXTRA_VALUE_LOW_MEMORY = "LOWMEMORY";
    public static String sEXTRA_VALUE_NO_NETWORK = "NONETWORK";

    private Context mContext = null;
    /**
     * mDialog and mType together form a one-entry cache: the last dialog built and the type it was
     * built for.
     */
    private AlertDialog mDialog = null;
    private String mType = "";

    public AlertPopUpDialogFactory(Context context) {
        mContext = context;
    }

    /**
     * The showing dialog is dismissed before the type check. A repeated type therefore gets back
     * the same, now-dismissed dialog, and the caller must show it again.
     */
    public AlertDialog makeNewDialog(String type) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        // When the context is null, mDialog becomes null and that null is returned.
        mDialog = makeAlertDialog(type);
        return getDialog();
    }

    public AlertDialog getDialog() {
        return mDialog;
    }


    private AlertDialog makeAlertDialog(String type) {
        if (mContext == null) {
            return null;
        }

        // This check uses contentEquals, which is case-sensitive, while the branches below use
        // equalsIgnoreCase. So "browser" after "BROWSER" builds a fresh dialog.
        if (this.mType.contentEquals(type)) {
            return getDialog(); // return existing dialog.
        }
        // mType must be set before the two builder helpers run, because both branch on it rather
        // than on the parameter.
        this.mType = type;

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        setDialogTitleAndMessage(builder);
        setDialogButtons(builder);

        // Back-key or outside-touch cancellation also finishes the popup host, the same as the
        // confirming buttons.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.cancel();
                finishHostActivityIfNeed();
            }
        });

        final AlertDialog dialog = builder.create();
        // Buttons exist only once the dialog is shown. Location settings cannot be used in
        // airplane mode, so the location dialog's positive button is disabled then.
        if (sEXTRA_VALUE_PROVIDER.equalsIgnoreCase(mType)) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface shownDialog) {
                    Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    if (positiveButton != null) {
                        positiveButton.setEnabled(!isAirplaneModeOn(mContext));
                    }
                }
            });
        }

        return dialog;
    }


    /**
     * Any unrecognised type falls through to the generic title and message. The low-memory message
     * is built by formatting the internal-storage label into its template string.
     */
    private void setDialogTitleAndMessage(AlertDialog.Builder builder) {
        if (sEXTRA_VALUE_PROVIDER.equalsIgnoreCase(mType)) {
            builder.setTitle(mContext.getString(R.string.title_location));
            builder.setMessage(mContext.getString(R.string.sp_location_services_msg_ui42));
        } else if (sEXTRA_VALUE_BROWSER.equalsIgnoreCase(mType)) {
            builder.setTitle(mContext.getString(R.string.sp_Note_NORMAL));
            builder.setMessage(mContext.getString(R.string.no_app_to_perform));
        } else if (sEXTRA_VALUE_LOW_MEMORY.equalsIgnoreCase(mType)) {
            builder.setTitle(mContext.getString(R.string.sp_storage_full_NORMAL));
            String str = String.format(mContext.getString(R.string.sp_not_enought_storage_NORMAL),
                    mContext.getString(R.string.sp_internal_storage_NORMAL));
            builder.setMessage(str);
        } else if (sEXTRA_VALUE_NO_NETWORK.equalsIgnoreCase(mType)) {
            builder.setTitle(mContext.getString(R.string.sp_Note_NORMAL));
            builder.setMessage(mContext.getString(R.string.no_netwok_back_up));
        } else {
            builder.setTitle("Opps!");
            builder.setMessage("Unpredictable error occur!");
        }
    }

    /**
     * PROVIDERS has no branch of its own, so it lands in the final else, as does any unknown type.
     * That means an unknown type also gets the location-settings buttons.
     */
    private void setDialogButtons(AlertDialog.Builder builder) {
        if (sEXTRA_VALUE_BROWSER.equalsIgnoreCase(mType)) {
            builder.setPositiveButton(mContext.getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finishHostActivityIfNeed();
                        }
                    });
        } else if (sEXTRA_VALUE_LOW_MEMORY.equalsIgnoreCase(mType)) {
            builder.setPositiveButton(mContext.getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finishHostActivityIfNeed();
                        }
                    });
        } else if (sEXTRA_VALUE_NO_NETWORK.equalsIgnoreCase(mType)) {
            // The no-network OK button leaves the host activity running. It is the only confirming
            // button here that does not finish it.
            builder.setPositiveButton(mContext.getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // do nothing
                        }
                    });
        } else {
            builder.setPositiveButton(mContext.getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            goToLocationSettings();
                            finishHostActivityIfNeed();
                        }
                    }).setNegativeButton(mContext.getString(R.string.sp_cancel_NORMAL),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, @SuppressWarnings("UnusedParameters") int id) {
                            finishHostActivityIfNeed();
                        }
                    });
        }
    }

    private void goToLocationSettings() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK is needed because mContext may not be an Activity, and starting an activity
        // from a non-activity context requires it.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the global airplane-mode flag, treating a missing value as 0, which means off.
     */
    private static boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }


    /**
     * Only a WeatherActivity_Popup host is finished. Other contexts are left as they are.
     */
    private void finishHostActivityIfNeed() {
        if (mContext != null && mContext instanceof WeatherActivity_Popup) {
            Activity activity = (Activity) mContext;
            activity.finish();
        }
    }

}
