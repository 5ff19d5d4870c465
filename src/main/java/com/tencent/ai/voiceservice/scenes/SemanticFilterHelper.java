/*
 * Process-wide static slot for the latest service, action and JSON. set stores all three together,
 * except for a music play_songid pair, which is only logged and leaves the earlier values in
 * place. clear resets all three to null.
 */
package com.tencent.ai.voiceservice.scenes;

import com.tencent.ai.voiceservice.log.Logger;

public final class SemanticFilterHelper {

    public static String service;
    public static String action;
    public static String json;

    public static void set(String service, String action, String json) {
        Logger.info("ReactSemanticFilterHelp", "set() called with: service = [" + service + "], action = [" + action + "], json = [" + json + "]");
        if ("music".equals(service) && "play_songid".equals(action)) {
            Logger.error("ReactSemanticFilterHelp", "set() called with: service = [" + service + "], action = [" + action + "]");
        } else {
            SemanticFilterHelper.service = service;
            SemanticFilterHelper.action = action;
            SemanticFilterHelper.json = json;
        }
    }

    public static void clear() {
        Logger.info("ReactSemanticFilterHelp", "setNull() called");
        service = null;
        action = null;
        json = null;
    }
}
