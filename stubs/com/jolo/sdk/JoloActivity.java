package com.jolo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the channel SDK's screens. Init answers at once; sign-in and pay show one button
 * that confirms, and backing out answers RESULT_CANCELED. Sign-in answers for the account set
 * here; pay answers unpaid unless a test calls setPaid(true).
 */
public class JoloActivity extends Activity {
    public static String account = "player1";
    /** 1: real name certified. */
    public static int realnameType = 3;
    /** yyyyMMdd, or empty when the account gave none. */
    public static String birth = "";
    private static boolean sPaid;

    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int request = getIntent().getIntExtra("request", 0);
        if (request == 1000) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        Button confirm = new Button(this);
        confirm.setText(request == 102 ? "登录 " + account : "支付");
        confirm.setOnClickListener(v -> {
            setResult(RESULT_OK, request == 102 ? signIn() : pay());
            finish();
        });
        setContentView(confirm);
    }

    private Intent signIn() {
        if (JoloSDK.session == null)
            JoloSDK.session = UUID.randomUUID().toString();
        String signature = "{\"user_id\":\"jolo_" + account + "\",\"user_name\":\"" + account + "\"}";
        return new Intent().putExtra("user_id", "jolo_" + account).putExtra("user_name", account)
                .putExtra("user_session", JoloSDK.session).putExtra("signature_string", signature)
                .putExtra("game_signature", Integer.toHexString(signature.hashCode()))
                .putExtra("realname_type", realnameType).putExtra("user_information_birth", birth);
    }

    private Intent pay() {
        return new Intent().putExtra("pay_resp_order", "{\"result_code\":" + (sPaid ? 200 : 0)
                + ",\"order\":" + JSONObject.quote(getIntent().getStringExtra("order")) + "}");
    }
}
