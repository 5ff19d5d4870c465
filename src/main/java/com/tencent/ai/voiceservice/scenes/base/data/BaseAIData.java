/*
 * Parcelable base for reply data: scene and action taken from a request, a user id, display and
 * data type codes, and the empty and session-complete flags. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order. The speak and display reply strings
 * are outside that sequence, so this class does not carry them through a parcel.
 */
package com.tencent.ai.voiceservice.scenes.base.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.ai.voiceservice.scenes.SceneRequest;

/**
 * 数据基类，包含交互需要的字段
 */

public abstract class BaseAIData implements Parcelable {

    /**
     * 显示类型：仅文字和语音
     */
    public static final int SHOW_TYPE_ONLY_TXT_VOICE = 0x00001;
    /**
     * 显示类型：包含卡片
     */
    public static final int SHOW_TYPE_CONTAIN_CARD = 0x00002;
    /**
     * 显示类型：特殊样式
     */
    public static final int SHOW_TYPE_SPECIAL = 0x00003;

    /**
     * The display-type constants are 1, 2 and 3, so 3 equals 1|2. They can only be compared for
     * equality, not tested as bit flags.
     */
    public String mScence;
    public String mAction;
    public String mUserId;
    /**
     * 表示是否为空数据
     */
    protected boolean mIsEmpty = true;
    /**
     * 对话显示类型，取值为 SHOW_TYPE_* 常量
     */
    public int mDisplayType;
    /**
     * 数据类型
     */
    public int mDataType;
    /**
     * 语音播报的文本内容
     */
    public String mSpeakReplyWord;
    /**
     * 文本中展示的文本内容
     */
    public String mDisplayReplyText;
    /**
     * 会话是否结束
     */
    protected boolean mIsSessionComplete = true;

    /**
     * 构造方法
     */
    public BaseAIData() {
    }

    /**
     * Parcelable 读构造方法
     */
    protected BaseAIData(Parcel in) {
        // Reads must mirror writeToParcel: three strings, the empty byte, display type, the
        // session byte, then data type. Swapping the two ints would silently mix up the display
        // and data types.
        mScence = in.readString();
        mAction = in.readString();
        mUserId = in.readString();
        // Booleans travel as one byte; any non-zero byte reads back as true.
        mIsEmpty = in.readByte() != 0;
        mDisplayType = in.readInt();
        mIsSessionComplete = in.readByte() != 0;
        mDataType = in.readInt();
    }

    /**
     * 构造方法，根据请求初始化场景和动作字段
     *
     * @param aiResponse SceneRequest
     */
    public BaseAIData(SceneRequest aiResponse) {
        // A null request leaves scene and action null.
        if (aiResponse != null) {
            mScence = aiResponse.service;
            mAction = aiResponse.action;
        }
    }

    @Override
    public int describeContents() {
        // Zero declares no file descriptors in the flattened data.
        return 0;
    }


    /**
     * 写方法
     *
     * @param dest Parcel
     * @param flags int
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mScence);
        dest.writeString(mAction);
        dest.writeString(mUserId);
        // Written as 1 or 0 to match the byte read in the Parcel constructor.
        dest.writeByte((byte) (mIsEmpty ? 1 : 0));
        dest.writeInt(mDisplayType);
        dest.writeByte((byte) (mIsSessionComplete ? 1 : 0));
        dest.writeInt(mDataType);
    }

    public void setIsSessionComplete(boolean isComplete) {
        mIsSessionComplete = isComplete;
    }

    public void setIsEmpty(boolean isEmpty) {
        mIsEmpty = isEmpty;
    }

    public void setDisplayType(int dispType) {
        mDisplayType = dispType;
    }
}
