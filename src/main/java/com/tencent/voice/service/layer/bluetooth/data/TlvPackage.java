/*
 * Holds one decoded packet as HeadsetDataParser.parse fills it: header text, version, total length
 * byte, raw body and the items parsed from that body. toString renders all of it as a framed
 * multi-line dump for logging.
 */
package com.tencent.voice.service.layer.bluetooth.data;

import java.util.ArrayList;

public class TlvPackage {
    private byte version;
    /**
     * Signed byte counting the whole packet, including the six header bytes, so values accepted by
     * the parser run from 7 to 127.
     */
    private byte length;

    private String head;
    private byte[] body;
    private ArrayList<BaseData> items;

    public void setHead(String head) {
        this.head = head;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public byte getLength() {
        return length;
    }

    public void setLength(byte length) {
        this.length = length;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    /**
     * Returns the list itself, so changes made by the caller show up in toString.
     */
    public ArrayList<BaseData> getItems() {
        return items;
    }

    public void setItems(ArrayList<BaseData> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("+-------------------------TLV Package--------------------------");
        builder.append("\n| Head: [").append(head).append("]");
        builder.append("\n| Version: [").append(version).append("]");
        builder.append("\n| Length: [").append(length).append("]");

        builder.append("\n| BodyRawData Hex: [");

        String space = "";
        // Needs body set, because a null body throws NullPointerException. Negative bytes print
        // sign-extended; for example, -1 prints as 0xffffffff.
        for (byte b: body) {
            builder.append(space).append("0x").append(Integer.toHexString(b));
            space = " ";
        }
        builder.append("]");

        builder.append("\n|        -----------Body TLV START-----------  ");

        // An empty item list, as from a body holding only unknown tags, prints the same marker as
        // a list never set.
        if (null == items || items.isEmpty()) {
            builder.append("\n|        NOT PARSER");
        } else {
            for (BaseData item : items) {
                builder.append("\n|        " + item);
            }
        }

        builder.append("\n|        -----------Body TLV END-----------  ");

        builder.append("\n+-------------------------TLV Package--------------------------");

        return builder.toString();
    }
}
