/*
 * Gets the cert window's code; channels without a window answer 1.
 */
package com.veltevio.sdk.access;

public interface IGPOpenCertWindowObsv {
    void onFinish(int errCode);
}
