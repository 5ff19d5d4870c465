/*
 * Keeps wakeup keyword scenes keyed by scene id, each with a default and a user keyword map, plus
 * a flat list of every keyword string. Construction seeds four named empty scenes (ids 1, 2, 4,
 * 8), then overlays those stored in scence.info. replaceKeywords, appendKeywords and resetScene
 * take a scene out of the map, build its new version and a combined keyword list, and pass both to
 * the SceneListener. saveScene then stores the scene, replaces the flat list and writes the file
 * on a new thread. matchKeyword finds the first keyword that occurs inside a text. The map and the
 * list are each guarded by locking on themselves.
 */
package com.tencent.ai.sdk.tvw;

import android.text.TextUtils;

import com.tencent.ai.sdk.utils.FileUtils;
import com.tencent.ai.sdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneKeywordManager {

    /**
     * Return codes: 0 for success, -1 for an unknown scene or a parse failure, and -2 when an
     * update was rolled back.
     */
    private static final int ISS_TVW_SUCCESSED = 0;
    private static final int ISS_TVW_FAILED = -1;
    private static final int ISS_TVW_ERROR_UPDATE_FAILED = -2;
    /**
     * Flat keyword list across all scenes. loadScenes appends to it, saveScene replaces it
     * wholesale, and the update methods copy it under its lock to build the list sent to the
     * listener.
     */
    private final ArrayList<String> allKeywords = new ArrayList<>();
    /**
     * Scenes by id. Every access in this class locks on this map, and SceneConfigWriter locks on
     * it too while copying the values.
     */
    final HashMap<Integer, Scene> scenes = new HashMap<>();
    private final SceneListener listener;
    /**
     * Current scene id, starting at 1; setSceneId stores any value without checking it and always
     * returns 0.
     */
    private int sceneId;
    /**
     * One writer is reused for every save; each saveScene call starts a new thread running it.
     */
    Runnable saveTask = new SceneConfigWriter(this);
    /**
     * Directory holding scence.info, which is read during construction and written by
     * SceneConfigWriter.
     */
    String configDir;

    /**
     * initScenes runs here, so constructing the manager reads scence.info on the calling thread.
     */
    SceneKeywordManager(String configDir, SceneListener listener) {
        this.sceneId = 1;
        this.configDir = configDir;
        this.listener = listener;
        initScenes();
    }

    int setSceneId(int sceneId) {
        this.sceneId = sceneId;
        return ISS_TVW_SUCCESSED;
    }

    /**
     * Produces {"ScenceId":id,"KeyList":[...]} from the scene's toKeywordArray; for an id with no
     * scene nothing is put, so the result is "{}".
     */
    String sceneToJson(int sceneId) {
        JSONObject root = new JSONObject();
        try {
            Scene scene;
            synchronized (scenes) {
                scene = scenes.get(sceneId);
            }
            if (scene != null) {
                root.put("ScenceId", sceneId);
                root.put("KeyList", scene.toKeywordArray());
            }
        } catch (Exception e) {
        }

        return root.toString();
    }

    int getSceneId() {
        return sceneId;
    }

    /**
     * The defaults go in first so that scenes loaded from the file under the same id replace them;
     * ids absent from the file keep an empty named scene.
     */
    private int initScenes() {
        Scene sc1 = createDefaultScene(1);
        Scene sc2 = createDefaultScene(2);
        Scene sc3 = createDefaultScene(4);
        Scene sc4 = createDefaultScene(8);
        synchronized (scenes) {
            scenes.put(1, sc1);
            scenes.put(2, sc2);
            scenes.put(4, sc3);
            scenes.put(8, sc4);
        }

        loadScenes();
        return 0;
    }

    /**
     * A missing or empty file leaves the defaults alone. A parse error ends the loop, and scenes
     * already read stay in place.
     */
    private void loadScenes() {
        String json = FileUtils.readFile(configDir + "/scence.info");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jArr = new JSONArray(json);
                for (int i = 0; i < jArr.length(); ++i) {

                    String scenceJson = jArr.optString(i);
                    Scene scene = new Scene();
                    scene.loadJson(scenceJson);

                    synchronized (scenes) {
                        // The scene is keyed by the id stored in its JSON, not by its array
                        // position; a scene JSON without SceneId lands under 0, the optInt
                        // default.
                        scenes.put(scene.sceneId, scene);
                    }

                    synchronized (allKeywords) {
                        ArrayList<String> thisKeyword = scene.getKeywordStrings();
                        // Strings are appended, so a word present in several scenes appears
                        // several times in the list.
                        allKeywords.addAll(thisKeyword);
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Returns 0 when the id maps to a non-null scene, otherwise -1.
     */
    int checkScene(int sceneId, int sceneVersion, int keywordVersion) {

        synchronized (scenes) {
            int result = ISS_TVW_SUCCESSED;
            if (!scenes.containsKey(sceneId)) {
                result = ISS_TVW_FAILED;
            } else {
                Scene scene = scenes.get(sceneId);
                if (scene == null) {
                    result = ISS_TVW_FAILED;
                }
            }

            return result;
        }
    }

    /**
     * Replaces the scene with an empty default one and reports it with needUpdate false. Returns
     * 10000 without touching anything when there is no listener or the id is unknown.
     */
    int resetScene(int sceneId) {
        final int FAIL = 10000;
        if (listener == null) {
            return FAIL;
        }

        Scene newScene = createDefaultScene(sceneId);
        Scene oldScene = null;
        ArrayList<String> thisKeywords = null;

        synchronized (scenes) {
            if (!scenes.containsKey(sceneId)) {
                return FAIL;
            }
            oldScene = scenes.remove(sceneId);
            // Copied under the lock, so the later list building does not read the old scene's
            // maps.
            thisKeywords = new ArrayList<>(oldScene.getKeywordStrings());
            scenes.put(sceneId, newScene);
        }

        ArrayList<String> allTmp = new ArrayList<>();

        synchronized (allKeywords) {
            allTmp.addAll(allKeywords);
        }
        if (thisKeywords != null) {
            // removeAll drops every occurrence, so a word the old scene shared with another scene
            // also leaves the list; for example [a,b,c,b] minus [b] gives [a,c].
            allTmp.removeAll(thisKeywords);
        }
        boolean successed = false;
        if (listener != null) {
            listener.onSceneChanged(sceneId, allTmp, newScene, oldScene, false);
            successed = true;
        } else {
            // 未注册监听者，则失败
            successed = false;
        }

        if (!successed) {
            synchronized (scenes) {
                scenes.put(sceneId, oldScene);
            }

            return ISS_TVW_ERROR_UPDATE_FAILED;
        } else {
            return ISS_TVW_SUCCESSED;
        }
    }

    /**
     * Merges the parsed keywords into the existing scene. parseKeywords adds them to the user map,
     * so defaults and earlier user keywords stay, and an entry with the same word is overwritten.
     */
    int replaceKeywords(int sceneId, String jString) {
        Scene newScene;
        synchronized (scenes) {
            if (!scenes.containsKey(sceneId)) {
                return ISS_TVW_FAILED;
            } else {
                // On success nothing in this method puts a scene back under this id; saveScene or
                // putScene stores one.
                newScene = scenes.remove(sceneId);
            }
        }

        if (newScene == null) {
            return ISS_TVW_FAILED;
        }

        // This copy has its own maps while sharing the Keyword objects, so parsing into newScene
        // leaves it unchanged; it is the version restored on failure.
        Scene oldScene = new Scene(newScene);

        int ret = newScene.parseKeywords(jString);
        boolean success = false;

        if (ret == ISS_TVW_SUCCESSED) {
            ArrayList<String> alls = new ArrayList<>();
            synchronized (allKeywords) {
                alls.addAll(allKeywords);
            }
            ArrayList<String> newKeywords = newScene.getKeywordStrings();
            alls.removeAll(newKeywords);

            // Removing and then re-adding moves the scene's words to the end, one copy per entry;
            // for example all [b,a] with new [b,c] gives [a,b,c].
            alls.addAll(newKeywords);
            success = notifyListener(sceneId, alls, newScene, oldScene);
        }

        // A parse failure or a missing listener both restore the copy and return -2, even though
        // parsing itself gave -1.
        if (!success) {
            synchronized (scenes) {
                scenes.put(sceneId, oldScene);
            }
            ret = ISS_TVW_ERROR_UPDATE_FAILED;
        }
        return ret;
    }

    /**
     * Builds a fresh scene holding only the parsed keywords, with none carried over from the
     * existing scene. It also works for an id with no scene, in which case nothing is removed from
     * the list.
     */
    int appendKeywords(int sceneId, String jString) {
        Scene updateScene = createDefaultScene(sceneId);
        if (updateScene == null) {
            return ISS_TVW_FAILED;
        }
        Scene oldScene = null;
        ArrayList<String> thisKeywords = null;

        synchronized (scenes) {
            if (scenes.containsKey(sceneId)) {
                oldScene = scenes.remove(sceneId);

                thisKeywords = new ArrayList<>(oldScene.getKeywordStrings());
            }
        }

        int retValue = updateScene.parseKeywords(jString);
        boolean success = false;
        if (retValue == ISS_TVW_SUCCESSED) {
            ArrayList<String> alls = new ArrayList<>();
            synchronized (allKeywords) {
                alls.addAll(allKeywords);
            }

            if (thisKeywords != null) {
                alls.removeAll(thisKeywords);
            }

            ArrayList<String> updateList = updateScene.getKeywordStrings();

            // For example all [a,b,c], with old scene [b] and parsed [d], gives [a,c] and then
            // [a,c,d].
            alls.removeAll(updateList);
            alls.addAll(updateList);

            success = notifyListener(sceneId, alls, updateScene, oldScene);
        }

        // The old scene is put back only when one existed.
        if (!success && oldScene != null) {
            synchronized (scenes) {
                scenes.put(sceneId, oldScene);
            }

            retValue = ISS_TVW_ERROR_UPDATE_FAILED;
        }
        return retValue;
    }

    /**
     * Scans the scenes in HashMap order while holding the scenes lock and returns the first scene
     * with a keyword contained in the text. Returns null for empty text or no match; the timing
     * log is written only on that path, because a match returns earlier.
     */
    MatchResult matchKeyword(String text) {
        long now = System.currentTimeMillis();

        if (!TextUtils.isEmpty(text) && !isBlocked(text)) {
            synchronized (scenes) {
                Collection<SceneKeywordManager.Scene> copyScenes = scenes.values();
                Iterator<SceneKeywordManager.Scene> iterator = copyScenes.iterator();
                while (iterator.hasNext()) {
                    SceneKeywordManager.Scene scene = iterator.next();
                    if (scene != null) {
                        Keyword keyword = scene.findKeyword(text);
                        if (keyword != null) {
                            return new MatchResult(scene.sceneId, keyword);
                        }
                    }
                }

            }
        }
        LogUtils.debug("TvwScenceKeyWords",
                "time = " + (System.currentTimeMillis() - now));
        return null;
    }

    private boolean isBlocked(String text) {
        return false;
    }

    /**
     * Only ids 1, 2, 4 and 8 get a name; any other id gets just the id. Both keyword maps start
     * empty either way.
     */
    private Scene createDefaultScene(int sceneId) {
        Scene scene = new Scene();
        scene.setSceneId(sceneId);
        switch (sceneId) {
            case TvwSession.ISS_TVW_SCENE_GLOBAL:
                scene.setSceneName("Global");
                break;
            case TvwSession.ISS_TVW_SCENE_CONFIRM:
                scene.setSceneName("Confirm");
                break;
            case TvwSession.ISS_TVW_SCENE_SELECT:
                scene.setSceneName("Select");
                break;
            case TvwSession.ISS_TVW_SCENE_ANSWER_CALL:
                scene.setSceneName("AnswerCall");
                break;
            default:
                break;
        }

        return scene;
    }

    /**
     * Passes needUpdate true. Success means only that a listener exists, because onSceneChanged
     * returns nothing and cannot report a failure.
     */
    private boolean notifyListener(int sceneId, ArrayList<String> all, Scene newScene,
                                   Scene oldScene) {
        boolean successed;
        if (listener != null) {
            listener.onSceneChanged(sceneId, all, newScene, oldScene, true);
            successed = true;
        } else {
            // 未注册监听者，则失败
            successed = false;
        }
        return successed;
    }

    /**
     * Stores the scene, replaces the flat list with scenceList (so the caller passes the complete
     * list, such as the one built for the listener), and writes the file on a new thread. The
     * writer copies the scenes when it runs, so the file reflects the map at that moment.
     */
    void saveScene(int sceneId, List<String> scenceList, Scene newScene) {
        // 更新关键字
        synchronized (scenes) {
            scenes.put(sceneId, newScene);
        }

        /**
         * 更新所有关键词表
         */
        synchronized (allKeywords) {
            allKeywords.clear();
            allKeywords.addAll(scenceList);
        }

        new Thread(saveTask, "WriteScenceConfig").start();
    }

    /**
     * Stores a scene without touching the flat keyword list or the file.
     */
    void putScene(int sceneId, Scene scene) {
        synchronized (scenes) {
            scenes.put(sceneId, scene);
        }

    }

    class MatchResult {

        public final int sceneId;
        public final Keyword keyword;

        public MatchResult(int sceneId, Keyword keyword) {
            this.sceneId = sceneId;
            this.keyword = keyword;
        }
    }

    /**
     * One scene: an id, a name, a keyword type string, and default and user keyword maps keyed by
     * keyword text.
     */
    class Scene {

        private int sceneId;
        private String sceneName;

        private String keywordType;

        private HashMap<String, Keyword> defaultKeywords = new HashMap<String, Keyword>();
        private HashMap<String, Keyword> userKeywords = new HashMap<String, Keyword>();

        public Scene() {
        }

        /**
         * Copies the fields and map entries; the Keyword objects themselves are shared with the
         * other scene.
         */
        public Scene(Scene other) {
            if (other != null) {
                sceneId = other.sceneId;
                sceneName = other.sceneName;
                keywordType = other.keywordType;
                synchronized (defaultKeywords) {
                    defaultKeywords.putAll(other.defaultKeywords);
                }

                synchronized (userKeywords) {
                    userKeywords.putAll(other.userKeywords);
                }
            }
        }

        public void setSceneId(int sceneId) {
            this.sceneId = sceneId;
        }

        public void setSceneName(String sceneName) {
            this.sceneName = sceneName;
        }

        public void addDefaultKeywords(HashMap<String, Keyword> map) {

            synchronized (map) {
                defaultKeywords.putAll(map);
            }
        }

        public void addUserKeywords(HashMap<String, Keyword> map) {
            synchronized (map) {
                userKeywords.putAll(map);
            }
        }

        /**
         * Checks the default keywords first and the user keywords only if no default matched; for
         * example with "call" as a default and "mom" as a user keyword, the text "call mom"
         * returns the "call" entry.
         */
        public Keyword findKeyword(String text) {

            KeywordMatch matched = matchIn(text, defaultKeywords);

            Keyword result = null;
            if (matched != null && matched.matched) {
                synchronized (defaultKeywords) {
                    result = defaultKeywords.get(matched.keyword);
                }
            } else {
                matched = matchIn(text, userKeywords);
                if (matched != null && matched.matched) {
                    synchronized (userKeywords) {
                        result = userKeywords.get(matched.keyword);
                    }
                }
            }
            return result;
        }

        /**
         * Returns the first key found inside the text, in HashMap key order, so when several keys
         * occur the one chosen depends on that order. Returns null when there is no hit; it never
         * returns a match with matched false.
         */
        private KeywordMatch matchIn(String text, HashMap<String, Keyword> map) {
            if (map == null || TextUtils.isEmpty(text)) {
                return null;
            }

            synchronized (map) {
                Set<String> keywords = map.keySet();
                for (String string : keywords) {
                    if (text.contains(string)) {
                        return new KeywordMatch(string, true);
                    }
                }

            }

            return null;
        }

        /**
         * Reads the format written by toJsonString. Id, name and type are set before the arrays
         * are read, so a missing "kArr" or "uArr" throws before either map is filled, and the
         * scene keeps those fields with no keywords.
         */
        public void loadJson(String json) {

            try {
                JSONObject jObject = new JSONObject(json);
                HashMap<String, Keyword> map;
                HashMap<String, Keyword> userMap;

                sceneId = jObject.optInt("SceneId");
                sceneName = jObject.optString("SceneName");
                keywordType = jObject.optString("keyWordType");

                {
                    JSONArray jArr = jObject.optJSONArray("kArr");
                    map = new HashMap<String, Keyword>();
                    for (int i = 0; i < jArr.length(); ++i) {
                        String keyJson = jArr.optString(i);
                        Keyword key = new Keyword();
                        key.loadJson(keyJson);
                        map.put(key.keyWord, key);
                    }
                }

                {
                    JSONArray jArr = jObject.optJSONArray("uArr");
                    userMap = new HashMap<String, Keyword>();
                    for (int i = 0; i < jArr.length(); ++i) {
                        String keyJson = jArr.optString(i);
                        Keyword key = new Keyword();
                        key.loadJson(keyJson);
                        userMap.put(key.keyWord, key);
                    }
                }
                addDefaultKeywords(map);
                addUserKeywords(userMap);
            } catch (Exception e) {
            }
        }

        /**
         * Expects {"Keywords":[...]} with each element a string holding one keyword's JSON.
         * Entries whose parseJson fails are skipped, and the rest are merged into the user
         * keywords. Returns -1 with nothing added when the outer JSON does not parse or "Keywords"
         * is absent, because the null array throws.
         */
        public int parseKeywords(String jString) {

            int ret = 0;
            try {
                HashMap<String, Keyword> map = new HashMap<String, Keyword>();
                JSONObject object = new JSONObject(jString);
                JSONArray jArr = object.optJSONArray("Keywords");
                for (int i = 0; i < jArr.length(); ++i) {
                    String keyJson = jArr.getString(i);
                    Keyword key = new Keyword();
                    if (key.parseJson(keyJson) == 0) {
                        map.put(key.keyWord, key);
                    }
                }

                addUserKeywords(map);
            } catch (Exception e) {
                ret = -1;
            }
            return ret;
        }

        /**
         * Default words come first, then user words; a word in both maps appears twice.
         */
        public ArrayList<String> getKeywordStrings() {
            ArrayList<String> result = new ArrayList<>();

            result.addAll(defaultKeywords.keySet());
            result.addAll(userKeywords.keySet());

            return result;
        }

        /**
         * Keeps only the id and the word, not the thresholds; sceneToJson uses this.
         */
        public JSONArray toKeywordArray() {
            JSONArray jArr = new JSONArray();
            try {
                for (Keyword keyword : defaultKeywords.values()) {
                    if (keyword != null) {
                        JSONObject jObject = new JSONObject();

                        jObject.put("KeyWordId", keyword.getKeywordId());
                        jObject.put("KeyWord", keyword.getKeyWord());

                        jArr.put(jObject);
                    }

                }
                for (Keyword keyword : userKeywords.values()) {
                    if (keyword != null) {
                        JSONObject jObject = new JSONObject();

                        jObject.put("KeyWordId", keyword.getKeywordId());
                        jObject.put("KeyWord", keyword.getKeyWord());

                        jArr.put(jObject);
                    }

                }
            } catch (Exception e) {
            }

            return jArr;
        }

        /**
         * Each keyword is stored as its toString JSON string, matching Scene.loadJson, which reads
         * elements with optString and then Keyword.loadJson.
         */
        public String toJsonString() {
            JSONObject jObject = new JSONObject();
            try {
                JSONArray jArr = new JSONArray();
                for (Keyword keyword : defaultKeywords.values()) {
                    jArr.put(keyword.toString());
                }
                jObject.put("kArr", jArr);

                jArr = new JSONArray();
                for (Keyword keyword : userKeywords.values()) {
                    jArr.put(keyword.toString());
                }
                jObject.put("uArr", jArr);

                jObject.put("SceneId", sceneId);
                jObject.put("SceneName", sceneName);
                jObject.put("keyWordType", keywordType);
            } catch (Exception e) {

            }

            return jObject.toString();
        }

    }

    class KeywordMatch {

        public final String keyword;
        public final boolean matched;

        public KeywordMatch(String keyword, boolean matched) {
            this.keyword = keyword;
            this.matched = matched;
        }
    }

    /**
     * One keyword: id, text and two thresholds. The thresholds are set and serialised but never
     * read back in this class.
     */
    class Keyword {

        private int keywordId;
        private String keyWord;
        private int threshold36;
        private int threshold40;

        public Keyword() {

        }

        public int getKeywordId() {
            return keywordId;
        }

        public void setKeywordId(int keywordId) {
            this.keywordId = keywordId;
        }

        public String getKeyWord() {
            return keyWord;
        }

        public void setKeyWord(String keyWord) {
            this.keyWord = keyWord;
        }

        public void setThreshold36(int threshold36) {
            this.threshold36 = threshold36;
        }

        public void setThreshold40(int threshold40) {
            this.threshold40 = threshold40;
        }

        /**
         * Missing fields take the optInt and optString defaults; the method returns -1 only when
         * the text is not a JSON object.
         */
        public int parseJson(String json) {
            int ret = 0;
            try {
                JSONObject object = new JSONObject(json);

                int keyWordId = object.optInt("KeyWordId");
                String keyWord = object.optString("KeyWord");
                int threshold36 = object.optInt("DefaultThreshold36");
                int threshold40 = object.optInt("DefaultThreshold40");

                setKeyWord(keyWord);
                setKeywordId(keyWordId);
                setThreshold36(threshold36);
                setThreshold40(threshold40);
            } catch (Exception e) {
                ret = -1;
            }
            return ret;
        }

        @Override
        public String toString() {
            JSONObject jObject = new JSONObject();
            try {
                jObject.put("KeyWordId", keywordId);
                jObject.put("KeyWord", keyWord);
                jObject.put("DefaultThreshold36", threshold36);
                jObject.put("DefaultThreshold40", threshold40);
            } catch (Exception e) {
            }
            return jObject.toString();
        }

        /**
         * Reads the same keys as parseJson and toString but gives no result code.
         */
        public void loadJson(String json) {
            try {
                JSONObject jObject = new JSONObject(json);

                keywordId = jObject.optInt("KeyWordId");
                keyWord = jObject.optString("KeyWord");
                threshold36 = jObject.optInt("DefaultThreshold36");
                threshold40 = jObject.optInt("DefaultThreshold40");
            } catch (Exception e) {
            }
        }

    }

    /**
     * Receives the scene id, the combined keyword list, and the new and old scenes. needUpdate is
     * false from resetScene and true from replaceKeywords and appendKeywords.
     */
    static interface SceneListener {

        void onSceneChanged(int sceneId, List<String> keywordStrings, Scene newScene,
                            Scene oldScene, boolean needUpdate);
    }

}
