/*
 * Reads code and msg from the reply. A reply that isn't JSON keeps code -1 and uses the raw text
 * as its message, so isSuccess is false. Example: {"code":0,"msg":"ok"} prints as "0 ok".
 */
package com.veltevio.sdkf.core;

import org.json.JSONException;
import org.json.JSONObject;

/** The platform's answer to a report: code 0 is accepted. */
public class ParseResult {
    private int code = -1;
    private String message = "";

    ParseResult(String reply) {
        try {
            JSONObject json = new JSONObject(reply);
            code = json.optInt("code", -1);
            message = json.optString("msg");
        } catch (JSONException e) {
            message = reply;
        }
    }

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
