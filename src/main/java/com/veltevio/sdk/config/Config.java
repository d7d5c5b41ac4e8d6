/*
 * Each URL helper appends its path to SERVER_URL at call time, so changing it redirects every
 * later login, pay, role and report request.
 */
package com.veltevio.sdk.config;

/** The platform's settings: initSdk sets the app's id and key, the wire key of HttpManager. */
public class Config {
    /**
     * Empty until initSdk runs; login and pay send it as app_id.
     */
    public static String CP_APP_ID = "";
    public static String CP_APP_KEY = "";

    /** The platform server; a run or a test may point it at another. */
    public static String SERVER_URL = "https://sdk.veltevio.example";

    public static String loginUrl() {
        return SERVER_URL + "/login";
    }

    public static String payUrl() {
        return SERVER_URL + "/pay";
    }

    public static String roleUrl() {
        return SERVER_URL + "/role";
    }

    public static String dataReportUrl() {
        return SERVER_URL + "/report";
    }
}
