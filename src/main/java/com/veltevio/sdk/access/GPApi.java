/*
 * initSdk records the app id and key in Config and starts session tracking before the channel
 * init. Login and logout go straight to HTCApi, while buy first gets a platform order through
 * paySimulation, which then calls the channel's buy. Role uploads go to the platform only,
 * carrying HTCApi's current uin and token, and the login queries read that same singleton, so
 * every GPApi instance sees one shared sign-in.
 */
package com.veltevio.sdk.access;

import android.app.Activity;
import android.content.Context;

import com.veltevio.sdk.bridge.IBridgeApi;
import com.veltevio.sdk.config.Config;
import com.veltevio.sdk.htcsdk.HTCApi;
import com.veltevio.sdkf.session.SessionManager;

/** The SDK's entry: the platform's part here, the channel's part in its bridge HTCApi. */
class GPApi implements IGPApi {

    @Override
    public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv observer) {
        Config.CP_APP_ID = appId;
        Config.CP_APP_KEY = appKey;
        SessionManager.getInstance().startSession(context);
        HTCApi.getInstance().initSdk(context, appId, appKey, observer);
    }

    /** The channel raises no logout or account switch of its own. */
    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
    }

    @Override
    public void login(Context context, IGPUserObsv observer) {
        // The cast means login needs an Activity; any other Context throws ClassCastException.
        HTCApi.getInstance().login((Activity) context, observer);
    }

    @Override
    public void logout() {
        HTCApi.getInstance().logout();
    }

    /** The channel has no exit dialog: the answer is always to close the game. */
    @Override
    public void exit(IGPExitObsv observer) {
        observer.onExitFinish(new GPExitResult());
    }

    @Override
    public void buy(GPSDKGamePayment payment, IGPPayObsv observer) {
        HTCApi.getInstance().paySimulation(payment, observer);
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv observer) {
        // When nobody is signed in, uin and token are null and json() leaves those keys out of the
        // body.
        IBridgeApi.post(Config.roleUrl(), IBridgeApi.json("uin", getLoginUin(), "token", getLoginToken(),
                "player_id", info.mPlayerId, "player_name", info.mPlayerNickName, "level", info.mGameLevel,
                "vip_level", info.mGameVipLevel, "balance", info.mBalance, "server_id", info.mServerId,
                "server_name", info.mServerName, "party_name", info.mPartyName), reply -> {
            GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
            // A missing reply, or a reply with no code, becomes 1; otherwise the server's own code
            // is passed on.
            result.mErrCode = reply == null ? 1 : reply.optInt("code", 1);
            observer.onUploadFinish(result);
        });
    }

    @Override
    public boolean isLogin() {
        return HTCApi.getInstance().isLogin();
    }

    @Override
    public String getLoginUin() {
        return HTCApi.getInstance().getLoginUin();
    }

    @Override
    public String getLoginToken() {
        return HTCApi.getInstance().getLoginToken();
    }
}
