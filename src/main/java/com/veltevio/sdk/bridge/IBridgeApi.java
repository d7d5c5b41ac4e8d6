/*
 * Holds the sign-in state that every channel bridge shares, and the platform round trips around
 * it. loginSimulation posts the channel's sign-in to the login URL and, on code 0, stores the
 * returned uin and token; isLogin, the getters and paySimulation then read them, and logout clears
 * them together with mDataMap. paySimulation builds the order from that state, lets the subclass
 * add fields, posts it, and calls the subclass's buy from the reply.
 */
package com.veltevio.sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPOpenCertWindowObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPQueryCertInfoObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.config.Config;
import com.veltevio.sdk.https.base.HttpManager;
import com.veltevio.sdk.util.LogTool;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the channel bridges: the channel signs in and pays, the platform server turns the
 * channel's sign-in into its own uin and token (login simulation) and makes the channel's order
 * (pay simulation). Network runs off the main thread; observers are called on it.
 */
public abstract class IBridgeApi {

    /**
     * Bound to the main looper so that replies from post's worker threads reach callers on the
     * main thread.
     */
    protected static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Sent as pid in every pay order; it stays 0 unless a subclass sets it.
     */
    protected int gp_pid;
    protected final Map<String, String> mDataMap = new HashMap<>();
    /** The channel's part of the platform's pay answer, read by buy(). */
    protected String payJsonExt;
    private String mLoginUin;
    private String mLoginToken;

    public abstract void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv observer);

    public abstract void login(Activity activity, IGPUserObsv observer);

    public abstract void reLogin(Context context, IGPUserObsv observer);

    public abstract void injectMoreParamsToPaySimulation(JSONObject obj);

    public abstract void buy(GPSDKGamePayment payment, IGPPayObsv observer);

    public abstract void queryCertInfo(IGPQueryCertInfoObsv observer);

    public abstract void openCertWindow(IGPOpenCertWindowObsv observer);

    public String getMapData(String key) {
        return mDataMap.get(key);
    }

    public boolean isLogin() {
        // A sign-in counts once loginSimulation has stored a token; logout sets it back to null.
        return mLoginToken != null;
    }

    public String getLoginUin() {
        return mLoginUin;
    }

    public String getLoginToken() {
        return mLoginToken;
    }

    public void logout() {
        mLoginUin = null;
        mLoginToken = null;
        mDataMap.clear();
    }

    protected void loginSimulation(String uin, String username, String loginKey, int pid,
                                   Map<String, String> ext, IGPUserObsv observer) {
        post(Config.loginUrl(), json("uin", uin, "username", username, "login_key", loginKey, "pid", pid,
                "app_id", Config.CP_APP_ID, "ext", new JSONObject(ext)), reply -> {
            // A null reply, or a reply without a code, counts as failure, because the code
            // defaults to 1.
            if (reply != null && reply.optInt("code", 1) == 0) {
                mLoginUin = reply.optString("uin");
                mLoginToken = reply.optString("token");
                notifyGuopanUserObsv(observer, 0);
            } else {
                notifyGuopanUserObsv(observer, 1);
            }
        });
    }

    /** The platform makes the order; its answer fills payJsonExt (left empty when refused), then buy() goes on. */
    public void paySimulation(GPSDKGamePayment payment, IGPPayObsv observer) {
        // Built from the stored uin and token; when signed out, json() leaves both keys out.
        JSONObject order = json("uin", mLoginUin, "token", mLoginToken, "pid", gp_pid, "app_id", Config.CP_APP_ID,
                "order_id", payment.mSerialNumber, "item_id", payment.mItemId, "item_name", payment.mItemName,
                "item_count", payment.mItemCount, "price", payment.mItemPrice, "desc", payment.mPaymentDes,
                "player_id", payment.mPlayerId, "server_id", payment.mServerId);
        // Runs before the post so that the subclass's fields go out in the same request.
        injectMoreParamsToPaySimulation(order);
        post(Config.payUrl(), order, reply -> {
            payJsonExt = reply != null && reply.optInt("code", 1) == 0 ? reply.optString("ext") : null;
            // buy runs whether or not the platform agreed, and it runs on the main thread, so
            // every subclass buy must cope with a null payJsonExt.
            buy(payment, observer);
        });
    }

    /** Sends body to the platform server off the main thread; the reply, null when there is none, comes back on it. */
    public static void post(String url, JSONObject body, Consumer<JSONObject> onReply) {
        // A new thread per call, so concurrent posts do not wait for each other and their replies
        // may arrive in any order.
        new Thread(() -> {
            byte[] bytes = HttpManager.openUrl(url, body.toString().getBytes(StandardCharsets.UTF_8));
            JSONObject reply = null;
            try {
                // Unreadable JSON falls through to a null reply, the same as no answer.
                reply = bytes == null ? null : new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            } catch (JSONException e) {
                LogTool.i("IBridgeApi", "unreadable reply from " + url);
            }
            // Copied into a final local because the lambda cannot capture reply, which the try
            // block assigns.
            JSONObject answer = reply;
            sHandler.post(() -> onReply.accept(answer));
        }).start();
    }

    /**
     * Keys and values alternate: json("a", 1, "b", 2) gives {"a":1,"b":2}. An odd count runs past
     * the array's end, a non-String key throws ClassCastException, and a null value leaves its key
     * out, since org.json's put removes it.
     */
    public static JSONObject json(Object... keysAndValues) {
        JSONObject obj = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                obj.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // put's checked exception, raised for example for a non-finite number, becomes
            // unchecked so callers need no try.
            throw new IllegalArgumentException(e);
        }
        return obj;
    }

    /**
     * The notify helpers wrap the code in its result type and call the observer at once, on the
     * caller's thread.
     */
    protected void notifyGuopanInitObsv(IGPSDKInitObsv observer, int code) {
        GPSDKInitResult result = new GPSDKInitResult();
        result.mInitErrCode = code;
        observer.onInitFinish(result);
    }

    protected void notifyGuopanUserObsv(IGPUserObsv observer, int code) {
        GPUserResult result = new GPUserResult();
        result.mErrCode = code;
        observer.onFinish(result);
    }

    protected void notifyGuopanPayObsv(IGPPayObsv observer, int code) {
        GPPayResult result = new GPPayResult();
        result.mErrCode = code;
        observer.onPayFinish(result);
    }

    protected void notifyQueryCerInfoObsv(IGPQueryCertInfoObsv observer, int code, boolean isCert, int age) {
        observer.onFinish(code, isCert, age);
    }

    /** For a channel with no cert window: 1, nothing to open. */
    protected void notifyDefaultOpenCertWindowObsv(IGPOpenCertWindowObsv observer) {
        observer.onFinish(1);
    }
}
