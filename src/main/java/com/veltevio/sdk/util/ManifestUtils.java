/*
 * Keeps the application context from init so that getManifestMetaData can later read the app's
 * manifest meta-data through PackageManager.
 */
package com.veltevio.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestUtils {
    private static Context sContext;

    /** Called by the SDK's entry with the game's context before the bridge reads its settings. */
    public static void init(Context context) {
        // Stores the application context rather than the activity, so the static field keeps no
        // activity alive.
        sContext = context.getApplicationContext();
    }

    /** The application's meta-data, or null. */
    public static Bundle getManifestMetaData() {
        try {
            // sContext is null before init, so calling this first throws NullPointerException.
            ApplicationInfo info = sContext.getPackageManager()
                    .getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
