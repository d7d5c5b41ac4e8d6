/*
 * Reads SessionManager's foreground state once per run; when it is 1, records a new session of
 * type 1, and otherwise does nothing.
 */
package com.veltevio.sdkf.session;

import android.content.Context;

import com.veltevio.sdkf.log.Logger;

/** Runs 30 minutes after the start: an app still in the foreground then counts as launched again. */
class SessionTimeoutTask implements Runnable {
    private final Context context;

    SessionTimeoutTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        SessionManager manager = SessionManager.getInstance();
        if (manager.getForegroundState() == 1) {
            Logger.debug("[Session] 30 minutes in the foreground, new session");
            manager.recordSession(context, 1);
        }
    }
}
