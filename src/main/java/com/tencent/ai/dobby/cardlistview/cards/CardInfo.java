/*
 * Holds the common fields of one card, including its item id, type, priority, time and raw JSON
 * payload, and orders cards by ascending priority, with the newer time first when priorities are
 * equal. Typed card classes copy a CardInfo through the copy constructor and then parse its JSON
 * payload.
 */
package com.tencent.ai.dobby.cardlistview.cards;

import android.support.annotation.NonNull;

public class CardInfo implements Comparable {
    private String itemId;
    private String cardType;
    private int priority;
    private int beginTime;
    private int endTime;
    private int valid;
    private long time;
    private String jsonData;

    public CardInfo() {

    }

    /**
     * Copies each field one by one. The strings are immutable, so the copy and the source can
     * share them.
     */
    public CardInfo(CardInfo c) {
        itemId = c.getItemId();
        cardType = c.getCardType();
        priority = c.getPriority();
        beginTime = c.getBeginTime();
        endTime = c.getEndTime();
        valid = c.getValid();
        time = c.getTime();
        jsonData = c.getJsonData();
    }

    /**
     * The raw Comparable accepts any object, but anything that is not a CardInfo throws
     * ClassCastException here.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        return compareWith((CardInfo) o);
    }

    @Override
    public String toString() {
        return "CardInfo{" +
                "itemId='" + itemId + '\'' +
                ", cardType='" + cardType + '\'' +
                ", priority=" + priority +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", isValid=" + valid +
                ", time=" + time +
                ", jsonData='" + jsonData + '\'' +
                '}';
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    /**
     * For example, priority 1 sorts before priority 2. With equal priority, time 200 sorts before
     * time 100. Only equal priority and time return 0.
     */
    public int compareWith(@NonNull CardInfo another) {
        if (this.priority < another.priority) {
            return -1;
        } else if (this.priority > another.priority){
            return 1;
        } else { // priority equals, the later time comes first
            if (this.time < another.time) {
                return 1;
            } else if (this.time == another.time) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
