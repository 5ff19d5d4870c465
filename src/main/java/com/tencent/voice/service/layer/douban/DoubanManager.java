/*
 * Handles a URI's "action" query parameter. It walks the query parameters, logging each decoded
 * value, and stops at the first key named "action". The value "wifi-tips" sends a traffic-play
 * semantic. The value "purchase" reads the columnID parameter as an int and sends a pay semantic.
 * Both semantics come from DoubanSemantic and go to AIRecordManager with the same SessionContext.
 * A single instance is created lazily by a holder class.
 */
package com.tencent.voice.service.layer.douban;

import DalvaNix.Semantic;

import android.net.Uri;

import com.tencent.ai.voiceservice.session.AIRecordManager;
import com.tencent.ai.voiceservice.session.SessionContext;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.voice.service.layer.douban.semantic.DoubanSemantic;

import java.util.Set;

/**
 * Dispatches the actions carried by doubantime scheme URIs.
 */
public class DoubanManager {
    private DoubanManager() { }

    /**
     * The instance is built when InstanceHolder is first loaded, which happens on the first call
     * here, and JVM class initialization runs that creation exactly once.
     */
    public static DoubanManager getInstance() {
        return DoubanManager.InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static DoubanManager instance = new DoubanManager();
    }

    public void dispatch(Uri uri){
        Set<String> keys = uri.getQueryParameterNames();
        // Parameters are logged one by one until the action key is found, so any parameter after
        // it is neither logged nor read.
        for (String key : keys) {
            String value = uri.getQueryParameter(key);
            Logger.info("DouBanManager", "key: " + key + ", value: " + Uri.decode(value));
            // only the first "action" parameter is handled
            if ("action".equals(key)) {
                handleAction(value, uri);
                break;
            }
        }
    }

    private void handleAction(String actionValue, Uri uri) {
        Logger.debug("DouBanManager", "handleAction() called with: actionValue = [" + actionValue + "], uri = [" + uri + "]");
        // Any action value other than the two cases goes to the default branch and does nothing.
        switch (actionValue) {
            case "wifi-tips":
                sendTrafficPlay();
                break;
            case "purchase":
                String columnId = uri.getQueryParameter("columnID");
                Logger.debug("DouBanManager", "handleAction() columnId = [" + columnId + "]");
                // Without a columnID parameter the purchase action sends nothing.
                if (columnId != null) {
                    int column;
                    try {
                        // trim lets a padded value such as " 183 " parse to 183. A value such as
                        // "abc" throws, is logged as a warning, and leaves the switch without
                        // sending.
                        column = Integer.parseInt(columnId.trim());
                    } catch (NumberFormatException e) {
                        Logger.warn("DouBanManager", "handleAction() invalid columnId = [" + columnId + "]");
                        break;
                    }
                    sendPurchase(column);
                }
                break;
            default:
                break;
        }
    }

    private void sendPurchase(int columnId) {
        Semantic semantic = DoubanSemantic.buildPaySemantic(columnId);
        AIRecordManager.getInstance().sendSemanticToServer(semantic, new SessionContext(2, 0));
    }

    private void sendTrafficPlay() {
        Semantic semantic = DoubanSemantic.buildTrafficSemantic();
        AIRecordManager.getInstance().sendSemanticToServer(semantic, new SessionContext(2, 0));
    }
}
