package com.lge.bnr.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.lge.bnr.model.BNRFailItem;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Error paths of LGBackupZip: each ends in an LGBackupException with its code. */
@RunWith(RobolectricTestRunner.class)
public class LGBackupZipTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final LGBackupZip zip = new LGBackupZip();
    private final IBNRFrameworkAPI bnr = new IBNRFrameworkAPI() {
        public void setBackupProgress(String p, int progress) {
        }

        public void setRestoreProgress(String p, int progress) {
        }

        public void transferByteArray(String p, String file, byte[] data, int length) {
        }

        public void setBackupComplete(String p, BNRFailItem result) {
        }
    };

    @After
    public void tearDown() {
        LGBackupAgent.isCancle = false;
    }

    @Test
    public void missingArchiveIsFileNotFound() {
        assertCode(LGBackupErrorCode.LBFILEMGR_FILE_NOT_FOUND, () -> zip.unzip(
                tmp.getRoot() + "/none.zip", tmp.getRoot().getPath(), bnr, "p", 0, 1, 0, 50));
    }

    @Test
    public void entryOutsideTheDestinationIsRefusedUnwritten() throws Exception {
        File archive = tmp.newFile("evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
            out.putNextEntry(new ZipEntry("../escaped.db"));
            out.write(1);
        }
        File dest = tmp.newFolder("dest");

        assertCode(LGBackupErrorCode.LBFILEMGR_FAIL_TO_READ, () -> zip.unzip(
                archive.getPath(), dest.getPath(), bnr, "p", 0, archive.length(), 0, 50));
        assertFalse(new File(tmp.getRoot(), "escaped.db").exists());
    }

    @Test
    public void cancelStopsAZipAndIsCleared() throws Exception {
        File db = tmp.newFile("forecast_accu.db");
        Files.write(db.toPath(), new byte[4096]);
        LGBackupAgent.isCancle = true;

        assertCode(LGBackupErrorCode.ETC_CANCEL_ALL, () -> zip.zip(
                tmp.getRoot() + "/backup.zip", List.of(db), bnr, "p", 0, 100));
        assertFalse(LGBackupAgent.isCancle);
    }

    private static void assertCode(LGBackupErrorCode code, ThrowingRunnable run) {
        assertEquals(code, assertThrows(LGBackupException.class, run::run).getErrorCode());
    }

    private interface ThrowingRunnable {
        void run() throws Exception;
    }
}
