/*
 * Holds the parsed reply to a music or FM request in a Parcelable form. Each copy overload takes
 * the return code, the spoken and display text and the display format from the backend reply. It
 * also turns each action item into a RspMediaDataItem. The parent's parcel data comes first, and
 * the field order in writeToParcel and the Parcel constructor must match.
 */
package com.tencent.ai.voiceservice.scenes.media.data;

import DalvaNix.DobbyFmServiceRsp;
import DalvaNix.DobbyMediaServiceRsp;
import DalvaNix.FmDataItem;
import DalvaNix.stMediaDataItem;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.ai.voiceservice.scenes.base.data.BaseAIData;
import com.tencent.ai.voiceservice.scenes.SceneRequest;

import java.util.ArrayList;

public class RspMediaData extends BaseAIData {
    public int retCode;
    public int subService;
    public String speak;
    public String text;

    /**
     * Null until a copy or a Parcel fills it. After either copy method it is never null, though it
     * may be empty.
     */
    public ArrayList<RspMediaDataItem> mediaDataItems = null;
    public int displayFormat;   // 多媒体场景显示

    public String exstr; // 额外字段，根据业务定制使用

    /**
     * Neither copy method sets this, so it stays 0 unless the caller or a Parcel sets it.
     */
    public int playMode;

    final public static Parcelable.Creator<RspMediaData> CREATOR = new Parcelable.Creator() {

        @Override
        public RspMediaData createFromParcel(Parcel in) {
            return new RspMediaData(in);
        }

        @Override
        public RspMediaData[] newArray(int size) {
            return new RspMediaData[size];
        }
    };

    public RspMediaData() {
    }

    public RspMediaData(SceneRequest request) {
        super(request);
    }

    /**
     * The parent's data must be read first because writeToParcel writes it first.
     */
    protected RspMediaData(Parcel in) {
        super(in);
        retCode = in.readInt();
        subService = in.readInt();
        speak = in.readString();
        text = in.readString();
        this.mediaDataItems = in.createTypedArrayList(RspMediaDataItem.CREATOR);
        displayFormat = in.readInt();
        exstr = in.readString();
        playMode = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(retCode);
        dest.writeInt(subService);
        dest.writeString(speak);
        dest.writeString(text);
        dest.writeTypedList(this.mediaDataItems);
        dest.writeInt(displayFormat);
        dest.writeString(exstr);
        dest.writeInt(playMode);
    }

    /**
     * Replaces any earlier items with a new list, which stays empty when stMedia or its action
     * list is null or empty. Each action becomes an item whose media entries are built as music
     * type.
     */
    public void copy(DobbyMediaServiceRsp rsp) {
        this.retCode = rsp.eRetCode;
        this.subService = rsp.eSubService;
        this.speak = rsp.sSpeak;
        this.text = rsp.sText;

        mediaDataItems = new ArrayList<>();
        if (rsp.stMedia != null && rsp.stMedia.vActionList != null && !rsp.stMedia.vActionList.isEmpty()) {
            for (stMediaDataItem item : rsp.stMedia.vActionList) {
                RspMediaDataItem rspMediaDataItem = new RspMediaDataItem(item);
                mediaDataItems.add(rspMediaDataItem);
            }
        }

        this.displayFormat = rsp.eDisplayFormat;
        this.exstr = rsp.exstr;
    }

    /**
     * The FM version of the copy above. Each FmDataItem goes through the FM constructors, so its
     * entries get E_TYPE_FM and the fm scene. playMode is left untouched here too.
     */
    public void copy(DobbyFmServiceRsp rsp) {
        this.retCode = rsp.eRetCode;
        this.subService = rsp.eSubService;
        this.speak = rsp.sSpeak;
        this.text = rsp.sText;

        mediaDataItems = new ArrayList<>();
        if (rsp.fmData != null && rsp.fmData.vActionList != null && !rsp.fmData.vActionList.isEmpty()) {
            for (FmDataItem item : rsp.fmData.vActionList) {
                RspMediaDataItem rspMediaDataItem = new RspMediaDataItem(item);
                mediaDataItems.add(rspMediaDataItem);
            }
        }

        this.displayFormat = rsp.eDisplayFormat;
        this.exstr = rsp.exstr;
    }

    @Override
    public String toString() {
        return "RspMediaData{" +
                "retCode=" + retCode +
                ", subService=" + subService +
                ", speak='" + speak + '\'' +
                ", text='" + text + '\'' +
                ", mediaDataItems=" + mediaDataItems +
                ", displayFormat=" + displayFormat +
                ", exstr='" + exstr + '\'' +
                ", playMode=" + playMode +
                '}';
    }
}
