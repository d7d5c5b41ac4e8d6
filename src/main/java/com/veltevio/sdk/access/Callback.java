/*
 * Receives the ready IGPApi, which GPApiFactory passes synchronously once ManifestUtils is set up.
 */
package com.veltevio.sdk.access;

public interface Callback {
    void onCallBack(IGPApi api);
}
