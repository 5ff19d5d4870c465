package com.tencent.ai.voiceservice.core.command;

import com.tencent.ai.voiceservice.scenes.base.data.SceneData;

/**
 * Command for the UI service (id 6): hands sceneData (a card or an answer text) to the screen;
 * action 0 as data, 1 as a message.
 */
public class AnswerCommand extends Command {

    public SceneData sceneData;

    public AnswerCommand() {
        // The service id is fixed. Callers set action and sceneData.
        super(6);
    }

    @Override
    public String toString() {
        return super.toString() + "，sceneData : " + sceneData;
    }
}
