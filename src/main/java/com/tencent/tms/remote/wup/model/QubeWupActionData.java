/*
 * Parcelable carrier for one WUP action: two action codes, a tag for the extra type, and one
 * Serializable payload. Parcel reads are positional, so writeToParcel and the Parcel constructor
 * must keep the same field order: action, oAction, extraType, extraData. CREATOR rebuilds
 * instances through that constructor.
 */
package com.tencent.tms.remote.wup.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class QubeWupActionData implements Parcelable{
    public static final int WUP_NOMAL_ACTION = 0;
    public static final int WUP_UPLOAD_ACTION = 1;
    /**
     * These codes tag how extraData should be read; nothing here checks that the payload matches
     * its tag.
     */
    public static final int WUP_INTEGER_EXTRA = 10;
    public static final int WUP_STRING_EXTRA = 11;
    public static final int WUP_BOOLEAN_EXTRA = 12;
    public static final int WUP_LIST_EXTRA = 13;
    public static final int WUP_HASHMAP_EXTRA = 14;
    
    public int action;
    public int oAction;
    public int extraType;
    /**
     * Written with writeSerializable, so the payload and everything it references must be
     * serializable too.
     */
    public Serializable extraData;
    
    public QubeWupActionData(int action, int oAction, int type, Serializable data){
    	this.action = action;
    	this.oAction = oAction;
    	this.extraType = type;
    	this.extraData = data;
    }

    public QubeWupActionData(Parcel source){
        this.action = source.readInt();
        this.oAction = source.readInt();
        this.extraType = source.readInt();
        this.extraData = source.readSerializable();
    }
    
    @Override
    public int describeContents() {
        // Zero declares that the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeInt(this.action);
        dest.writeInt(this.oAction);
        dest.writeInt(this.extraType);
        dest.writeSerializable(this.extraData);
    }
    
    public static final Parcelable.Creator<QubeWupActionData> CREATOR = new Parcelable.Creator() {

        @Override
        public QubeWupActionData createFromParcel(Parcel source) {
            return new QubeWupActionData(source);
        }

        @Override
        public QubeWupActionData[] newArray(int size) {
            return new QubeWupActionData[size];
        }

    };
}
