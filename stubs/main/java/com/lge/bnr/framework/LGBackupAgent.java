// Stand-in for the LG backup framework's agent base class (extended by WeatherBackupAgent, driven
// by WeatherBackupReceiver). The agent is made from the backup app's request Intent; the code gets
// no IBNRFrameworkAPI from anywhere else, so the agent makes one that reports to the backup app by
// broadcasts. The backup archive is a zip file whose path the request names (EXTRA_ARCHIVE_PATH).
package com.lge.bnr.framework;

import android.content.Context;
import android.content.Intent;

import com.lge.bnr.model.BNRFailItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public abstract class LGBackupAgent {

    /** Set to stop a running zip; LGBackupZip checks it and clears it when a zip ends. */
    public static volatile boolean isCancle = false;

    /** Request extra: the restore mode (2 restore, 3 restore of an old file list). */
    public static final String EXTRA_MODE = "BNR_MODE";
    /** Request extra: absolute path of the backup archive (a zip) to restore from. */
    public static final String EXTRA_ARCHIVE_PATH = "BNR_ARCHIVE_PATH";

    /** Broadcasts sent to the backup app; each carries EXTRA_PACKAGE. */
    public static final String ACTION_BACKUP_PROGRESS = "com.lge.bnr.intent.action.BACKUP_PROGRESS";
    public static final String ACTION_RESTORE_PROGRESS = "com.lge.bnr.intent.action.RESTORE_PROGRESS";
    public static final String ACTION_COMPLETE = "com.lge.bnr.intent.action.COMPLETE";
    public static final String EXTRA_PACKAGE = "sPackageName";
    public static final String EXTRA_PROGRESS = "PROGRESS";
    public static final String EXTRA_FAIL_CODE = "FAIL_CODE";
    public static final String EXTRA_PACKAGE_VERSION = "PACKAGE_VERSION";
    public static final String EXTRA_PACKAGE_VERSION_CODE = "PACKAGE_VERSION_CODE";

    private final Context mAgentContext;
    private final Intent mRequest;
    private final IBNRFrameworkAPI mFrameworkAPI;

    public LGBackupAgent(Context context, Intent request) {
        mAgentContext = context;
        mRequest = request;
        mFrameworkAPI = new BroadcastFrameworkAPI(context);
    }

    public abstract void onBackup(IBNRFrameworkAPI bnr);

    public abstract void onBackupCancel(IBNRFrameworkAPI bnr);

    /** mode: the request's BNR_MODE; archivePath: the archive it names (may be null). */
    public abstract void onRestore(IBNRFrameworkAPI bnr, int mode, String packageName, String archivePath);

    public abstract void onRestoreOld(IBNRFrameworkAPI bnr, ArrayList<String> filePathList);

    /** Runs onRestore with the request's values. */
    public void startRestore() {
        onRestore(mFrameworkAPI, mRequest.getIntExtra(EXTRA_MODE, 2),
                mAgentContext.getPackageName(), mRequest.getStringExtra(EXTRA_ARCHIVE_PATH));
    }

    /** Runs onRestoreOld with the files the backup app already put in place. */
    public void startRestoreOld(ArrayList<String> filePathList) {
        onRestoreOld(mFrameworkAPI, filePathList);
    }

    /**
     * Unzips the request's archive into destDir and returns the paths written. Restore progress
     * for packageName goes from start to end while unzipping (LGBackupZip.unzip).
     */
    public ArrayList<String> writeUnzip(String packageName, String destDir, int start, int end)
            throws LGBackupException {
        String archivePath = mRequest.getStringExtra(EXTRA_ARCHIVE_PATH);
        if (archivePath == null) {
            throw new LGBackupException(LGBackupErrorCode.LBFILEMGR_FILE_NOT_FOUND,
                    "request names no backup archive");
        }
        File archive = new File(archivePath);
        if (!archive.isFile()) {
            throw new LGBackupException(LGBackupErrorCode.LBFILEMGR_FILE_NOT_FOUND, archivePath);
        }
        File dest = new File(destDir);
        if (!dest.isDirectory() && !dest.mkdirs()) {
            throw new LGBackupException(LGBackupErrorCode.LBFILEMGR_FAIL_TO_WRITE, destDir);
        }
        return new LGBackupZip().unzip(archivePath, destDir, mFrameworkAPI, packageName,
                0L, archive.length(), start, end);
    }

    /** Reports to the backup app by broadcasts; archive bytes are appended to the named file. */
    private static final class BroadcastFrameworkAPI implements IBNRFrameworkAPI {
        private final Context context;

        BroadcastFrameworkAPI(Context context) {
            this.context = context;
        }

        @Override
        public void setBackupProgress(String packageName, int progress) {
            send(new Intent(ACTION_BACKUP_PROGRESS)
                    .putExtra(EXTRA_PACKAGE, packageName)
                    .putExtra(EXTRA_PROGRESS, progress));
        }

        @Override
        public void setRestoreProgress(String packageName, int progress) {
            send(new Intent(ACTION_RESTORE_PROGRESS)
                    .putExtra(EXTRA_PACKAGE, packageName)
                    .putExtra(EXTRA_PROGRESS, progress));
        }

        @Override
        public void transferByteArray(String packageName, String fileName, byte[] data, int length)
                throws IOException {
            File target = new File(fileName);
            if (!target.isAbsolute()) {
                target = new File(context.getFilesDir(), fileName);
            }
            try (FileOutputStream out = new FileOutputStream(target, true)) {
                out.write(data, 0, length);
            }
        }

        @Override
        public void setBackupComplete(String packageName, BNRFailItem result) {
            send(new Intent(ACTION_COMPLETE)
                    .putExtra(EXTRA_PACKAGE, packageName)
                    .putExtra(EXTRA_FAIL_CODE, result.getFailCode())
                    .putExtra(EXTRA_PACKAGE_VERSION, result.getPackageVersion())
                    .putExtra(EXTRA_PACKAGE_VERSION_CODE, result.getPackageVersionCode()));
        }

        private void send(Intent intent) {
            context.sendBroadcast(intent);
        }
    }
}
