/*
 * Logs a report answer through Logger: a missing or refused answer as a warning, code 0 at debug
 * level.
 */
package com.veltevio.sdkf.core;

import android.content.Context;

import com.veltevio.sdkf.log.Logger;

public class ResultHandler {
    public static void handle(Context context, ParseResult result) {
        if (result == null)
            Logger.warn("[Report] no answer from the server");
        else if (!result.isSuccess())
            Logger.warn("[Report] refused: " + result);
        else
            Logger.debug("[Report] accepted");
    }
}
