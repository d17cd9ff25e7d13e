// Stand-in for the LG backup framework's failure: an error code with an optional message
// (thrown by LGBackupZip and LGBackupAgent.writeUnzip).
package com.lge.bnr.framework;

public class LGBackupException extends Exception {
    private static final long serialVersionUID = 1L;

    private final LGBackupErrorCode errorCode;

    public LGBackupException(LGBackupErrorCode errorCode) {
        super(String.valueOf(errorCode));
        this.errorCode = errorCode;
    }

    public LGBackupException(LGBackupErrorCode errorCode, String message) {
        super(errorCode + ": " + message);
        this.errorCode = errorCode;
    }

    public LGBackupErrorCode getErrorCode() {
        return errorCode;
    }
}
