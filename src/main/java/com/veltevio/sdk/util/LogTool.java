/*
 * Writes info logs through android.util.Log only while CheckList.isLogOpen is true.
 */
package com.veltevio.sdk.util;

import android.util.Log;

import com.veltevio.sdk.config.CheckList;

public class LogTool {
    public static void i(String tag, String msg) {
        if (CheckList.isLogOpen)
            Log.i(tag, msg);
    }
}
