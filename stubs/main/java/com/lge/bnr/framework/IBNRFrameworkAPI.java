// Stand-in for the LG backup framework's channel back to the backup app: progress, archive bytes
// and the final result (called by LGBackupZip and WeatherBackupAgent).
package com.lge.bnr.framework;

import com.lge.bnr.model.BNRFailItem;

import java.io.IOException;

public interface IBNRFrameworkAPI {
    void setBackupProgress(String packageName, int progress);

    void setRestoreProgress(String packageName, int progress);

    void transferByteArray(String packageName, String fileName, byte[] data, int length)
            throws IOException;

    void setBackupComplete(String packageName, BNRFailItem result);
}
