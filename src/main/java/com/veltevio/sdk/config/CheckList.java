/*
 * LogTool reads this on every call; Logger never checks it.
 */
package com.veltevio.sdk.config;

public class CheckList {
    /** Whether the SDK writes its diagnostic log. */
    public static boolean isLogOpen = true;
}
