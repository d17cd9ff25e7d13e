/*
 * Wraps android.util.Log so every message gets a shared tag prefix. Methods ending in h log only
 * on non-user builds, while the plain-letter methods always log. Each method only prefixes the
 * caller's tag and forwards to the Log call of the same level.
 */
package com.lge.weatherlog;

import android.os.Build;
import android.util.Log;

public class WLog {

    /**
     * Read once when the class loads. Build.TYPE is "user" on release images, so there every h
     * method drops its message, while "userdebug" or "eng" builds make this true.
     */
    private static final boolean sIsDebuggable = !Build.TYPE.equals("user");

    /**
     * Prepended to every caller tag, so tag "Main" is logged as "Weather_Main"; filtering logcat
     * on this prefix shows all output from these methods.
     */
    private static final String TAG = "Weather_";

    /**
     * The check skips the concatenated tag on user builds, but the caller has already built msg
     * before the call.
     */
    public static void vh(String tag, String msg) {
        if (sIsDebuggable) {
            Log.v(TAG + tag, msg);
        }
    }

    public static void vh(String tag, String msg, Exception e) {
        if (sIsDebuggable) {
            Log.v(TAG + tag, msg, e);
        }
    }

    public static void ih(String tag, String msg) {
        if (sIsDebuggable) {
            Log.i(TAG + tag, msg);
        }
    }

    public static void ih(String tag, String msg, Exception e) {
        if (sIsDebuggable) {
            Log.i(TAG + tag, msg, e);
        }
    }

    public static void wh(String tag, String msg) {
        if (sIsDebuggable) {
            Log.w(TAG + tag, msg);
        }
    }

    /**
     * Java picks this overload for an Exception argument and the (String, Throwable) one for other
     * throwables; both print only the stack trace, with no message text.
     */
    public static void wh(String tag, Exception e) {
        if (sIsDebuggable) {
            Log.w(TAG + tag, e);
        }
    }

    public static void wh(String tag, String msg, Exception e) {
        if (sIsDebuggable) {
            Log.w(TAG + tag, msg, e);
        }
    }

    public static void wh(String tag, String msg, Throwable tr) {
        if (sIsDebuggable) {
            Log.w(TAG + tag, msg, tr);
        }
    }

    public static void wh(String tag, Throwable tr) {
        if (sIsDebuggable) {
            Log.w(TAG + tag, tr);
        }
    }

    public static void dh(String tag, String msg) {
        if (sIsDebuggable) {
            Log.d(TAG + tag, msg);
        }
    }

    public static void dh(String tag, String msg, Exception e) {
        if (sIsDebuggable) {
            Log.d(TAG + tag, msg, e);
        }
    }

    public static void eh(String tag, String msg, Exception e) {
        if (sIsDebuggable) {
            Log.e(TAG + tag, msg, e);
        }
    }

    public static void eh(String tag, String msg) {
        if (sIsDebuggable) {
            Log.e(TAG + tag, msg);
        }
    }

    public static void eh(String tag, String msg, Throwable e) {
        if (sIsDebuggable) {
            Log.e(TAG + tag, msg, e);
        }
    }

    /**
     * Unlike vh, this and every method below log whatever the build type, so anything passed here
     * reaches logcat on release builds too.
     */
    public static void v(String tag, String msg) {
            Log.v(TAG + tag, msg);
    }

    public static void v(String tag, String msg, Exception e) {
            Log.v(TAG + tag, msg, e);
    }

    public static void i(String tag, String msg) {
            Log.i(TAG + tag, msg);
    }

    public static void i(String tag, String msg, Exception e) {
            Log.i(TAG + tag, msg, e);
    }

    public static void w(String tag, String msg) {
            Log.w(TAG + tag, msg);
    }

    public static void w(String tag, Exception e) {
            Log.w(TAG + tag, e);
    }

    public static void w(String tag, String msg, Exception e) {
            Log.w(TAG + tag, msg, e);
    }

    public static void w(String tag, String msg, Throwable tr) {
            Log.w(TAG + tag, msg, tr);
    }

    public static void w(String tag, Throwable tr) {
            Log.w(TAG + tag, tr);
    }

    public static void d(String tag, String msg) {
            Log.d(TAG + tag, msg);
    }

    public static void d(String tag, String msg, Exception e) {
            Log.d(TAG + tag, msg, e);
    }

    public static void e(String tag, String msg, Exception e) {
            Log.e(TAG + tag, msg, e);
    }

    public static void e(String tag, String msg) {
            Log.e(TAG + tag, msg);
    }

    /**
     * Takes Errors and other non-Exception throwables; an Exception argument resolves to the
     * Exception overload instead, with the same output.
     */
    public static void e(String tag, String msg, Throwable e) {
            Log.e(TAG + tag, msg, e);
    }
}
