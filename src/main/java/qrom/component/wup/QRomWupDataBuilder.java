package qrom.component.wup;

import com.qq.a.a.e_2;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.tms.remote.net.HexUtil;

import qrom.component.log.QRomLog;

/**
 * Builds request packets and turns JCE structs into bytes and back.
 */
public class QRomWupDataBuilder {
    private static final String TAG = "QRomWupDataBuilder";

    /** A request packet for servant.function holding the struct under reqName. */
    public static e_2 createReqUnipackage(String servantName, String funcName, String reqName, JceStruct req) {
        // The packet is UTF-8 encoded. The struct is stored under reqName, and the server reads it
        // by that name.
        e_2 packet = new e_2();
        packet.setEncodeName("UTF-8");
        packet.setServantName(servantName);
        packet.setFuncName(funcName);
        packet.put(reqName, req);
        return packet;
    }

    public static byte[] parseJceStructToBytes(JceStruct struct) {
        return parseJceStructToBytes(struct, "UTF-8");
    }

    /** The struct's JCE bytes, or null when it is null or can't be written. */
    public static byte[] parseJceStructToBytes(JceStruct struct, String encoding) {
        if (struct == null) {
            return null;
        }
        try {
            JceOutputStream out = new JceOutputStream();
            // With a null or empty encoding, the stream's own default is kept.
            if (encoding != null && encoding.length() > 0) {
                out.setServerEncoding(encoding);
            }
            struct.writeTo(out);
            return out.toByteArray();
        } catch (Exception e) {
            QRomLog.e(TAG, "parseJceStructToBytes: " + e);
            return null;
        }
    }

    /** Reads the bytes into the given struct; returns it, or null when the bytes can't be read. */
    public static JceStruct parseBytesToJceStructInUTF_8(byte[] data, JceStruct struct) {
        // The struct passed in is filled and returned, not copied. After a read failure it may
        // already be partly filled.
        if (data == null || struct == null) {
            return null;
        }
        try {
            JceInputStream in = new JceInputStream(data);
            in.setServerEncoding("UTF-8");
            struct.readFrom(in);
            return struct;
        } catch (Exception e) {
            QRomLog.e(TAG, "parseBytesToJceStructInUTF_8: " + e);
            return null;
        }
    }

    /** A GUID is 16 bytes written as 32 hex digits, not all zero. */
    public static boolean isGuidValidate(String guid) {
        // Upper and lower case hex digits are both accepted.
        if (guid == null || guid.length() != 32) {
            return false;
        }
        boolean allZero = true;
        for (int i = 0; i < guid.length(); i++) {
            char c = guid.charAt(i);
            if (Character.digit(c, 16) < 0) {
                return false;
            }
            if (c != '0') {
                allZero = false;
            }
        }
        return !allZero;
    }

    public static String byteToHexString(byte[] data) {
        return HexUtil.toHex(data);
    }
}
