/*
 * Parcelable event passed between modules, carrying a message id, service id, event type, success
 * flag and optional Bundle; TVSApi.sendEvent forwards it to the ServiceController. Writing and
 * reading share one fixed field order, so an event comes back unchanged after a Parcel round trip.
 */
package com.tencent.ai.voiceservice.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * TVS模块间通信的事件
 * com.tencent.ai.voiceservice.api.TVSEvent.java
 */

public class TVSEvent implements Parcelable {
    // 事件唯一ID
    public long messageId;
    // 模块ID
    public int serviceId;
    // 事件ID，此值应此模块定义
    public int eventType;
    // 事件成功或失败
    public boolean result = true;
    // 事件附加参数
    public Bundle extra;

    // 下面是支持parcel机制，安卓系统要求。
    public TVSEvent() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later field.
     */
    protected TVSEvent(Parcel in) {
        messageId = in.readLong();
        serviceId = in.readInt();
        eventType = in.readInt();
        // The boolean is sent as one byte: 1 reads back as true, and 0 as false.
        result = in.readByte() != 0;
        extra = in.readBundle();
    }

    public static final Creator<TVSEvent> CREATOR = new Creator<TVSEvent>() {
        @Override
        public TVSEvent createFromParcel(Parcel in) {
            return new TVSEvent(in);
        }

        @Override
        public TVSEvent[] newArray(int size) {
            return new TVSEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(messageId);
        dest.writeInt(serviceId);
        dest.writeInt(eventType);
        dest.writeByte((byte) (result ? 1 : 0));
        dest.writeBundle(extra);
    }

    @Override
    public String toString() {
        // extra is left out, so the string shows only the four scalar fields.
        StringBuilder sb = new StringBuilder();
        sb.append(" messageId : ").append(messageId);
        sb.append("，serviceId : ").append(serviceId);
        sb.append("，eventType : ").append(eventType);
        sb.append("，result : ").append(result);

        return sb.toString();
    }
}
