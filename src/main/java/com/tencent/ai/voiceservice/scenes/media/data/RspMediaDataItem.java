/*
 * Groups the media entries the backend returned for one action type, built from either a music
 * action or an FM action and passed across processes as a Parcel. The music and FM constructors
 * differ on empty input: the music one always creates a list, while the FM one leaves it null when
 * the source list is null.
 */
package com.tencent.ai.voiceservice.scenes.media.data;

import DalvaNix.FmBaseItem;
import DalvaNix.FmDataItem;
import DalvaNix.stMediaDataItem;
import DalvaNix.stMeidaBaseItem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RspMediaDataItem implements Parcelable {
    public int actionType;

    /**
     * Can be null after the no-arg constructor, after the FM constructor with no source list, or
     * after unparceling a null list, so readers should check it before use.
     */
    public ArrayList<MediaData> mediaDataList;

    public RspMediaDataItem() {
    }

    /**
     * Always creates the list, so a null or empty source gives an empty list. Each entry is built
     * with the music constructor.
     */
    public RspMediaDataItem(stMediaDataItem item) {
        actionType = item.eActionType;

        mediaDataList = new ArrayList<>();
        if (item.vMediaDataList != null && !item.vMediaDataList.isEmpty()) {
            for (stMeidaBaseItem mediaBaseItem : item.vMediaDataList) {
                MediaData mediaData = new MediaData(mediaBaseItem);
                mediaDataList.add(mediaData);
            }
        }
    }

    /**
     * Unlike the music constructor, creates the list only when the source list is present. An
     * empty source list gives an empty list, but a null one leaves it null.
     */
    public RspMediaDataItem(FmDataItem item) {
        actionType = item.eActionType;

        if (item.vFmDataList != null) {
            mediaDataList = new ArrayList<>();
            for (FmBaseItem mediaBaseItem : item.vFmDataList) {
                MediaData fmData = new MediaData(mediaBaseItem);
                mediaDataList.add(fmData);
            }
        }
    }

    final public static Parcelable.Creator<RspMediaDataItem> CREATOR = new Parcelable.Creator() {

        @Override
        public RspMediaDataItem createFromParcel(Parcel in) {
            return new RspMediaDataItem(in);
        }

        @Override
        public RspMediaDataItem[] newArray(int size) {
            return new RspMediaDataItem[size];
        }
    };

    /**
     * Reads in the same order writeToParcel writes: the action type, then the typed list of
     * entries.
     */
    protected RspMediaDataItem(Parcel in) {
        actionType = in.readInt();
        this.mediaDataList = in.createTypedArrayList(MediaData.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(actionType);
        dest.writeTypedList(this.mediaDataList);
    }

    @Override
    public String toString() {
        return "RspMediaDataItem{" +
                "actionType=" + actionType +
                ", mediaDataList=" + mediaDataList +
                '}';
    }
}
