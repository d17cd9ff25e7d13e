/*
 * Acts as a gate in front of the weather detail screen. When no app update is needed, it refreshes
 * the cached update status, copies the launch extras that are present onto an explicit intent for
 * the detail activity, and finishes. Otherwise it shows a dialog that offers to open another app
 * to download the theme. While that dialog is up, its key listener moves the status field through
 * a volume-key sequence that can open the detail screen in hidden debug mode.
 */
package com.lge.sizechangable.weather.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.platformservice.WeatherDataCache;
import com.lge.sizechangable.weather.utils.DebugHiddenMenu;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

public class WeatherActivity_CheckTheme extends Activity {
    private static final String sTAG = "CheckTheme";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean updateNeeded = Utils.isAppUpdateNeeded(getApplicationContext());
        if (updateNeeded == false) {
            WeatherDataCache.getWeatherCache(this).refreshUpdateStatus(this);
            Intent i = getIntent();
            if (i != null) {
                Intent intent = new Intent();

                String packageName = null;
                String needToLockScreenOff = null;
                // These defaults survive only when the incoming intent has no extras. In that case
                // 0 is not the -100 sentinel, so appWidgetId 0 and cityIndex 0 are both forwarded.
                // When extras exist, a missing key reads as -100 and is left out.
                int appWidgetId = 0;
                int cityIndex = 0;

                intent.setComponent(new ComponentName("com.lge.sizechangable.weather",
                        "com.lge.sizechangable.weather.activity.WeatherActivity_Detail"));
                // With CLEAR_TOP, if the detail activity already exists in the task, the
                // activities above it are cleared instead of a new copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                if (i != null && i.getExtras() != null) {

                    needToLockScreenOff = i.getExtras().getString(
                            "needToLockScreenOff");
                    packageName = i.getExtras().getString("packageName");
                    appWidgetId = i.getExtras().getInt(
                            "appWidgetId",
                            -100);
                    cityIndex = i.getExtras().getInt("cityIndex", -100);
                }

                // Any non-null lock-screen value, even an empty string, also adds needToAlarmTTS
                // set to true.
                if (needToLockScreenOff != null) {
                    intent.putExtra("needToLockScreenOff", needToLockScreenOff);
                    intent.putExtra("needToAlarmTTS", true);
                }
                if (packageName != null) {
                    intent.putExtra("packageName", packageName);
                    WLog.d(sTAG, "Started by : " + packageName);
                }

                if (appWidgetId != -100) {
                    intent.putExtra("appWidgetId", appWidgetId);
                }
                if (cityIndex != -100) {
                    intent.putExtra("cityIndex", cityIndex);
                }

                // finish() runs only after startActivity returns. If the activity is not found,
                // the exception is only printed and this activity stays open with no layout.
                try {
                    startActivity(intent);
                    finish();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }

        } else {
            setContentView(R.layout.weather_activity_default);
            AlertDialog dlg = getDialog();
            dlg.show();
        }
    }

    /**
     * Builds the update-guide dialog but does not show it. The no button, the yes button and
     * cancel all dismiss it and finish the activity. The one exception is the yes path, which
     * skips finish() when starting the target app throws.
     */
    private AlertDialog getDialog() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(getString(R.string.sp_Note_NORMAL));
        alert.setMessage(getString(R.string.theme_download_guide_app,
                getString(R.string.sp_update_center_NORMAL)));

        alert.setPositiveButton(R.string.sp_yes_NORMAL,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PackageManager pm = getPackageManager();
                        // getLaunchIntentForPackage returns null when that package is not
                        // installed. In that case nothing is started and the activity just
                        // finishes.
                        Intent intent = pm
                                .getLaunchIntentForPackage("com.lge.appbox.client");
                        dialog.dismiss();

                        try {

                            if (intent != null) {
                                intent.putExtra("type",
                                        "vpl");
                                intent.putExtra("packagename",
                                        "com.lge.sizechangable.weather.theme.optimus");

                                startActivity(intent);
                            }
                            finish();
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }

                    }
                });

        alert.setNegativeButton(R.string.sp_no_NORMAL,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });

        // Back or a touch outside cancels the dialog and also ends the activity, so cancelling
        // does not leave the bare activity on screen.
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                finish();
            }
        });

        // Volume key sequence up, down, up, down, down, up opens the detail screen in hidden debug mode.
        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(final DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                // Hidden mode is cleared on every key event the dialog receives, so a flag left
                // from an earlier run is dropped as soon as a key is pressed.
                if (DebugHiddenMenu.getHiddenMode(getApplicationContext()) == true) {
                    DebugHiddenMenu.setHiddenMode(getApplicationContext(), false);
                }

                // Only ACTION_DOWN counts, so each press advances the state once even though the
                // listener also receives the key release. Keys other than the two volume keys
                // leave status unchanged.
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // A down press moves 1 to 2, 3 to 4 and 4 to 5. From any other state it resets
                    // to 0. For example, up, down, up, down, down reaches 5.
                    switch (status) {
                        case STATUS_ZERO: {
                            status = STATUS_ZERO;
                        }
                            break;
                        case STATUS_ONE: {
                            status = STATUS_TWO;
                        }
                            break;
                        case STATUS_TWO: {
                            status = STATUS_ZERO;
                        }
                            break;
                        case STATUS_THREE: {
                            status = STATUS_FOUR;
                        }
                            break;
                        case STATUS_FOUR: {
                            status = STATUS_FIVE;
                        }
                            break;
                        case STATUS_FIVE: {
                            status = STATUS_ZERO;
                        }
                            break;
                        default: {
                            status = STATUS_ZERO;
                        }
                            break;
                    }
                }

                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // An up press moves 0 to 1 and 2 to 3, launches from 5, and otherwise resets
                    // to 0. A wrong volume key at any step therefore restarts the sequence.
                    switch (status) {
                        case STATUS_ZERO: {
                            status = STATUS_ONE;
                        }
                            break;
                        case STATUS_ONE: {
                            status = STATUS_ZERO;
                        }
                            break;
                        case STATUS_TWO: {
                            status = STATUS_THREE;
                        }
                            break;
                        case STATUS_THREE: {
                            status = STATUS_ZERO;
                        }
                            break;
                        case STATUS_FOUR: {
                            status = STATUS_ZERO;
                        }
                            break;
                        case STATUS_FIVE: {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName("com.lge.sizechangable.weather",
                                    "com.lge.sizechangable.weather.activity.WeatherActivity_Detail"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // -100 is the same no-city sentinel the normal path checks for, passed
                            // here explicitly.
                            intent.putExtra("cityIndex", -100);

                            // The flag is stored before the try, so it stays set even if starting
                            // the activity below throws.
                            DebugHiddenMenu.setHiddenMode(getApplicationContext(), true);
                            dialog.dismiss();
                            try {
                                startActivity(intent);
                                finish();
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }

                            // The state resets whether or not the start succeeded, so a failed
                            // launch needs the full sequence again.
                            status = STATUS_ZERO;
                        }
                            break;
                        default: {
                            status = STATUS_ZERO;
                        }
                            break;
                    }
                }

                // Returning false leaves the key unconsumed, so normal handling still runs, such
                // as the volume change.
                return false;
            }
        });

        return alert.create();
    }

    /**
     * Holds the position in the key sequence, from 0 to 5. It belongs to this activity instance
     * and persists across all key events the dialog receives.
     */
    private int status = STATUS_ZERO;

    private static final int STATUS_ZERO = 0;
    private static final int STATUS_ONE = 1;
    private static final int STATUS_TWO = 2;
    private static final int STATUS_THREE = 3;
    private static final int STATUS_FOUR = 4;
    private static final int STATUS_FIVE = 5;

}
