package com.lge.sizechangable.weather.widget.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.os.Bundle;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.layout.Weather5x1;
import com.lge.sizechangable.weather.layout.WidgetUpdater;
import com.lge.sizechangable.weather.preference.WidgetSizePref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Which layout each selector picks for a widget's narrow mode or height. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRscSelectorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void largePicksTheNarrowLayoutWhenTheNarrowBitIsSetAndSignatureKeepsItsOwn() {
        // narrow mode (8 = none stored) -> large layout
        long[][] modes = {{8, R.layout.weather_widget_large_normal}, {0, R.layout.weather_widget_large_normal},
                {1, R.layout.weather_widget_large_normal_narrow}, {2, R.layout.weather_widget_large_normal},
                {3, R.layout.weather_widget_large_normal_narrow}};
        for (long[] mode : modes) {
            if (mode[0] != 8) {
                WidgetSizePref.setWidgetNarrowMode(app, "5", mode[0]);
            }
            assertEquals("mode " + mode[0], mode[1],
                    new WidgetRscSelector_Large(app, false, true).getDataView(app, 5).getLayoutId());
            assertEquals(R.layout.weather_widget_signature_normal,
                    new WidgetRscSelector_Large(app, false, true, true).getDataView(app, 5).getLayoutId());
        }
        WidgetSizePref.setWidgetNarrowMode(app, "5", 3);
        assertEquals(R.layout.weather_widget_small_normal, new WidgetRscSelector_Small(app, false).getDataView(app, 5).getLayoutId());
        assertEquals(R.layout.weather_widget_3x1_normal, new WidgetRscSelector_3x1(app, false).getDataView(app, 5).getLayoutId());
        assertEquals(R.layout.weather_widget_3x2_normal, new WidgetRscSelector_3x2(app, false).getDataView(app, 5).getLayoutId());
        assertEquals(R.layout.weather_widget_easyhome_normal, new WidgetRscSelector_EasyHome(app, false).getDataView(app, 5).getLayoutId());
    }

    @Test
    public void mediumPicksThe2GridLayoutFromTheTwoGridHeight() {
        WidgetUpdater.forget();
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(Weather5x1.class,
                R.layout.weather_widget_medium_empty);
        int twoGrid = app.getResources().getInteger(R.integer.widget_m_2grid_content_height);
        int[][] heights = {{0, R.layout.weather_widget_medium_normal},
                {twoGrid - 1, R.layout.weather_widget_medium_normal}, {twoGrid, R.layout.weather_widget_medium_2grid}};
        for (int[] height : heights) {
            Bundle options = new Bundle();
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, height[0]);
            AppWidgetManager.getInstance(app).updateAppWidgetOptions(id, options);
            assertEquals("min height " + height[0], height[1],
                    new WidgetRscSelector_Medium(app, false, false).getDataView(app, id).getLayoutId());
        }
    }
}
