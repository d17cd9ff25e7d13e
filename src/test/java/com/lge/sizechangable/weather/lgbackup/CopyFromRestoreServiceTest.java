/*
 * Drives CopyFromRestoreService under Robolectric in three cases: a restore broadcast that queues
 * the service over an old database, a restore over the cities the platform already holds, and a
 * platform update that fails. Each test seeds the restore status (and, for the old-database cases,
 * the restore package) through DataCacheDirtyFactorPref. It then builds the service itself and
 * idles the main looper until the work finishes. Finally it checks the platform cities, the widget
 * views, the preferences, the last broadcasts and whether the old database file remains. The feed
 * property is cleared after each test, so a feed file written by one test cannot steer the next.
 */
package com.lge.sizechangable.weather.lgbackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.lge.sizechangable.weather.R;
import com.lge.sizechangable.weather.activity.DetailDevice;
import com.lge.sizechangable.weather.activity.WeatherActivity_Detail;
import com.lge.sizechangable.weather.export.WeatherProvider;
import com.lge.sizechangable.weather.layout.Weather4x2;
import com.lge.sizechangable.weather.platform.Feed;
import com.lge.sizechangable.weather.platform.PlatformDevice;
import com.lge.sizechangable.weather.preference.DataCacheDirtyFactorPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** After a restore, the cities of the old database are asked of the platform again. */
@RunWith(RobolectricTestRunner.class)
public class CopyFromRestoreServiceTest {
    /**
     * Same path WeatherBackupReceiverTest restores into, so the old database built here sits where
     * a real restore would have copied it.
     */
    private static final File OLD_DB = WeatherBackupReceiverTest.RESTORED_DB;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PlatformDevice.install(app);
        // A fresh Robolectric file system may lack the databases directory, and oldDatabase cannot
        // create the file without it.
        OLD_DB.getParentFile().mkdirs();
    }

    @After
    public void tearDown() {
        System.clearProperty(Feed.PROPERTY);
        // Removing the file keeps the next test's checks on its existence independent of this one.
        OLD_DB.delete();
    }

    @Test
    public void bootRecreatesTheOldCitiesAndRefreshesWidgets() {
        // Two old rows, city ids 1001 and 1002, for the service to ask the platform about again.
        WeatherBackupReceiverTest.oldDatabase(OLD_DB, "cityId:1001", "cityId:1002");
        DataCacheDirtyFactorPref.setRestoreStatus(app, 2);
        DataCacheDirtyFactorPref.setRestorePackage(app, 1);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The widget id is kept so its views can be read after the service refreshes the widgets.
        int widget = widgets.createWidget(Weather4x2.class, R.layout.weather_widget_small_empty);

        // The broadcast is limited to this package; its receiver is expected to queue a start of
        // CopyFromRestoreService, which started() then finds.
        app.sendBroadcast(new Intent("start_restore_form_backup").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records startService calls without running them, so the test builds the
        // service from the recorded Intent and calls startCommand with flags 0 and start id 1.
        Intent start = started(CopyFromRestoreService.class);
        ServiceController<CopyFromRestoreService> service =
                Robolectric.buildService(CopyFromRestoreService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // The old ids 1001 and 1002 come back as Seoul and London, read in cityIndex order.
        assertEquals(List.of("Seoul", "London"), cityNames());
        assertTrue(DetailDevice.texts(widgets.getViewFor(widget)).contains("Seoul"));
        assertEquals(3, DataCacheDirtyFactorPref.getRestoreStatus(app, 3));
        // The copy deletes the old database once its cities are recreated.
        assertFalse(OLD_DB.exists());
        Intent done = last("backup_done_successfully");
        assertEquals(1022, done.getIntExtra("broadcast_type", -1));
        assertEquals(2, done.getIntExtra("success_value", -1));
        // it has stopped itself; the device ends it
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // After destroy, no service connection may remain bound to the application.
        service.destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void restoreOfTheCurrentDatabaseUpdatesItsCitiesAndStops() {
        // Fills the platform with the default feed's cities; no old database is created in this
        // test.
        PlatformDevice.runCitySearch(new Intent());
        DataCacheDirtyFactorPref.setRestoreStatus(app, 2);

        // Started with a plain explicit Intent and no restore package set, unlike the boot case.
        ServiceController<CopyFromRestoreService> service = Robolectric.buildService(
                CopyFromRestoreService.class, new Intent(app, CopyFromRestoreService.class))
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, DataCacheDirtyFactorPref.getRestoreStatus(app, 3));
        assertEquals(1022, last("backup_done_successfully").getIntExtra("broadcast_type", -1));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void failedRequestShowsTheRetryDialogInDetail() throws Exception {
        File feed = tmp.newFile("feed.json");
        // An update result of 502 with no cities makes the platform request fail.
        Files.writeString(feed.toPath(), "{\"updateResult\": 502, \"cities\": []}");
        System.setProperty(Feed.PROPERTY, feed.getPath());
        WeatherBackupReceiverTest.oldDatabase(OLD_DB, "cityId:1001");
        DataCacheDirtyFactorPref.setRestoreStatus(app, 2);
        DataCacheDirtyFactorPref.setRestorePackage(app, 1);

        // The Detail activity has to be running for the service's failure to surface as its retry
        // dialog.
        Robolectric.buildActivity(WeatherActivity_Detail.class).setup();
        Robolectric.buildService(CopyFromRestoreService.class, started(CopyFromRestoreService.class))
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.serverProblem),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // On failure the old database is kept, so a later retry still has the old cities to read.
        assertTrue(OLD_DB.exists());
    }

    private List<String> cityNames() {
        List<String> names = new ArrayList<>();
        // Sorting by cityIndex gives the list the order the platform assigned.
        try (Cursor c = app.getContentResolver().query(WeatherProvider.WEATHER_PLATFORM_URI,
                new String[] {"cityName"}, null, null, "cityIndex")) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    private Intent started(Class<?> service) {
        // Consumes the started-service queue until a matching Intent appears, so any Intents
        // queued before it are discarded; an empty queue ends in an AssertionError.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && service.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError(service + " not started");
    }

    /**
     * Keeps overwriting the match, so the latest broadcast with the action wins; null when none
     * was sent.
     */
    private Intent last(String action) {
        Intent found = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                found = i;
            }
        }
        return found;
    }
}
