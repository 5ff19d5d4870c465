/*
 * Builds the requests the push client sends (token register and unregister, login, IP list and the
 * framed push request) and parses the matching responses, drawing device and user data from the
 * UserInfo and ContextHolder singletons. Register and unregister requests are assembled directly
 * on a UniPacket. Login and IP-list requests go through JceDataHelper.createReqPacket, and their
 * responses come back through JceDataHelper.getResponseFromBytes. buildPushPacket works
 * differently: it serializes a PushReq, encrypts it with ByteCipher and adds its own
 * length-and-type header instead of using a UniPacket. Two static counters, shared across all
 * calls, supply the request id of each push packet.
 */
package qrom.component.push.packet;

import TRom.PushReq;
import TRom.RegisteTokenReq;
import TRom.RegisteTokenRsp;
import TRom.UnregisteTokenReq;
import TRom.UnregisteTokenRsp;
import TRom.IPListReq;
import TRom.common.IPListRsp;
import TRom.common.LoginReq;
import TRom.common.LoginRsp;
import TRom.RomBaseInfo;

import android.content.Context;
import android.qrom.tcm.QRomTCMService;

import com.qq.a.a.UniPacket;
import com.qq.taf.a.JceStruct;

import java.util.ArrayList;

import qrom.component.push.base.utils.ByteCipher;
import qrom.component.push.base.utils.ContextHolder;
import qrom.component.push.base.utils.DebugLog;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.NetworkUtil;
import qrom.component.push.base.utils.QuaUtil;
import qrom.component.push.base.utils.StringUtil;
import qrom.component.push.base.utils.TcmLog;
import qrom.component.push.base.utils.TmsConstant;
import qrom.component.push.common.storage.UserInfo;
import qrom.component.push.stat.StatProxy;
import qrom.component.push.sys.TCMSysSvrMgr;

/**
 * 解析/BIZ工具类，采用工厂模式
 * 
 *
 */
public final class WupFactory {
    // 全局序列号
    private static byte seq_id_small = 0;
    /**
     * seq_id_small cycles 0..99 for push packets built with a null list and seq_id_large cycles
     * 100..199 for packets given a list, so the id range tells the two kinds apart; seq_id_large
     * is cast to byte, so ids 128..199 go out as negative bytes, for example 150 as -106.
     */
    private static int seq_id_large = 100;

    /**
     * Unlike createReqPacket, this sets no encoding and makes no a_5() call; the request is stored
     * under "stReq", and the qua is taken from the caller.
     */
    public static UniPacket buildRegisterReq(String pkg, String qua) {
        RegisteTokenReq req = new RegisteTokenReq();
        req.setSAppId(pkg);
        req.setSQua(qua);
        TcmLog.info("RegisterImpl WupFactory app " + pkg + " 注册  guid="
                + UserInfo.getInstance().getGuidString());
        UserInfo userInfo = UserInfo.getInstance();
        req.setVGuid(userInfo.getGuidBytes());

        UniPacket uniPacket = new UniPacket();
        uniPacket.b("pushregister");
        uniPacket.c("getToken");
        uniPacket.a("stReq", req);

        return uniPacket;
    }

    /**
     * 取消注册包
     */
    public static UniPacket buildUnregisterReq(String pkg, String token) {
        // The qua comes from ContextHolder here, whereas buildRegisterReq takes it as a parameter.
        UnregisteTokenReq req = new UnregisteTokenReq();
        req.setSAppId(pkg);
        ContextHolder ch = ContextHolder.getInstance();
        req.setSQua(ch.getQua());

        UserInfo userInfo = UserInfo.getInstance();
        req.setVGuid(userInfo.getGuidBytes());
        req.setSToken(token);

        UniPacket uniPacket = new UniPacket();
        uniPacket.b("pushregister");
        uniPacket.c("disableToken");
        uniPacket.a("stReq", req);

        return uniPacket;
    }

    /**
     * 取消注册返回包
     */
    public static UnregisteTokenRsp parseUnregisterRsp(byte[] buf) {
        // Goes through decodeStdResponse, which checks no status, whereas parseRegisterRsp uses
        // getResponse and so returns null unless the status is 0.
        return (UnregisteTokenRsp) decodeStdResponse(buf);
    }

    /**
     * 注册返回包
     */
    public static RegisteTokenRsp parseRegisterRsp(UniPacket packet) {
        return (RegisteTokenRsp) JceDataHelper.getResponse(packet, "stRsp");
    }

    /**
     * 解析返回包
     */
    private static JceStruct decodeStdResponse(byte[] buf) {
        // A fresh UniPacket with no encoding set is used; null input, or any exception (including
        // a failed cast of the stRsp entry), returns null.
        JceStruct stdrsp = null;
        try {
            if (buf != null) {
                UniPacket packet = new UniPacket();
                packet.a(buf);

                stdrsp = (JceStruct) packet.a("stRsp");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return stdrsp;
    }

    /**
     * 构造登录时的发包
     */
    public static UniPacket buildLoginReq() {
        LoginReq loginReq = new LoginReq();

        RomBaseInfo romBaseInfo = new RomBaseInfo();
        romBaseInfo.setSQUA(ContextHolder.getInstance().getQua());

        UserInfo userinfo = UserInfo.getInstance();
        byte[] vguid = userinfo.getGuidBytes();
        // A missing guid falls back to UserInfo.DEFAULT_GUID, so the login always carries one; the
        // other builders pass the guid unchecked, even if null.
        if (vguid != null) {
            romBaseInfo.setVGUID(vguid);
        } else {
            romBaseInfo.setVGUID(UserInfo.DEFAULT_GUID);
        }

        final Context context = ContextHolder.getInstance().getContext();
        romBaseInfo.setSIMEI(DeviceIdHelper
                .getDeviceId(context));

        loginReq.setStBaseInfo(romBaseInfo);

        // The payload is never null, so createReqPacket always returns a packet here.
        UniPacket pkt = JceDataHelper.createReqPacket("tromlogin", "login",
                "stLoginReq", loginReq);

        return pkt;
    }

    /**
     * 构建登录数据
     */
    public static byte[] buildLoginData() {
        UniPacket packet = buildLoginReq();
        // No null check is needed because buildLoginReq always returns a packet.
        return packet.a();
    }

    /**
     * 解析登录包返回的消息
     */
    public static LoginRsp parseLoginRsp(byte[] buf) {
        // A fresh LoginRsp is passed as the default object; the response must be stored under
        // "stLoginRsp", and null or unparsable bytes give null.
        return (LoginRsp) JceDataHelper.getResponseFromBytes(buf, "stLoginRsp",
                new LoginRsp());
    }

    /**
     * 构造拉ip的请求包
     */
    public static UniPacket buildIpListReq(boolean bAll) {
        IPListReq ipListReq = new IPListReq();

        UserInfo userinfo = UserInfo.getInstance();
        ipListReq.setVGUID(userinfo.getGuidBytes());

        // IP types 1 and 2 are requested on every call.
        ArrayList<Integer> ipType = new ArrayList<Integer>();
        ipType.add(1);
        ipType.add(2);
        ipListReq.setVIPType(ipType);
        int netType = 0;
        // Maps the NetworkUtil code to the request's net type: 0 to 0, 4 to 1, 8 to 2, 16 to 3, 17
        // to 4, anything else to 0; for example, a code of 16 is sent as 3. buildPushPacket
        // repeats this table, so change both together.
        switch (NetworkUtil.getNetworkType(ContextHolder.getInstance()
                .getContext())) {
            case 0:
                netType = 0;
                break;
            case 4:
                netType = 1;
                break;
            case 8:
                netType = 2;
                break;
            case 16:
                netType = 3;
                break;
            case 17:
                netType = 4;
                break;
            default:
                netType = 0;
                break;
        }
        ipListReq.setENetType(netType);

        int apn_type = 0;
        String apn = NetworkUtil.getApnName();

        // equals is called on the APN name, so getApnName must not return null; matching is exact
        // and case-sensitive, and any unmatched name leaves apn_type at 0, for example "CMNET" is
        // sent as 0.
        if (apn.equals("cmwap")) {
            apn_type = 1;
        } else if (apn.equals("cmnet")) {
            apn_type = 2;
        } else if (apn.equals("3gwap")) {
            apn_type = 7;
        } else if (apn.equals("3gnet")) {
            apn_type = 8;
        } else if (apn.equals("uniwap")) {
            apn_type = 3;
        } else if (apn.equals("uninet")) {
            apn_type = 4;
        } else if (apn.equals("ctwap")) {
            apn_type = 5;
        } else if (apn.equals("ctnet")) {
            apn_type = 6;
        }

        ipListReq.setEApnType(apn_type); // 接入点 1：移动wap 2:移动net 3：联通 wap 4:联通 net 5：电信 wap 6：电信 net 7：3gwap 8：3gnet 其它：0

        // bAll is only ever set to true here; when false, the field keeps whatever value the
        // IPListReq constructor gave it.
        if (bAll == true) {
            ipListReq.bAll = true;
        }

        UniPacket pkt = JceDataHelper.createReqPacket("tromlogin",
                "getIpList", "stIPListReq", ipListReq);

        return pkt;
    }

    /**
     * 构造拉ip的发包数据
     */
    public static byte[] buildIpListData() {
        // Always asks for the partial list (bAll false); call buildIpListReq(true) directly to
        // request all.
        UniPacket packet = buildIpListReq(false);
        return packet.a();
    }

    /**
     * 解析拉IP包返回的消息体
     */
    public static IPListRsp parseIpListRsp(byte[] buf) {
        return (IPListRsp) JceDataHelper.getResponseFromBytes(buf,
                "stIPListRsp", new IPListRsp());
    }

    /**
     * 推送协议 java层封包 创建pushreq包
     */
    public static byte[] buildPushPacket(ArrayList arrayList) {
        // 是否为反馈包
        boolean bFeedback = false;

        // A non-empty list makes this a feedback packet; a null or an empty list both count as a
        // normal packet.
        if (arrayList != null && arrayList.size() > 0) {
            bFeedback = true;
        }

        // 构造包体
        PushReq pushReq = new PushReq();
        byte[] vguid = UserInfo.getInstance().getGuidBytes();

        LogUtil.printHexString("bigPushReq guid=", vguid);
        pushReq.setVGuid(vguid);

        DebugLog.d("guid=" + UserInfo.getInstance().getGuidString());

        // 非反馈包时, 需要设置Qua、romid、status等内容
        if (bFeedback == false) {
            boolean needSendQua = UserInfo.getInstance().needSendQua();
            boolean isWifi = QuaUtil.isWifiNet();

            LogUtil.LogD("WupFactory", "checkqua needSendQua=" + needSendQua
                    + " isWifi=" + isWifi);

            // The qua is sent when UserInfo reports it is needed or isWifiNet() is true; only when
            // both are false is sQua left unset.
            if (needSendQua == false && isWifi == false) {
                LogUtil.LogD("WupFactory", "checkqua bigPushReq not need send qua");

            } else {
                ContextHolder ch = ContextHolder.getInstance();
                String sQua = ch.getQua();
                LogUtil.LogD("WupFactory", "checkqua bigPushReq qua=" + sQua);
                pushReq.setSQua(sQua);
            }
            // The rom id is sent as its decimal string form.
            String sRomid = String.valueOf(WupProxy.getInstance().getRomId());
            LogUtil.LogD("WupFactory", "sRomid=" + sRomid);
            pushReq.setSUid(sRomid);

            int screenStatus = ContextHolder.getInstance().getState();
            LogUtil.LogD("WupFactory", "screenStatus=" + screenStatus);
            // Keeps the low 8 bits of the screen state and, in RomIntegration or Framework mode,
            // sets bit 0x1000; for example, state 1 in Framework mode gives 0x1001 (4097), while
            // state 0x1FF in any other mode gives 0xFF.
            int iStatus = (screenStatus & 0xff);

            TmsConstant.eTCMMode tcmMode = ContextHolder.getInstance()
                    .getTcmMode();
            switch (tcmMode) {
                case RomIntegration:
                case Framework:
                    iStatus |= 0x1000;
                    break;

                default:
                    break;
            }
            pushReq.setIStatus(iStatus);

            int netType = 0;
            switch (NetworkUtil
                    .getNetworkType(ContextHolder.getInstance().getContext())) {
                case 0:
                    netType = 0;
                    break;
                case 4:
                    netType = 1;
                    break;
                case 8:
                    netType = 2;
                    break;
                case 16:
                    netType = 3;
                    break;
                case 17:
                    netType = 4;
                    break;
                default:
                    netType = 0;
                    break;
            }
            pushReq.setCNetType((byte) netType);

            // Non-feedback packets always carry request flag 0 and a one-byte cookie holding a
            // single zero, since new byte[1] is zero-filled.
            pushReq.setCReqFlag((byte) 0);
            pushReq.setVCookie(new byte[1]);
            String qimei;
            final Context ctx = ContextHolder.getInstance().getContext();
            // Inside the framework the qimei comes from TCMSysSvrMgr, otherwise from StatProxy; a
            // null or empty result is replaced by the fixed "-30002".
            if (QRomTCMService.isInFramework())
            {
                qimei = TCMSysSvrMgr.getInstance(ctx).getQIMEI(ctx);
            }
            else
            {
                qimei = StatProxy.getQimei();
            }
            if (StringUtil.isEmpty(qimei))
            {
                qimei = "-30002";
            }
            pushReq.setSQimei(qimei);
        }

        // 填充请求ID
        if (arrayList == null) {
            byte id = seq_id_small;
            // The counter wraps after 99: id 99 is sent and the counter goes back to 0.
            if (++seq_id_small > 99) {
                seq_id_small = 0;
            }

            pushReq.setCReqId(id);

        } else {
            byte id = (byte) seq_id_large;
            // The large counter wraps the same way: 199 is sent, then it restarts at 100.
            if (++seq_id_large > 199) {
                seq_id_large = 100;
            }

            pushReq.setCReqId(id);
        }

        // 设置反馈信息
        if (arrayList != null && arrayList.size() > 0) {
            pushReq.setVFeedBackInfo(arrayList);
        }

        // 包体序列化
        byte[] sendData = null;

        try {
            final int prefixLen = 4;

            byte[] buff = JceDataHelper.encodeStruct(pushReq);

            // 加密
            ByteCipher encryptor = new ByteCipher("YOUR_16_BYTE_KEY".getBytes());
            // The serialized PushReq is encrypted with a ByteCipher keyed by the bytes of the
            // fixed string above.
            byte[] encryByte = encryptor.encrypt(buff);

            // 短包: 1字节长度 + 类型; 长包: 0xff + 2字节长度 + 类型
            int length = encryByte.length + 2;
            // Short form: byte 0 is the total length including both header bytes and byte 1 is the
            // type 0x3; for example, 100 encrypted bytes give length 102 and the header 0x66 0x03.
            // Totals of 255 or more switch to the long form.
            if (length < 255) {
                sendData = new byte[length];
                sendData[0] = (byte) (length);
                sendData[1] = 0x3;
                System.arraycopy(encryByte, 0, sendData, 2, encryByte.length);
            } else {
                // Long form: an 0xff marker, then the total length including the 4 header bytes as
                // two big-endian bytes, then type 0x3; for example, 300 encrypted bytes give 304 =
                // 0x0130, so the header is ff 01 30 03. An encrypted size of 253 already takes
                // this path and is sent as 257 bytes.
                length = encryByte.length + prefixLen;
                sendData = new byte[length];
                sendData[0] = (byte) 0xff;
                sendData[1] = (byte) ((length >> 8) & 0xff);
                sendData[2] = (byte) (length & 0xff);
                sendData[3] = 0x3;
                System.arraycopy(encryByte, 0, sendData, prefixLen,
                        encryByte.length);

                LogUtil.LogD("WupFactory", "java sendData length=" + length);
            }
        } catch (Exception e) {
            // Exceptions are logged, not rethrown; a failure before sendData is assigned makes the
            // method return null, so callers must check for it.
            LogUtil.LogE("WupFactory", e);
        }

        LogUtil.printHexString("sendData=", sendData);

        return sendData;
    }

    /**
     * 构建屏幕发包状态包
     */
    public static byte[] buildScreenStatusPacket() {
        // 包体序列化
        byte data[] = new byte[1];
        int screenStatus = ContextHolder.getInstance().getState();
        LogUtil.LogD("WupFactory", "screenStatus=" + screenStatus);
        // Any non-zero state, not just 1, is sent as 1; the packet is always a single byte.
        if (screenStatus == 0) {
            data[0] = 0;
        } else {
            data[0] = 1;
        }

        return data;
    }

}
