/*
 * Wraps the JCE/WUP packet library for the push client: it builds request packets, parses response
 * bytes into UniPacket objects, reads a status Integer or a named JceStruct out of a parsed
 * packet, and converts single JceStruct objects to and from bytes. Every method uses UTF-8 and
 * reports failure by returning null, false or a negative code rather than throwing, logging the
 * cause through LogUtil. The byte-based readers getResultCodeFromBytes and getResponseFromBytes
 * parse with parseRespPacketV3, while createRespPacket uses parseRespPacket. The two parsers
 * differ only in that V3 calls a_5() on the new packet before setting the encoding. No state is
 * shared apart from the log tag.
 */
package qrom.component.push.packet;

import com.qq.a.a.UniPacket;
import com.qq.a.a.c_2;
import com.qq.taf.a.JceInputStream;
import com.qq.taf.a.JceOutputStream;
import com.qq.taf.a.JceStruct;

import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.StringUtil;

/**
 * WUP打包工具
 * 
 *
 */
public class JceDataHelper {
    private static String tag = JceDataHelper.class.getSimpleName();

    /**
     * 创建UniPacket
     */
    public static UniPacket createReqPacket(String serviceName,
            String methodName, String objName, Object object) {
        UniPacket packet = null;

        // 包成员为空，则返回null
        if (object == null) {
            // A null payload yields null rather than an empty packet, so callers must check the
            // result.
            return null;
        }

        // 否则创建Uni包
        do {

            // The do/while(false) block runs once and has no break here, so every non-null payload
            // produces a packet.
            packet = new UniPacket();

            packet.b(serviceName);
            packet.c(methodName);

            // 字符集
            String charsetName = null;
            // charsetName starts null, so this branch always picks UTF-8; the same pattern recurs
            // in every method below.
            if (StringUtil.isEmpty(charsetName)) {
                charsetName = "UTF-8";
            }

            ((c_2) packet).setEncodeName(charsetName);
            // Here a_5() follows setEncodeName, while parseRespPacketV3 calls the two in the
            // opposite order.
            packet.a_5();

            // 包参数名（默认req)
            if (StringUtil.isEmpty(objName)) {
                // A null or empty objName falls back to "req", so the payload is always stored
                // under a non-empty name.
                objName = "req";
            }

            // 放入包成员
            packet.a(objName, object);

            // The log text names createReqUnipacketV3 rather than this method, so search the logs
            // by that string.
            String sPacketInfo = "[req] JCEDataHelper.createReqUnipacketV3."
                    + "(svr, func)=(" + serviceName + ", " + methodName + ")";
            LogUtil.LogD(tag, sPacketInfo);

        } while (false);

        return packet;
    }

    /**
     * 通过字节数组创建UniPacket对象
     */
    public static UniPacket createRespPacket(byte[] data) {
        // Only delegates to parseRespPacket; the null check changes nothing, so the result is null
        // exactly when parsing returns null.
        UniPacket packet = null;

        do {
            // 解析Pushsdk服务器返回Uni包数据
            packet = parseRespPacket(data);
            if (packet == null) {
                break;
            }

        } while (false);

        return packet;
    }

    /**
     * 解析Pushsdk服务器返回Uni包数据, 解析为Uni包来处理
     */
    private static UniPacket parseRespPacket(byte[] data) {
        UniPacket packet = null;
        do {
            // 解析Pushsdk服务器返回Uni包数据
            if (data == null) {
                // Null input returns null without creating a packet.
                break;
            }

            packet = new UniPacket();

            // 包解析，错误处理
            String charsetName = null;
            try {

                // 字符集
                if (StringUtil.isEmpty(charsetName)) {
                    charsetName = "UTF-8";
                }

                // 包对象初始化
                ((c_2) packet).setEncodeName(charsetName);

                // 解包
                packet.a(data);

                String serverPacketInfo = "[resp] JCEDataHelper.createRespUniPacket.(svr, func)=("
                        + packet.a_8() + ", " + packet.b_4() + ")";

                LogUtil.LogD(tag, serverPacketInfo);

            } catch (Exception e) {
                // Any exception from decoding, or from the getters used in the log message,
                // discards the partly built packet, so callers see null rather than a half-decoded
                // object.
                packet = null;
                LogUtil.LogD(tag, "[resp] JCEDataHelper.createRespUniPacket failed!");
            }

        } while (false);

        return packet;
    }

    /**
     * 解析Pushsdk服务器返回Uni包数据, 解析为Uni包来处理
     */
    private static UniPacket parseRespPacketV3(byte[] data) {
        // Same steps as parseRespPacket except that a_5() is called on the fresh packet before the
        // encoding is set; this is the parser behind both FromBytes readers.
        UniPacket packet = null;
        do {
            // 解析Pushsdk服务器返回Uni包数据
            if (data == null) {
                break;
            }

            packet = new UniPacket();

            // 包解析，错误处理
            String charsetName = null;
            try {
                // 字符集
                if (StringUtil.isEmpty(charsetName)) {
                    charsetName = "UTF-8";
                }

                // 包对象初始化
                packet.a_5();
                ((c_2) packet).setEncodeName(charsetName);

                // 解包
                packet.a(data);

                String serverPacketInfo = "[resp] JCEDataHelper.createRespUniPacketV3.(svr, func)=("
                        + packet.a_8()
                        + ", "
                        + packet.b_4() + ")";

                LogUtil.LogD(tag, serverPacketInfo);

            } catch (Exception e) {
                packet = null;
                // The failure text is shared with parseRespPacket, so the log alone does not tell
                // which parser failed.
                LogUtil.LogD(tag, "[resp] JCEDataHelper.createRespUniPacket failed!");
            }

        } while (false);
        return packet;
    }

    /**
     * 获取UniPacket返回码
     */
    public static int getResultCode(UniPacket packet) {
        // Returns -99 when packet is null or the lookup yields null; any Integer found is returned
        // as is, including 0.
        int code = -99;
        do {
            if (packet == null) {
                break;
            }

            // The value is cast to Integer, so the packet must hold an Integer there.
            Integer iRet = (Integer) packet.a("");
            if (iRet == null) {
                break;
            }

            code = iRet.intValue();

        } while (false);
        return code;
    }

    /**
     * 通过传入字节数组获取UniPacket返回码
     */
    public static int getResultCodeFromBytes(byte[] data) {
        // The result shows where it stopped: -99 when the bytes cannot be parsed or the lookup
        // returns null, -100 when a_6 throws, otherwise the stored value.
        int code = -99;
        do {
            UniPacket packet = parseRespPacketV3(data);
            if (packet == null) {
                break;
            }

            // -100 is both passed to a_6 and kept as the fallback, because iRet is left unchanged
            // if a_6 throws.
            Integer iRet = -100;
            try {
                iRet = packet.a_6("", iRet);
            } catch (Exception e) {
                LogUtil.LogW(tag, e);
            }

            if (iRet == null) {
                break;
            }

            code = iRet.intValue();

        } while (false);
        return code;
    }

    /**
     * 获取返回值JceStruct对象
     * 
     * @param packet
     *            UniPacket对象
     */
    public static JceStruct getResponse(UniPacket packet, String name) {
        JceStruct rsp = null;

        do {
            if (packet == null) {
                break;
            }

            // A null or empty name falls back to "rsp".
            String ansName = name;
            if (StringUtil.isEmpty(ansName)) {
                ansName = "rsp";
            }

            // 获取返回码
            Integer ret = (Integer) packet.a("");
            if (ret == null) {
                break;
            }

            // 返回值错误
            if (ret.intValue() != 0) {
                break;
            }

            // 从包中回包信息
            rsp = (JceStruct) packet.a(ansName);

        } while (false);

        return rsp;
    }

    /**
     * 通过返回数据获取返回值JceStruct对象
     * 
     * @param data
     *        回包数据流
     * @param ansName
     *        包参数名
     * @param defaultObj
     *        默认对象
     */
    public static JceStruct getResponseFromBytes(byte[] data, String ansName,
            JceStruct defaultObj) {
        JceStruct ret = null;
        do {
            UniPacket packet = parseRespPacketV3(data);
            if (packet == null) {
                break;
            }

            // Only null switches to "rsp" here; unlike getResponse, an empty ansName is used as
            // given.
            String name = "rsp";
            if (ansName != null) {
                name = ansName;
            }

            // No status check is made here, unlike getResponse; defaultObj is handed to a_6
            // together with the name.
            ret = packet.a_6(name, defaultObj);

        } while (false);

        return ret;
    }

    /**
     * 封包
     */
    public static byte[] encodeStruct(JceStruct packet) {
        // Returns null for a null struct or when writing fails; see serialize.
        return serialize(packet);
    }

    /**
     * JCE 对象序列化
     */
    private static byte[] serialize(JceStruct obj) {
        byte[] buffer = null;
        do {
            if (obj == null) {
                break;
            }

            // 存放序列化数据的容器
            JceOutputStream output = new JceOutputStream();

            // 字符集
            String charsetName = null;
            if (StringUtil.isEmpty(charsetName)) {
                charsetName = "UTF-8";
            }

            // 开始封包
            try {
                output.a(charsetName);

                obj.writeTo(output);

                // 获取byte[]
                buffer = output.a_5();
            } catch (Exception e) {
                // Any exception from writing is logged as an error and leaves buffer null, so the
                // caller gets null rather than a partial array.
                LogUtil.LogE(tag, e);
            }

        } while (false);
        return buffer;

    }

    /**
     * 解包
     */
    public static boolean decodeStruct(JceStruct obj, byte[] data) {
        boolean ret = false;
        do {
            // An empty array counts as invalid just like null, so false comes back without calling
            // readFrom on obj.
            if (obj == null || data == null || data.length == 0) {
                break;
            }

            try {

                JceInputStream buf = new JceInputStream(data);

                // 进行解包
                obj.readFrom(buf);

                // true is set only after readFrom returns without throwing; any exception is
                // logged and false is returned.
                ret = true;

            } catch (Exception e) {
                LogUtil.LogE(tag, e);
            }

        } while (false);

        return ret;
    }

}
