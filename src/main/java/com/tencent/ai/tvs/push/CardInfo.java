/*
 * A push card's data, set through setters and ordered by compareCard. Cards sort by ascending
 * priority, and cards of equal priority sort with the newest time first. Only priority and time
 * take part, so two cards equal in both compare as 0, and Collections.sort keeps them in their
 * input order.
 */
package com.tencent.ai.tvs.push;

import android.support.annotation.NonNull;

public class CardInfo implements Comparable{
    private String itemId;
    private String cardType;
    private int priority;
    private int beginTime;
    private int endTime;
    private int valid;
    private long time;
    private String jsonData;
    private int readStatus;
    private int shownStatus;

    @Override
    public int compareTo(@NonNull Object o) {
        // Comparing against anything other than a CardInfo throws ClassCastException from this
        // cast.
        CardInfo card = (CardInfo) o;
        return compareCard(card);
    }

    @Override
    public String toString() {
        // readStatus and shownStatus are left out of this text.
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

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setShownStatus(int shownStatus) {
        this.shownStatus = shownStatus;
    }

    // Ascending by priority; within equal priority, a later time sorts first.
    public int compareCard(@NonNull CardInfo o) {
        // Every branch below overwrites this starting value.
        int ret = -1;
        if (priority < o.priority) {
            //this < o
            ret = -1;
        } else if (priority == o.priority) {
            // Example: with both priorities 2, this.time 100 and o.time 200 give 1, so the card
            // with time 200 comes first; priorities 1 and 2 give -1 whatever the times.
            if (time < o.time) {
                //this > o
                ret = 1;
            } else if (time == o.time) {
                //this = o
                ret = 0;
            } else {
                //this < o
                ret = -1;
            }
        } else {
            //this > o
            ret = 1;
        }
        return ret;
    }
}
