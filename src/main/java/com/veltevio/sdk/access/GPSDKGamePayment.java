/*
 * One purchase for buy(); paySimulation's order takes the serial number, item id, name and count,
 * price, description, and player and server ids.
 */
package com.veltevio.sdk.access;

import android.app.Activity;

public class GPSDKGamePayment {
    public Activity mCurrentActivity;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public String mItemId;
    public String mItemName;
    public int mItemCount;
    public float mItemPrice;
    public float mItemOrigPrice;
    public String mPaymentDes;
    public String mSerialNumber;
    public float mRate;
}
