/*
 * Common fields for a reply's scene data: answer source, data type, a session-complete flag
 * defaulting to true, a wrapped response and a payload.
 */
package com.tencent.ai.voiceservice.scenes.base.data;

/**
 * 场景数据基类
 */

public abstract class SceneData {

    /**
     * 回答来源
     */
    public int comeFrom;
    public int dataType;
    public boolean sessionComplete = true;
    public ResponseData result;
    public Object payload;

    /**
     * The string leaves out sessionComplete and payload.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("this: ").append(getClass().getName());
        sb.append(", dataType: ").append(dataType);
        sb.append(", comefrom: ").append(comeFrom);
        sb.append(", result: ").append(result);
        return sb.toString();
    }
}
