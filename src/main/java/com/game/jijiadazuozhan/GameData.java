/*
 * Keeps the app's shared static state: service addresses, login identifiers, launch preference
 * keys and one GameRoleInfo object. setRoleInfo fills that object from a role JSON string. It
 * copies the current userId into it, so userId should be set before role info arrives. setPayInfo
 * only parses and logs the order JSON. Every member is static, so all callers read and write the
 * same values.
 */
package com.game.jijiadazuozhan;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GameData {
    /**
     * Comes from the role JSON "type" key and is 0 when the key is absent.
     */
    public static int submitType;
    public static String gameUrl = "https://cms.game.example/game/index_gp.html";
    public static String signUrl = "https://cms.game.example/service/gp/login.php";
    public static String payUrl = "https://cms.game.example/service/gp/pay.php";
    public static String priUrl = "https://web.game.example/web/site/privacy%20policy.html";
    public static String serviceUrl = "https://web.game.example/web/site/service%20permission.html";

    public static String userId = "";
    public static String token = "";
    public static String channelId = "";

    /**
     * One shared instance that setRoleInfo overwrites field by field, not a fresh object per call.
     */
    public static GameRoleInfo gameRoleInfo = new GameRoleInfo();
    public static String qqGroupKey = "";

    public static String gameId = "1060";
    public static String cid = "";
    public static String fromId = "";
    public static String aid = "";
    public static String site = "";

    public static String LAUNCH_GAME_SP_NAME = "__GAME_NAME__";
    public static String LAUNCH_INIT_PROTOCOL_AGREE = "__PROTOCOL_AGREE__";

    static void initProps(Context context) {


    }

    /**
     * Missing keys fall back to "" for names and ids and "0" for the level, server id, vip and
     * balance. For level, vip and balance the literal text "undefined" is also treated as missing,
     * so {"level":"undefined"} stores "0". If a value throws midway, the fields set before it keep
     * their new values.
     */
    static void setRoleInfo(String roleInfo){
        try {
            JSONObject info = new JSONObject(roleInfo);
            submitType = info.has("type") ? info.getInt("type") : 0;
            gameRoleInfo.setUserId(userId);
            gameRoleInfo.setRoleId(info.has("role_id") ? info.getString("role_id") : "");
            gameRoleInfo.setRoleName(info.has("role_name") ? info.getString("role_name") : "");
            gameRoleInfo.setRoleLevel(info.has("level") && !info.getString("level").equals("undefined") ? info.getString("level") : "0");
            gameRoleInfo.setServerId(info.has("server_id") ? info.getString("server_id") : "0");
            gameRoleInfo.setServerName(info.has("server_name") ? info.getString("server_name") : "");
            gameRoleInfo.setVipLevel(info.has("vip") && !info.getString("vip").equals("undefined") ? info.getString("vip") : "0");
            gameRoleInfo.setBalance(info.has("balance") && !info.getString("balance").equals("undefined") ? info.getString("balance") : "0");
            // The power is always stored as "600" whatever the JSON holds.
            gameRoleInfo.setRolePower("600");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The parsed order object is written to the debug log under the tag "orderInfo"; nothing is
     * stored.
     */
    static void setPayInfo(String pay, String roleInfo){
        try {
            JSONObject payObj = new JSONObject(pay);
            Log.d("orderInfo", String.valueOf(payObj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
