/*
 * Holds one stored conversation row: its numeric type, its timestamp and its text payload. The
 * timestamp has a setter but no getter, so it is visible only through toString.
 */
package com.tencent.ai.dobby.chatlistview;

public class ConversationDBData {

    private int dataType;
    private long time;
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "ConversationDBData{" +
                "data='" + data + '\'' +
                ", data_type='" + dataType + '\'' +
                ", time=" + time +
                '}';
    }
}
