package com.tencent.ai.voiceservice.log;

import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.core.command.AnswerCommand;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.TextCommand;
import com.tencent.ai.voiceservice.scenes.base.data.ResponseData;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;

import java.util.List;

/**
 * Builds the answer commands of a scene: spoken text (TextCommand, to VpService) and what the
 * screen shows (AnswerCommand with a card or a text, to UIService).
 */
public class AnswerSpeaker {

    /** Card code of a plain answer text. */
    public static final int TEXT_CARD = 123;

    /** Speaks text now through the voice service. */
    public static void speak(String text) {
        // Speaks at once rather than adding a command to a list.
        TVSApi.getInstance().speak(text);
    }

    /** Stops what the voice service is speaking. */
    public static void stop() {
        TextCommand command = new TextCommand();
        // Action 2 on a TextCommand stops the current speech.
        command.action = 2;
        TVSApi.getInstance().sendCommand(command);
    }

    /** Adds the text, spoken and shown, to the commands. */
    public static void speak(String text, List<Command> commands) {
        replyWithText(text, commands);
    }

    /** Runs next once command is done. */
    public static void speak(Command command, Command next) {
        // Chains only when both are given. A nextCommand already set is replaced.
        if (command != null && next != null) {
            command.nextCommand = next;
        }
    }

    /** Adds the text, spoken and shown as an answer, to the commands. */
    public static TextCommand replyWithText(String text, List<Command> commands) {
        // The spoken command is added first, then the screen data. An empty text adds only the
        // spoken command, since createTtsData gives null.
        TextCommand command = replyWithTts(text, commands);
        addData(createTtsData(text), commands);
        return command;
    }

    /** Adds the text, spoken only, to the commands. */
    public static TextCommand replyWithTts(String text, List<Command> commands) {
        TextCommand command = new TextCommand();
        command.text = text;
        // With a null list the command is still built and returned, just not queued.
        if (commands != null) {
            commands.add(command);
        }
        return command;
    }

    /** Adds data for the screen to the commands. */
    public static void addData(SceneData data, List<Command> commands) {
        if (data == null || commands == null) {
            return;
        }
        AnswerCommand command = new AnswerCommand();
        command.action = 0;
        command.sceneData = data;
        commands.add(command);
    }

    /** A card of the given code showing data. */
    public static SceneData createData(int type, Object data) {
        return createData(type, data, 0);
    }

    /**
     * result repeats type and data, so a reader of either sees the same card. The shorter overload
     * passes 0 for comeFrom.
     */
    public static SceneData createData(int type, Object data, int comeFrom) {
        TextData card = new TextData();
        card.dataType = type;
        card.comeFrom = comeFrom;
        card.payload = data;
        card.result = new ResponseData(type, data, null);
        return card;
    }

    /** An answer text for the screen, null for an empty text. */
    public static SceneData createTtsData(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        TextData data = new TextData();
        // The same text fills every text field, so the screen shows exactly what is spoken.
        data.dataType = TEXT_CARD;
        data.speakText = text;
        data.displayText = text;
        data.ttsText = text;
        data.payload = text;
        data.result = new ResponseData(TEXT_CARD, text, null);
        return data;
    }
}
