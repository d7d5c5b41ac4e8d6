/*
 * Logs under the fixed tag sdkf at debug, warn and error level, every time, unlike LogTool.
 */
package com.veltevio.sdkf.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "sdkf";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
