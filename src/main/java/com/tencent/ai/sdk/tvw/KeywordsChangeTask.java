package com.tencent.ai.sdk.tvw;

import com.tencent.ai.sdk.jni.UserInfo;

import org.json.JSONArray;

import java.util.List;

/**
 * Applies a scene's new keywords: hands the whole keyword list to the offline engine when the change
 * needs it, keeps the new scene (and saves the list) if that worked, otherwise puts the old scene
 * back, then tells the listener the result code and the scene now in force.
 */
class KeywordsChangeTask implements Runnable {
    private final TvwSolution solution;
    private final List<String> keywords;
    private final int sceneId;
    private final SceneKeywordManager.Scene oldScene;
    private final boolean needUpdate;
    private final SceneKeywordManager.Scene newScene;

    KeywordsChangeTask(TvwSolution solution, List<String> keywords, int sceneId,
            SceneKeywordManager.Scene oldScene, boolean needUpdate, SceneKeywordManager.Scene newScene) {
        this.solution = solution;
        this.keywords = keywords;
        this.sceneId = sceneId;
        this.oldScene = oldScene;
        this.needUpdate = needUpdate;
        this.newScene = newScene;
    }

    @Override
    public void run() {
        // Stays 0 when no update is needed, so the new scene is kept without calling the engine.
        int ret = 0;
        if (needUpdate) {
            UserInfo info = new UserInfo();
            // The whole list goes under the key "keyword" as a JSON array, not just the changed
            // words.
            info.setUserInfo("keyword", new JSONArray(keywords));
            ret = solution.tsrClient.setTvwKeyWords(info);
        }
        SceneKeywordManager.Scene current;
        // Only a 0 result keeps and saves the new scene. Any other code puts oldScene back, so the
        // engine never keeps a scene whose keywords were refused.
        if (ret == 0) {
            solution.engine.saveScene(sceneId, keywords, newScene);
            current = newScene;
        } else {
            solution.engine.putScene(sceneId, oldScene);
            current = oldScene;
        }
        // The listener gets the engine's code either way. A null scene is sent as an empty string.
        solution.notifyListener(ret, current == null ? "" : current.toJsonString());
    }
}
