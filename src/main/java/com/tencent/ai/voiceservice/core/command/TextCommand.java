package com.tencent.ai.voiceservice.core.command;

import com.tencent.ai.voiceservice.session.SessionContext;

/**
 * Command for the speech output service (VpService, id 2): speaks text, or plays audio bytes when
 * audio is set, delay milliseconds after it comes up; uiCommand is the UI event shown with it.
 */
public class TextCommand extends Command {

    public String text;
    public byte[] audio;
    public long delay;
    public SessionContext session;
    public UICommand uiCommand;

    public TextCommand() {
        // Id 2 sends this to VpService. Action 2 stops speech, as AnswerSpeaker.stop uses it.
        super(2);
    }

    @Override
    public String toString() {
        return super.toString() + "，text : " + text;
    }
}
