/*
 * Checks the rules around the stored restore status: writing the done value 3 reads back as 2 once
 * when the platform holds cities from another provider, and the boot broadcast starts
 * CopyFromRestoreService only for statuses 1 and 2. PlatformDevice is installed before each test
 * and the feed property cleared after, so a test uses the default feed unless it writes its own.
 */
package com.lge.sizechangable.weather.lgbackup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lge.sizechangable.weather.platform.Feed;
import com.lge.sizechangable.weather.platform.PlatformDevice;
import com.lge.sizechangable.weather.preference.DataCacheDirtyFactorPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Rules of the restore status (DataCacheDirtyFactorPref, AutoBackupChecker, the boot start). */
@RunWith(RobolectricTestRunner.class)
public class RestoreStatusTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PlatformDevice.install(app);
    }

    @After
    public void tearDown() {
        System.clearProperty(Feed.PROPERTY);
    }

    @Test
    public void doneBecomesPendingOnceWhenThePlatformHoldsAnotherProvidersCities() throws Exception {
        // One city whose provider field is weathernews, unlike the default feed's cities.
        File feed = tmp.newFile("feed.json");
        Files.writeString(feed.toPath(), "{\"cities\": [{\"CPName\": \"weathernews\", "
                + "\"locationID\": \"7\", \"cityName\": \"Tokyo\"}]}");
        System.setProperty(Feed.PROPERTY, feed.getPath());
        PlatformDevice.runCitySearch(new Intent());
        DataCacheDirtyFactorPref.setRestoreStatus(app, 3);

        // The write of 3 reads back as 2 here; repeating the same write then keeps 3, so the
        // switch to pending happens only once.
        assertEquals(2, DataCacheDirtyFactorPref.getRestoreStatus(app, 3));
        DataCacheDirtyFactorPref.setRestoreStatus(app, 3);
        assertEquals(3, DataCacheDirtyFactorPref.getRestoreStatus(app, 3));
    }

    @Test
    public void doneStaysDoneWhenTheCitiesAreOfTheCurrentProvider() {
        // With only the default feed's cities, the status reads 3 even though the test never sets
        // it.
        PlatformDevice.runCitySearch(new Intent());

        assertEquals(3, DataCacheDirtyFactorPref.getRestoreStatus(app, 3));
    }

    @Test
    public void bootStartsTheCopyOnlyWhileARestoreIsPending() {
        // All four statuses run in sequence on one application, so each pass must drain the
        // started-service queue before the next.
        for (int status : new int[] {3, 0, 1, 2}) {
            DataCacheDirtyFactorPref.setRestoreStatus(app, status);
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            shadowOf(Looper.getMainLooper()).idle();

            boolean started = false;
            // Drains the whole queue, not just its first entry, so a start from this pass cannot
            // be counted in the next one.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                started |= i.getComponent() != null && CopyFromRestoreService.class.getName()
                        .equals(i.getComponent().getClassName());
            }
            // Only statuses 1 and 2 may lead to a start of CopyFromRestoreService.
            assertEquals("status " + status, status == 1 || status == 2, started);
        }
    }
}
