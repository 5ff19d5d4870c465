/*
 * Turns a parsed voice response into commands and hands them to the engine. parseResponse converts
 * raw JSON into a SceneRequest. processScene then gets a scene handler from SceneFactory and lets
 * it append commands to a list. When there is no handler, or the handler adds nothing, it speaks
 * the response text instead, then submits the list as a BatchCommand. The singleton is also the
 * CommandSink that factory-built scenes call back into. setEngine must be called first: with no
 * engine nothing is submitted and addSpeakAnswer adds nothing.
 */
package com.tencent.ai.voiceservice.scenes;

import android.text.TextUtils;

import com.tencent.ai.voiceservice.core.control.ServiceController;
import com.tencent.ai.voiceservice.core.command.BatchCommand;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.log.AnswerSpeaker;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;
import com.tencent.ai.voiceservice.session.SessionClearHelper;
import com.tencent.ai.voiceservice.tts.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SceneController implements BaseScene.CommandSink {
    /**
     * Volatile is what makes the double-checked locking in getInstance sound, so other threads see
     * the instance only after it is fully constructed.
     */
    private static volatile SceneController instance = null;

    /**
     * Null until setEngine runs; while null, processScene submits nothing, addSpeakAnswer adds
     * nothing and the CommandSink getters return null.
     */
    private ServiceController engine = null;

    private SceneController() {
    }

    public static SceneController getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (SceneController.class) {
                if (instance == null) {
                    instance = new SceneController();
                }
            }
        }
        return instance;
    }

    public void setEngine(ServiceController engine) {
        this.engine = engine;
    }


    public void processScene(SceneRequest context, boolean originalLightScene) {
        processScene(context, originalLightScene, null);
    }

    /**
     * A non-null command receives the built commands instead of a new batch being submitted, so
     * the caller owns when that batch runs; originalLightScene disables both the template-scene
     * path and the spoken reply when no scene is found.
     */
    public void processScene(SceneRequest context, boolean originalLightScene, BatchCommand command) {
        Logger.info("ScenceControl", "processScence()...");
        List<Command> cl = new ArrayList<>();
        // Check parsing result
        if (context != null && context.resultCode == 0) {
            String service = context.service;
            Logger.info("ScenceControl", "processScence...scene = " + service + ""
                    + ", action = " + context.action + ", userInput =" + context.userInput);

            // An empty service is only logged and processing continues with it.
            if (TextUtils.isEmpty(service)) {
                Logger.error("ScenceControl", "processScence()... scene is empty");
            }

            if (context.data != null) {// data为空时不打印
                Logger.info("ScenceControl", "semanticData:" + context.data);
            }
            // Only translate sets the clear-previous-session flag and every other service resets
            // it, so the flag follows the latest successful request.
            if ("translate".equalsIgnoreCase(service)) {
                SessionClearHelper.setClearPrevSession(true);
            } else {
                SessionClearHelper.setClearPrevSession(false);
            }

            // Create scene object. By scene service name.
            BaseScene sceneService = SceneFactory.getInstance().createScene(service);

            // 如果业务SD没有，由前端通过后台的template数据进行解析
            if (sceneService == null && !originalLightScene && context.template != null) {
                sceneService = SceneFactory.getInstance().createTemplateScene(service);
            }

            // With originalLightScene true this leaves the list empty, and that empty list is
            // still submitted below when an engine is set.
            if (sceneService == null) {
                Logger.error("ScenceControl", "processScence()... SceneBase is null, go to default logic.");
                if (!originalLightScene) {
                    // Speak back the response here.
                    addSpeakAnswer(context, cl);
                }
            } else {
                // Content type 3, or a response whose session is false, goes to processFallback;
                // for example contentType 0 with session true calls processService.
                if (!isSpecialContent(context) && context.session) {
                    Logger.info("ScenceControl", "processService");
                    sceneService.processService(context, cl);
                } else {
                    Logger.info("ScenceControl", "processSemantic");
                    sceneService.processFallback(context, cl);
                }
                int size = cl.size();
                Logger.info("ScenceControl", "processScence()...commands size : " + size);
                // Don't find any command need to execute, just go default logic.
                if (size == 0) {
                    // A found scene that appended nothing still gets the response text spoken.
                    addSpeakAnswer(context, cl);
                }
            }

        } else {
            // Reached for a null request or any nonzero result code, including 100 from a parse
            // failure; cl is passed in, and whatever it holds afterwards is submitted below.
            ErrorReporter.getInstance().notifyErrorWithBundle(-1, 1, null, null, cl);
        }

        if (engine != null && cl != null) {
            if (command != null) {
                command.addCommands(cl);
            } else {
                // A fresh batch carries every command of this response to the engine in one call.
                BatchCommand batch = new BatchCommand(null, null);
                batch.addCommands(cl);
                engine.addExecutiveCommand(batch);
            }
        }
    }

    /**
     * Null yields false.
     */
    public static boolean isSpecialContent(SceneRequest context) {
        if (context != null && context.contentType == 3) {
            return true;
        }
        return false;
    }

    /**
     * Prefers speakTips, then answer, else speaks an empty string. Example: empty speakTips and
     * answer "Sunny" speaks "Sunny". context must be non-null.
     */
    public void addSpeakAnswer(SceneRequest context, List<Command> cl) {
        if (engine != null) {

            String speakText = "";
            String tips = "";
            // 优先使用speak_tips
            if (!TextUtils.isEmpty(context.speakTips)) {
                tips = context.speakTips;
            } else if (!TextUtils.isEmpty(context.answer)) {
                tips = context.answer;
            }

            if (!TextUtils.isEmpty(tips)) {
                speakText = tips;
            }
            AnswerSpeaker.speak(speakText, cl);
        }
    }

    @Override
    public void addCommand(BatchCommand command) {
        engine.addExecutiveCommand(command);
    }

    /**
     * Delegates with force to the engine's pause call; returns null without an engine.
     */
    @Override
    public Command getFilteredCommand(boolean force) {
        return engine == null ? null : engine.pausePlayableService(force);
    }

    @Override
    public Command getCommand() {
        return engine == null ? null : engine.resumePlayableService();
    }

    /**
     * Parse the response result to inner structure.
     *
     * @param result raw response JSON.
     * @param cache  whether the result came from cache.
     * @return the parsed request.
     */
    public SceneRequest parseResponse(String result, boolean cache) {
        // A request object is returned on every path, so a failure shows up in resultCode rather
        // than as a null result.
        SceneRequest context = new SceneRequest();

        try {
            context.fromCache = cache;
            context.rawJson = result;
            JSONObject root = new JSONObject(result);
            // rc is mandatory: getInt throws when it is absent or not numeric, and the catch then
            // sets resultCode to 100.
            context.resultCode = root.getInt("rc");
            if (context.resultCode != 0) {
                JSONObject errorInfo = root.optJSONObject("error");
                context.errorCode = errorInfo.optString("code");
                context.errorMessage = errorInfo.optString("message");
            } else {
                // Missing keys give an empty string from optString, false from optBoolean, 0 from
                // optInt and null from optJSONObject or optJSONArray; a null template disables the
                // template-scene path.
                context.action = root.optString("operation");
                context.noScreenAnswer = root.optString("noscreen_answer");
                context.answer = root.optString("answer");
                context.service = root.optString("service");
                context.session = root.optBoolean("session");
                context.userInput = root.optString("text");

                context.tips = root.optString("tips");
                context.contentType = root.optInt("content_type");
                context.data = root.optJSONObject("data");
                context.template = root.optJSONArray("template");

                context.semantic = root.optString("semantic");
                context.commonCard = root.optJSONObject("common_card");
                context.speakTips = root.optString("speak_tips");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 100 marks any parse failure and sends processScene to its error branch.
            context.resultCode = 100;
            context.errorCode = "data format error";
            context.errorMessage = "data format error";
        }
        dumpSceneText(context);
        return context;
    }

    private void dumpSceneText(SceneRequest sceneCommon) {
        if (sceneCommon == null) {
            Logger.warn("ScenceControl", "dumpSeveralText sceneCommon is NULL");
            return;
        }

        StringBuilder message = new StringBuilder();

        message.append("\n");
        message.append("answer").append("(strResponseText// 不做改变): ").append(sceneCommon.answer);
        message.append("\n");
        message.append("noscreen_answer").append("(strSpeakText// 不再有提示语，只放纯文本正文内容，可能为空): ");
        // Longer text is cut to 40 characters plus a marker; a 50-character text logs only
        // characters 0 to 39.
        if (sceneCommon.noScreenAnswer.length() > 40) {
            message.append(sceneCommon.noScreenAnswer.substring(0, 40) + ".....后面的不再显示了");
        } else {
            message.append(sceneCommon.noScreenAnswer);
        }

        message.append("\n");
        message.append("tips").append("(strTipsText// 用于有屏端显示的提示语): ").append(sceneCommon.tips);
        message.append("\n");
        message.append("speak_tips").append("(strSpeakTipsText// 无屏端播报的提示语): ").append(sceneCommon.speakTips);

        Logger.info("ScenceControl", "dumpSeveralText: " + message.toString());
    }
}
