/*
 * SessionManager does the merging, uploading and saving; this task only decides what to do with
 * their results, and getInterval supplies the spacing in milliseconds.
 */
package com.veltevio.sdkf.session;

import android.content.Context;

import com.veltevio.sdkf.log.Logger;

/** Each run uploads the stored sessions in one batch; a batch that fails to go is kept for the next run. */
class SessionReportTask implements Runnable {
    private final Context context;

    SessionReportTask(Context context) {
        this.context = context;
    }

    /** Five minutes between reports. */
    static long getInterval() {
        return 300000L;
    }

    @Override
    public void run() {
        SessionManager manager = SessionManager.getInstance();
        SessionBatch batch = manager.mergeSessions(context);
        // A null batch means nothing to send; only a failed upload writes the batch back.
        if (batch != null && !manager.uploadSession(context, batch)) {
            Logger.warn("[Session] upload failed, " + batch.getCount() + " sessions kept");
            manager.saveSession(context, batch);
        }
    }
}
