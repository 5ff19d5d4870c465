/*
 * Gson model for the play request: an action string plus the SongItem list, which is serialised
 * under the singular key "song" rather than under the field name.
 */
package com.tencent.voice.service.layer.qqmusic.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SongListRequest {
  @SerializedName("action")
  private String action;

  @SerializedName("song")
  private List<SongItem> songs;

  public void setAction(String action) {
    this.action = action;
  }

  public void setSongs(List<SongItem> songs) {
    this.songs = songs;
  }
}
