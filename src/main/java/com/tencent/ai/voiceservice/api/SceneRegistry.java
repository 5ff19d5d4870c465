/*
 * Per-type scene checks and changes that each return a boolean: support and running checks, an
 * option string, and register, unregister, update or remove with QueryInfo. setSceneRegistry hands
 * it to PhoneCallService at key 12.
 */
package com.tencent.ai.voiceservice.api;

import com.tencent.ai.voiceservice.scenes.contact.QueryInfo;

public interface SceneRegistry {
    boolean isSupported(int type);

    boolean setSceneOption(int type, String value);

    boolean registerScene(int type, QueryInfo queryInfo);

    boolean isRunning(int type);

    boolean unregisterScene(int type, QueryInfo queryInfo);

    boolean updateScene(int type, QueryInfo queryInfo);

    boolean removeScene(int type, QueryInfo queryInfo);
}
