// Stand-in for the LG backup framework's error codes (LGBackupZip, WeatherBackupAgent); value()
// is the number put into BNRFailItem.setFailCode, 0 meaning success.
package com.lge.bnr.framework;

public enum LGBackupErrorCode {
    NO_ERROR(0),
    LBFILEMGR_FILE_NOT_FOUND(1),
    LBFILEMGR_FAIL_TO_READ(2),
    LBFILEMGR_FAIL_TO_WRITE(3),
    ETC_CANCEL_ALL(4);

    private final int value;

    LGBackupErrorCode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
