/*
 * Gets the query's code, whether the user is certified, and the age.
 */
package com.veltevio.sdk.access;

public interface IGPQueryCertInfoObsv {
    void onFinish(int errCode, boolean isCert, int age);
}
