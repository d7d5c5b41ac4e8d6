/*
 * Sends a report body as UTF-8 through HttpManager.openUrlByDataReport on the calling thread, and
 * wraps the UTF-8 reply in a ParseResult, the type ResultHandler.handle reads.
 */
package com.veltevio.sdkf.core;

import com.veltevio.sdk.config.Config;
import com.veltevio.sdk.https.base.HttpManager;
import com.veltevio.sdkf.log.Logger;

import java.nio.charset.StandardCharsets;

public class JsonParser {
    /**
     * Sends content to url (null: the platform's data report address) and reads the answer;
     * null when there is none.
     */
    public ParseResult parse(String url, String content, boolean logReply) {
        byte[] reply = HttpManager.openUrlByDataReport(url != null ? url : Config.dataReportUrl(),
                content.getBytes(StandardCharsets.UTF_8));
        if (reply == null)
            return null;
        String text = new String(reply, StandardCharsets.UTF_8);
        // logReply only controls the debug log; the reply is parsed either way.
        if (logReply)
            Logger.debug("[Report] " + text);
        return new ParseResult(text);
    }
}
