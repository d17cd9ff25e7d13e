/*
 * Sends the backup app's broadcasts to WeatherBackupReceiver and checks its answers. A QUERY is
 * answered with a size. An archive restore unzips a database into the app's data directory. An
 * old-file-list restore reports progress. A restore with the KR country property completes without
 * copying. Restores run on a thread of their own, so awaitComplete polls the main looper until the
 * single completion broadcast arrives. RESTORED_DB and oldDatabase are package-visible because
 * CopyFromRestoreServiceTest lays down its old database with them.
 */
package com.lge.sizechangable.weather.lgbackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.lge.bnr.framework.LGBackupAgent;
import com.lge.sizechangable.weather.preference.DataCacheDirtyFactorPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The backup app's QUERY and REQUEST broadcasts reach WeatherBackupReceiver. */
@RunWith(RobolectricTestRunner.class)
public class WeatherBackupReceiverTest {
    /**
     * An absolute device path; the tests read and write under it directly rather than through the
     * Context's directories.
     */
    static final String APP_DIR = "/data/data/com.lge.sizechangable.weather";
    static final File RESTORED_DB = new File(APP_DIR + "/databases/forecast_accu.db");
    /**
     * The request action is taken from the receiver's own constant, spelled as it stands.
     */
    private static final String REQUEST = WeatherBackupReceiver.TEMP_WEAHTER_CONSTANT;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Deleted before and after each test because the fixed path is shared with
        // CopyFromRestoreServiceTest.
        RESTORED_DB.delete();
    }

    @After
    public void tearDown() {
        RESTORED_DB.delete();
    }

    @Test
    public void queryIsAnsweredWithTheBackupSize() {
        // A QUERY with BNR_MODE 1.
        app.sendBroadcast(new Intent("com.lge.bnr.intent.action.QUERY").putExtra("BNR_MODE", 1));
        shadowOf(Looper.getMainLooper()).idle();

        // The response action is matched as spelled, REPONSE, and only the first such broadcast is
        // checked.
        Intent answer = sent("com.lge.bnr.REPONSE").get(0);
        assertEquals(app.getPackageName(), answer.getStringExtra("sPackageName"));
        assertEquals(0, answer.getIntExtra("BackupSize", -1));
    }

    @Test
    public void restoreUnzipsTheArchiveAndCopiesTheDatabase() throws Exception {
        // Builds an old database holding one city, then zips it under its device path.
        File archive = backupArchive(oldDatabase(tmp.newFile("old.db"), "cityId:1001"));

        app.sendBroadcast(new Intent(REQUEST).putExtra("BNR_MODE", 2)
                .putExtra(LGBackupAgent.EXTRA_ARCHIVE_PATH, archive.getPath()));
        Intent complete = awaitComplete();

        // A fail code of 0 marks success.
        assertEquals(0, complete.getIntExtra(LGBackupAgent.EXTRA_FAIL_CODE, -1));
        List<Integer> progress = new ArrayList<>();
        for (Intent i : sent(LGBackupAgent.ACTION_RESTORE_PROGRESS)) {
            progress.add(i.getIntExtra(LGBackupAgent.EXTRA_PROGRESS, -1));
        }
        // Only the last three progress values are checked: 51, 91, 100.
        assertEquals(List.of(51, 91, 100), progress.subList(progress.size() - 3, progress.size()));
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(RESTORED_DB.getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("select cityid from forecasts", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("cityId:1001", c.getString(0));
        }
        // The unzipped copy under lgbackup_temp, with the database's full path appended, must be
        // gone after the copy.
        assertFalse(new File(APP_DIR + "/lgbackup_temp" + RESTORED_DB.getPath()).exists());
        // Status 2 and package 1 are the values CopyFromRestoreServiceTest seeds before running
        // its copy.
        assertEquals(2, DataCacheDirtyFactorPref.getRestoreStatus(app, 3));
        assertEquals(1, DataCacheDirtyFactorPref.getRestorePackage(app, 0));
    }

    @Test
    public void restoreOfOldFilesReportsProgressAndCompletion() throws Exception {
        // One empty file passed in OLD_FILELIST with BNR_MODE 3.
        ArrayList<String> files = new ArrayList<>(List.of(tmp.newFile("a.db").getPath()));
        app.sendBroadcast(new Intent(REQUEST).putExtra("BNR_MODE", 3)
                .putStringArrayListExtra("OLD_FILELIST", files));

        assertEquals(0, awaitComplete().getIntExtra(LGBackupAgent.EXTRA_FAIL_CODE, -1));
        // The last progress value sent must be 100.
        assertEquals(100, last(sent(LGBackupAgent.ACTION_RESTORE_PROGRESS))
                .getIntExtra(LGBackupAgent.EXTRA_PROGRESS, -1));
    }

    @Test
    public void koreaRestoreReturnsAtOnce() throws Exception {
        // Overrides the build country property so the receiver sees KR.
        ShadowSystemProperties.override("ro.vendor.lge.build.target_country", "KR");
        File archive = backupArchive(oldDatabase(tmp.newFile("old.db"), "1001"));

        app.sendBroadcast(new Intent(REQUEST).putExtra("BNR_MODE", 2)
                .putExtra(LGBackupAgent.EXTRA_ARCHIVE_PATH, archive.getPath()));

        assertEquals(0, awaitComplete().getIntExtra(LGBackupAgent.EXTRA_FAIL_CODE, -1));
        // The KR path sends completion without any progress and without copying the database.
        assertTrue(sent(LGBackupAgent.ACTION_RESTORE_PROGRESS).isEmpty());
        assertFalse(RESTORED_DB.exists());
    }

    /** An old-UI database: a row per city id in forecasts (columns cityid, lat, lon). */
    static File oldDatabase(File file, String... cityIds) {
        // Deleting first means the create table below starts from an empty file even when the path
        // already holds a database from another test.
        file.delete();
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            db.execSQL("create table forecasts (cityid text, lat text, lon text)");
            for (String id : cityIds) {
                // The id is bound as a parameter; every row gets the same lat and lon.
                db.execSQL("insert into forecasts values (?, '37.5', '127.0')", new Object[] {id});
            }
        }
        return file;
    }

    /** A backup archive as the backup app keeps it: the database under its device path. */
    private File backupArchive(File database) throws Exception {
        File archive = tmp.newFile("backup.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive));
             FileInputStream in = new FileInputStream(database)) {
            // The entry name is the device path without its leading slash, which is how the
            // archive holds it and where the receiver's unzip is checked.
            zip.putNextEntry(new ZipEntry(RESTORED_DB.getPath().substring(1)));
            in.transferTo(zip);
            zip.closeEntry();
        }
        return archive;
    }

    /** The restore runs on its own thread; its broadcasts arrive through the main looper. */
    private Intent awaitComplete() throws InterruptedException {
        List<Intent> complete = new ArrayList<>();
        // Registered before polling so the completion broadcast, delivered when the main looper is
        // idled, is caught.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                complete.add(intent);
            }
        }, new IntentFilter(LGBackupAgent.ACTION_COMPLETE));
        // Up to 500 sleeps of 20 ms, about ten seconds, for the restore thread to finish.
        for (int i = 0; i < 500 && complete.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one completion may arrive.
        assertEquals(1, complete.size());
        return complete.get(0);
    }

    private List<Intent> sent(String action) {
        List<Intent> result = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                result.add(i);
            }
        }
        return result;
    }

    private static Intent last(List<Intent> intents) {
        // Fails with IndexOutOfBoundsException on an empty list.
        return intents.get(intents.size() - 1);
    }
}
