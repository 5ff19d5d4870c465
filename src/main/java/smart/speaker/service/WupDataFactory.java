/*
 * Assembles the request objects and packed unipackages sent to backend servants. Each public
 * build…Package method names a servant, function and request parameter name, fills a request
 * through a private builder, and packs it with QRomWupDataBuilder.createReqUnipackage. Device
 * identity comes from DeviceIdentity. Login identity comes from TvsLoginManager platform info,
 * chosen by UserInfoHolder.loginType. AppLogicWupManager also calls buildAccountInfo and
 * buildDeviceInfo for its own requests.
 */
package smart.speaker.service;

import SmartService.AIAccountBaseInfo;
import SmartService.AIDeviceBaseInfo;
import SmartService.GetLoginMsgRequest;
import SmartService.GetPushCardRequest;
import SmartService.OrderPrepayRequest;
import SmartService.OrderStatusQueryReq;

import android.content.Context;

import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.cardlistview.cards.PayCardInfo;
import com.tencent.ai.tvs.TvsLoginManager;
import com.tencent.ai.tvs.state.QQOpenPlatformInfo;
import com.tencent.ai.tvs.state.UserInfoHolder;
import com.tencent.ai.tvs.state.WxAuth;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.dobby.DingDangWup.QubeWupManager;
import com.tencent.voice.service.layer.reminder.SharedPrefs;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import qrom.component.log.QRomLog;
import qrom.component.wup.QRomWupDataBuilder;

import dravebex.CheckUpdateReq;
import dravebex.RecognizedReq;
import dravebex.DravebexHeader;

public class WupDataFactory {
    /**
     * Packs a recognized request for dravebexSmartwareObj.recognized under the request name "req".
     */
    public static com.qq.a.a.e_2 buildRecognizedReq(Context ctx){
        String functionName = "recognized";
        String servantName = "dravebexSmartwareObj";
        String  requestName = "req";
        // Arguments bind by position, so getImei lands in productId and getDeviceId in the imei
        // parameter; both getters return DeviceUtil.getDeviceIdentifier, so the two slots carry
        // the same value.
        RecognizedReq req = buildRecognizedRequest(DeviceIdentity.getGuid(),DeviceIdentity.getImei(ctx),DeviceIdentity.getMacAddress(ctx),DeviceIdentity.getDeviceId(ctx),DeviceIdentity.getQua());
        return QRomWupDataBuilder.createReqUnipackage(servantName,functionName,requestName,req);
    }
    private static RecognizedReq buildRecognizedRequest(String guid , String productId,String macAddress,String imei,String qua){
        String commandid = "smart.speaker.service";
        RecognizedReq req = new RecognizedReq();
        // Header slots are GUID, command id, QUA, the imei argument, null, MAC; buildHeader fills
        // the second slot with the package name instead of this fixed command id.
        DravebexHeader header = new DravebexHeader(guid,commandid,qua,imei,null,macAddress);
        req.header = header;
        req.productId = productId;
        QRomLog.i("WupDataFactory","guid:"+guid+" productId:"+productId+" macAddress:"+macAddress+" imei:"+imei+" qua:"+qua);
        return req;
    }
    public static DravebexHeader buildHeader(Context ctx){
        DravebexHeader header = new DravebexHeader(DeviceIdentity.getGuid(),ctx.getPackageName(),DeviceIdentity.getQua(),DeviceIdentity.getDeviceId(ctx),null,DeviceIdentity.getMacAddress(ctx));
        // The log line calls each DeviceIdentity getter a second time; getMacAddress then returns
        // its cached value.
        Logger.debug("WupDataFactory", "guid:"+DeviceIdentity.getGuid()+", packagename:"+ctx.getPackageName()+", qua:"+DeviceIdentity.getQua()+", imei:"+DeviceIdentity.getDeviceId(ctx)+", mac:"+DeviceIdentity.getMacAddress(ctx));
        return  header;
    }

    /**
     * 构建升级消息的请求包
     * @param ctx
     * @return  请求包
     */
    public static com.qq.a.a.e_2 buildCheckUpdatePackage(Context ctx){
        String functionName = "checkUpdate";
        String servantName = "DravebexBusinessServer";
        String  requestName = "req";
        // The check-update request carries only the header from buildHeader.
        CheckUpdateReq req = buildCheckUpdateRequest(ctx);
        return QRomWupDataBuilder.createReqUnipackage(servantName,functionName,requestName,req);
    }

    private static CheckUpdateReq buildCheckUpdateRequest(Context ctx){
        CheckUpdateReq checkUpdate = new CheckUpdateReq();
        DravebexHeader header = buildHeader(ctx);
        checkUpdate.header = header;
        return checkUpdate;
    }

    /**
     * 构建登录消息的请求包
     * @param ePullDomainType 拉取消息种类
     * @return  请求包
     */
    public static com.qq.a.a.e_2 buildLoginMsgPackage(int ePullDomainType){
        String functionName = "getLoginMsg";
        String servantName = "AppLogicServer";
        String  requestName = "request";
        GetLoginMsgRequest req = buildLoginMsgRequest(ePullDomainType);
        return QRomWupDataBuilder.createReqUnipackage(servantName,functionName,requestName,req);
    }

    private static GetLoginMsgRequest buildLoginMsgRequest(int ePullDomainType){
        GetLoginMsgRequest req = new GetLoginMsgRequest();
        req.sAccountBaseInfo = buildAccountInfo();
        req.sDeviceBaseInfo = buildDeviceInfo();
        // Location strings read from SharedPrefs go into the blob as
        // {"Gps":…,"City":…,"District":…}; a null value leaves its key out, since JSONObject.put
        // with null removes the mapping.
        String gps = SharedPrefs.getString(VoiceApplication.getInstance(), "sp_key_gps");
        String city = SharedPrefs.getString(VoiceApplication.getInstance(), "sp_key_city");
        String district = SharedPrefs.getString(VoiceApplication.getInstance(), "sp_key_district");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Gps",gps);
            jsonObject.put("City",city);
            jsonObject.put("District",district);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        req.strJsonBlobInfo = jsonObject.toString();
        Logger.debug("WupDataFactory","createAllCardReq strJsonBlobInfo:"+req.strJsonBlobInfo);

        req.ePullDomainType = ePullDomainType;
        return req;
    }

    /**
     * 构建拉取PushCard消息的请求包
     * @param strIdVec
     * @return
     */
    public static com.qq.a.a.e_2 buildPushCardPackage(ArrayList<String> strIdVec){
        String functionName = "getPushCardMsg";
        String servantName = "AppLogicServer";
        String  requestName = "request";
        GetPushCardRequest req = buildPushCardRequest(strIdVec);
        return QRomWupDataBuilder.createReqUnipackage(servantName,functionName,requestName,req);
    }

    /**
     * The push-card request carries account info only, no device info, and stores strIdVec as
     * given rather than a copy.
     */
    private static GetPushCardRequest buildPushCardRequest(ArrayList<String> strIdVec){
        GetPushCardRequest req = new GetPushCardRequest();
        req.sAccountBaseInfo = buildAccountInfo();
        req.strIdVec = strIdVec;
        return req;
    }

    /**
     * 构建prepayOrder消息的请求包
     * @param info
     * @return
     */
    public static com.qq.a.a.e_2 buildPrepayPackage(PayCardInfo info){
        String functionName = "prepayOrder";
        String servantName = "DobbyPay";
        String  requestName = "request";
        OrderPrepayRequest req = buildPrepayRequest(info);
        return QRomWupDataBuilder.createReqUnipackage(servantName,functionName,requestName,req);
    }
    /**
     * payType is fixed at 1 and eAcctType comes from the card info, unlike buildAccountInfo, which
     * derives it from loginType.
     */
    private static OrderPrepayRequest buildPrepayRequest(PayCardInfo info){
        OrderPrepayRequest req = new OrderPrepayRequest();
        req.strCPId = info.getCpId();
        req.strOrderNo = info.getOrderNo();
        req.strVerifyInfo = info.getVerifyInfo();
        req.payType = 1;
        req.eAcctType = info.getAcctType();
        req.strAcctAppId = info.getAcctAppId();
        req.strAcctId = info.getAcctId();

        // Same arguments as in buildAccountInfo, so both read platform info from one login manager
        // setup.
        TvsLoginManager manager = TvsLoginManager.getInstance("YOUR_WECHAT_APP_ID", "YOUR_QQ_APP_ID", VoiceApplication.getInstance());
        String token ;
        // loginType 0 is the WeChat login
        if(UserInfoHolder.getInstance().loginType == 0){
            token = manager.getPlatformInfo(ELoginPlatform.WX).accessToken;
        }else {
            token = manager.getPlatformInfo(ELoginPlatform.QQOpen).accessToken;
        }
        req.strAcctToken = token;
        Logger.info("WupDataFactory",""+req.strAcctId);
        String QBId ;
        // Both casts run before the branch, so each platform info must be of its cast type even
        // when only one is read.
        WxAuth wxAuth = (WxAuth) manager.getPlatformInfo(ELoginPlatform.WX);
        QQOpenPlatformInfo qqOpenPlatformInfo = (QQOpenPlatformInfo) manager.getPlatformInfo(ELoginPlatform.QQOpen);
        if(UserInfoHolder.getInstance().loginType == 0){
            QBId = wxAuth.qbId;
        }else {
            QBId = qqOpenPlatformInfo.qbId;
        }
        req.strQBId = QBId;
        QRomLog.i("WupDataFactory", "createPrepayOrderReq strQBId:" + req.strQBId);
        return req;
    }
    /**
     * 构建pay查询的请求包
     * @param info
     * @return
     */

    public static com.qq.a.a.e_2 buildOrderStatusPackage(PayCardInfo info){
        String functionName = "getOrderStatus";
        String servantName = "DobbyPay";
        String  requestName = "request";
        OrderStatusQueryReq req = buildOrderStatusRequest(info);
        return QRomWupDataBuilder.createReqUnipackage(servantName,functionName,requestName,req);
    }
    /**
     * Unlike the prepay request, the status query fixes eAcctType at 3 and sends no token or QBId.
     */
    private static OrderStatusQueryReq buildOrderStatusRequest(PayCardInfo info){
        OrderStatusQueryReq req = new OrderStatusQueryReq();

        req.strCPId = info.getCpId();
        req.strOrderNo = info.getOrderNo();
        req.eAcctType = 3;
        req.strAcctAppId = info.getAcctAppId();
        req.strAcctId = info.getAcctId();

        return req;
    }
    public static AIAccountBaseInfo buildAccountInfo(){
        AIAccountBaseInfo accountBaseInfo = new AIAccountBaseInfo();

        // account type 3 for the WeChat login (loginType 0), 2 otherwise
        accountBaseInfo.eAcctType =
                UserInfoHolder.getInstance().loginType == 0 ? 3 : 2;
        TvsLoginManager manager = TvsLoginManager.getInstance("YOUR_WECHAT_APP_ID", "YOUR_QQ_APP_ID", VoiceApplication.getInstance());
        // Every field keys off eAcctType rather than reading loginType again, so id, token and app
        // id always come from one platform: loginType 1 gives type 2, the QQOpen openId and
        // accessToken, and the QQ app id.
        final String openid = accountBaseInfo.eAcctType == 3 ? manager.getPlatformInfo(ELoginPlatform.WX).openId : manager.getPlatformInfo(ELoginPlatform.QQOpen).openId;
        final String accessToken = accountBaseInfo.eAcctType == 3 ? manager.getPlatformInfo(ELoginPlatform.WX).accessToken : manager.getPlatformInfo(ELoginPlatform.QQOpen).accessToken;
        accountBaseInfo.strAcctId = openid;

        accountBaseInfo.strAccessToken = accessToken;

        accountBaseInfo.strAppId =accountBaseInfo.eAcctType == 3 ? "YOUR_WECHAT_APP_ID" : "YOUR_QQ_APP_ID";

        Logger.debug("WupDataFactory", "getAIAccountBaseInfo eAcctType:"+accountBaseInfo.eAcctType+
                ", strAcctId:"+accountBaseInfo.strAcctId+
                ", strAppId:"+accountBaseInfo.strAppId);
        return accountBaseInfo;
    }
    public static AIDeviceBaseInfo buildDeviceInfo(){
        AIDeviceBaseInfo deviceBaseinfo = new AIDeviceBaseInfo();
        // Same GUID that DeviceIdentity.getGuid returns; the app key is fixed for every request.
        String guid = QubeWupManager.getInstance().getGUIDStr();
        deviceBaseinfo.strGuid = guid;
        deviceBaseinfo.strAppKey = "YOUR_APP_KEY";
        Logger.debug("WupDataFactory", "getAIDeviceBaseInfo strGuid:"+deviceBaseinfo.strGuid);
        return  deviceBaseinfo;
    }
}
