/*
 * Filled by notifyGuopanPayObsv and handed to the game's IGPPayObsv.
 */
package com.veltevio.sdk.access;

/** mErrCode: 0 paid, 4 cancelled, 1000 failed. */
public class GPPayResult {
    public int mErrCode;
}
