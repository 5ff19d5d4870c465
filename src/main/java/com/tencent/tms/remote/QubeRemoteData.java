/*
 * Wraps a byte array so it can cross processes as a Parcelable: it writes the length and then the
 * array, and rebuilds the object through CREATOR.
 */
package com.tencent.tms.remote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 远程服务返回的byte数组(序列化的bean)
 */
public class QubeRemoteData implements Parcelable {
    private int mSize = 0;
    byte[] mDatas = new byte[0];

    private QubeRemoteData(Parcel source) {
        mSize = source.readInt();
        // readByteArray needs an array already sized to the written length, so the leading int is
        // used to allocate it; a negative value leaves the empty array in place.
        if (mSize >= 0) {
            mDatas = new byte[mSize];
            source.readByteArray(this.mDatas);
        }
    }
    
    public QubeRemoteData(byte[] base){
        if(base!=null){
            mDatas = base;
            mSize = mDatas.length;
        }
    }

    public int describeContents() {
        return 0;
    }


    public void writeToParcel(Parcel dest, int flags) {
        if (mDatas != null) {
            // Size is recomputed here because setDatas swaps the array without updating mSize.
            mSize = mDatas.length;
            dest.writeInt(mSize);
            dest.writeByteArray(this.mDatas);
        }

    }
    
    public byte[] getDatas(){
        return mDatas;
    }
    
    public void setDatas(byte[] data){
        mDatas = data;
    }

    public static final Parcelable.Creator<QubeRemoteData> CREATOR = new Parcelable.Creator<QubeRemoteData>() {
        public QubeRemoteData createFromParcel(Parcel in) {
            return new QubeRemoteData(in);
        }

        public QubeRemoteData[] newArray(int size) {
            return new QubeRemoteData[size];
        }
    };
}
