/*
 * The game's view of the SDK, obtained through GPApiFactory. Call initSdk first, because it sets
 * the app id that login and pay requests carry; results come back through the Obsv callbacks.
 */
package com.veltevio.sdk.access;

import android.content.Context;

public interface IGPApi {
    void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv observer);

    void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer);

    void login(Context context, IGPUserObsv observer);

    void logout();

    void exit(IGPExitObsv observer);

    void buy(GPSDKGamePayment payment, IGPPayObsv observer);

    void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv observer);

    boolean isLogin();

    String getLoginUin();

    String getLoginToken();
}
