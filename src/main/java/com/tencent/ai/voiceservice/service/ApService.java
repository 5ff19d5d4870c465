/*
 * Routes scene commands and playback events to per-scene TVSMediaPlayer instances, one of which is
 * held as the current player. handleCommand switches on SceneCommand.action and uses checkContext
 * to test whether the named scene matches the current player, optionally swapping in that scene's
 * player, which getOrCreatePlayer creates lazily and caches in playerMap. handleEvent applies
 * results reported back for a player (start, pause, completion, error) to that player's status
 * codes and may auto-advance through switchMedia. Players post work to WorkHandler on a dedicated
 * HandlerThread, and it forwards each message to the registered ServiceCallback. Several paths
 * read callback positions without a null check, so registerCallback is expected to run before
 * commands and events arrive.
 */
package com.tencent.ai.voiceservice.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ai.sdk.report.ReportManager;
import com.tencent.ai.voiceservice.api.ServiceCallback;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.core.command.AnswerCommand;
import com.tencent.ai.voiceservice.core.command.BatchCommand;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.ReminderCommand;
import com.tencent.ai.voiceservice.core.command.SceneCommand;
import com.tencent.ai.voiceservice.core.command.TextCommand;
import com.tencent.ai.voiceservice.media.player.TVSMediaPlayer;
import com.tencent.ai.voiceservice.ui.event.UIEventType;
import com.tencent.ai.voiceservice.log.AnswerSpeaker;
import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;
import com.tencent.tms.remote.net.RemoteUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * AP service manager
 */
public class ApService extends ControlledService implements TVSMediaPlayer.StatusListener {
    /**
     * Log tag shared by the service and its WorkHandler.
     */
    private static final String TAG = "ap_service";

    /**
     * Background thread whose looper drives workHandler, so callback calls made by WorkHandler run
     * off the caller's thread.
     */
    private HandlerThread workThread;
    /**
     * Passed to every player built in getOrCreatePlayer; players post their audio operations here.
     */
    private WorkHandler workHandler;
    /**
     * Receives audio operations from WorkHandler and supplies playback positions for the media
     * stop and finish reports; set only by registerCallback.
     */
    private ServiceCallback callback;
    /**
     * Cache all the available media player
     */
    private Map<String, TVSMediaPlayer> playerMap;
    /**
     * Player that "globalctrl" commands act on; assigned only through setCurrentPlayer, which only
     * checkContext calls.
     */
    private TVSMediaPlayer currentPlayer;

    public ApService() {
        super(4, 100);
        workThread = null;
        workHandler = null;
        Logger.d(TAG, "APService()");
        playerMap = new HashMap<String, TVSMediaPlayer>();
        // The thread must be started before getLooper, because HandlerThread.getLooper returns
        // null for a thread that has not started, and the handler could then not be built.
        workThread = new HandlerThread("ap_work_handler");
        workThread.start();
        workHandler = new WorkHandler(workThread.getLooper());
    }

    @Override
    public void setForeground(boolean foreground) {
        Logger.d(TAG, "onEnter() : " + foreground);
        super.setForeground(foreground);
    }

    @Override
    public void onAttach(Command command) {
        Logger.d(TAG, "onPrepare : " + command);
        super.onAttach(command);
        // After the parent attach logic runs, the priority is put back to 100, the same value
        // given to the parent constructor.
        priority = 100;
    }

    @Override
    public List<Command> onForeground() {
        super.onForeground();
        Logger.d(TAG, "onForeground() : " + currentPlayer);
        // The current player is told to return to the foreground over 2000 ms, or over 0 ms when
        // its current media has eType 2.
        if (currentPlayer != null) {
            long duration = 2000;
            final MediaData curMedia = currentPlayer.getCurrentMedia();
            if (curMedia != null && (curMedia.eType == 2)) {
                duration = 0;
            }
            currentPlayer.onForeground(duration);
        }
        return null;
    }

    @Override
    public List<Command> onBackground() {
        super.onBackground();
        Logger.d(TAG, "onBackground() : " + currentPlayer);
        // A service with no current player does nothing on background, foreground or interrupt.
        if (currentPlayer != null) {
            currentPlayer.onBackground(20, 0.1f);
        }
        return null;
    }

    @Override
    public List<Command> onInterrupt(int priority) {
        super.onInterrupt(priority);
        Logger.d(TAG, "onInterrupt() : " + currentPlayer);
        // Priority 200 interrupts any scene except "music" with argument 20. Priority 100
        // interrupts any scene with 1000. Any other priority leaves the player untouched.
        if (priority == 200) {
            // the music scene is not interrupted
            if (currentPlayer != null && !"music".equals(currentPlayer.sceneName)) {
                currentPlayer.onInterrupt(20);
            }
        } else if (priority == 100) {
            if (currentPlayer != null) {
                currentPlayer.onInterrupt(1000);
            }
        }
        return null;
    }

    @Override
    public int getCommandPriority(Command command) {
        // Returns 0 for every command, whatever its type or action.
        return 0;
    }

    /**
     * Casts the command to SceneCommand and switches on its action. Each branch sets reportId,
     * with -1 meaning success, and may set errorMsg. After the switch, a failure on a shown
     * command is sent through reportError. updateActiveState then resets the priority if no active
     * player remains. The returned list holds the follow-up commands the branches appended.
     */
    @Override
    public List<Command> handleCommand(Command command) {
        Logger.d(TAG, "handleCommand : " + command);
        final List<Command> newCommands = new ArrayList<>();
        if (command != null) {
            int reportId = -1;
            String errorMsg = null;
            SceneCommand sceneCommand = null;
            try {
                // A command of any other type throws ClassCastException here and lands in the
                // catch with reportId 2. Because sceneCommand is still null in that case, no error
                // event is sent.
                sceneCommand = (SceneCommand) command;
                String newScene = sceneCommand.sceneName;
                Logger.d(TAG, "newScene : " + newScene);
                if (TextUtils.isEmpty(newScene)) {
                    // An empty scene name returns before updateActiveState runs, so the service
                    // state is not re-evaluated for such a command.
                    return newCommands;
                }

                long messageId = sceneCommand.id;

                // From the branches: 1 resumes, 0 pauses, 3 and 2 step to the previous and next
                // media, 4 loads and plays a new list, 5 and 7 announce the playable and recent
                // media, 6 builds a reminder, 8, 11, 12 and 13 set play modes, 9 leaves
                // single-cycle mode and 10 replays.
                switch (sceneCommand.action) {
                    case 1: {
                        //直接先把原来的暂停，然后根据newcommand去切换数据
                        if (currentPlayer != null && currentPlayer.isActive()) {
                            currentPlayer.pause(-1);
                        }
                        // With switchContext true, checkContext makes the scene's player current,
                        // so the calls below act on that scene. The only exception is
                        // "globalctrl", which keeps whatever player is already current.
                        checkContext(newScene, true);
                        long delayms = 2000;
                        // An explicit mediaData takes precedence over the first entry of
                        // mediaList. With neither present, the player keeps whatever media it
                        // already had.
                        if (sceneCommand.mediaData != null) {
                            currentPlayer.setCurrentMedia(sceneCommand.mediaData);
                        } else if (sceneCommand.mediaList != null && !sceneCommand.mediaList.isEmpty()) {
                            currentPlayer.setCurrentMedia(sceneCommand.mediaList.get(0));
                        }
                        final MediaData curMedia = currentPlayer.getCurrentMedia();
                        if (curMedia != null && curMedia.eType == 2) {
                            delayms = 0;
                        }
                        // The outcome maps to a report id: no current media gives 4000, a
                        // successful resume gives -1, and a refused resume gives 4004.
                        if (currentPlayer.getCurrentMedia() == null) {
                            errorMsg = null;
                            reportId = 4000;
                        } else if (currentPlayer.resume(messageId, false, delayms)) {
                            errorMsg = null;
                            reportId = -1;
                        } else {
                            reportId = 4004;
                            errorMsg = null;
                        }
                    }
                    break;
                    case 0: {
                        // pause the current player if match
                        if (checkContext(newScene, true)) {
                            MediaData curMedia = currentPlayer.getCurrentMedia();
                            if (curMedia != null) {
                                currentPlayer.pause(messageId);
                            }
                        }
                        errorMsg = null;
                        reportId = -1;
                    }
                    break;
                    case 3:
                        // Uses switchContext false, so a command for a scene other than the
                        // current one leaves the current player in place and yields 4005. Cases 3
                        // and 2 differ only in the direction flag passed to buildSwitchReply and
                        // switchMedia.
                        if (checkContext(newScene, false)) {
                            // On a failed command, a spoken reply is produced first, for example
                            // one saying that there is no next item, and then the switch is still
                            // attempted.
                            if (sceneCommand.failed) {
                                TextCommand reply = buildSwitchReply(newScene, newCommands, false);
                                if (reply != null) {
                                    AnswerSpeaker.speak(reply, null);
                                }
                            }
                            switchMedia(currentPlayer, messageId, false, false, false, newCommands);
                            errorMsg = null;
                            reportId = -1;
                        } else {
                            errorMsg = null;
                            reportId = 4005;
                        }
                        break;
                    case 2:
                        if (checkContext(newScene, false)) {
                            if (sceneCommand.failed) {
                                TextCommand reply = buildSwitchReply(newScene, newCommands, true);
                                if (reply != null) {
                                    AnswerSpeaker.speak(reply, null);
                                }
                            }
                            switchMedia(currentPlayer, messageId, true, false, false, newCommands);
                            errorMsg = null;
                            reportId = -1;
                        } else {
                            errorMsg = null;
                            reportId = 4005;
                        }
                        break;
                    case 4: {
                        //直接先把原来的暂停，然后根据newcommand去切换数据
                        if (currentPlayer != null && currentPlayer.isActive()) {
                            currentPlayer.pause(-1);
                        }
                        // Captured before checkContext replaces the current player, so media
                        // refers to the previously current player's media; it is used by the news
                        // check below.
                        MediaData media = null;
                        if (currentPlayer != null) {
                            media = currentPlayer.getCurrentMedia();
                        }
                        checkContext(newScene, true);
                        ArrayList<MediaData> newDatas = sceneCommand.mediaList;

                        // A null or empty list fails with reportId 1 and a text message, after the
                        // old player has already been paused and the context switched.
                        if (newDatas == null || newDatas.size() == 0) {
                            Logger.w(TAG, "newDatas is empty");
                            errorMsg = "playList is empty";
                            reportId = 1;
                        } else {
                            final CopyOnWriteArrayList<MediaData> curPlayerMediaList = currentPlayer.getMediaList();
                            // For a music player holding at most one media, paused is forced to
                            // false, so the new list is merged instead of replacing the existing
                            // one.
                            if (TextUtils.equals(currentPlayer.sceneName, "music") && (curPlayerMediaList == null || curPlayerMediaList.size() <= 1)) {
                                sceneCommand.paused = false;
                            }

                            if (currentPlayer.isActive()) {
                                // Reports a stop for the media being displaced, using the position
                                // the callback gives for this scene.
                                ReportManager.getInstance().reportMediaStopped(currentPlayer.getCurrentMedia().sMediaId, callback.getCurrentPosition(currentPlayer.sceneName));
                            }

                            // A paused command replaces the whole list; otherwise the new entries
                            // are merged into the existing list.
                            if (sceneCommand.paused) {
                                currentPlayer.setMediaList(newDatas);
                            } else {
                                currentPlayer.mergeMediaList(newDatas);
                            }

                            currentPlayer.setPlayPos(sceneCommand.position);
                            MediaData media2Play;
                            if (sceneCommand.mediaData == null) {
                                media2Play = newDatas.get(0);
                            } else {
                                media2Play = sceneCommand.mediaData;
                            }

                            // Restarts a news list at its start. This happens when the old and new
                            // media are both news with the same id, the requested media has status
                            // -1 and it is the last item of the new list. Example: new list [a, b,
                            // c], previous media c, requested c with status -1, so a is played
                            // instead.
                            if (media2Play.sScene.equals("news") && media != null && media.getScene().equals("news") && media.sMediaId.equals(media2Play.sMediaId) && media2Play.getCurrStatus() == -1 && media2Play.sMediaId.equals(newDatas.get(newDatas.size() - 1).sMediaId)) {
                                media2Play = newDatas.get(0);
                            }
                            currentPlayer.setCurrentMedia(media2Play);

                            // Stores the player under the command's scene name so that later
                            // events and the case 9 lookup find it there.
                            playerMap.put(newScene, currentPlayer);
                            if (sceneCommand.sceneType != null) {
                                currentPlayer.setRequester(newScene, sceneCommand.sceneType);
                            }

                            currentPlayer.setPlayMode(newScene, sceneCommand.mode);
                            Logger.d(TAG, "mCurrentMediaPlayer : " + currentPlayer);
                            // Same delay rule as resume: 2000 ms, or 0 ms for media with eType 2.
                            long delayms = 2000;
                            if (media2Play != null && media2Play.eType == 2) {
                                delayms = 0;
                            }
                            // Passes the service's foreground flag and the command's sticky flag
                            // to playAudio, with a final offset of 0.
                            currentPlayer.playAudio(messageId, foreground, delayms, sceneCommand.sticky, 0L);
                            errorMsg = null;
                            reportId = -1;
                        }
                    }
                    break;
                    case 5: {
                        // search current media with query string
                        if (checkContext(newScene, false)) {
                            // query current media detail
                            MediaData curMedia = currentPlayer.getPlayableMedia();
                            if (curMedia != null) {
                                errorMsg = null;
                                reportId = -1;
                                announceMedia(curMedia, newCommands);
                                break;
                            }
                        }
                        errorMsg = null;
                        reportId = 4000;
                        Logger.w(TAG, "searchCurSong erheror : null");
                    }
                    break;
                    case 7: {
                        // query recent songs
                        MediaData recentMedia = null;
                        // Same pattern as case 5, but it announces the player's recent media and
                        // fails with 4001.
                        if (checkContext(newScene, false)) {
                            recentMedia = currentPlayer.getRecentMedia();
                            if (recentMedia != null) {
                                errorMsg = null;
                                reportId = -1;
                                announceMedia(recentMedia, newCommands);
                                break;
                            }
                        }
                        Logger.w(TAG, "searchPrevSong error : " + recentMedia);
                        errorMsg = null;
                        reportId = 4001;
                    }
                    break;
                    case 6: {
                        // Only a matching music scene with playable media succeeds. It hands back
                        // a ReminderCommand with action 4 that carries that media's url and title.
                        // Every other case yields 4005.
                        if (checkContext(newScene, false) && currentPlayer != null) {
                            final MediaData cm = currentPlayer.getPlayableMedia();
                            if (TextUtils.equals("music", currentPlayer.sceneName) && cm != null) {
                                ReminderCommand openClockCommand = new ReminderCommand();
                                openClockCommand.action = 4;
                                openClockCommand.musicUrl = cm.sUrl;
                                openClockCommand.title = cm.sMedia;
                                newCommands.add(openClockCommand);
                                errorMsg = null;
                                reportId = -1;
                            } else {
                                errorMsg = null;
                                reportId = 4005;
                            }
                        } else {
                            errorMsg = null;
                            reportId = 4005;
                        }
                    }
                    break;
                    case 8:
                    case 11:
                    case 12:
                    case 13:
                        // The context is switched first, and the report id comes from
                        // applyCycleMode, which switches again before changing the mode.
                        checkContext(newScene, true);
                        reportId = applyCycleMode(newCommands, newScene, sceneCommand);
                        errorMsg = null;
                        break;
                    case 9: {
                        // Looks the player up directly in playerMap without changing context. Only
                        // a player in single-cycle mode that has current media gets its mode
                        // cleared to null and a spoken reply. Anything else yields 4002.
                        TVSMediaPlayer player = playerMap.get(newScene);
                        if ((player != null) && (player.isSingleCycle()) && (player.getCurrentMedia() != null)) {
                            player.setPlayMode(newScene, (TVSMediaPlayer.PlayMode) null);
                            playerMap.put(newScene, player);
                            TextCommand reply = new TextCommand();
                            reply.text = "\u597d\u7684";
                            newCommands.add(reply);
                            addUiUpdate(reply.text, newCommands);
                            AnswerSpeaker.speak(reply, null);
                            errorMsg = null;
                            reportId = -1;
                        } else {
                            errorMsg = null;
                            reportId = 4002;
                        }
                    }
                    break;
                    case 10: {
                        // Replays the current playable media at once, with a delay of 0 and sticky
                        // set to true. If the player was active, a stop is reported first so that
                        // the restart is tracked as a new play.
                        if (checkContext(newScene, true) && currentPlayer.getPlayableMedia() != null) {
                            if (currentPlayer.isActive()) {
                                ReportManager.getInstance().reportMediaStopped(currentPlayer.getCurrentMedia().sMediaId, callback.getCurrentPosition(currentPlayer.sceneName));
                            }
                            currentPlayer.playAudio(messageId, foreground, 0L, true, 0L);
                            errorMsg = null;
                            reportId = -1;
                        } else {
                            errorMsg = null;
                            reportId = 4005;
                        }
                    }
                    break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Any runtime failure in a branch is logged and turned into reportId 2, with the
                // exception message as the error text.
                Logger.e(TAG, e);
                reportId = 2;
                errorMsg = "exception : " + e.getMessage();
            }
            // Any reportId of 0 or more counts as a failure, for example 1, 2 or 4000 to 4005. It
            // is only reported for commands marked shown, and the report is appended to the
            // returned list.
            if (sceneCommand != null && sceneCommand.shown && reportId > -1) {
                reportError(reportId, errorMsg, sceneCommand.sceneName, newCommands);
            }
            updateActiveState();
            Logger.d(TAG, "handleCommand, end : " + newCommands.size());
        }
        return newCommands;
    }


    /**
     * Chooses the player: the current one for "globalctrl", otherwise the TVSApi entry for the
     * scene. It starts from a fixed confirmation text and swaps in one of two other fixed texts
     * when the player has no next or no previous media in the requested direction. It returns
     * null, meaning nothing is spoken, when the list is empty, or when the list has one item and
     * the mode is CYCLE_ALL. When no player is found, a fixed reply text is used instead.
     */
    public TextCommand buildSwitchReply(String newScene, List<Command> commands, boolean next) {
        TextCommand reply = null;
        if (!TextUtils.isEmpty(newScene)) {
            TVSMediaPlayer player;
            if ("globalctrl".equals(newScene)) {
                player = currentPlayer;
            } else {
                player = TVSApi.getInstance().findEntries(newScene);
            }
            if (player != null) {
                String answer = "\u597d\u7684\uff0c\u5df2\u5207\u6362";
                if (next) {
                    if (!player.hasNext()) {
                        answer = "\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u9996";
                    }
                } else {
                    if (!player.hasPrevious()) {
                        answer = "\u5df2\u7ecf\u662f\u7b2c\u4e00\u9996";
                    }
                }
                int size = 0;
                if (player.getMediaList() != null) {
                    size = player.getMediaList().size();
                }
                // Example: a single-item list in CYCLE_ALL mode wraps onto the same item, so null
                // is returned and callers speak nothing.
                if (size == 0) {
                    // no songs
                    reply = null;
                } else if (size == 1 && player.getPlayMode(newScene) == TVSMediaPlayer.PlayMode.CYCLE_ALL) {
                    // single song + ALL-CYCLE mode: no need to response
                    reply = null;
                } else {
                    reply = AnswerSpeaker.replyWithTts(answer, commands);
                }
            } else {
                reply = AnswerSpeaker.replyWithTts("\u5f53\u524d\u6ca1\u6709\u5a92\u4f53\u5728\u64ad\u653e", commands);
            }
        }
        return reply;
    }

    /**
     * Announces the artist and title of the given media.
     */
    private void announceMedia(MediaData media, List<Command> newCommands) {
        // The reply is the title alone when the artist is empty; otherwise it is the artist and
        // the title joined by a fixed separator. With a null list, the reply is dispatched at once
        // inside a SPEAKING batch; otherwise it is appended to the caller's list. It is then
        // spoken and mirrored to the UI either way.
        final String artist = media.sPerson;
        String answer;
        if (TextUtils.isEmpty(artist)) {
            answer = media.sMedia;
        } else {
            answer = artist + "\u7684" + media.sMedia;
        }
        TextCommand reply = new TextCommand();
        reply.text = answer;
        if (newCommands == null) {
            BatchCommand gen = new BatchCommand(null, UIEventType.SPEAKING);
            gen.addCommand(reply);
            dispatchCommand(gen);
        } else {
            newCommands.add(reply);
        }

        addUiUpdate(answer, newCommands);
        AnswerSpeaker.speak(reply, null);
    }


    /**
     * Finds the player for the event's key_tag: the current player if its scene matches the tag,
     * otherwise the one cached in playerMap. It then moves that player's status according to
     * eventType and its present status. Events with no tag, no extras or no resolvable player
     * return an empty list and change nothing.
     */
    @Override
    public List<Command> handleEvent(TVSEvent event) {
        Logger.d(TAG, "handleEvent : " + event);
        final List<Command> commands = new ArrayList<>();
        if (event != null) {
            Bundle extra = event.extra;
            if (extra != null) {
                String tag = extra.getString("key_tag");
                String autoStartUrl = extra.getString("key_play_url");
                extra.getParcelableArrayList("key_media_datas");
                extra.getParcelable("key_media_play_data");
                Logger.d(TAG, "handleEvent->tag : " + tag);
                if (!TextUtils.isEmpty(tag)) {
                    TVSMediaPlayer mediaPlayer = null;
                    boolean isCurrentPlayer = false;
                    if ((currentPlayer != null) && TextUtils.equals(tag, currentPlayer.sceneName)) {
                        mediaPlayer = currentPlayer;
                        isCurrentPlayer = true;
                    } else {
                        //应该使用event中的tag取playerMap中找对应的播放器
                        mediaPlayer = playerMap.get(tag);
                        // Only event type 4008 may create a player. It does so through
                        // checkContext with switching on, which also makes the new player current.
                        if (mediaPlayer == null && event.eventType == 4008) {
                            //当currentplayer为空时，需要先用context创建一个
                            checkContext(tag, true);
                            mediaPlayer = playerMap.get(tag);
                        }
                    }
                    final boolean eventMediaPlayerExist = mediaPlayer != null;
                    Logger.d(TAG, "handleEvent->eventPlayerExist : " + eventMediaPlayerExist);
                    if (eventMediaPlayerExist) {
                        final boolean result = event.result;
                        long messageId = event.messageId;
                        int currentStatus = mediaPlayer == null ? -1 : mediaPlayer.getStatus();
                        Logger.d(TAG, "handleEvent->currentStatus : " + currentStatus);
                        Logger.d(TAG, "event.eventType : " + event.eventType);
                        switch (event.eventType) {
                            // Type 0 is the error case. An "fm" player drops to status -1 with a
                            // reset, while other players go to 5. The service is told the player
                            // stopped only when it is the current one.
                            case 0: {
                                if (TextUtils.equals(tag, "fm")) {
                                    mediaPlayer.setStatus(-1);
                                    mediaPlayer.resetStatus();
                                } else {
                                    mediaPlayer.setStatus(5);
                                }
                                if (isCurrentPlayer) {
                                    notifyStopped();
                                }
                                handleErrorEvent(event.extra, commands);
                            }
                            break;
                            case 4000: {
                                // Type 4000 only moves status 1 to 2; any other status ignores it.
                                if (currentStatus == 1) {
                                    mediaPlayer.setStatus(2);
                                    mediaPlayer.resetStatus();
                                }
                            }
                            break;
                            case 4001: {
                                // The auto-start url is stored whatever the status. Only players
                                // in status 1, 2 or 7 take the result: success moves them to 3,
                                // reports the start and notifies if current; failure moves them to
                                // -1.
                                if (autoStartUrl != null) {
                                    mediaPlayer.setAutoStartUrl(autoStartUrl);
                                }

                                if (currentStatus == 1 || currentStatus == 2 || currentStatus == 7) {
                                    if (result) {
                                        ReportManager.getInstance().reportMediaStarted(mediaPlayer.getCurrentMedia().sMediaId);
                                        mediaPlayer.setStatus(3);
                                        mediaPlayer.resetStatus();
                                        if (isCurrentPlayer) {
                                            notifyStarted();
                                        }
                                    } else {
                                        mediaPlayer.setStatus(-1);
                                    }
                                }
                            }
                            break;
                            case 4002: {
                                // The pause result is accepted for a user pause, for a non-user
                                // pause while in status 6, or while in status 4. Success stores
                                // key_playing_pos and moves to 7 when suspended, otherwise to 5;
                                // failure returns to 3. Example: status 6, not by the user, result
                                // true gives status 7.
                                boolean callFromUser = extra.getBoolean("key_pause_by_user");
                                boolean suspended = !callFromUser && currentStatus == 6;
                                boolean eventMediaOK = callFromUser || suspended || currentStatus == 4;
                                if (eventMediaOK) {
                                    if (result) {
                                        mediaPlayer.setStatus(suspended ? 7 : 5);
                                        int pos = extra.getInt("key_playing_pos");
                                        Logger.d(TAG, "pos :" + pos);
                                        mediaPlayer.setPlayPos(pos);
                                        if (isCurrentPlayer) {
                                            notifyStopped();
                                        }
                                    } else {
                                        mediaPlayer.setStatus(3);
                                    }

                                }
                            }
                            break;
                            case 4003: {
                                // Type 4003 only applies from status 1: success moves to 3 and
                                // notifies if current, failure moves to 5.
                                if (currentStatus == 1) {
                                    if (result) {
                                        mediaPlayer.setStatus(3);
                                        mediaPlayer.resetStatus();
                                        if (isCurrentPlayer) {
                                            notifyStarted();
                                        }
                                    } else {
                                        mediaPlayer.setStatus(5);
                                    }
                                }
                            }
                            break;
                            case 4004: {
                                // Completion from status 1, 2 or 3 reports the finish at the
                                // callback's position, resets to -1 and auto-advances to the next
                                // media with fromAutoNext set. It advances only when the network
                                // is reachable; otherwise the player stays stopped.
                                if (currentStatus == 1 || currentStatus == 2 || currentStatus == 3) {
                                    ReportManager.getInstance().reportMediaFinished(mediaPlayer.getCurrentMedia().sMediaId, callback.getCurrentPosition(mediaPlayer.sceneName));
                                    mediaPlayer.setStatus(-1);
                                    mediaPlayer.resetStatus();
                                    if (isCurrentPlayer) {
                                        notifyStopped();
                                    }
                                    if (RemoteUtil.isNetworkAvailable(AppContext.getContext())) {
                                        switchMedia(mediaPlayer, messageId, true, false, true, commands);
                                    } else {
                                        Logger.d(TAG, "handleEvent()... network is not connected");
                                    }
                                }
                            }
                            break;
                            case 4005: {
                                // Type 4005 does the same reset as completion, but without the
                                // finish report or the auto-advance.
                                if (currentStatus == 1 || currentStatus == 2 || currentStatus == 3) {
                                    mediaPlayer.setStatus(-1);
                                    mediaPlayer.resetStatus();
                                    if (isCurrentPlayer) {
                                        notifyStopped();
                                    }
                                }
                            }
                            break;
                            case 4006: {
                                // Types 4006 and 4007 force an automatic step to the next and
                                // previous media respectively, whatever the current status.
                                switchMedia(mediaPlayer, messageId, true, false, true, commands);
                            }
                            break;
                            case 4007: {
                                switchMedia(mediaPlayer, messageId, false, false, true, commands);
                            }
                            break;
                            default:
                                break;
                        }
                        // The player is written back under the event tag, so a player created or
                        // changed here stays cached for that scene.
                        playerMap.put(tag, mediaPlayer);
                        updateActiveState();
                        Logger.d(TAG, "handleEvent : end\uff0c mStatus : " + mediaPlayer.getStatus());
                    }
                }
            }
        }
        return commands;
    }

    @Override
    public String getServiceName() {
        return "APService";
    }

    /**
     * IDLE covers no player, status -1, or a paused player. Status 3 gives PLAYING. Status 1 or 2,
     * or a suspended player, gives THINKING. isPaused is checked before status 3, so a paused
     * player whose status is 3 still reads as IDLE.
     */
    @Override
    public UIEventType parseGlobalStatus() {
        UIEventType status = UIEventType.IDLE;
        if (currentPlayer == null) {
            status = UIEventType.IDLE;
        } else {
            int mediaStatus = currentPlayer.getStatus();
            if (-1 == mediaStatus || currentPlayer.isPaused()) {
                status = UIEventType.IDLE;
            } else if (mediaStatus == 3) {
                status = UIEventType.PLAYING;
            } else if (mediaStatus == 1 || mediaStatus == 2 || currentPlayer.isSuspended()) {
                status = UIEventType.THINKING;
            } else {
                status = UIEventType.IDLE;
            }
        }
        return status;
    }

    @Override
    public boolean isInactive() {
        // The service counts as inactive only while getState() returns -1.
        return getState() == -1 || getState() == -1;
    }

    /**
     * Replaces any earlier callback; WorkHandler reads this field when each message is handled,
     * not when the message is posted.
     */
    public void registerCallback(ServiceCallback callback) {
        Logger.i(TAG, "register callback:" + callback);
        this.callback = callback;
    }

    /**
     * Switches the given player to its next or previous media.
     */
    private void switchMedia(TVSMediaPlayer mediaPlayer, long timeDelay, boolean toNext, boolean needNewListWhenEmpty,
                             boolean fromAutoNext, List<Command> newCommands) {
        // Proceeds when the switch is automatic or the player has a non-empty list. An active
        // player is paused before playNext runs. If playNext fails and this is the current player,
        // the service status drops to -1 and the priority is reset. A manual switch on an empty
        // list instead appends a 4005 error report.
        Logger.d(TAG, "switchMedia, mediaPlayer : " + mediaPlayer + ", next : " + toNext + ", requestIfNoNext : " + needNewListWhenEmpty
                + ", autoSwitch : " + fromAutoNext);
        if (mediaPlayer != null) {
            // Because && binds tighter than ||, this reads as fromAutoNext || (list non-null &&
            // non-empty), so automatic switches skip the list check.
            if (fromAutoNext || mediaPlayer.getMediaList() != null && !mediaPlayer.getMediaList().isEmpty()) {
                if (mediaPlayer.isActive()) {
                    mediaPlayer.pause(-1);
                }
                if (!mediaPlayer.playNext(foreground, toNext, needNewListWhenEmpty, fromAutoNext, timeDelay)) {
                    // play next failed : reset player status
                    if (mediaPlayer == currentPlayer) {
                        setStatus(-1, true);
                        resetPriority();
                    }
                }
            } else {
                Logger.w(TAG, "mCurrentMediaPlayer is " + currentPlayer);
                reportError(4005, null, mediaPlayer.sceneName, newCommands);
            }
        }
    }


    /**
     * Returns true when the scene is global control or matches the current player.
     * Otherwise returns false and, if switchContext is set, makes the scene's player current.
     */
    private boolean checkContext(String newScene, boolean switchContext) {
        // Leaving a different scene with switching on: the old player is paused, its stop is
        // reported only if pause returned true, and it is cached before the new scene's player
        // replaces it. The result stays false even after the swap. Example: current "music",
        // newScene "news", switch true gives music paused, the news player current, and false
        // returned.
        boolean match = true;
        Logger.d(TAG, "checkContext newScene : " + newScene + ", switchContext : " + switchContext);
        if ("globalctrl".equals(newScene)) {
            // globalctrl will take the current media player for control
            Logger.d(TAG, "globalctrl return true");
        } else {
            Logger.d(TAG, "current mCurrentMediaPlayer : " + currentPlayer);
            if (currentPlayer == null) {
                if (switchContext) {
                    setCurrentPlayer(getOrCreatePlayer(newScene));
                    Logger.d(TAG, "new mCurrentMediaPlayer : " + currentPlayer);
                }
                match = false;
            } else if (!TextUtils.equals(currentPlayer.sceneName, newScene)) {
                if (switchContext) {
                    Logger.d(TAG, "current mCurrentMediaPlayer status : " + currentPlayer.getStatus());
                    if (currentPlayer.pause(-1)) {
                        Logger.d(TAG, "current mCurrentMediaPlayer pause");
                        ReportManager.getInstance().reportMediaStopped(currentPlayer.getCurrentMedia().sMediaId, callback.getCurrentPosition(currentPlayer.sceneName));
                    }
                    playerMap.put(currentPlayer.sceneName, currentPlayer);

                    setCurrentPlayer(getOrCreatePlayer(newScene));
                    Logger.d(TAG, "new mCurrentMediaPlayer : " + currentPlayer);
                }
                match = false;
            }
        }

        return match;
    }

    /**
     * Builds the player lazily, wired to workHandler and to this service as its status listener.
     * It is cached under the scene, so repeated calls return the same instance.
     */
    public TVSMediaPlayer getOrCreatePlayer(String newScene) {
        TVSMediaPlayer player = playerMap.get(newScene);
        if (player == null) {
            player = new TVSMediaPlayer(newScene, workHandler, this);
            playerMap.put(newScene, player);
        }
        return player;
    }

    /**
     * False when there is no current player, whatever state other cached players are in.
     */
    public boolean isPlayerActive() {
        return currentPlayer != null && currentPlayer.isActive();
    }

    private void setCurrentPlayer(TVSMediaPlayer mediaPlayer) {
        // The service status is resynchronised to the new player, because onStatusChanged forwards
        // only changes made while a player is current.
        currentPlayer = mediaPlayer;
        setStatus(mediaPlayer.getStatus());
    }


    /**
     * Only resets the priority; it never raises it, so an active player simply keeps the existing
     * priority.
     */
    private void updateActiveState() {
        if (currentPlayer == null || !currentPlayer.isActive()) {
            // player missing or inactive
            Logger.d(TAG, "setInActive");
            resetPriority();
        } else {
            Logger.d(TAG, "still in active status");
        }
    }

    @Override
    public void onStatusChanged(TVSMediaPlayer player, int newStatus) {
        // Status changes from players that are not current are ignored here; their status is
        // picked up when setCurrentPlayer switches to them.
        if (player == currentPlayer) {
            setStatus(newStatus);
        }
    }

    @Override
    public boolean isPlaying() {
        boolean result = false;
        if (currentPlayer != null) {
            Logger.d(TAG, "isActivePlaying() mCurrentMediaPlayer.getStatus: " + currentPlayer.getStatus());
            result = currentPlayer.isPlaying();
        }
        return result;
    }

    @Override
    public Command createPauseCommand(boolean isTemporary) {
        Logger.d(TAG, "pausePlaying() called with: tips = [" + isTemporary + "]");
        // Targets "globalctrl" so that it acts on whichever player is current; isTemporary travels
        // in the finished field.
        SceneCommand command = new SceneCommand();
        command.action = 0;
        command.sceneName = "globalctrl";
        command.finished = isTemporary;
        return command;
    }

    @Override
    public Command createResumeCommand() {
        // A resume on "globalctrl" reaches the action 1 branch of handleCommand, which keeps the
        // current player in place.
        SceneCommand sceneCommand = new SceneCommand();
        sceneCommand.action = 1;
        sceneCommand.sceneName = "globalctrl";
        return sceneCommand;
    }

    /**
     * Error reported
     */
    public void reportError(int errorId, String speakText, String scene, List<Command> newCommands) {
        // The scene travels in a Bundle under "scene", while the id and optional text go to
        // sendEvent together with the command list.
        Bundle params = new Bundle();
        params.putString("scene", scene);
        sendEvent(errorId, speakText, params, newCommands);
    }

    /**
     * when a media detail is replied, report current status to UI to update
     */
    protected void addUiUpdate(String response, List<Command> commands) {
        // Adds a UI answer only when the enable_ui_update_callback flag is on. Its data carries
        // the spoken text, when there is one, plus fixed type, source and message-id values.
        if (AppContext.isEnabled("enable_ui_update_callback")) {
            AnswerCommand ui = new AnswerCommand();
            TextData data = new TextData();
            if (!TextUtils.isEmpty(response)) {
                data.speakText = response;
            }
            data.dataType = 123;
            data.comeFrom = 101;
            data.messageId = 123;
            ui.sceneData = data;
            commands.add(ui);
        }
    }

    /**
     * Returns 4000 when the current player has no media. Otherwise it switches the play mode for
     * actions 8, 11, 12 and 13, changing and re-caching the player only when the mode differs, and
     * picks one of two fixed answers for each action. Example: action 12 while already RANDOM
     * keeps the mode and only selects the answer.
     */
    private int applyCycleMode(List<Command> newCommands, String newScene, SceneCommand command) {
        int reportId;
        checkContext(newScene, true);
        if (currentPlayer.getCurrentMedia() == null) {
            reportId = 4000;
        } else {
            String answer = null;
            switch (command.action) {
                case 8:
                    if (currentPlayer.isSingleCycle()) {
                        answer = "\u5df2\u7ecf\u5728\u5faa\u73af\u64ad\u653e\u4e2d";
                    } else {
                        answer = "\u5df2\u5f00\u59cb\u5faa\u73af\u64ad\u653e";
                        currentPlayer.setPlayMode(newScene, TVSMediaPlayer.PlayMode.SINGLE_CYCLE);
                        playerMap.put(newScene, currentPlayer);
                    }
                    break;
                case 11:
                    if (currentPlayer.getPlayMode(newScene) == TVSMediaPlayer.PlayMode.ORDER) {
                        answer = "\u5df2\u7ecf\u5728\u987a\u5e8f\u64ad\u653e\u4e2d";
                    } else {
                        answer = "\u5df2\u5f00\u59cb\u987a\u5e8f\u64ad\u653e";

                        currentPlayer.setPlayMode(newScene, TVSMediaPlayer.PlayMode.ORDER);
                        playerMap.put(newScene, currentPlayer);
                    }
                    break;
                case 12:
                    if (currentPlayer.getPlayMode(newScene) == TVSMediaPlayer.PlayMode.RANDOM) {
                        answer = "\u5df2\u7ecf\u5728\u968f\u673a\u64ad\u653e\u4e2d";
                    } else {
                        answer = "\u5df2\u5f00\u59cb\u968f\u673a\u64ad\u653e";
                        currentPlayer.setPlayMode(newScene, TVSMediaPlayer.PlayMode.RANDOM);
                        playerMap.put(newScene, currentPlayer);
                    }
                    break;
                case 13:
                    if (currentPlayer.getPlayMode(newScene) == TVSMediaPlayer.PlayMode.CYCLE_ALL) {
                        answer = "\u5df2\u7ecf\u5728\u5faa\u73af\u5168\u90e8\u64ad\u653e\u4e2d";
                    } else {
                        answer = "\u5df2\u5f00\u59cb\u5faa\u73af\u5168\u90e8\u64ad\u653e";
                        currentPlayer.setPlayMode(newScene, TVSMediaPlayer.PlayMode.CYCLE_ALL);
                        playerMap.put(newScene, currentPlayer);
                    }
                    break;
                default:
                    answer = null;
                    break;
            }
            // Unless shuffle is set, the answer is spoken with a resume SceneCommand chained as
            // nextCommand. Playback therefore continues once the reply finishes.
            if (!command.shuffle) {
                SceneCommand pause = new SceneCommand();
                pause.sceneName = newScene;
                // shown false keeps a failing resume from sending an error event through
                // handleCommand.
                pause.shown = false;
                pause.action = 1;
                TextCommand reply = new TextCommand();
                reply.text = answer;
                reply.nextCommand = pause;
                newCommands.add(reply);
                addUiUpdate(answer, newCommands);
                AnswerSpeaker.speak(reply, null);
            }
            reportId = -1;
        }
        return reportId;
    }

    /**
     * Runs on workThread and turns each message posted by a player into one ServiceCallback call.
     * Every callback call is skipped while no callback is registered.
     */
    public class WorkHandler extends Handler {
        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.d(TAG, "WorkHandler.handleMessage msg.what=" + msg.what);
            Bundle data;
            // Every message carries the scene name in obj and a message id in arg1. arg1 is an int,
            // so the id is limited to int range before it is widened to long.
            String scene = (String) msg.obj;
            // The player lookup is only used by message 2, to clear its planning flag.
            TVSMediaPlayer player = playerMap.get(scene);
            long messageId = msg.arg1;
            switch (msg.what) {
                // Message 0 prepares audio from a url; message 1 below prepares text, always with
                // time 0 and autoStart false.
                case 0: {
                    data = msg.getData();

                    if (data != null) {
                        String audioUrl = data.getString("url");
                        long playInTimeMillis = data.getLong("inout_time");
                        boolean autoStart = data.getBoolean("auto_start");
                        if (callback != null) {
                            callback.onPrepareAudio(messageId, scene, audioUrl, playInTimeMillis, autoStart);
                        }
                    }
                }
                break;
                case 1: {
                    data = msg.getData();

                    if (data != null) {
                        String audioText = data.getString("audio_text");
                        if (callback != null) {
                            callback.onPrepareAudioText(messageId, scene, audioText, 0L, false);
                        }
                    }
                }
                break;
                case 2: {
                    Bundle bdata = msg.getData();
                    // Without a bundle or a callback, message 2 returns before clearing the
                    // planning flag. A non-empty url wins, and the text is played only when the
                    // url is empty.
                    if (bdata == null || callback == null) {
                        return;
                    }

                    if (player != null) {
                        player.setPlanningToPlay(false);
                    }

                    String url = bdata.getString("url");
                    long timeInMills = bdata.getLong("inout_time");
                    boolean autoStart = bdata.getBoolean("auto_start");

                    Logger.d(TAG, "handleMessage() called with: value = [" + url + "], playInTimeMillis: "
                            + timeInMills + ", autoStart: " + autoStart);
                    if (!TextUtils.isEmpty(url)) {
                        callback.onPlayAudio(
                                messageId, scene, url, timeInMills, autoStart);
                        return;
                    }
                    String audioText = bdata.getString("audio_text");
                    if (!TextUtils.isEmpty(audioText)) {
                        callback.onPlayAudioText(messageId, scene, audioText, timeInMills);
                    }
                }
                break;
                case 3: {
                    // For a pause, arg2 carries the time value, unlike message 4, where arg2 is
                    // the position.
                    long playInTimeMillis = msg.arg2;
                    if (callback != null) {
                        callback.onPauseAudio(messageId, scene, playInTimeMillis);
                    }
                }
                break;
                case 4: {
                    // In this message arg2 is the play position; the time comes from the bundle.
                    int position = msg.arg2;
                    data = msg.getData();
                    if (data != null) {
                        long playInTimeMillis = data.getLong("inout_time");
                        if (callback != null) {
                            callback.onResumeAudio(messageId, scene, position, playInTimeMillis);
                        }
                    }
                }
                break;
                case 5: {
                    // Message 5 fades out towards to_volume over inout_time; message 6 fades back
                    // in over its own inout_time.
                    data = msg.getData();
                    if (data != null) {
                        long playInTimeMillis = data.getLong("inout_time");
                        float toVolume = data.getFloat("to_volume");
                        if (callback != null) {
                            callback.onGraduallyOut(messageId, scene, playInTimeMillis, toVolume);
                        }
                    }
                }
                break;
                case 6: {
                    data = msg.getData();
                    if (data != null) {
                        long playInTimeMillis = data.getLong("inout_time");
                        if (callback != null) {
                            callback.onGraduallyIn(messageId, scene, playInTimeMillis);
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    }
}
