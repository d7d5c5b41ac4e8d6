/*
 * Holds a static game page address and two methods that parse a JSON string and keep nothing from
 * it; invalid JSON only prints a stack trace.
 */
package com.game.jijiadazuozhan;

import org.json.JSONException;
import org.json.JSONObject;

public class AppData {
    static String gameUrl = "https://cms.game.example/game/index_gp.html";

    static void initRoleInfo(String info){
        try {
            JSONObject roleInfo = new JSONObject(info);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void initPayInfo(String info){
        try {
            JSONObject payInfo = new JSONObject(info);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
