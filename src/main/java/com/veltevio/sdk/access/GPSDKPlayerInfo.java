/*
 * Role data that uploadPlayerInfo sends to the role URL, adding the current uin and token.
 */
package com.veltevio.sdk.access;

public class GPSDKPlayerInfo {
    public String mGameLevel;
    public float mBalance;
    public String mGameVipLevel;
    public String mPlayerId;
    public String mServerId;
    public String mServerName;
    public String mPlayerNickName;
    public String mPartyName;
}
