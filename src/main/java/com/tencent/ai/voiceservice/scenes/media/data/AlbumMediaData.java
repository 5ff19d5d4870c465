/*
 * Wraps a media item with album-level details and a list of child tracks so the whole album can
 * cross Android process boundaries through a Parcel. The parent's fields go first and this class's
 * fields follow. The write and read methods must keep exactly the same order, or every later field
 * is read from the wrong position.
 */
package com.tencent.ai.voiceservice.scenes.media.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AlbumMediaData extends MediaData {
    public int iHot;
    public String sAlbumPubTime;
    public String sH5Url;
    public String sLyrics;
    public String sMediaRichname;
    public String sTvfilm;

    public ArrayList<MediaData> mediaDataList = null;

    public AlbumMediaData() {

    }

    /**
     * Copies only the seven identity and location fields of the given item and forces the type to
     * music. The scene, album id, area, show type, status, group id and listeners are left at
     * their defaults. The track list starts empty rather than null.
     */
    public AlbumMediaData(MediaData mediaData) {
        this.sMedia = mediaData.sMedia;
        this.sMediaId = mediaData.sMediaId;
        this.sAlbum = mediaData.sAlbum;
        this.sAlbumPic = mediaData.sAlbumPic;
        this.sPerson = mediaData.sPerson;
        this.sUrl = mediaData.sUrl;
        this.sSource = mediaData.sSource;
        this.eType = E_TYPE_MUSIC;
        mediaDataList = new ArrayList<>();
    }

    /**
     * A separate creator is needed because MediaData.CREATOR would rebuild a plain MediaData and
     * lose the album fields.
     */
    final public static Parcelable.Creator<AlbumMediaData> CREATOR = new Parcelable.Creator() {

        @Override
        public AlbumMediaData createFromParcel(Parcel in) {
            return new AlbumMediaData(in);
        }

        @Override
        public AlbumMediaData[] newArray(int size) {
            return new AlbumMediaData[size];
        }
    };

    /**
     * Reads the parent fields through super first, then the album fields in the order
     * writeToParcel writes them. If a null list was written, createTypedArrayList gives back null,
     * so mediaDataList can be null after unparceling.
     */
    protected AlbumMediaData(Parcel in) {
        super(in);
        iHot = in.readInt();
        sAlbumPubTime = in.readString();
        sH5Url = in.readString();
        sLyrics = in.readString();
        sMediaRichname = in.readString();
        sTvfilm = in.readString();
        this.mediaDataList = in.createTypedArrayList(MediaData.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(iHot);
        dest.writeString(sAlbumPubTime);
        dest.writeString(sH5Url);
        dest.writeString(sLyrics);
        dest.writeString(sMediaRichname);
        dest.writeString(sTvfilm);
        dest.writeTypedList(this.mediaDataList);
    }
}
