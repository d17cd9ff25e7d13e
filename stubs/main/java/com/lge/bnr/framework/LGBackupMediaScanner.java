// Stand-in for the LG backup framework's media scanner helper: asks Android's media scanner to
// scan the restored files (WeatherBackupAgent).
package com.lge.bnr.framework;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.util.ArrayList;

public class LGBackupMediaScanner {
    private final Context context;
    private final ArrayList<String> paths;

    public LGBackupMediaScanner(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    /** Does nothing when there is no path to scan. */
    public void runMediaScan() {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, null);
    }
}
