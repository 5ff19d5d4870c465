/*
 * Gson model for one entry of the play-list JSON, written out under the keys "type" and "songid";
 * it has only setters because it is only serialised.
 */
package com.tencent.voice.service.layer.qqmusic.model;

import com.google.gson.annotations.SerializedName;

public class SongItem {
  @SerializedName("type")
  private String type;

  @SerializedName("songid")
  private String songId;

  public void setType(String type) {
    this.type = type;
  }

  public void setSongId(String songId) {
    this.songId = songId;
  }
}
