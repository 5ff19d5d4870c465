/*
 * Describes one music, FM or news item that the media scenes play or read out, filled from a
 * backend item by the constructor for that source type. Instances are Parcelable, and the parcel
 * holds every data field plus the playback status and group id. The listener lists are not
 * parcelled, so an unparcelled copy starts with no listeners. setCurrStatus stores a status and
 * pushes it to both listener lists. Equality rests only on the media id.
 */
package com.tencent.ai.voiceservice.scenes.media.data;

import DalvaNix.FmBaseItem;
import DalvaNix.stMeidaBaseItem;

import SmartService.NewsDataObj;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.ai.voiceservice.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class MediaData implements Parcelable {
    /**
     * E_TYPE_TEXT marks a news item with no audio link; in that case sUrl holds the title text
     * instead of an address.
     */
    public static final byte E_TYPE_MUSIC = 0;
    public static final byte E_TYPE_FM = 1;
    public static final byte E_TYPE_TEXT = 2;

    private static final String TAG = "MediaData";
    public byte eType = E_TYPE_MUSIC;
    public String sMediaId = "";
    public String sMedia = "";
    public String sPerson = "";
    public String sUrl = "";
    public String sSource = "";
    public String sAlbum = "";
    public String sAlbumPic = "";
    public String sScene = "";

    public String sAlbumId = "";
    public String sArea = "";

    public int eShowType = 0;   //TODO : enum

    public String sNewsUrl = "";
    public String sEditTime = "";

    /**
     * Starts at -1 so that a fresh item counts as not playing in isPlaying.
     */
    private int currStatus = -1;
    /**
     * Field initializers also run for the Parcel constructor, so an unparcelled item has empty
     * lists, not null.
     */
    public List<StatusChangedListener> mStatusChangedListenerList = new ArrayList<>();
    public List<ReactStatusListener> mReactChangedListenerList = new ArrayList<>();

    /**
     * Set only through setGroupId or a Parcel, so it stays null for items built from backend
     * objects.
     */
    private String mGroupId;      //estab id for a series media data
    public boolean isClicked;

    public MediaData() {
    }

    public MediaData(stMeidaBaseItem mediaBaseItem) {
        sMedia = mediaBaseItem.sMedia;
        sMediaId = mediaBaseItem.sMediaId;
        sAlbum = mediaBaseItem.sAlbum;
        sAlbumPic = mediaBaseItem.sAlbumPic;
        sPerson = mediaBaseItem.sPerson;
        sUrl = mediaBaseItem.sUrl;
        sSource = mediaBaseItem.sSource;
        eType = E_TYPE_MUSIC;
        sScene = "music";
    }

    /**
     * The FM fields are mapped onto the shared names: show name to sMedia, cover to sAlbumPic and
     * anchor to sPerson. Only this constructor fills area, album id and show type.
     */
    public MediaData(FmBaseItem fmBaseItem) {
        sMedia = fmBaseItem.sShowName;
        sMediaId = fmBaseItem.sShowId;
        sAlbum = fmBaseItem.sAlbum;
        sAlbumPic = fmBaseItem.sCoverUrl;
        sPerson = fmBaseItem.sAnchor;
        sUrl = fmBaseItem.sUrl;
        sSource = fmBaseItem.sSource;
        sArea = fmBaseItem.sArea;
        sAlbumId = fmBaseItem.sAlbumId;
        eShowType = fmBaseItem.eShowType;
        eType = E_TYPE_FM;
        sScene = "fm";
    }

    /**
     * The type depends on the voice link. For example, a news item with a non-empty voiceUrl
     * becomes playable music, while one with an empty or null voiceUrl becomes E_TYPE_TEXT with
     * its title copied into sUrl.
     */
    public MediaData(NewsDataObj newsDataObj) {
        // title as name，newsFrom as singer
        sMedia = newsDataObj.title;
        sMediaId = newsDataObj.newsId;
        sPerson = newsDataObj.newsFrom;
        sAlbumPic = newsDataObj.titleImageUrl;
        if (!TextUtils.isEmpty(newsDataObj.voiceUrl)) {
            sUrl = newsDataObj.voiceUrl;
            eType = E_TYPE_MUSIC;
        } else {
            sUrl = newsDataObj.title;
            eType = E_TYPE_TEXT;
        }
        sSource = newsDataObj.newsFrom;
        sNewsUrl = newsDataObj.source;
        sEditTime = newsDataObj.editTime;
        sScene = "news";
    }

    final public static Parcelable.Creator<MediaData> CREATOR = new Parcelable.Creator() {

        @Override
        public MediaData createFromParcel(Parcel in) {
            return new MediaData(in);
        }

        @Override
        public MediaData[] newArray(int size) {
            return new MediaData[size];
        }
    };

    /**
     * Must mirror writeToParcel field by field. isClicked travels as an int, and any positive
     * value reads back as true.
     */
    protected MediaData(Parcel in) {
        eType = in.readByte();
        sMediaId = in.readString();
        sMedia = in.readString();
        sPerson = in.readString();
        sUrl = in.readString();
        sSource = in.readString();
        sAlbum = in.readString();
        sAlbumPic = in.readString();
        sAlbumId = in.readString();
        sArea = in.readString();
        eShowType = in.readInt();
        currStatus = in.readInt();
        mGroupId = in.readString();
        sNewsUrl = in.readString();
        sEditTime = in.readString();
        sScene = in.readString();
        isClicked = in.readInt() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(eType);
        dest.writeString(sMediaId);
        dest.writeString(sMedia);
        dest.writeString(sPerson);
        dest.writeString(sUrl);
        dest.writeString(sSource);
        dest.writeString(sAlbum);
        dest.writeString(sAlbumPic);
        dest.writeString(sAlbumId);
        dest.writeString(sArea);
        dest.writeInt(eShowType);
        dest.writeInt(currStatus);
        dest.writeString(mGroupId);
        dest.writeString(sNewsUrl);
        dest.writeString(sEditTime);
        dest.writeString(sScene);
        dest.writeInt(isClicked ? 1 : 0);
    }

    /**
     * Stores the status, then calls the status listeners, then the react listeners, each in the
     * order they were added and on the caller's thread. Listeners are called even when the status
     * is unchanged.
     */
    public void setCurrStatus(int status) {
        Logger.debug(TAG, "setCurrStatus()... status = " + status + ", media = " + this);
        this.currStatus = status;
        for (int i = 0; i < mStatusChangedListenerList.size(); i++) {
            mStatusChangedListenerList.get(i).onStatusChanged(status);
        }

        for (int i = 0; i < mReactChangedListenerList.size(); i++) {
            mReactChangedListenerList.get(i).onReactStatusChanged(this, status);
        }
    }

    public int getCurrStatus() {
        return this.currStatus;
    }

    @Override
    public String toString() {
        // Includes the current status, which makes the debug line in setCurrStatus show both the
        // new value and the item's state after the change.
        StringBuilder sb = new StringBuilder();
        sb.append("[ " + this.sMediaId);
        sb.append(", " + this.sMedia);
        sb.append("," + getCurrStatus());
        sb.append(" ]");
        return sb.toString();
    }

    public interface StatusChangedListener {
        void onStatusChanged(int status);
    }

    @Override
    public boolean equals(Object object) {
        boolean isEqual = false;

        if (object != null && object instanceof MediaData) {
            MediaData mediaData = (MediaData) object;
            // Will suppose same media of ID must content's exactly same.
            isEqual = TextUtils.equals(sMediaId, mediaData.sMediaId);
        }

        return isEqual;
    }

    /**
     * Returns true for both music and text items; only FM items return false.
     */
    public boolean isMusicType() {
        return eType != E_TYPE_FM;
    }

    public void addStatusChangedListener(StatusChangedListener listener) {
        mStatusChangedListenerList.add(listener);
    }

    public void removeStatusChangedListener(StatusChangedListener listener) {
        mStatusChangedListenerList.remove(listener);
    }

    public void addReactStatusChangedListener(ReactStatusListener listener) {
        mReactChangedListenerList.add(listener);
    }

    public void removeReactStatusChangedListener(ReactStatusListener listener) {
        mReactChangedListenerList.remove(listener);
    }

    public interface ReactStatusListener {
        void onReactStatusChanged(MediaData mediaData, int status);
    }

    public String getScene() {
        return this.sScene;
    }

    // statuses 1, 2 and 3 count as active playback
    public boolean isPlaying() {
        return currStatus == 3
                || currStatus == 2
                || currStatus == 1;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String id) {
        mGroupId = id;
    }
}
