/*
 * Holds one map from long keys to string values.
 */
package com.tencent.ai.voiceservice.scenes.result.model;

import java.util.Map;

public class LongStringMap {
    public Map<Long, String> entries;
}
