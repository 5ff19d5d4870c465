package com.tencent.ai.voiceservice.scenes.base.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 回答消息的通用结构
 * 包含 resultType, resultValue, extras字段
 */

public class ResponseData {
    public int resultType;
    public Object resultValue;
    /**
     * The same result as resultValue; the cards read it under either name.
     */
    public Object payload;
    /**
     * When more is non-null, that same map becomes the extras, not a copy of it. Otherwise a new
     * empty HashMap is used, so extras is never null after construction.
     */
    public Map<String, Object> extras = new HashMap<>();

    /**
     * @param type the type of the result
     * @param result the wrapped result
     * @param more extra key-value pairs; ignored when null
     */
    public ResponseData(int type, Object result, Map<String, Object> more) {
        resultType = type;
        resultValue = result;
        payload = result;
        if (more != null) {
            extras = more;
        }
    }
}
