/*
 * Keeps one JSON array of sessions under a single SharedPreferences key. save reads the array,
 * appends to it and writes it back; loadAll reads it and deletes the key, so each session is
 * handed out once. Both lock the same store object, so a save cannot slip in between loadAll's
 * read and its delete.
 */
package com.veltevio.sdkf.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Sessions waiting for upload, kept in the app's private storage so that they outlive the process. */
class SessionStore {
    private static final String KEY = "sessions";

    JSONObject createSession(int type) {
        // Holds the type as given and the creation time in epoch milliseconds.
        return new JSONObject(Map.of("type", type, "time", System.currentTimeMillis()));
    }

    boolean save(Context context, JSONObject session) {
        return save(context, Collections.singletonList(session));
    }

    synchronized boolean save(Context context, List sessions) {
        JSONArray all = read(context);
        for (Object session : sessions)
            all.put(session);
        return prefs(context).edit().putString(KEY, all.toString()).commit();
    }

    /** Takes every stored session out of the store. */
    synchronized List<JSONObject> loadAll(Context context) {
        JSONArray all = read(context);
        prefs(context).edit().remove(KEY).commit();
        List<JSONObject> sessions = new ArrayList<>();
        for (int i = 0; i < all.length(); i++)
            sessions.add(all.optJSONObject(i));
        return sessions;
    }

    private JSONArray read(Context context) {
        try {
            return new JSONArray(prefs(context).getString(KEY, "[]"));
        } catch (JSONException e) {
            // Text that isn't a JSON array reads as empty, so the next save overwrites it.
            return new JSONArray();
        }
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("sdkf_sessions", Context.MODE_PRIVATE);
    }
}
