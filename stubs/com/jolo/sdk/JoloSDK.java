package com.jolo.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the channel SDK (its sign-in and billing can't be had here). Init, login and pay
 * open the stand-in screen JoloActivity for a result under the request code the bridge waits for.
 */
public class JoloSDK {
    /** The channel session of the signed-in account; logoff ends it, the next login opens a new one. */
    static String session;

    public static void initJoloSDK(Activity activity, String gameCode) {
        open(activity, 1000, null);
    }

    public static void login(Activity activity) {
        open(activity, 102, null);
    }

    public static void logoff(Activity activity) {
        session = null;
    }

    public static void startPay(Activity activity, String order, String sign) {
        open(activity, 103, order);
    }

    private static void open(Activity activity, int requestCode, String order) {
        activity.startActivityForResult(new Intent(activity, JoloActivity.class)
                .putExtra("request", requestCode).putExtra("order", order), requestCode);
    }
}
