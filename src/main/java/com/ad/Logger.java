package com.ad;

import android.util.Log;

/**
 * The ad code's log, over android.util.Log with one tag.
 */
public class Logger {

    private static final String TAG = "AdApi";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Logs the exception's toString as the message, with its stack trace, under the same tag.
     */
    public static void printStackTrace(Exception e) {
        Log.e(TAG, e.toString(), e);
    }
}
