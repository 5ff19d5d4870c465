package com.tencent.voice.service.layer.qqmusic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.tencent.ai.voiceservice.api.SessionListener;
import com.tencent.ai.voiceservice.api.TVSApi;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.voice.service.layer.qqmusic.model.SongItem;
import com.tencent.voice.service.layer.qqmusic.model.SongListRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that turns voice session callbacks into deep-link intents for the QQ Music app; init
 * must run before any callback arrives, since sendIntent uses the context.
 */
public class QQMusicPlayerApi implements SessionListener {

  private static final String TAG = "QQMusicPlayerApi";

  private Context context;

  private QQMusicPlayerApi() {
    // Registration happens in the constructor, so the first getInstance call already subscribes
    // this object to session callbacks.
    TVSApi.getInstance().registerSessionCallback(this);
  }

  private static class InstanceHolder {
    private static QQMusicPlayerApi instance = new QQMusicPlayerApi();
  }

  public static QQMusicPlayerApi getInstance() {
    return InstanceHolder.instance;
  }

  public void init(Context context) {
    if (context == null) {
      throw new NullPointerException("context is NULL");
    }

    // Only the application context is kept, which is also why sendIntent has to add
    // FLAG_ACTIVITY_NEW_TASK.
    this.context = context.getApplicationContext();
  }

  @Override
  public void onPlaySongs(long messageId, ArrayList<String> songIds) {
    Logger.d(TAG, "onPlay() called with: songIds = [" + songIds + "]");
    // The messageId is passed along so that a spoken failure reply is tied to the same request.
    sendIntent(messageId, buildPlayUri(songIds));
  }

  @Override
  public void onPauseSong(long messageId) {
    Logger.d(TAG, "onPause() called");
    sendIntent(messageId, buildPauseUri());
  }

  @Override
  public void onResumeSong(long messageId) {
    Logger.d(TAG, "onResume() called");
    sendIntent(messageId, buildResumeUri());
  }

  @Override
  public void onNextSong(long messageId) {
    Logger.d(TAG, "onNext() called");
    sendIntent(messageId, buildNextUri());
  }

  @Override
  public void onPrevSong(long messageId) {
    Logger.d(TAG, "onPrev() called");
    sendIntent(messageId, buildPrevUri());
  }

  private Uri.Builder buildBaseUri() {
    Uri.Builder builder = new Uri.Builder();
    builder.scheme("qqmusic");
    builder.authority("qq.com");
    builder.appendPath("media");
    return builder;
  }

  private Uri buildPauseUri() {
    Uri.Builder builder = buildBaseUri();
    builder.appendPath("pauseSong");
    return builder.build();
  }

  private Uri buildResumeUri() {
    Uri.Builder builder = buildBaseUri();
    builder.appendPath("resumeSong");
    return builder.build();
  }

  private Uri buildNextUri() {
    Uri.Builder builder = buildBaseUri();
    builder.appendPath("nextSong");
    return builder.build();
  }

  private Uri buildPrevUri() {
    Uri.Builder builder = buildBaseUri();
    builder.appendPath("prevSong");
    return builder.build();
  }

  private Uri buildPlayUri(ArrayList<String> songIds) {
    Uri.Builder builder = buildBaseUri();
    builder.appendPath("playSonglist");
    // appendQueryParameter percent-encodes the JSON, so its braces and quotes survive inside the
    // URI.
    builder.appendQueryParameter("p", buildSongJson(songIds));
    return builder.build();
  }

  /**
   * For ["a","b"] this gives an object with action "play" and a "song" array of
   * {"type":"0","songid":"a"} and {"type":"0","songid":"b"}. An empty list gives an empty array,
   * and a null list throws NullPointerException at size().
   */
  private String buildSongJson(ArrayList<String> songIds) {
    SongListRequest request = new SongListRequest();
    List<SongItem> songs = new ArrayList<>();
    for (int i = 0; i < songIds.size(); i++) {
      SongItem item = new SongItem();
      item.setType("0");
      item.setSongId(songIds.get(i));
      songs.add(item);
    }
    request.setSongs(songs);
    request.setAction("play");
    Gson gson = new Gson();
    return gson.toJson(request);
  }

  /**
   * Because the package is fixed, only that app can take the intent. If it is not installed,
   * startActivity throws ActivityNotFoundException, which is caught here like any other exception
   * and answered with the spoken prompt.
   */
  private void sendIntent(long messageid, Uri uri) {
    Logger.d(TAG, "sendIntent() called with: data = [" + uri.toString() + "]");
    try {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      // BROWSABLE marks the intent as a deep-link view, like one opened from a browser link.
      intent.addCategory(Intent.CATEGORY_BROWSABLE);
      intent.setData(uri);
      intent.setPackage("com.tencent.qqmusic");
      // NEW_TASK is required when starting an activity from a non-Activity context such as the
      // application context.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
      notifyNotInstalled(messageid);
    }
  }

  private void notifyNotInstalled(long messageId) {
    String errorText = "请安装QQ音乐";
    speak(messageId, errorText);
  }

  private void speak(long messageid, String text) {
    sendEventToTVS(messageid, text);
  }

  private void sendEventToTVS(long messageid, String text) {
    Logger.i(TAG, "sendEventToTVS messageId = " + messageid + ", speakText = " + text);
    TVSEvent event = new TVSEvent();
    // Service 13 and event 13000, with the messageId copied from the failed request and the text
    // under EXTRA_KEY_SPEAK_TEXT.
    event.serviceId = 13;
    event.eventType = 13000;
    event.messageId = messageid;
    Bundle extra = new Bundle();
    extra.putString("EXTRA_KEY_SPEAK_TEXT", text);
    event.extra = extra;
    TVSApi.getInstance().sendEvent(event);
  }
}
