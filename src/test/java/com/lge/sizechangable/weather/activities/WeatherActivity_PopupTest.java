package com.lge.sizechangable.weather.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.lge.sizechangable.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The dialog-style popup, started as the widget starts it. */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivity_PopupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Intent popup(String kind) {
        return new Intent().setComponent(new ComponentName("com.lge.sizechangable.weather",
                WeatherActivity_Popup.class.getName())).putExtra(WeatherActivity_Popup.KIND_OF_POPUP, kind)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
    }

    @Test
    public void lowMemoryPopupShowsAndOkClosesIt() {
        WeatherActivity_Popup activity = Robolectric.buildActivity(WeatherActivity_Popup.class, popup("LOWMEMORY"))
                .setup().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.sp_storage_full_NORMAL), shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void browserPopupOpensTheLinkOrTellsThatNoAppCan() {
        String url = "https://weather.example.org/seoul";
        WeatherActivity_Popup opened = Robolectric.buildActivity(WeatherActivity_Popup.class,
                popup("BROWSER").putExtra("WEB_URL", url)).setup().get();
        Intent view = shadowOf(opened).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
        assertTrue(opened.isFinishing());

        shadowOf(app).checkActivities(true);
        Robolectric.buildActivity(WeatherActivity_Popup.class, popup("BROWSER").putExtra("WEB_URL", url)).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.no_app_to_perform), shadowOf(dialog).getMessage());
    }
}
