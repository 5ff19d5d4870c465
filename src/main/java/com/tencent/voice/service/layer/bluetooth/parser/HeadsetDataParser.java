/*
 * Decodes one complete headset packet into a TlvPackage. parse reads four header bytes, a version
 * byte and a total-length byte, then cuts out the body that the length declares. parseTlvItems
 * then walks the body's tag bytes and lets each BaseData subclass consume its own length and value
 * from the shared buffer. Only tags 1 to 4 produce items.
 */
package com.tencent.voice.service.layer.bluetooth.parser;

import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.voice.service.layer.bluetooth.data.BaseData;
import com.tencent.voice.service.layer.bluetooth.data.BatteryData;
import com.tencent.voice.service.layer.bluetooth.data.BrandData;
import com.tencent.voice.service.layer.bluetooth.data.ModelData;
import com.tencent.voice.service.layer.bluetooth.data.OpenAppData;
import com.tencent.voice.service.layer.bluetooth.data.TlvPackage;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 根据终端传输过来的数据，解析蓝牙协议
 */
public class HeadsetDataParser {

    private static final byte[] HEADER = new byte[]{84, 68, 68, 72};
    private static final byte[] VERSION = new byte[1];
    private static final byte[] LENGTH = new byte[1];

    /**
     * 针对一条完整的报文，进行解析
     */
    public static TlvPackage parse(byte[] protocolData) {

        TlvPackage tlvPackage = null;

        //报文为空，或者长度为0
        if (protocolData == null || protocolData.length == 0) {
            return null;
        }
        //报文不足报头4字节、版本1字节和长度1字节
        if (protocolData.length < 6) {
            return null;
        }
        /*
            Item:
            [TAG字段1个字节][Length字段1个字节][Value字段Length长度个字节]

            BodyTag:
            TAG字段取值为 1 - 4
            1: 唤起APP
            2: 电量
            3: brand
            4: model
         */

        /*
            TDDH    版本号  长度     TAG    Length  Value     TAG    Length  Value     ...
         */
        //报文的内容拼接
        StringBuilder builder = new StringBuilder();

        String space = "";
        //遍历报文byte数组，拼接字符串
        for (int i = 0; i < protocolData.length; i++) {
            builder.append(space).append("0x").append(Integer.toHexString(protocolData[i]));

            //分隔符
            space = " ";
        }
        //经过遍历，字符串最后：0x1 0x50 0x60 0x4A
        Logger.debug("HeadsetDataParser", "---- " + builder.toString());

        //将byte数据封装成TlvPackage对象
        tlvPackage = new TlvPackage();


        //将byte[]转化成ByteBuffer
        ByteBuffer byteBuffer = ByteBuffer.wrap(protocolData);

        //报头
        byte[] head = new byte[4];
        // Any four bytes are accepted here; they are only stored as text.
        byteBuffer.get(head);
        try {
            tlvPackage.setHead(new String(head, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //版本
        byte version = byteBuffer.get();
        tlvPackage.setVersion(version);

        // The length byte is signed, so a declared length above 127 reads as negative and is
        // rejected below.
        byte length = byteBuffer.get();
        tlvPackage.setLength(length);

        //长度包含报头4字节、版本1字节和长度1字节
        int bodyLength = tlvPackage.getLength() - 6;
        // Example: 12 input bytes with length byte 12 give a 6-byte body. A length of 6 or less,
        // or one larger than the bytes left, throws RuntimeException instead of returning null.
        // Bytes past the declared length are ignored.
        if (bodyLength <= 0 || bodyLength > byteBuffer.remaining()) {
            throw new RuntimeException("length: " + tlvPackage.getLength());
        }
        byte[] body = new byte[bodyLength];
        byteBuffer.get(body);
        tlvPackage.setBody(body);

        // Parses the copied body, so items come only from the declared length.
        ArrayList<BaseData> tvlItems = parseTlvItems(tlvPackage.getBody());

        tlvPackage.setItems(tvlItems);

        return tlvPackage;

    }

    /**
     * 重点：解析TLV报文Body中多个item的内容
     * body:
     * [TAG字段 Length字段 Value字段]
     * [TAG字段 Length字段 Value字段]
     * [TAG字段 Length字段 Value字段]
     * [TAG字段 Length字段 Value字段]
     * ...
     *
     * @return 解析出的item集合
     */
    public static ArrayList<BaseData> parseTlvItems(byte[] body) {

        // A direct call with an empty array returns an empty list, and a null array throws
        // NullPointerException from wrap.
        ArrayList<BaseData> items = new ArrayList<>();

        //将body解析每个TLV的Item  BaseData对象集合
        //将byte[]转化成ByteBuffer
        ByteBuffer byteBuffer = ByteBuffer.wrap(body);

        //循环解析Item，直到取出最后一个
        while (byteBuffer.hasRemaining()) {
            //TAG
            byte type = byteBuffer.get();
            //分析Item中的Value
            BaseData item = null;
            // Each constructor below reads its length and value from this same buffer, advancing
            // it to the next tag. Example: body 02 01 50 01 00 yields BatteryData holding 80, then
            // OpenAppData.
            switch (type) {
                case 1:
                    item = new OpenAppData(byteBuffer);
                    break;
                case 2:
                    item = new BatteryData(byteBuffer);
                    break;
                case 3:
                    item = new BrandData(byteBuffer);
                    break;
                case 4:
                    item = new ModelData(byteBuffer);
                    break;
                // An unknown tag is skipped as a single byte, so its length and value bytes are
                // then read as further tags.
                default:

                    break;
            }
            // The tag is stored through setLength, so getLength() on a parsed item returns its
            // tag, 1 to 4, not its value length.
            if (item != null) {
                //记录TAG
                item.setLength(type);
                //将解析的一条TLV的item添加到集合中
                items.add(item);
            }
        }
        return items;
    }
}
