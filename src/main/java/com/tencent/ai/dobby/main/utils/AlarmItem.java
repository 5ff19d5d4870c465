package com.tencent.ai.dobby.main.utils;

/**
 * One pending reminder alarm as AlarmDao stores it: id, title, content and the wall-clock time
 * (milliseconds) at which it rings.
 */
public class AlarmItem {

    private long id;
    private String title;
    private String content;
    /**
     * Compared against the now passed to AlarmDao.queryAlarms.
     */
    private long time;

    public AlarmItem(long id, String title, String content, long time) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
