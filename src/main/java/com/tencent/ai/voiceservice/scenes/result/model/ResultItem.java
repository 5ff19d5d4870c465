/*
 * Plain public-field record for one result entry, with no logic or validation attached.
 */
package com.tencent.ai.voiceservice.scenes.result.model;

public class ResultItem {
    public int rank;
    public long begin;
    public String tag;
    public long end;
    public String name;
    public long offset;
    public long size;
    public long updateTime;
}
