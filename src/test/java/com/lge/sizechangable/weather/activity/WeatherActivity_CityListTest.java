package com.lge.sizechangable.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.layout.Weather3x1;
import com.lge.sizechangable.weather.layout.Weather4x2;
import com.lge.sizechangable.weather.platform.PlatformDevice;
import com.lge.sizechangable.weather.platform.PlatformStore;
import com.lge.sizechangable.weather.preference.CityIndexPref;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The city list: its menu, search from the list, deleting cities, and the select-all state. */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivity_CityListTest {
    @Rule
    public DetailDevice device = new DetailDevice();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PlatformDevice.install(app);
    }

    private WeatherActivity_CityList open() {
        WeatherActivity_CityList activity = Robolectric.buildActivity(WeatherActivity_CityList.class,
                new Intent().putExtra("appWidgetId", 7)).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(WeatherActivity_CityList activity) {
        return activity.findViewById(R.id.city_list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void listShowsEachCityTapOpensDetailOnItAndLogoOpensProviderSite() {
        TestCities.addFeedCities(3);
        WeatherActivity_CityList activity = open();

        RecyclerView list = list(activity);
        assertEquals(3, list.getChildCount());
        View london = list.getChildAt(1);
        assertEquals("London", text(london, R.id.list_item_city));
        assertEquals("12℃", text(london, R.id.list_item_current_temp));
        assertNotNull(((ImageView) london.findViewById(R.id.list_item_icon)).getDrawable());

        london.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeatherActivity_Detail.class.getName(), detail.getComponent().getClassName());
        assertEquals(7, detail.getIntExtra("appWidgetId", -1));
        assertEquals(1, CityIndexPref.getWidgetCityIndex(app, "7"));

        activity.findViewById(R.id.weather_activity_list_update_accu_logo).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://weather.example.org/seoul", site.getDataString());
    }

    @Test
    public void searchFromListAddsCityToTheList() {
        TestCities.addFeedCities(1);
        WeatherActivity_CityList activity = open();

        shadowOf(activity).clickMenuItem(R.id.Search_Menu);
        assertTrue(PlatformDevice.answerCitySearch(activity));
        idle();

        assertEquals(2, PlatformStore.get(app).cities().size());
        RecyclerView list = list(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("London", text(list.getChildAt(1), R.id.list_item_city));
    }

    @Test
    public void longPressDeleteShrinksListAndKeepsWidgetOnItsCity() {
        TestCities.addFeedCities(3);
        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(Weather4x2.class,
                R.layout.weather_widget_small_empty);
        CityIndexPref.setWidgetCityIndex(app, Integer.toString(widget), 2);
        int narrow = shadowOf(AppWidgetManager.getInstance(app)).createWidget(Weather3x1.class,
                R.layout.weather_widget_small_empty);
        CityIndexPref.setWidgetCityIndex(app, Integer.toString(narrow), 2);
        WeatherActivity_CityList activity = open();

        list(activity).getChildAt(1).performLongClick();
        AlertDialog menu = latestDialog();
        assertEquals(1, menu.getListView().getAdapter().getCount());
        menu.getListView().performItemClick(null, 0, 0);
        idle();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertEquals("New York", text(list(activity).getChildAt(1), R.id.list_item_city));
        assertEquals(1, CityIndexPref.getWidgetCityIndex(app, Integer.toString(widget)));
        assertEquals(1, CityIndexPref.getWidgetCityIndex(app, Integer.toString(narrow)));
    }

    @Test
    public void deleteModeSelectAllDeletesEveryCity() {
        TestCities.addFeedCities(3);
        WeatherActivity_CityList activity = open();

        shadowOf(activity).clickMenuItem(R.id.Delete_Menu);
        activity.findViewById(R.id.weather_activity_delete_actionbar_select_all_checkbox).performClick();
        activity.findViewById(R.id.weather_activity_delete_button_done).performClick();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(PlatformStore.get(app).cities().isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteDialogComesBackAfterTheProcessWasKilledAndDeletesTheSelection() {
        TestCities.addFeedCities(3);
        WeatherActivity_CityList activity = open();
        shadowOf(activity).clickMenuItem(R.id.Delete_Menu);
        list(activity).getChildAt(0).performClick();
        list(activity).getChildAt(2).performClick();
        activity.findViewById(R.id.weather_activity_delete_button_done).performClick();
        Bundle saved = new Bundle();
        activity.onSaveInstanceState(saved);
        // a killed process gets its state back through a Parcel
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        saved = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        Robolectric.buildActivity(WeatherActivity_CityList.class,
                new Intent().putExtra("appWidgetId", 7)).setup(saved);
        idle();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(1, PlatformStore.get(app).cities().size());
        assertEquals("London", PlatformStore.get(app).cities().get(0).get("cityName"));
    }

    @Test
    public void deletingTheOnlyCityFromTheMenuShowsDeletedToast() {
        TestCities.addFeedCities(1);
        WeatherActivity_CityList activity = open();

        shadowOf(activity).clickMenuItem(R.id.Delete_Menu);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(PlatformStore.get(app).cities().isEmpty());
        assertEquals(app.getString(R.string.sp_deleted_NORMAL), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectAllFollowsEachRowAndTogglesBack() {
        TestCities.addFeedCities(3);
        WeatherActivity_CityList activity = open();
        CheckBox selectAll = activity.findViewById(R.id.weather_activity_delete_actionbar_select_all_checkbox);
        View done = activity.findViewById(R.id.weather_activity_delete_button_done);
        TextView count = activity.findViewById(R.id.weather_activity_delete_actionbar_number);
        shadowOf(activity).clickMenuItem(R.id.Delete_Menu);

        selectAll.performClick();
        assertTrue(selectAll.isChecked());
        list(activity).getChildAt(0).performClick();
        assertFalse(selectAll.isChecked());
        assertTrue(done.isEnabled());
        assertEquals("2 selected", count.getText().toString());

        list(activity).getChildAt(0).performClick();
        assertTrue(selectAll.isChecked());
        selectAll.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(selectAll.isChecked());
        assertFalse(done.isEnabled());
        assertEquals("0 selected", count.getText().toString());
    }

    @Test
    public void searchIsOffAtTwentyCitiesAndWhileUpdating() throws Exception {
        TestCities.addCopies(app, 19);
        WeatherActivity_CityList activity = open();
        assertTrue(searchEnabled(activity));

        PlatformStore.get(app).setProcessing(true);
        idle();
        assertFalse(searchEnabled(activity));
        PlatformStore.get(app).setProcessing(false);
        idle();
        assertTrue(searchEnabled(activity));

        TestCities.addCopies(app, 1);
        idle();
        assertFalse(searchEnabled(activity));
    }

    @Test
    public void updateMenuRefreshesThePlatformAndShowsTheNewValues() throws Exception {
        TestCities.addFeedCities(2);
        WeatherActivity_CityList activity = open();
        JSONObject feed = device.sampleFeed();
        feed.getJSONArray("cities").getJSONObject(1).put("currentTemp", "27").put("createdTime", "1747746000000");
        device.useFeed(feed);

        shadowOf(activity).clickMenuItem(R.id.Update_Menu);
        DetailDevice.idleFor(1000);

        assertEquals("27℃", text(list(activity).getChildAt(1), R.id.list_item_current_temp));
        assertTrue(((TextView) activity.findViewById(R.id.weather_activity_list_update_time)).getText()
                .toString().startsWith("Updated "));
    }

    @Test
    public void menuOpensPlatformSettingsAndInKoreaItsPermissions() {
        TestCities.addFeedCities(1);
        device.setCountry("KR");
        WeatherActivity_CityList activity = open();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);

        assertTrue(menu.findItem(R.id.Permission_Menu).isVisible());
        shadowOf(activity).clickMenuItem(R.id.Settings_Menu);
        assertEquals(PlatformDevice.PLATFORM_PACKAGE + ".activity.WeatherPlatformSettings",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.Permission_Menu);
        assertEquals(PlatformDevice.PLATFORM_PACKAGE + ".activity.WeatherPlatformPermissions",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean searchEnabled(WeatherActivity_CityList activity) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.Search_Menu).isEnabled();
    }
}
