/*
 * Groups a title, a long-to-string metadata map and result items.
 */
package com.tencent.ai.voiceservice.scenes.result.model;

import java.util.List;

public class ResultBundle {
    public LongStringMap meta;
    public String title;
    public List<ResultItem> items;
}
