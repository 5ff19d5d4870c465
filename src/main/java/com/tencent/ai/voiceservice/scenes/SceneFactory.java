/*
 * Resolves a service name to a scene handler and keeps one instance per name. createScene reuses a
 * cached scene, or builds one by reflection from the class SceneRegistry maps the name to, and
 * sets SceneController as its session handler. createTemplateScene returns a cached scene or a
 * single shared TemplateScene. Each scene that createScene returns has the previously returned
 * scene stored in its extra field.
 */
package com.tencent.ai.voiceservice.scenes;

import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;
import com.tencent.ai.voiceservice.scenes.template.TemplateScene;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

public class SceneFactory {
    private static volatile SceneFactory instance = null;

    /**
     * Names that share a class still get separate instances. ConcurrentHashMap rejects null keys,
     * so name must be non-null.
     */
    private Map<String, BaseScene> sceneCache = new ConcurrentHashMap<>();
    /**
     * Holds at most one element, the last scene returned: each call polls it into extra and then
     * appends the current scene.
     */
    private Queue<Object> recycleQueue = new LinkedList<>();

    private TemplateScene templateScene = new TemplateScene();

    private SceneFactory() {
    }

    public static SceneFactory getInstance() {
        if (instance == null) {
            synchronized (SceneFactory.class) {
                if (instance == null) {
                    instance = new SceneFactory();
                }
            }
        }
        return instance;
    }


    public BaseScene createScene(String name) {
        Logger.info("SceneFactory", "createScene() for " + name);
        // If it's saved in the cache.
        BaseScene scene = sceneCache.get(name);
        if (scene != null) {
            // Example: asking for weather then news gives news.extra the weather scene; the very
            // first call gets null.
            scene.extra = recycleQueue.poll();
            recycleQueue.add(scene);
        } else {
            Class clazz = SceneRegistry.getInstance().getSceneClass(name);
            if (clazz != null) {
                try {
                    Object object = clazz.newInstance();
                    if (object instanceof BaseScene) {
                        scene = (BaseScene) object;
                        scene.sessionHandler = SceneController.getInstance();

                        scene.extra = recycleQueue.poll();
                        recycleQueue.add(object);
                        // Only a successfully built scene is cached, so a failed name is tried
                        // again on its next request.
                        sceneCache.put(name, scene);
                    } else {
                        Logger.error("SceneFactory", "Create scene " + name + " ERROR, class not MATCH!");
                    }
                } catch (InstantiationException e) {
                    Logger.error("SceneFactory", "Create scene " + name + " ERROR: \n" + e.getMessage());
                } catch (IllegalAccessException e) {
                    Logger.error("SceneFactory", "Create scene " + name + " ERROR: \n" + e.getMessage());
                }
            } else {
                Logger.error("SceneFactory", "Create scene " + name + " ERROR, class not FOUND!");
            }
        }

        return scene;
    }


    /**
     * Nothing is built or cached here. Every name not already cached shares one TemplateScene,
     * whose session handler this class never sets.
     */
    public BaseScene createTemplateScene(String name) {
        Logger.debug("SceneFactory", "Create Template scene : " + name);
        // Prefers a cached registered scene, else the shared template scene.
        return sceneCache.containsKey(name) ? sceneCache.get(name) : templateScene;
    }

}
