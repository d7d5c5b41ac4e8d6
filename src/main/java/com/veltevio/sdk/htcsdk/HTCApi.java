/*
 * Connects the host SDK's init, login, relogin, payment and real-name queries to JoloSDK. Each
 * JoloSDK call runs inside a ProxyActivity, and the activity result becomes a status code for the
 * caller's observer. Login and relogin store the session, user name and id in mDataMap, take
 * certification and age from the result extras, then pass everything to loginSimulation. Payment
 * reads the order and signature from payJsonExt, and injectMoreParamsToPaySimulation adds the
 * stored token and id to the simulated pay request. mIsCert and mAge last from login until
 * queryCertInfo reads them, and logout resets them; one lazily created instance holds all this
 * state.
 */
package com.veltevio.sdk.htcsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.IGPOpenCertWindowObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPQueryCertInfoObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.bridge.IBridgeApi;
import com.veltevio.sdk.util.AgeUtil;
import com.veltevio.sdk.util.LogTool;
import com.veltevio.sdk.util.ManifestUtils;
import com.veltevio.sdk.util.StringUtils;
import com.veltevio.sdk.view.ProxyActivity;
import com.jolo.sdk.JoloSDK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HTCApi extends IBridgeApi {

    public static final String TAG =HTCApi.class.getSimpleName();

    /**
     * Keys that buy looks up inside the payJsonExt JSON to get the order text and its signature.
     */
    private static final String HTC_ORDER = "order_json";
    private static final String HTC_SIGN = "order_sign";
    private static HTCApi instance;
    /**
     * Read from the manifest meta-data "gameCode" during construction and passed to initJoloSDK;
     * it stays empty when there is no meta-data bundle.
     */
    private String    mGameCode   = "";
    /**
     * True only when the last login's realname_type extra was 1; a missing extra defaults to 3 and
     * so counts as not certified.
     */
    private boolean   mIsCert     = false;
    /**
     * Age in years from the login birth date; 0 until a date parses, and kept from an earlier
     * login when a new birthday is empty or fails to parse.
     */
    private int       mAge        = 0;
    /**
     * Saved by initSdk so the delayed runnable started from the activity result can reach the
     * observer.
     */
    IGPSDKInitObsv igpsdkInitObsv;

    /**
     * If the meta-data bundle is null, gp_pid keeps its inherited value and mGameCode stays the
     * empty string.
     */
    private HTCApi() {
        Bundle bundle = ManifestUtils.getManifestMetaData();
        if (bundle != null) {
            gp_pid = bundle.getInt("gp_pid");
            mGameCode = bundle.getString("gameCode");
        }
    }

    /**
     * Creates the shared instance on the first call under the class lock; the inner null check
     * stops two threads that both passed the outer check from each building one.
     */
    public static HTCApi getInstance() {
        if (instance == null) {
            synchronized (HTCApi.class) {
                if (instance == null) {
                    instance = new HTCApi();
                }
            }
        }
        return instance;
    }

    @Override
    public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv igpsdkInitObsv) {
        this.igpsdkInitObsv=igpsdkInitObsv;
        ProxyActivity.startActivityForMission(context, new ProxyActivity.ActivityRunnable() {
            @Override
            public void run(Activity activity) {
                JoloSDK.initJoloSDK(activity, mGameCode);
            }
        }, new ProxyActivity.IActivityResultObserver() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                Log.d(TAG, "初始化onActivityResult requestCode="+requestCode);
                Log.d(TAG, "初始化onActivityResult resultCode="+resultCode);
                // Only request code 1000 leads to an init callback, and resultCode is not checked,
                // so any result with that code reports status 0; other request codes produce no
                // callback at all.
                if(requestCode==1000){
                    // The notification runs on sHandler 10 ms later, after onActivityResult has
                    // returned, rather than inside it.
                    sHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "初始化回调了");
                            notifyGuopanInitObsv(HTCApi.this.igpsdkInitObsv, 0);
                        }
                    },10);
                }
            }
        });
    }

    @Override
    public void login(Activity activity, IGPUserObsv observer) {
        ProxyActivity.startActivityForMission(activity, new ProxyActivity.ActivityRunnable() {
            @Override
            public void run(Activity activity) {
                JoloSDK.login(activity);
            }
        }, new ProxyActivity.IActivityResultObserver() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Failure code 1 is sent only when the result is not OK or carries no data; an OK
                // result with a request code other than 102 sends nothing.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    switch (requestCode) {
                        case 102:
                            // These mDataMap entries are read back just below for loginSimulation
                            // and later by injectMoreParamsToPaySimulation.
                            mDataMap.put("3rd_loginkey", data.getStringExtra("user_session"));
                            mDataMap.put("3rd_username", data.getStringExtra("user_name"));
                            mDataMap.put("3rd_uin", data.getStringExtra("user_id"));

                            Map<String, String> ext = new HashMap<>();
                            LogTool.i(TAG, "login info : " + data.getExtras());
                            // ext carries the signature string and game signature returned by
                            // JoloSDK to loginSimulation.
                            ext.put("account", data.getStringExtra("signature_string"));
                            ext.put("accountSign", data.getStringExtra("game_signature"));
                            //模拟登陆参数设定
                            Log.i(TAG, "第三方sdk登陆成功,开始模拟登陆");
                            int certified = data.getIntExtra("realname_type", 3);
                            mIsCert = certified == 1;
                            String birthdayStr = data.getStringExtra("user_information_birth");
                            if (!TextUtils.isEmpty(birthdayStr)) {
                                // The birthday must be in yyyyMMdd form, e.g. "20000115"; a
                                // ParseException is only printed and leaves mAge unchanged.
                                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                                try {
                                    mAge = AgeUtil.getAgeByDate(format.parse(birthdayStr));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            // gp_pid is the value read from the manifest in the constructor.
                            loginSimulation(mDataMap.get("3rd_uin"), mDataMap.get("3rd_username"), mDataMap.get("3rd_loginkey"),
                                    gp_pid, ext, observer);
                            break;
                    }
                } else {
                    notifyGuopanUserObsv(observer, 1);
                    Log.i(TAG, "第三方sdk登陆失败");
                }
            }
        });
    }

    @Override
    public void reLogin(Context context, IGPUserObsv observer) {
        // Logs off and then logs in within the same proxy activity, so the result below always
        // comes from the fresh login; its handling is the same as in login, except that the extras
        // are not logged.
        ProxyActivity.startActivityForMission(context, new ProxyActivity.ActivityRunnable() {
            @Override
            public void run(Activity activity) {
                JoloSDK.logoff(activity);
                JoloSDK.login(activity);
            }
        }, new ProxyActivity.IActivityResultObserver() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    switch (requestCode) {
                        case 102:
                            mDataMap.put("3rd_loginkey", data.getStringExtra("user_session"));
                            mDataMap.put("3rd_username", data.getStringExtra("user_name"));
                            mDataMap.put("3rd_uin", data.getStringExtra("user_id"));

                            Map<String, String> ext = new HashMap<>();
                            ext.put("account", data.getStringExtra("signature_string"));
                            ext.put("accountSign", data.getStringExtra("game_signature"));
                            //模拟登陆参数设定
                            Log.i(TAG, "第三方sdk登陆成功,开始模拟登陆");
                            int certified = data.getIntExtra("realname_type", 3);
                            mIsCert = certified == 1;
                            String birthdayStr = data.getStringExtra("user_information_birth");
                            if (!TextUtils.isEmpty(birthdayStr)) {
                                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                                try {
                                    mAge = AgeUtil.getAgeByDate(format.parse(birthdayStr));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            loginSimulation(mDataMap.get("3rd_uin"), mDataMap.get("3rd_username"), mDataMap.get("3rd_loginkey"),
                                    gp_pid, ext, observer);
                            break;
                    }
                } else {
                    notifyGuopanUserObsv(observer, 1);
                    Log.i(TAG, "第三方sdk登陆失败");
                }
            }
        });
    }

    @Override
    public void logout() {
        // Clearing these makes queryCertInfo after logout report not certified with age 0.
        super.logout();
        mAge = 0;
        mIsCert = false;
    }

    @Override
    public void injectMoreParamsToPaySimulation(JSONObject obj) {
        try {
            obj.put("partner_user_token", getMapData("3rd_loginkey"));
            obj.put("partner_user_id", getMapData("3rd_uin"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void buy(GPSDKGamePayment gpSdkGamePayment, IGPPayObsv observer) {
        // payJsonExt must contain both order_json and order_sign; when it is empty, failure 1000
        // is reported without opening JoloSDK.
        if (!StringUtils.isEmpty(payJsonExt)) {
            try {
                JSONObject object = new JSONObject(payJsonExt);
                // getString throws JSONException when a key is missing, which the catch below
                // turns into failure 1000.
                final String order = object.getString(HTC_ORDER);
                final String sign = object.getString(HTC_SIGN);

                ProxyActivity.startActivityForMission(gpSdkGamePayment.mCurrentActivity, new ProxyActivity.ActivityRunnable() {
                    @Override
                    public void run(Activity activity) {
                        JoloSDK.startPay(activity, order, sign);
                    }
                }, new ProxyActivity.IActivityResultObserver() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK && data != null) {
                             // Only request code 103 is handled; an OK result with another code
                             // produces no pay callback.
                             if (requestCode == 103) {
                                 // Success is decided by a plain substring test on the raw
                                 // response: text containing "result_code":200 gives 0, while any
                                 // other text, including the same field written with a space after
                                 // the colon, gives 1000.
                                 if (data.getStringExtra("pay_resp_order").contains("\"result_code\":200")) {
                                     notifyGuopanPayObsv(observer, 0);
                                 }else{
                                     notifyGuopanPayObsv(observer, 1000);
                                 }
                            }
                        }else{
                            notifyGuopanPayObsv(observer, 1000);
                        }

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                notifyGuopanPayObsv(observer, 1000);
            }

        }else{
            // The failure is posted through runOnUiThread so the observer runs on the UI thread.
            gpSdkGamePayment.mCurrentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyGuopanPayObsv(observer,1000);
                }
            });
        }
    }

    @Override
    public void queryCertInfo(IGPQueryCertInfoObsv obsv) {
        // Answers from the state cached at login with status 0, without calling JoloSDK.
        notifyQueryCerInfoObsv(obsv, 0, mIsCert, mAge);
    }

    @Override
    public void openCertWindow(IGPOpenCertWindowObsv obsv) {
        // Delegates to the base class's default cert-window notification.
        notifyDefaultOpenCertWindowObsv(obsv);
    }
}
