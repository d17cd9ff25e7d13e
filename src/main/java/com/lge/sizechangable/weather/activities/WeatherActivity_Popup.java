/*
 * Shows one kind of popup, chosen by the KIND_OF_POPUP extra. A low-memory value builds a dialog
 * at once. A browser value opens the WEB_URL extra, or a default address, in a browser and
 * finishes, and builds the dialog only if no browser activity is found. The dialog is shown on
 * every resume and dismissed on pause.
 */
package com.lge.sizechangable.weather.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lge.sizechangable.weather.utils.AlertPopUpDialogFactory;
import com.lge.sizechangable.weather.utils.Utils;
import com.lge.weatherlog.WLog;

public class WeatherActivity_Popup extends Activity {
    private static final String TAG = "Popup";
    private Dialog mDialog = null;

    public static final String KIND_OF_POPUP = "KIND_OF_POPUP";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String kindOfPopup = intent.getStringExtra(KIND_OF_POPUP);

        // Calling equalsIgnoreCase on the constant means a missing extra (null) does not throw. It
        // matches nothing and ends in the warning branch.
        if (AlertPopUpDialogFactory.sEXTRA_VALUE_LOW_MEMORY.equalsIgnoreCase(kindOfPopup)) {
            mDialog = new AlertPopUpDialogFactory(this).makeNewDialog(kindOfPopup);

        } else if (AlertPopUpDialogFactory.sEXTRA_VALUE_BROWSER.equalsIgnoreCase(kindOfPopup)) {
            String url = intent.getStringExtra("WEB_URL");
            url = verifyURL(url);
            try {
                startBrowser(url);
                finish();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                // The dialog is only built here. onResume, which runs after onCreate, shows it.
                mDialog = new AlertPopUpDialogFactory(this).makeNewDialog(kindOfPopup);
            }

        } else {
            // No dialog is built in this case, so the activity stays open with no content.
            WLog.w(TAG, "please put value with key 'KIND_OF_POPUP' at the intent.");
        }

    }

    @Override
    protected void onResume() {
        // This runs on every resume, so a dialog dismissed in onPause reappears when the activity
        // comes back to the front.
        if (mDialog != null) {
            mDialog.show();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onPause();
    }

    private void startBrowser(String url) throws ActivityNotFoundException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private String verifyURL(String url) {
        // Only a null URL or the literal "default_web" is replaced. Any other string is passed
        // through to Uri.parse as is. A cp type of 0 picks the first default; any other value
        // picks the second.
        if (url == null || "default_web".equals(url)) {
            if (Utils.getCpType(this) == 0) {
                url = "http://www.accuweather.com/m/?p=YOUR_PARTNER_CODE&partner=YOUR_PARTNER_ID";
            } else {
                // default value is weathernews site for JP.
                url = "http://weathernews.jp/s/LG.html";
            }
        }
        return url;
    }
}
