/*
 * Handles the news voice scene by turning each request action into commands appended to the
 * session command list. A search or playmore result is parsed into a NewsPlaylist and kept in a
 * field, so a later replay_all replays the last result. Transport actions such as next or pause
 * become SceneCommands with numeric codes for the media player. Every SceneCommand carries
 * playCallback, through which the player asks for ordered play mode and reports changes to the
 * planned queue; the scene then queues a spoken line through sessionHandler.
 */
package com.tencent.ai.voiceservice.scenes.news;

import SmartService.NewsResponse;

import android.text.TextUtils;

import com.tencent.ai.json.Json2JceHelper;
import com.tencent.ai.json.ResponseData;
import com.tencent.ai.voiceservice.core.command.BatchCommand;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.ObjectCommand;
import com.tencent.ai.voiceservice.core.command.SceneCommand;
import com.tencent.ai.voiceservice.core.command.TextCommand;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.media.player.TVSMediaPlayer;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.base.BaseScene;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;
import com.tencent.ai.voiceservice.scenes.news.playlist.NewsPlaylist;
import com.tencent.ai.voiceservice.ui.event.UIEventType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class NewsScene extends BaseScene {
	private static final String[] FOUND_WORDS = {
			"找到的",
			"准备的"
	};
	private static final String[] NEWS_WORDS = {
			"新闻",
			"内容",
			"资讯"
	};

	private NewsPlaylist playlist;

	public NewsScene() {
		sceneName = "news";
	}

	@Override
	public boolean processFallback(SceneRequest request, List<Command> sessionCommandList) {
		// The base class gets the first chance; if it declines, processAction runs, and since that
		// always returns true the scene claims every request.
		return super.processFallback(request, sessionCommandList) || processAction(request, sessionCommandList);
	}

	@Override
	public boolean processService(SceneRequest request, List<Command> sessionCommandList) {
		// Same order as processFallback: base class first, then processAction.
		return super.processService(request, sessionCommandList) || processAction(request, sessionCommandList);
	}

	private boolean processAction(SceneRequest request, List<Command> sessionCommandList) {
		final String action = request.action;
		Logger.debug("NewsScene", "processService action: " + action);
		// Any action outside these cases is only logged, yet the request still counts as handled.
		switch (action) {
			case "search":
			case "playmore": {
				TextCommand response = null;
				// When parsing gives null, nothing is added and the stored playlist stays as it
				// was.
				ResponseData data = Json2JceHelper.parseJce(request.rawJson);
				if (null != data) {
					NewsResponse tmpParsed = (NewsResponse) data.getData();
					NewsPlaylist curPlaylist = new NewsPlaylist();
					if (tmpParsed != null) {
						curPlaylist.parseResponse(tmpParsed);
					}
					// The stored playlist is replaced even when the parsed body was null, which
					// leaves an empty playlist, so a later replay_all finds no media and speaks
					// the no-news line.
					playlist = curPlaylist;
					// The server's spoken answer wins; the playlist's own reply text is used only
					// when that answer is empty.
					String tts = request.answer;
					if (TextUtils.isEmpty(tts)) {
						tts = playlist.getReplyText();
					}
					ArrayList<MediaData> mediaList = getPlayableMedia();
					if (null != mediaList && !mediaList.isEmpty()) {
						if (!TextUtils.isEmpty(tts)) {
							response = replyWithTts(tts, sessionCommandList);
						}
						// fallback when the request carries no numeric uuid
						int uuid = 123;
						try {
							// optString gives an empty string for a missing key, which makes
							// parseInt throw; a request without uuid keeps the fallback, while
							// "uuid":"42" yields 42, and malformed raw JSON is caught the same
							// way.
							JSONObject json = new JSONObject(request.rawJson);
							final String uuidStr = json.optString("uuid");
							uuid = Integer.parseInt(uuidStr);
						} catch (Exception e) {
							e.printStackTrace();
						}
						addData(createData(115, curPlaylist, uuid), sessionCommandList);
						// Playback starts only for content type 2 or when the first item's eType
						// is 0; otherwise only the data card is added.
						boolean canPlay = request.contentType == 2
								|| mediaList.get(0).eType == 0;
						if (canPlay) {
							// Passing the reply chains the play command after the speech, with
							// position 1000; with no reply it is added to the list directly.
							addApPlayCommand(mediaList, 1000, response, sessionCommandList);
						}

					} else {
						if (TextUtils.isEmpty(tts)) {
							tts = "没有相关新闻";
						}
						// With nothing to play, code 0 is sent with shown false before the
						// fallback reply is spoken.
						addApCommand(0, sessionCommandList, false);
						response = replyWithTts(tts, sessionCommandList);
					}
				}
				break;
			}
			case "next": {
				// next, previous, resume and replay_present each add an ObjectCommand with action
				// 2 first and then a shown SceneCommand whose code (2, 3, 1 or 10) goes to the
				// player.
				ObjectCommand command = new ObjectCommand(null);
				command.action = 2;
				sessionCommandList.add(command);
				addApCommand(2, sessionCommandList, true);
				break;
			}
			case "previous": {
				ObjectCommand command = new ObjectCommand(null);
				command.action = 2;
				sessionCommandList.add(command);
				addApCommand(3, sessionCommandList, true);
				break;
			}
			case "resume": {
				ObjectCommand command = new ObjectCommand(null);
				command.action = 2;
				sessionCommandList.add(command);
				addApCommand(1, sessionCommandList, true);
				break;
			}
			case "pause": {
				addApCommand(0, sessionCommandList, true);
				TVSMediaPlayer entries = TVSApi.getInstance().findEntries(sceneName);
				// The pause reply is spoken only if the news player, or failing that the music
				// player, is active; otherwise the pause stays silent.
				if (null != entries && entries.isActive()) {
					replyWithTts("好的，已暂停", sessionCommandList);
				} else {
					TVSMediaPlayer playerMusic = TVSApi.getInstance().findEntries("music");
					if (null != playerMusic && playerMusic.isActive()) {
						replyWithTts("好的，已暂停", sessionCommandList);
					}
				}
				break;
			}
			case "stop": {
				addApCommand(0, sessionCommandList, true);
				TVSMediaPlayer entries = TVSApi.getInstance().findEntries(sceneName);
				// Unlike pause, stop checks only the news player before confirming.
				if (null != entries && entries.isActive()) {
					replyWithTts("好的，已停止", sessionCommandList);
				}
				break;
			}
			case "replay_all": {
				// Replays the playlist from the last search or playmore from position 0, with no
				// speech to chain, so the command goes straight into the list.
				ArrayList<MediaData> mediaList = getPlayableMedia();
				if (null != mediaList && !mediaList.isEmpty()) {
					addApPlayCommand(mediaList, 0, null, sessionCommandList);
				} else {
					replyWithTts("没有相关新闻", sessionCommandList);
				}
				break;
			}
			case "replay_present": {
				ObjectCommand command = new ObjectCommand(null);
				command.action = 2;
				sessionCommandList.add(command);
				addApCommand(10, sessionCommandList, true);
				break;
			}
			default:
				Logger.error("NewsScene", "processService unknown intent: " + action);
		}

		return true;
	}

	private void addApCommand(int action, List<Command> sessionCommandList, boolean isShow) {
		SceneCommand apCommand = new SceneCommand();
		apCommand.sceneName = sceneName;
		apCommand.action = action;
		apCommand.shown = isShow;
		// Attaching playCallback lets the player query the play mode and report queue changes back
		// to this scene.
		apCommand.sceneType = playCallback;
		sessionCommandList.add(apCommand);
		Logger.info("NewsScene", "addApCommand > " + "action : " + action + ", sendByUser : " + isShow);
	}

	private void addApPlayCommand(ArrayList<MediaData> mediaList, int playInterval, TextCommand response, List<Command> sessionCommandList) {
		SceneCommand command = new SceneCommand();
		command.mediaList = mediaList;
		command.sceneName = sceneName;
		command.action = 4;
		command.paused = true;
		command.position = playInterval;
		command.sceneType = playCallback;
		// With a reply present, the play command becomes its nextCommand instead of a list entry,
		// so it runs only after that speech.
		if (null != response) {
			response.nextCommand = command;
		} else {
			sessionCommandList.add(command);
		}
		Logger.info("NewsScene", "addApPlayCommand > " + "playInterval : " + playInterval);
	}

	private ArrayList<MediaData> getPlayableMedia() {
		// Returns null when there is no playlist or no items, and skips null items, so a playlist
		// of only null items yields an empty list; callers check both cases.
		ArrayList<MediaData> mediaList = null;
		if (null != playlist && null != playlist.getItems() && !playlist.getItems().isEmpty()) {
			mediaList = new ArrayList<>();
			for (NewsPlaylist.NewsPlaylistItem item : playlist.getItems()) {
				if (item != null) {
					mediaList.add(item.media);
				}
			}
		}
		return mediaList;
	}

	// speaks a closing sentence when playback ends
	private TVSMediaPlayer.PlayModeProvider playCallback = new TVSMediaPlayer.PlayModeProvider() {
		@Override
		public TVSMediaPlayer.PlayMode getPlayMode() {
			return TVSMediaPlayer.PlayMode.ORDER;
		}

		@Override
		public void onPlanningChanged(boolean availableNext) {
			Logger.debug("NewsScene", "onPlayEnd , playNext : " + availableNext);
			TextCommand response = new TextCommand();
			// With more to play, the closing line is spoken after a 200 ms delay; with nothing
			// planned, the no-news line is spoken instead.
			if (availableNext) {
				response.text = buildClosingText();
				response.delay = 200L;
			} else {
				response.text = "没有相关新闻";
			}
			BatchCommand batch = new BatchCommand(null, UIEventType.SPEAKING);
			batch.addCommand(response);
			// Without a session handler the speech is dropped.
			if (null != sessionHandler) {
				sessionHandler.addCommand(batch);
			}
		}
	};

	private String buildClosingText() {
		// Two independent picks give 2 × 3 = 6 phrasings; for example, indexes 1 and 2 give
		// 以上就是为你准备的资讯.
		return "以上就是为你" + FOUND_WORDS[new Random().nextInt(FOUND_WORDS.length)] + NEWS_WORDS[new Random().nextInt(NEWS_WORDS.length)];
	}
}
