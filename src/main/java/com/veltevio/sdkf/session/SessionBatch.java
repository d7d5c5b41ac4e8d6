/*
 * getContent writes {"count": n, "sessions": [...]}, with n the list's size. The list is kept as
 * passed, so later changes to it show up.
 */
package com.veltevio.sdkf.session;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Sessions merged for one upload. */
public class SessionBatch {
    private final List sessions;

    public SessionBatch(List sessions) {
        this.sessions = sessions;
    }

    public String getContent() {
        return new JSONObject(Map.of("count", getCount(), "sessions", new JSONArray(sessions))).toString();
    }

    public int getCount() {
        return sessions.size();
    }

    public List getSessions() {
        return sessions;
    }
}
