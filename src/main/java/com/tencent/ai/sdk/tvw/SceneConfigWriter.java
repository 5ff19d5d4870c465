/*
 * Snapshots every scene held by a SceneKeywordManager and writes them as a JSON array to
 * scence.info in the manager's config directory, the same file SceneKeywordManager.loadScenes
 * reads back. saveScene starts a new thread running this task.
 */
package com.tencent.ai.sdk.tvw;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import com.tencent.ai.sdk.utils.FileUtils;

import org.json.JSONArray;

/**
 * 唤醒词更改后写配置文件
 */
class SceneConfigWriter implements Runnable {

    final SceneKeywordManager manager;

    SceneConfigWriter(SceneKeywordManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // values() is a live view, so it is copied under the lock and iteration below runs over
        // the copy.
        Collection<SceneKeywordManager.Scene> copyScenes;
        synchronized (manager.scenes) {
            copyScenes = new ArrayList<SceneKeywordManager.Scene>(manager.scenes.values());
        }

        try {
            JSONArray jArr = new JSONArray();
            Iterator<SceneKeywordManager.Scene> iterator = copyScenes.iterator();
            while (iterator.hasNext()) {
                SceneKeywordManager.Scene scene = iterator.next();
                // Each element is the scene's JSON as a string, not a nested object, which is why
                // loadScenes reads elements with optString.
                jArr.put(scene.toJsonString());
            }

            // Any exception while building or writing is caught and dropped, so the thread ends
            // without reporting.
            FileUtils.writeFile(jArr.toString(), manager.configDir + "/scence.info");
        } catch (Exception e) {}
    }

}
