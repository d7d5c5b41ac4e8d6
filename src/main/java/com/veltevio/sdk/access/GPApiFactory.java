/*
 * Sets up ManifestUtils, then passes a new GPApi to the callback synchronously; all instances
 * share HTCApi's state.
 */
package com.veltevio.sdk.access;

import android.app.Activity;

import com.veltevio.sdk.util.ManifestUtils;

public class GPApiFactory {
    /** Hands the SDK's entry to the callback once it can be used. */
    public static void getGPApiForMarshmellow(Activity activity, Callback callback) {
        ManifestUtils.init(activity);
        callback.onCallBack(new GPApi());
    }
}
