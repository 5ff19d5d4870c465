/*
 * Forwards music control commands to a SessionListener and turns music error events into spoken
 * replies. handleCommand accepts only MusicCommands, records their id and maps the action to a
 * pause, play, previous, resume or next callback, catching anything the callback throws.
 * handleEvent processes only events whose messageId is non-positive or equal to the recorded id.
 * Error events yield a FlagCommand, plus a TextCommand and a priority reset when there is text to
 * speak. The pause and resume commands built for the global controller are MusicCommands with
 * actions 2 and 3, so they go through the same dispatch path once the listener has been set
 * through forwardCommand.
 */
package com.tencent.ai.voiceservice.service;

import android.text.TextUtils;

import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.FlagCommand;
import com.tencent.ai.voiceservice.core.command.MusicCommand;
import com.tencent.ai.voiceservice.core.command.TextCommand;
import com.tencent.ai.voiceservice.api.SessionListener;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;
import com.tencent.ai.voiceservice.ui.event.UIEventType;

import java.util.ArrayList;
import java.util.List;

public class QQMusicService extends ControlledService {

    /**
     * Id of the most recently dispatched MusicCommand. It is reset to 0 on interrupt, so later
     * events with a positive id are ignored.
     */
    private long messageId = 0;

    /**
     * Set by forwardCommand. While it is null, dispatchCommandCallback only logs a warning.
     */
    private SessionListener callback;

    public QQMusicService() {
        super(13, 100);
    }

    @Override
    public void setForeground(boolean foreground) {
        Logger.info("QQMusicService", "onEnter() called with: " + "foreground = [" + foreground + "]");
        super.setForeground(foreground);
    }

    @Override
    public void onAttach(Command command) {
        Logger.info("QQMusicService", "onPrepare() called with: " + "command = [" + command + "]");
        super.onAttach(command);
    }

    @Override
    public List<Command> onForeground() {
        Logger.info("QQMusicService", "onForeground() called");
        return super.onForeground();
    }

    @Override
    public List<Command> onBackground() {
        Logger.info("QQMusicService", "onBackground() called");
        return super.onBackground();
    }

    @Override
    public List<Command> onInterrupt(int priority) {
        Logger.info("QQMusicService", "onInterrupt() called with: interruptLevel = [" + priority + "]");
        // The id is cleared before the base class handles the interrupt.
        messageId = 0;
        return super.onInterrupt(priority);
    }

    @Override
    public int getCommandPriority(Command command) {
        // Always 0, so no MusicCommand asks for elevated priority.
        return 0;
    }

    @Override
    public List<Command> handleCommand(Command command) {
        Logger.info("QQMusicService", "handleCommand() called with: " + "command = [" + command + "]");
        List<Command> commands = new ArrayList<>();
        // Dispatch never adds commands, so this method returns an empty list for null, non-music
        // and music commands alike.
        if (command != null) {
            if (command instanceof MusicCommand) {
                MusicCommand aCommand = (MusicCommand) command;
                dispatchCommandCallback(aCommand, commands);
            }
        }
        return commands;
    }

    private void dispatchCommandCallback(MusicCommand command, List<Command> commands) {
        Logger.info("QQMusicService", "dispatchCommandCallback() called with: " + "command = [" + command + "], commands = [" + commands + "]");
        if (callback == null) {
            Logger.warn("QQMusicService", "dispatchCommandCallback() called with mCallback is NULL");

        } else {
            //优先记录消息id
            messageId = command.id;

            // The id is stored before the switch, so even an unknown action or a throwing callback
            // changes which events handleEvent accepts.
            try {
                switch (command.action) {
                    case 2:
                        callback.onPauseSong(messageId);
                        break;
                    case 1:
                        // A null or empty media list only logs and sends nothing. Null entries are
                        // skipped, so a list of [a, null, b] plays the ids of a and b.
                        if (command.mediaList == null || command.mediaList.isEmpty()) {
                            Logger.warn("QQMusicService", "dispatchCommandCallback() called with mCallback is NULL");
                        } else {

                            ArrayList<String> list = new ArrayList<>();

                            for (int i = 0; i < command.mediaList.size(); i++) {
                                MediaData data = command.mediaList.get(i);
                                if (data != null) {
                                    list.add(data.sMediaId);
                                }
                            }

                            callback.onPlaySongs(messageId, list);
                        }
                        break;
                    case 4:
                        callback.onPrevSong(messageId);
                        break;
                    case 3:
                        callback.onResumeSong(messageId);
                        break;
                    case 5:
                        callback.onNextSong(messageId);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Exceptions from the listener are logged by message and swallowed, so
                // handleCommand still returns normally.
                Logger.error("QQMusicService", "error : " + e.getMessage());
            }
        }
    }

    @Override
    public List<Command> handleEvent(TVSEvent event) {
        Logger.info("QQMusicService", "handleEvent() called with: " + "event = [" + event + "]");

        // A positive messageId that differs from the stored one falls into the empty branch and
        // silently returns no commands.
        List<Command> commands = new ArrayList<>();

        //不相等，则不处理
        if (event.messageId > 0 && messageId != event.messageId) {

        } else {
            switch (event.eventType) {

                case 13000:
                    //处理QQ音乐异常时的业务
                    handleQQMusicError(event, commands);
                    break;
                default:
                    break;
            }
        }

        return commands;
    }

    private void handleQQMusicError(TVSEvent event, List<Command> commands) {
        Logger.info("QQMusicService", "handleQQMusicError() called with: " + "event = [" + event + "]");

        // Without extras nothing is added. With extras the FlagCommand with action 0 is added even
        // when the text is empty.
        if (event != null && event.extra != null) {
            String text = event.extra.getString("EXTRA_KEY_SPEAK_TEXT");

            FlagCommand flagCommand = new FlagCommand();
            flagCommand.action = 0;
            commands.add(flagCommand);

            if (!TextUtils.isEmpty(text)) {
                TextCommand textCommand = new TextCommand();
                textCommand.text = text;
                commands.add(textCommand);

                // Priority is reset only when there is text to speak.
                resetPriority();
            }
        }
    }

    @Override
    public String getServiceName() {
        return "QQMusicService";
    }

    @Override
    public UIEventType parseGlobalStatus() {
        Logger.info("QQMusicService", "parseGlobalStatus() called");
        // Reports IDLE whatever the service state.
        return UIEventType.IDLE;
    }

    @Override
    public boolean isInactive() {
        Logger.info("QQMusicService", "canExit() called" + " currentStatus: " + getState());
        return super.isInactive();
    }

    public void forwardCommand(SessionListener callback) {
        this.callback = callback;
    }

    @Override
    public boolean isPlaying() {
        // Reports not playing in every case.
        return false;
    }

    @Override
    public Command createPauseCommand(boolean speak) {
        // Action 2 routes to onPauseSong in dispatchCommandCallback, and the "globalctrl" source
        // marks the command as built here.
        Command command = new MusicCommand();
        //做一些参数设定
        ((MusicCommand) command).action = 2;
        command.source = "globalctrl";//特殊命令标记

        return command;
    }

    @Override
    public Command createResumeCommand() {
        // Action 3 routes to onResumeSong in dispatchCommandCallback.
        Command command = new MusicCommand();
        //做一些参数设定
        ((MusicCommand) command).action = 3;
        command.source = "globalctrl";//特殊命令标记
        return command;
    }


}
