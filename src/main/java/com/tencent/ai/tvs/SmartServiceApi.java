/*
 * Builds request packets for several remote services and decodes their replies, keeping login,
 * location, device, alarm and push-card state in shared singletons. Each public build method
 * passes a service string, a function name, a parameter key and a struct from a private builder to
 * QRomWupDataBuilder.createReqUnipackage. The builders choose WxAuth or QQOpenPlatformInfo by
 * ELoginPlatform and read openId, accessToken, appId and qbId from it. Each parse method decodes
 * bytes with parseUniPacket, fills a fresh TvsResult, stores it in WupResultStore.opInfos under
 * its WupRequestType ordinal and copies reply data into those singletons. A reply that fills qbId
 * or tokens must therefore be parsed before requests that read them are built. Exceptions are
 * printed and swallowed, and the method returns whatever code was set before the failure.
 */
package com.tencent.ai.tvs;

import SmartService.AIAccountBaseInfo;
import SmartService.AIDeviceBaseInfo;
import SmartService.AIDeviceInfo;
import SmartService.AIPushAcctInfo;
import SmartService.AIPushDeviceInfoResp;
import SmartService.AIPushMapInfoReq;
import SmartService.AIPushMapInfoResp;
import SmartService.AIPushMsg;
import SmartService.AcctRequest;
import SmartService.AcctResponse;
import SmartService.AlarmInfo;
import SmartService.AlarmManagementReq;
import SmartService.AlarmManagementResp;
import SmartService.BindLocationReq;
import SmartService.BindLocationRsp;
import SmartService.BindPhoneNumberReq;
import SmartService.BindPhoneNumberRsp;
import SmartService.CaptchaReq;
import SmartService.CaptchaRsp;
import SmartService.GeoLocation;
import SmartService.GetBoundAcctByPushInfoResp;
import SmartService.GetPushCardRequest;
import SmartService.GetPushCardResponse;
import SmartService.IDCenterIdStruct;
import SmartService.IDCenterQBIdStruct;
import SmartService.IDCenterResponseHeader;
import SmartService.IDCenterTokenStruct;
import SmartService.QBIdRequest;
import SmartService.QBIdResponse;
import SmartService.QueryDeviceStatusReq;
import SmartService.QueryDeviceStatusRsp;
import SmartService.QueryLocationReq;
import SmartService.QueryLocationRsp;
import SmartService.QueryMemberStatusReq;
import SmartService.QueryMemberStatusRsp;
import SmartService.ReportEndStateRequest;
import SmartService.ReportEndStateResponse;
import SmartService.SmartHeader;
import SmartService.TokenVerifyRequest;
import SmartService.TokenVerifyResponse;
import SmartService.WXAuthRequest;
import SmartService.WXAuthResponse;
import SmartService.WXRefreshRequest;
import SmartService.WXRefreshResponse;

import com.qq.a.a.c_2;
import com.qq.a.a.e_2;
import com.tencent.ai.tvs.alarm.AlarmDeviceInfo;
import com.tencent.ai.tvs.alarm.AlarmItem;
import com.tencent.ai.tvs.alarm.AlarmOperation;
import com.tencent.ai.tvs.alarm.AlarmRepeatType;
import com.tencent.ai.tvs.alarm.AlarmRequest;
import com.tencent.ai.tvs.comm.TvsResult;
import com.tencent.ai.tvs.comm.WupRequestType;
import com.tencent.ai.tvs.comm.WupResultStore;
import com.tencent.ai.tvs.state.BindDeviceInfo;
import com.tencent.ai.tvs.state.DeviceStatus;
import com.tencent.ai.tvs.state.LocationInfo;
import com.tencent.ai.tvs.state.LocationManager;
import com.tencent.ai.tvs.state.LoginState;
import com.tencent.ai.tvs.state.LoginTokenInfo;
import com.tencent.ai.tvs.state.MemberStatus;
import com.tencent.ai.tvs.state.PushMapInfo;
import com.tencent.ai.tvs.state.QQOpenPlatformInfo;
import com.tencent.ai.tvs.state.UserInfoHolder;
import com.tencent.ai.tvs.state.WxAuth;
import com.tencent.ai.tvs.env.ELocationType;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.push.CardInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import qrom.component.wup.QRomWupDataBuilder;

// 针对SmartService接口的封装类
public class SmartServiceApi {
	/**
	 * Building this request parses the third-party login JSON and overwrites openId, accessToken
	 * and expireTime in the platform singleton, so shared login state changes before any reply
	 * arrives. The "stReq" key pairs with the "stRsp" key that parseGetQBIdResponse reads.
	 */
	public static e_2 buildGetQBIdRequest(ELoginPlatform loginPlatform, String thirdPartyLogin) {
		return QRomWupDataBuilder.createReqUnipackage("DobbyIDCenter", "getQBId", "stReq", buildQBIdRequest(loginPlatform, thirdPartyLogin));
	}
	
	/**
	 * Sends the same "getQBId" call as buildGetQBIdRequest, but the identity comes only from what
	 * the platform singleton already holds. Those fields must have been filled earlier, for
	 * example by buildGetQBIdRequest, parseWXAuthResponse or parseManageAcctResponse.
	 */
	public static e_2 buildGetQBIdRequestFromSession(ELoginPlatform loginPlatform) {
		return QRomWupDataBuilder.createReqUnipackage("DobbyIDCenter", "getQBId", "stReq", buildQBIdRequestNoExtra(loginPlatform));
	}
	
	/**
	 * Takes appId, openId and token from the caller and reads no singleton. The built struct
	 * always carries token type 7, which is the value the QQOpen branch of the session variant
	 * uses.
	 */
	public static e_2 buildTokenVerifyRequest(String appId, String openId, String accessToken) {
		return QRomWupDataBuilder.createReqUnipackage("DobbyIDCenter", "tokenVerify", "stReq", buildTokenVerifyRequestPlain(appId, openId, accessToken));
	}
	
	/**
	 * Reads appId, openId and accessToken from the singleton for the platform. For a platform
	 * other than WX or QQOpen, the struct goes out with only its default field values.
	 */
	public static e_2 buildTokenVerifyRequestFromSession(ELoginPlatform loginPlatform) {
		return QRomWupDataBuilder.createReqUnipackage("DobbyIDCenter", "tokenVerify", "stReq", buildTokenVerifyRequestForPlatform(loginPlatform));
	}
	
	/**
	 * The appId is read from WxAuth, so it must be set before this call. The reply goes to
	 * parseWXAuthResponse, which replaces every token field in WxAuth.
	 */
	public static e_2 buildWXAuthRequest(String code) {
		return QRomWupDataBuilder.createReqUnipackage("DobbyIDCenter", "wxAuth", "stReq", buildWXAuthRequestPlain(code));
	}
	
	/**
	 * Sends the refreshToken that WxAuth holds now. parseWXRefreshResponse then overwrites it with
	 * the returned token, so the next refresh sends the new value.
	 */
	public static e_2 buildWXRefreshRequest() {
		return QRomWupDataBuilder.createReqUnipackage("DobbyIDCenter", "wxRefresh", "stReq", buildWXRefreshRequestPlain());
	}
	
	/**
	 * Builds the account identity the same way as the getQBId requests and adds the phone number.
	 * buildBindPhoneNumberRequest is the later call that submits the captcha.
	 */
	public static e_2 buildCaptchaRequest(ELoginPlatform loginPlatform, String phoneNumber) {
		return QRomWupDataBuilder.createReqUnipackage("DobbyIDCenter", "getCaptcha", "stReq", buildCaptchaRequestPlain(loginPlatform, phoneNumber));
	}
	
	/**
	 * Building this request already writes phoneNumber into UserInfoHolder, before the server
	 * answers. parseBindPhoneNumberResponse records only the bind flag in the result.
	 */
	public static e_2 buildBindPhoneNumberRequest(ELoginPlatform loginPlatform, String phoneNumber, String captcha) {
		return QRomWupDataBuilder.createReqUnipackage("DobbyIDCenter", "bindPhoneNumber", "stReq", buildBindPhoneNumberRequestPlain(loginPlatform, phoneNumber, captcha));
	}
	
	/**
	 * Goes to "DobbyUserCenter" instead of "DobbyIDCenter". Neither location may be null, because
	 * every field of both is copied, and the account is identified by the stored qbId.
	 */
	public static e_2 buildBindLocationRequest(ELoginPlatform loginPlatform, LocationInfo home, LocationInfo company) {
		return QRomWupDataBuilder.createReqUnipackage("DobbyUserCenter", "bindLocation", "stReq", buildBindLocationRequestPlain(loginPlatform, home, company));
	}
	
	/**
	 * The reply is handled by parseQueryLocationResponse, which writes only the first home entry
	 * and the first company entry back into LocationManager.
	 */
	public static e_2 buildQueryLocationRequest(ELoginPlatform loginPlatform) {
		return QRomWupDataBuilder.createReqUnipackage("DobbyUserCenter", "queryLocation", "stReq", buildQueryLocationRequestPlain(loginPlatform));
	}
	
	/**
	 * Uses the parameter key "request" instead of "stReq", which matches the "response" key that
	 * the push-map parsers read. pushMapInfo and bindDeviceInfo must both be non-null.
	 */
	public static e_2 buildSetPushMapInfoExRequest(ELoginPlatform loginPlatform, PushMapInfo pushMapInfo, BindDeviceInfo bindDeviceInfo) {
		return QRomWupDataBuilder.createReqUnipackage("DobbyAcctMap", "setPushMapInfoEx", "request", buildPushMapInfoRequest(loginPlatform, pushMapInfo, bindDeviceInfo));
	}
	
	/**
	 * For the same arguments, sends exactly the struct that buildSetPushMapInfoExRequest sends;
	 * only the function name differs.
	 */
	public static e_2 buildDelPushMapInfoRequest(ELoginPlatform loginPlatform, PushMapInfo pushMapInfo, BindDeviceInfo bindDeviceInfo) {
		return QRomWupDataBuilder.createReqUnipackage("DobbyAcctMap", "delPushMapInfo", "request", buildPushMapInfoRequest(loginPlatform, pushMapInfo, bindDeviceInfo));
	}
	
	/**
	 * Sends only the account part: openId, appId and the account type.
	 * parseGetPushDeviceInfoResponse replaces LoginState.pushDevices with the device list from the
	 * reply.
	 */
	public static e_2 buildGetPushDeviceInfoRequest(ELoginPlatform loginPlatform) {
		return QRomWupDataBuilder.createReqUnipackage("DobbyAcctMap", "getPushDeviceInfo", "request", buildPushAcctInfo(loginPlatform));
	}
	
	/**
	 * Reuses the push-map request struct. The acctInfo in the reply replaces LoginState.acctInfo.
	 */
	public static e_2 buildGetBoundAcctByPushInfoRequest(ELoginPlatform loginPlatform, PushMapInfo pushMapInfo, BindDeviceInfo bindDeviceInfo) {
		return QRomWupDataBuilder.createReqUnipackage("DobbyAcctMap", "getBoundAcctByPushInfo", "request", buildPushMapInfoRequest(loginPlatform, pushMapInfo, bindDeviceInfo));
	}
	
	/**
	 * Goes to "DobbyCPMember". deviceInfo.productId must be non-null, because the part of it
	 * before the first colon becomes the app key.
	 */
	public static e_2 buildGetMemberStatusRequest(ELoginPlatform loginPlatform, BindDeviceInfo deviceInfo) {
		return QRomWupDataBuilder.createReqUnipackage("DobbyCPMember", "getMemberStatus", "stReq", buildQueryMemberStatusRequest(loginPlatform, deviceInfo));
	}
	
	/**
	 * Its builder sets the same fields, in the same way, as the member-status builder; only the
	 * struct type and function name differ.
	 */
	public static e_2 buildGetDeviceStatusRequest(ELoginPlatform loginPlatform, BindDeviceInfo deviceInfo) {
		return QRomWupDataBuilder.createReqUnipackage("DobbyCPMember", "getDeviceStatus", "stReq", buildQueryDeviceStatusRequest(loginPlatform, deviceInfo));
	}
	
	/**
	 * For WX, loginType "LOGIN" sends blobInfo as a code and "REFRESH" sends it as a refresh
	 * token. parseManageAcctResponse must get the matching platformType (0 for WX, 1 for QQOpen)
	 * so that reply fields reach the right singleton.
	 */
	public static e_2 buildManageAcctRequest(ELoginPlatform loginPlatform, BindDeviceInfo bindDeviceInfo, String loginType, String blobInfo) {
		return QRomWupDataBuilder.createReqUnipackage("AppLogicServer", "manageAcct", "request", buildAcctRequest(loginPlatform, bindDeviceInfo, loginType, blobInfo));
	}
	
	/**
	 * bindDeviceInfo may be null. In that case the device struct keeps its defaults, and the JSON
	 * blob carries empty strings for productId, dsn and guid.
	 */
	public static e_2 buildReportEndStateRequest(ELoginPlatform loginPlatform, BindDeviceInfo bindDeviceInfo) {
		return QRomWupDataBuilder.createReqUnipackage("AppLogicServer", "reportEndState", "request", buildReportEndStateRequestPlain(loginPlatform, bindDeviceInfo));
	}
	
	// 拉取消息服务接口
	public static e_2 buildGetPushCardMsgRequest(ELoginPlatform loginPlatform, ArrayList<String> msgIdList) {
		// msgIdList is placed into the request as given. parseGetPushCardMsgResponse turns the
		// messages in the reply into CardInfo objects.
		return QRomWupDataBuilder.createReqUnipackage("AppLogicServer", "getPushCardMsg", "request", buildPushCardRequest(loginPlatform, msgIdList));
	}
	
	// WUP请求管理闹钟
	public static e_2 buildAlarmManagementRequest(String guid, ELoginPlatform loginPlatform, int operation, ArrayList<AlarmInfo> alarms) {
		// operation is sent as a raw int. The parser maps 1, 2, 3 and 4 to CREATE, QUERY, UPDATE
		// and DELETE, so the same codes apply here. This service uses the keys "req" and "resp"
		// instead of the keys used elsewhere.
		return QRomWupDataBuilder.createReqUnipackage("AppLogicServer", "alarmManagement", "req", buildAlarmManagementRequestPlain(guid, loginPlatform, operation, alarms));
	}
	
	// Parse接口，针对应答包解析
	public static int parseGetQBIdResponse(byte[] retArr, int platformType) {
		// The header's retCode, errMsg and iCode are copied first, so they are returned even if a
		// later step throws. The result reaches WupResultStore only after every step has
		// succeeded.
		TvsResult getQBIdResponse = new TvsResult();
		try {
			// If parseUniPacket returns null, the next line throws. The catch then returns the
			// retCode that a new TvsResult starts with, and nothing is stored.
			e_2 uniPacket = parseUniPacket(retArr);
			QBIdResponse response = (QBIdResponse) uniPacket.a("stRsp");
			IDCenterResponseHeader stRspHeader = response.stRspHeader;
			getQBIdResponse.retCode = stRspHeader.retCode;
			getQBIdResponse.errMsg = stRspHeader.sErrMessage;
			getQBIdResponse.extraInfo.iCode = stRspHeader.iCode;
			IDCenterQBIdStruct qbIdStruct = response.stQBId;
			String phoneNumber = response.sPhoneNumber;
			String idInfo = qbIdStruct.sIdInfo;
			// A null or empty sIdInfo skips the profile update, so the headImgUrl, nickname, sex
			// and unionId from earlier replies stay in place.
			if (idInfo != null && !idInfo.equals("")) {
				JSONObject extraInfoJson = new JSONObject(idInfo);
				if (extraInfoJson != null && !extraInfoJson.equals("")) {
					// getString and getInt throw on a missing key. For example, if "nickname" is
					// absent, headImgUrl is already updated, but nickname, sex, unionId,
					// loginType, phoneNumber and qbId stay unchanged and no result is stored.
					UserInfoHolder.getInstance().headImgUrl = extraInfoJson.getString("headimgurl");
					UserInfoHolder.getInstance().nickname = extraInfoJson.getString("nickname");
					UserInfoHolder.getInstance().sex = extraInfoJson.getInt("sex");
					WxAuth.getInstance().unionId = extraInfoJson.getString("unionid");
				}
			}
			UserInfoHolder.getInstance().loginType = platformType;
			UserInfoHolder.getInstance().phoneNumber = phoneNumber;
			// platformType 0 stores qbId in WxAuth and 1 stores it in QQOpenPlatformInfo. Any
			// other value still sets loginType and phoneNumber but stores the qbId nowhere.
			if (platformType == 0) {
				WxAuth.getInstance().qbId = qbIdStruct.sQBId;
			} else if (1 == platformType) {
				QQOpenPlatformInfo.getInstance().qbId = qbIdStruct.sQBId;
			}
			WupResultStore.getInstance().opInfos.put(WupRequestType.GETQBID.ordinal(), getQBIdResponse);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getQBIdResponse.retCode;
	}
	
	public static int parseTokenVerifyResponse(byte[] retArr) {
		TvsResult tokenVerifyResponse = new TvsResult();
		try {
			e_2 uniPacket = parseUniPacket(retArr);
			TokenVerifyResponse response = (TokenVerifyResponse) uniPacket.a("stRsp");
			IDCenterResponseHeader stRspHeader = response.stRspHeader;
			tokenVerifyResponse.retCode = stRspHeader.retCode;
			tokenVerifyResponse.errMsg = stRspHeader.sErrMessage;
			tokenVerifyResponse.extraInfo.iCode = stRspHeader.iCode;
			// Only retCode is returned, so callers read iTokenOk from the TOKENVERIFY entry in
			// WupResultStore.
			tokenVerifyResponse.extraInfo.iTokenOk = response.iTokenOk;
			WupResultStore.getInstance().opInfos.put(WupRequestType.TOKENVERIFY.ordinal(), tokenVerifyResponse);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tokenVerifyResponse.retCode;
	}
	
	public static int parseWXAuthResponse(byte[] retArr) {
		TvsResult wxAuthResponse = new TvsResult();
		try {
			e_2 uniPacket = parseUniPacket(retArr);
			WXAuthResponse response = (WXAuthResponse) uniPacket.a("stRsp");
			IDCenterResponseHeader stRspHeader = response.stRspHeader;
			wxAuthResponse.retCode = stRspHeader.retCode;
			wxAuthResponse.errMsg = stRspHeader.sErrMessage;
			wxAuthResponse.extraInfo.iCode = stRspHeader.iCode;
			// The result is stored before the token fields are copied. The copies below replace
			// the token fields that buildWXRefreshRequest, buildAcctRequest and the other builders
			// read from WxAuth.
			WupResultStore.getInstance().opInfos.put(WupRequestType.WXAUTH.ordinal(), wxAuthResponse);
			WxAuth.getInstance().accessToken = response.sAccessToken;
			WxAuth.getInstance().openId = response.sOpenID;
			WxAuth.getInstance().refreshToken = response.sRefreshToken;
			WxAuth.getInstance().expireTime = response.iExpire;
			WxAuth.getInstance().unionId = response.sUnionID;
			WxAuth.getInstance().scope = response.sScope;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wxAuthResponse.retCode;
	}
	
	public static int parseWXRefreshResponse(byte[] retArr) {
		TvsResult wxRefreshResponse = new TvsResult();
		try {
			e_2 uniPacket = parseUniPacket(retArr);
			WXRefreshResponse response = (WXRefreshResponse) uniPacket.a("stRsp");
			IDCenterResponseHeader stRspHeader = response.stRspHeader;
			wxRefreshResponse.retCode = stRspHeader.retCode;
			wxRefreshResponse.errMsg = stRspHeader.sErrMessage;
			wxRefreshResponse.extraInfo.iCode = stRspHeader.iCode;
			WupResultStore.getInstance().opInfos.put(WupRequestType.WXREFRESH.ordinal(), wxRefreshResponse);
			// Unlike parseWXAuthResponse, this leaves unionId alone, so the value from an earlier
			// auth, getQBId or account reply remains.
			WxAuth.getInstance().accessToken = response.sAccessToken;
			WxAuth.getInstance().openId = response.sOpenID;
			WxAuth.getInstance().refreshToken = response.sRefreshToken;
			WxAuth.getInstance().expireTime = response.iExpire;
			WxAuth.getInstance().scope = response.sScope;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wxRefreshResponse.retCode;
	}
	
	public static int parseCaptchaResponse(byte[] retArr) {
		TvsResult getCaptchaResponse = new TvsResult();
		try {
			e_2 uniPacket = parseUniPacket(retArr);
			CaptchaRsp response = (CaptchaRsp) uniPacket.a("stRsp");
			IDCenterResponseHeader stRspHeader = response.stRspHeader;
			getCaptchaResponse.retCode = stRspHeader.retCode;
			getCaptchaResponse.errMsg = stRspHeader.sErrMessage;
			getCaptchaResponse.extraInfo.iCode = stRspHeader.iCode;
			// Only header fields are recorded; the captcha reply adds nothing to shared state.
			WupResultStore.getInstance().opInfos.put(WupRequestType.GETCAPTCHA.ordinal(), getCaptchaResponse);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getCaptchaResponse.retCode;
	}
	
	public static int parseBindPhoneNumberResponse(byte[] retArr) {
		TvsResult bindPhoneNumberResponse = new TvsResult();
		try {
			e_2 uniPacket = parseUniPacket(retArr);
			BindPhoneNumberRsp response = (BindPhoneNumberRsp) uniPacket.a("stRsp");
			IDCenterResponseHeader stRspHeader = response.stRspHeader;
			bindPhoneNumberResponse.retCode = stRspHeader.retCode;
			bindPhoneNumberResponse.errMsg = stRspHeader.sErrMessage;
			bindPhoneNumberResponse.extraInfo.iCode = stRspHeader.iCode;
			// The reply's iBindOK is exposed as extraInfo.iBindOk. The phone number was already
			// stored when the request was built.
			bindPhoneNumberResponse.extraInfo.iBindOk = response.iBindOK;
			WupResultStore.getInstance().opInfos.put(WupRequestType.BINDPHONENUMBER.ordinal(), bindPhoneNumberResponse);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bindPhoneNumberResponse.retCode;
	}
	
	public static int parseBindLocationResponse(byte[] retArr) {
		TvsResult bindLocationResponse = new TvsResult();
		try {
			e_2 uniPacket = parseUniPacket(retArr);
			BindLocationRsp response = (BindLocationRsp) uniPacket.a("stRsp");
			// This reply has no IDCenter header, so retCode is never set. The method returns iCode
			// instead, and callers must compare iCode values rather than retCode.
			bindLocationResponse.errMsg = response.sErrMsg;
			bindLocationResponse.extraInfo.iCode = response.iCode;
			bindLocationResponse.extraInfo.iBindOk = response.iBindOK;
			WupResultStore.getInstance().opInfos.put(WupRequestType.BINDLOCATION.ordinal(), bindLocationResponse);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bindLocationResponse.extraInfo.iCode;
	}
	
	public static int parseQueryLocationResponse(byte[] retArr) {
		TvsResult queryLocationResponse = new TvsResult();
		try {
			e_2 uniPacket = parseUniPacket(retArr);
			QueryLocationRsp response = (QueryLocationRsp) uniPacket.a("stRsp");
			queryLocationResponse.errMsg = response.sErrMsg;
			// Like parseBindLocationResponse, this reports iCode. The result is stored before the
			// locations are copied, so a malformed location list can leave the result stored while
			// LocationManager is only partly updated.
			queryLocationResponse.extraInfo.iCode = response.iCode;
			WupResultStore.getInstance().opInfos.put(WupRequestType.QUERYLOCATION.ordinal(), queryLocationResponse);
			ArrayList<GeoLocation> homeLocation = response.vHomeLocation;
			ArrayList<GeoLocation> companyLocation = response.vCompanyLocation;
			// Only index 0 of each list is used. A null or empty list leaves the stored HOME
			// location unchanged.
			if (homeLocation != null && homeLocation.size() > 0) {
				GeoLocation home = homeLocation.get(0);
				// Each field is written through its own getLocation(HOME) call. The eight fields
				// match the ones buildBindLocationRequestPlain sends.
				LocationManager.getInstance().getLocation(ELocationType.HOME).address = home.sAddr;
				LocationManager.getInstance().getLocation(ELocationType.HOME).latitude = home.sLatitude;
				LocationManager.getInstance().getLocation(ELocationType.HOME).longitude = home.sLongitude;
				LocationManager.getInstance().getLocation(ELocationType.HOME).name = home.sName;
				LocationManager.getInstance().getLocation(ELocationType.HOME).cabAddress = home.sCabAddr;
				LocationManager.getInstance().getLocation(ELocationType.HOME).cabLatitude = home.sCabLatitude;
				LocationManager.getInstance().getLocation(ELocationType.HOME).cabLongitude = home.sCabLongitude;
				LocationManager.getInstance().getLocation(ELocationType.HOME).cabName = home.sCabName;
			}
			// The company entry is handled independently of home, so a reply with only a company
			// location still updates COMPANY.
			if (companyLocation != null && companyLocation.size() > 0) {
				GeoLocation company = companyLocation.get(0);
				LocationManager.getInstance().getLocation(ELocationType.COMPANY).address = company.sAddr;
				LocationManager.getInstance().getLocation(ELocationType.COMPANY).latitude = company.sLatitude;
				LocationManager.getInstance().getLocation(ELocationType.COMPANY).longitude = company.sLongitude;
				LocationManager.getInstance().getLocation(ELocationType.COMPANY).name = company.sName;
				LocationManager.getInstance().getLocation(ELocationType.COMPANY).cabAddress = company.sCabAddr;
				LocationManager.getInstance().getLocation(ELocationType.COMPANY).cabLatitude = company.sCabLatitude;
				LocationManager.getInstance().getLocation(ELocationType.COMPANY).cabLongitude = company.sCabLongitude;
				LocationManager.getInstance().getLocation(ELocationType.COMPANY).cabName = company.sCabName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return queryLocationResponse.extraInfo.iCode;
	}
	
	public static int parseSetPushMapInfoExResponse(byte[] retArr) {
		TvsResult pushMapInfoResponse = new TvsResult();
		try {
			e_2 uniPacket = parseUniPacket(retArr);
			// Reads the body under "response". retCode and errMsg come straight from the body,
			// because these replies have no separate header.
			AIPushMapInfoResp response = (AIPushMapInfoResp) uniPacket.a("response");
			pushMapInfoResponse.retCode = response.retCode;
			pushMapInfoResponse.errMsg = response.errMsg;
			WupResultStore.getInstance().opInfos.put(WupRequestType.SETPUSHMAPINFOEX.ordinal(), pushMapInfoResponse);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pushMapInfoResponse.retCode;
	}
	
	public static int parseDelPushMapInfoResponse(byte[] retArr) {
		TvsResult pushMapInfoResponse = new TvsResult();
		try {
			e_2 uniPacket = parseUniPacket(retArr);
			AIPushMapInfoResp response = (AIPushMapInfoResp) uniPacket.a("response");
			pushMapInfoResponse.retCode = response.retCode;
			pushMapInfoResponse.errMsg = response.errMsg;
			// Identical to the setPushMapInfoEx parse except for the store key, so both results
			// can be read separately.
			WupResultStore.getInstance().opInfos.put(WupRequestType.DELPUSHMAPINFO.ordinal(), pushMapInfoResponse);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pushMapInfoResponse.retCode;
	}
	
	public static int parseGetPushDeviceInfoResponse(byte[] retArr) {
		TvsResult getPushDeviceInfoResponse = new TvsResult();
		try {
			e_2 uniPacket = parseUniPacket(retArr);
			AIPushDeviceInfoResp response = (AIPushDeviceInfoResp) uniPacket.a("response");
			getPushDeviceInfoResponse.retCode = response.retCode;
			getPushDeviceInfoResponse.errMsg = response.errMsg;
			WupResultStore.getInstance().opInfos.put(WupRequestType.GETPUSHDEVICEINFO.ordinal(), getPushDeviceInfoResponse);
			// Stores whatever device list the reply carries and replaces the earlier list in full.
			LoginState.getInstance().pushDevices = response.devInfoList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getPushDeviceInfoResponse.retCode;
	}
	
	public static int parseGetBoundAcctByPushInfoResponse(byte[] retArr) {
		TvsResult getBoundAcctByPushInfoResponse = new TvsResult();
		try {
			e_2 uniPacket = parseUniPacket(retArr);
			GetBoundAcctByPushInfoResp response = (GetBoundAcctByPushInfoResp) uniPacket.a("response");
			getBoundAcctByPushInfoResponse.retCode = response.retCode;
			getBoundAcctByPushInfoResponse.errMsg = response.errMsg;
			WupResultStore.getInstance().opInfos.put(WupRequestType.GETBOUNDACCTBYPUSHINFO.ordinal(), getBoundAcctByPushInfoResponse);
			// The bound account from the reply replaces LoginState.acctInfo outright.
			LoginState.getInstance().acctInfo = response.acctInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getBoundAcctByPushInfoResponse.retCode;
	}
	
	public static int parseGetMemberStatusResponse(byte[] retArr) {
		TvsResult getMemberStatusResponse = new TvsResult();
		// The singleton is fetched outside the try. Its fields change only after the result has
		// been stored, and the method returns iCode, not retCode.
		MemberStatus memberStatus = MemberStatus.getInstance();
		try {
			e_2 uniPacket = parseUniPacket(retArr);
			QueryMemberStatusRsp response = (QueryMemberStatusRsp) uniPacket.a("stRsp");
			getMemberStatusResponse.extraInfo.iCode = response.iCode;
			getMemberStatusResponse.errMsg = response.sErrMsg;
			WupResultStore.getInstance().opInfos.put(WupRequestType.GETMEMBERSTATUS.ordinal(), getMemberStatusResponse);
			memberStatus.vip = response.iVIP;
			memberStatus.startTime = response.sStartTime;
			memberStatus.expireTime = response.sExpireTime;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getMemberStatusResponse.extraInfo.iCode;
	}
	
	public static int parseGetDeviceStatusResponse(byte[] retArr) {
		TvsResult getDeviceStatusResponse = new TvsResult();
		DeviceStatus deviceStatus = DeviceStatus.getInstance();
		try {
			e_2 uniPacket = parseUniPacket(retArr);
			QueryDeviceStatusRsp response = (QueryDeviceStatusRsp) uniPacket.a("stRsp");
			getDeviceStatusResponse.extraInfo.iCode = response.iCode;
			getDeviceStatusResponse.errMsg = response.sErrMsg;
			WupResultStore.getInstance().opInfos.put(WupRequestType.GETDEVICESTATUS.ordinal(), getDeviceStatusResponse);
			deviceStatus.status = response.iStatus;
			deviceStatus.amount = response.iAmt;
			// The amount and its unit are copied as raw reply values, with no conversion.
			deviceStatus.amountUnit = response.eAmtUnit;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getDeviceStatusResponse.extraInfo.iCode;
	}
	
	public static int parseManageAcctResponse(byte[] retArr, int platformType) {
		TvsResult acctResponse = new TvsResult();
		try {
			e_2 uniPacket = parseUniPacket(retArr);
			AcctResponse response = (AcctResponse) uniPacket.a("response");
			acctResponse.retCode = response.retCode;
			acctResponse.errMsg = response.errMsg;
			String loginType = response.strLoginType;
			String acctInfo = response.strJsonBlobInfo;
			// strJsonBlobInfo must be valid JSON containing an integer "Code". Otherwise the
			// exception is caught after retCode and errMsg are set, so retCode is returned but
			// nothing is stored.
			JSONObject acctInfoJson = new JSONObject(acctInfo);
			acctResponse.extraInfo.iCode = acctInfoJson.getInt("Code");
			// The branch is chosen by the loginType in the reply, not in the request. Any value
			// other than "LOGIN" or "REFRESH" stores only the result with its Code.
			if ("LOGIN".equals(loginType)) {
				// The WX path needs every key it reads, plus "PhoneNumber". The first missing key
				// stops the copy part way and skips the store below.
				if (platformType == 0) {
					WxAuth.getInstance().qbId = acctInfoJson.getString("TvsId");
					WxAuth.getInstance().openId = acctInfoJson.getString("OpenId");
					WxAuth.getInstance().accessToken = acctInfoJson.getString("AccessToken");
					WxAuth.getInstance().refreshToken = acctInfoJson.getString("RefreshToken");
					WxAuth.getInstance().expireTime = acctInfoJson.getLong("ExpireTime");
					WxAuth.getInstance().unionId = acctInfoJson.getString("UnionId");
					UserInfoHolder.getInstance().headImgUrl = acctInfoJson.getString("HeadImgUrl");
					UserInfoHolder.getInstance().nickname = acctInfoJson.getString("NickName");
					UserInfoHolder.getInstance().sex = acctInfoJson.getInt("Sex");
					WxAuth.getInstance().loginType = loginType;
				} else if (1 == platformType) {
					// The QQOpen LOGIN path takes only TvsId, so the tokens in QQOpenPlatformInfo
					// stay as they were.
					QQOpenPlatformInfo.getInstance().qbId = acctInfoJson.getString("TvsId");
					QQOpenPlatformInfo.getInstance().loginType = loginType;
				}
				UserInfoHolder.getInstance().loginType = platformType;
				UserInfoHolder.getInstance().phoneNumber = acctInfoJson.getString("PhoneNumber");
			} else if ("REFRESH".equals(loginType)) {
				if (platformType == 0) {
					WxAuth.getInstance().qbId = acctInfoJson.getString("TvsId");
					WxAuth.getInstance().openId = acctInfoJson.getString("OpenId");
					WxAuth.getInstance().accessToken = acctInfoJson.getString("AccessToken");
					WxAuth.getInstance().refreshToken = acctInfoJson.getString("RefreshToken");
					WxAuth.getInstance().expireTime = acctInfoJson.getLong("ExpireTime");
					WxAuth.getInstance().unionId = acctInfoJson.getString("UnionId");
					UserInfoHolder.getInstance().headImgUrl = acctInfoJson.getString("HeadImgUrl");
					UserInfoHolder.getInstance().nickname = acctInfoJson.getString("NickName");
					UserInfoHolder.getInstance().sex = acctInfoJson.getInt("Sex");
					WxAuth.getInstance().loginType = loginType;
				} else if (1 == platformType) {
					QQOpenPlatformInfo.getInstance().qbId = acctInfoJson.getString("TvsId");
					// Only the QQOpen REFRESH path reads "TokenOk", into extraInfo.iTokenOk.
					acctResponse.extraInfo.iTokenOk = acctInfoJson.getInt("TokenOk");
					QQOpenPlatformInfo.getInstance().loginType = loginType;
				}
				UserInfoHolder.getInstance().loginType = platformType;
				UserInfoHolder.getInstance().phoneNumber = acctInfoJson.getString("PhoneNumber");
			}
			// Stored last, so a MANAGEACCT entry exists only when every JSON read above has
			// succeeded.
			WupResultStore.getInstance().opInfos.put(WupRequestType.MANAGEACCT.ordinal(), acctResponse);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return acctResponse.retCode;
	}

	public static int parseReportEndStateResponse(byte[] retArr) {
		TvsResult bindQBIdResponse = new TvsResult();
		try {
			e_2 uniPacket = parseUniPacket(retArr);
			ReportEndStateResponse response = (ReportEndStateResponse) uniPacket.a("response");
			// Records status only; the report reply changes no shared state.
			bindQBIdResponse.retCode = response.retCode;
			bindQBIdResponse.errMsg = response.errMsg;
			WupResultStore.getInstance().opInfos.put(WupRequestType.REPORTENDSTATE.ordinal(), bindQBIdResponse);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bindQBIdResponse.retCode;
	}
	
	public static int parseAlarmManagementResponse(byte[] retArr) {
		TvsResult alarmManagementResponse = new TvsResult();
		try {
			e_2 uniPacket = parseUniPacket(retArr);
			AlarmManagementResp response = (AlarmManagementResp) uniPacket.a("resp");
			// The status comes from response.result, not from a header or a retCode field on the
			// body.
			alarmManagementResponse.retCode = response.result.code;
			alarmManagementResponse.errMsg = response.result.message;
			WupResultStore.getInstance().opInfos.put(WupRequestType.ALARMMANAGEMENT.ordinal(), alarmManagementResponse);
			AlarmRequest alarmRequest = new AlarmRequest();
			
			int operation = response.operation;
			// An operation value outside 1–4 leaves alarmRequest.operation at whatever a new
			// AlarmRequest holds.
			if (operation == 1) {
				alarmRequest.operation = AlarmOperation.CREATE;
			} else if (operation == 4) {
				alarmRequest.operation = AlarmOperation.DELETE;
			} else if (operation == 3) {
				alarmRequest.operation = AlarmOperation.UPDATE;
			} else if (operation == 2) {
				alarmRequest.operation = AlarmOperation.QUERY;
			}
			// A null alarms list makes the loop throw. The result is already stored by then, but
			// LoginState.alarmRequest keeps its previous value.
			ArrayList<AlarmInfo> alarmInfoTmpList = response.alarms;
			ArrayList<AlarmItem> alarmInfoList = new ArrayList<AlarmItem>();
			for (AlarmInfo alarmInfoTmp : alarmInfoTmpList) {
				AlarmItem alarmInfo = new AlarmItem();
				alarmInfo.device = new AlarmDeviceInfo();
				// Rebuilds productId as app key, colon, access token. For example, "k1" and "t1"
				// give "k1:t1", and buildQueryMemberStatusRequest later splits this back to "k1".
				alarmInfo.device.productId = alarmInfoTmp.deviceInfo.strAppKey + ":" + alarmInfoTmp.deviceInfo.strAppAccessToken;
				alarmInfo.device.guid = alarmInfoTmp.deviceInfo.strGuid;
				alarmInfo.alarmId = alarmInfoTmp.alarmId;
				alarmInfo.alarmTime = alarmInfoTmp.alarmTime;
				alarmInfo.note = alarmInfoTmp.note;
				int repeatType = alarmInfoTmp.repeatType;
				// 10 maps to ONCE, 11 to DAY, 12 to WEEK, 13 to MONTH, 14 to WORKDAY and 15 to
				// WEEKEND. Any other code leaves repeatType at AlarmItem's default.
				if (10 == repeatType) {
					alarmInfo.repeatType = AlarmRepeatType.ONCE;
				} else if (11 == repeatType) {
					alarmInfo.repeatType = AlarmRepeatType.DAY;
				} else if (12 == repeatType) {
					alarmInfo.repeatType = AlarmRepeatType.WEEK;
				} else if (13 == repeatType) {
					alarmInfo.repeatType = AlarmRepeatType.MONTH;
				} else if (15 == repeatType) {
					alarmInfo.repeatType = AlarmRepeatType.WEEKEND;
				} else if (14 == repeatType) {
					alarmInfo.repeatType = AlarmRepeatType.WORKDAY;
				}
				alarmInfoList.add(alarmInfo);
			}
			// The whole list is built before it is installed, so a failure inside the loop leaves
			// the earlier alarmRequest in place.
			alarmRequest.alarms = alarmInfoList;
			LoginState.getInstance().alarmRequest = alarmRequest;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return alarmManagementResponse.retCode;
	}
	
	public static int parseGetPushCardMsgResponse(byte[] retArr) {
		TvsResult getPushCardMsgResponse = new TvsResult();
		try {
			e_2 uniPacket = parseUniPacket(retArr);
			GetPushCardResponse response = (GetPushCardResponse) uniPacket.a("response");
			getPushCardMsgResponse.retCode = response.retCode;
			getPushCardMsgResponse.errMsg = response.errMsg;
			WupResultStore.getInstance().opInfos.put(WupRequestType.GETPUSHCARDMSG.ordinal(), getPushCardMsgResponse);
			ArrayList<AIPushMsg> aiPushMsgVec = response.msgVec;
			ArrayList<CardInfo> pushCardVec = new ArrayList<CardInfo>();
			// The card list is replaced only when retCode is 0. On any other code the earlier
			// cardInfos stays.
			if (getPushCardMsgResponse.retCode == 0) {
				for (AIPushMsg msg : aiPushMsgVec) {
					CardInfo card = new CardInfo();
					card.setItemId(msg.strMsgId);
					// strMessage must be JSON. One bad message throws, ends the loop and discards
					// every card built so far from this reply.
					JSONObject msgInfo = new JSONObject(msg.strMessage);
					// optString gives "" and optInt gives 0 for a missing key. A message without
					// "priority", for example, still yields a card with priority 0.
					String cardType = msgInfo.optString("cardType");
					int priority = msgInfo.optInt("priority");
					String jsonData = msgInfo.optString("jsonData");
					card.setCardType(cardType);
					card.setPriority(priority);
					// Each fetched card starts unread, not shown and valid. It is stamped with the
					// wall-clock time of parsing, not a time from the server.
					card.setReadStatus(0);
					card.setShownStatus(0);
					card.setValid(1);
					card.setTime(System.currentTimeMillis());
					card.setJsonData(jsonData);
					pushCardVec.add(card);
				}
				LoginState.getInstance().cardInfos = pushCardVec;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getPushCardMsgResponse.retCode;
	}
	
	// 开始内部方法集
	private static QBIdRequest buildQBIdRequest(ELoginPlatform loginPlatform, String thirdPartyLogin) {
		// Side effect: the parsed login values are written into the platform singleton, and the
		// session builders read them later.
		QBIdRequest request = new QBIdRequest();
		IDCenterIdStruct id = new IDCenterIdStruct();
		Map<Integer, IDCenterTokenStruct> tokens = new HashMap<Integer, IDCenterTokenStruct>();
		IDCenterTokenStruct token = new IDCenterTokenStruct();
		try {
			// If thirdPartyLogin is not valid JSON, the exception is caught and a request with an
			// empty id and an empty token map is returned.
			JSONObject thirdPartyJson = new JSONObject(thirdPartyLogin);
			if (ELoginPlatform.WX == loginPlatform) {
				LoginTokenInfo wxInfo = WxAuth.getInstance();
				// optString returns "" for a missing key, so JSON without "openid" clears the
				// stored openId instead of keeping it. A missing "expires_in" stores 0.
				wxInfo.openId = thirdPartyJson.optString("openid");
				wxInfo.accessToken = thirdPartyJson.optString("access_token");
				wxInfo.refreshToken = thirdPartyJson.optString("refresh_token");
				wxInfo.expireTime = thirdPartyJson.optLong("expires_in");
				id.sId = wxInfo.openId;
				// WX uses id type 2 and token map key 2; QQOpen uses id type 4 and key 7. The
				// captcha and bind-phone builders and the session variant repeat these same pairs.
				id.eType = 2;
				token.sToken = wxInfo.accessToken;
				token.sAppID = wxInfo.appId;
				token.sOpenID = wxInfo.openId;
				tokens.put(2, token);
			} else if (ELoginPlatform.QQOpen == loginPlatform) {
				LoginTokenInfo qqInfo = QQOpenPlatformInfo.getInstance();
				// The QQOpen path reads no refresh_token, so QQOpenPlatformInfo.refreshToken is
				// left as it was.
				qqInfo.openId = thirdPartyJson.optString("openid");
				qqInfo.accessToken = thirdPartyJson.optString("access_token");
				qqInfo.expireTime = thirdPartyJson.optLong("expires_in");
				id.sId = qqInfo.openId;
				id.eType = 4;
				token.sToken = qqInfo.accessToken;
				token.sAppID = qqInfo.appId;
				token.sOpenID = qqInfo.openId;
				tokens.put(7, token);
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
		request.stId = id;
		request.mapTokens = tokens;
		return request;
	}
	
	/**
	 * Builds the same identity block as buildQBIdRequest from stored values only, and writes
	 * nothing back. Any platform other than WX or QQOpen yields an empty id and map.
	 */
	private static QBIdRequest buildQBIdRequestNoExtra(ELoginPlatform loginPlatform) {
		QBIdRequest request = new QBIdRequest();
		IDCenterIdStruct id = new IDCenterIdStruct();
		Map<Integer, IDCenterTokenStruct> tokens = new HashMap<Integer, IDCenterTokenStruct>();
		IDCenterTokenStruct token = new IDCenterTokenStruct();
		if (ELoginPlatform.WX == loginPlatform) {
			LoginTokenInfo wxInfo = WxAuth.getInstance();
			id.sId = wxInfo.openId;
			id.eType = 2;
			token.sToken = wxInfo.accessToken;
			token.sAppID = wxInfo.appId;
			token.sOpenID = wxInfo.openId;
			tokens.put(2, token);
		} else if (ELoginPlatform.QQOpen == loginPlatform) {
			LoginTokenInfo qqInfo = QQOpenPlatformInfo.getInstance();
			id.sId = qqInfo.openId;
			id.eType = 4;
			token.sToken = qqInfo.accessToken;
			token.sAppID = qqInfo.appId;
			token.sOpenID = qqInfo.openId;
			tokens.put(7, token);
		}
		request.stId = id;
		request.mapTokens = tokens;
		return request;
	}
	
	private static TokenVerifyRequest buildTokenVerifyRequestPlain(String appId, String openId, String accessToken) {
		TokenVerifyRequest request = new TokenVerifyRequest();
		// The token type here does not depend on any platform.
		request.iTokenType = 7;
		request.sAppID = appId;
		request.sId = openId;
		request.sToken = accessToken;
		return request;
	}
	
	private static TokenVerifyRequest buildTokenVerifyRequestForPlatform(ELoginPlatform loginPlatform) {
		TokenVerifyRequest request = new TokenVerifyRequest();
		if (ELoginPlatform.WX == loginPlatform) {
			LoginTokenInfo wxInfo = WxAuth.getInstance();
			// WX uses token type 2 and QQOpen uses 7, matching the token map keys in the getQBId
			// builders.
			request.iTokenType = 2;
			request.sAppID = wxInfo.appId;
			request.sId = wxInfo.openId;
			request.sToken = wxInfo.accessToken;
		} else if (ELoginPlatform.QQOpen == loginPlatform) {
			LoginTokenInfo qqInfo = QQOpenPlatformInfo.getInstance();
			request.iTokenType = 7;
			request.sAppID = qqInfo.appId;
			request.sId = qqInfo.openId;
			request.sToken = qqInfo.accessToken;
		}
		return request;
	}
	
	private static WXAuthRequest buildWXAuthRequestPlain(String code) {
		WXAuthRequest request = new WXAuthRequest();
		request.sAppID = WxAuth.getInstance().appId;
		request.sCode = code;
		return request;
	}
	
	private static WXRefreshRequest buildWXRefreshRequestPlain() {
		WXRefreshRequest request = new WXRefreshRequest();
		request.sAppID = WxAuth.getInstance().appId;
		request.sRefreshToken = WxAuth.getInstance().refreshToken;
		return request;
	}
	
	private static CaptchaReq buildCaptchaRequestPlain(ELoginPlatform loginPlatform, String phoneNumber) {
		CaptchaReq request = new CaptchaReq();
		IDCenterIdStruct id = new IDCenterIdStruct();
		Map<Integer, IDCenterTokenStruct> tokens = new HashMap<Integer, IDCenterTokenStruct>();
		IDCenterTokenStruct token = new IDCenterTokenStruct();
		if (ELoginPlatform.WX == loginPlatform) {
			LoginTokenInfo wxInfo = WxAuth.getInstance();
			id.sId = wxInfo.openId;
			id.eType = 2;
			token.sToken = wxInfo.accessToken;
			token.sAppID = wxInfo.appId;
			token.sOpenID = wxInfo.openId;
			tokens.put(2, token);
		} else if (ELoginPlatform.QQOpen == loginPlatform) {
			LoginTokenInfo qqInfo = QQOpenPlatformInfo.getInstance();
			id.sId = qqInfo.openId;
			id.eType = 4;
			token.sToken = qqInfo.accessToken;
			token.sAppID = qqInfo.appId;
			token.sOpenID = qqInfo.openId;
			tokens.put(7, token);
		}
		request.stId = id;
		request.mapTokens = tokens;
		// Unlike the bind request, this does not store the phone number in UserInfoHolder.
		request.sPhoneNumber = phoneNumber;
		return request;
	}
	
	private static BindPhoneNumberReq buildBindPhoneNumberRequestPlain(ELoginPlatform loginPlatform, String phoneNumber, String captcha) {
		BindPhoneNumberReq request = new BindPhoneNumberReq();
		IDCenterIdStruct id = new IDCenterIdStruct();
		Map<Integer, IDCenterTokenStruct> tokens = new HashMap<Integer, IDCenterTokenStruct>();
		IDCenterTokenStruct token = new IDCenterTokenStruct();
		if (ELoginPlatform.WX == loginPlatform) {
			LoginTokenInfo wxInfo = WxAuth.getInstance();
			id.sId = wxInfo.openId;
			id.eType = 2;
			token.sToken = wxInfo.accessToken;
			token.sAppID = wxInfo.appId;
			token.sOpenID = wxInfo.openId;
			tokens.put(2, token);
		} else if (ELoginPlatform.QQOpen == loginPlatform) {
			LoginTokenInfo qqInfo = QQOpenPlatformInfo.getInstance();
			id.sId = qqInfo.openId;
			id.eType = 4;
			token.sToken = qqInfo.accessToken;
			token.sAppID = qqInfo.appId;
			token.sOpenID = qqInfo.openId;
			tokens.put(7, token);
		}
		request.stId = id;
		request.mapTokens = tokens;
		request.sCaptcha = captcha;
		request.sPhoneNumber = phoneNumber;
		// Stored when the request is built, so UserInfoHolder shows this number even if the bind
		// later fails.
		UserInfoHolder.getInstance().phoneNumber = phoneNumber;
		return request;
	}
	
	private static BindLocationReq buildBindLocationRequestPlain(ELoginPlatform loginPlatform, LocationInfo home, LocationInfo company) {
		BindLocationReq request = new BindLocationReq();
		GeoLocation homeLocation = new GeoLocation();
		GeoLocation companyLocation = new GeoLocation();
		// Both LocationInfo arguments are dereferenced, so the caller must pass both even when
		// only one has changed.
		homeLocation.sAddr = home.address;
		homeLocation.sLatitude = home.latitude;
		homeLocation.sLongitude = home.longitude;
		homeLocation.sName = home.name;
		homeLocation.sCabAddr = home.cabAddress;
		homeLocation.sCabLatitude = home.cabLatitude;
		homeLocation.sCabLongitude = home.cabLongitude;
		homeLocation.sCabName = home.cabName;
		companyLocation.sAddr = company.address;
		companyLocation.sLatitude = company.latitude;
		companyLocation.sLongitude = company.longitude;
		companyLocation.sName = company.name;
		companyLocation.sCabAddr = company.cabAddress;
		companyLocation.sCabLatitude = company.cabLatitude;
		companyLocation.sCabLongitude = company.cabLongitude;
		companyLocation.sCabName = company.cabName;
		LoginTokenInfo loginInfo = null;
		if (loginPlatform == ELoginPlatform.WX) {
			loginInfo = WxAuth.getInstance();
			// WX sends account type 3 and QQOpen sends 2; the query-location, push-map, member,
			// device, account and alarm builders use the same pair.
			request.eAcctType = 3;
		} else if (loginPlatform == ELoginPlatform.QQOpen) {
			loginInfo = QQOpenPlatformInfo.getInstance();
			request.eAcctType = 2;
		}
		// qbId comes from an earlier getQBId or manageAcct reply. An unknown platform leaves
		// loginInfo null, and this line then throws to the caller, because there is no catch here.
		request.sQBId = loginInfo.qbId;
		request.stHomeLocation = homeLocation;
		request.stCompanyLocation = companyLocation;
		return request;
	}

	private static QueryLocationReq buildQueryLocationRequestPlain(ELoginPlatform loginPlatform) {
		QueryLocationReq request = new QueryLocationReq();
		LoginTokenInfo loginInfo = null;
		if (loginPlatform == ELoginPlatform.WX) {
			loginInfo = WxAuth.getInstance();
			request.eAcctType = 3;
		} else if (loginPlatform == ELoginPlatform.QQOpen) {
			loginInfo = QQOpenPlatformInfo.getInstance();
			request.eAcctType = 2;
		}
		// Only qbId and the account type identify the account; no token is sent.
		request.sQBId = loginInfo.qbId;
		return request;
	}
	
	private static AIPushMapInfoReq buildPushMapInfoRequest(ELoginPlatform loginPlatform, PushMapInfo pushMapInfo, BindDeviceInfo bindDeviceInfo) {
		AIPushMapInfoReq request = new AIPushMapInfoReq();
		LoginTokenInfo loginInfo = null;
		if (loginPlatform == ELoginPlatform.WX) {
			loginInfo = WxAuth.getInstance();
			request.eAcctType = 3;
		} else if (loginPlatform == ELoginPlatform.QQOpen) {
			loginInfo = QQOpenPlatformInfo.getInstance();
			request.eAcctType = 2;
		}
		// The account is identified by openId and appId, not by qbId.
		request.strAcctId = loginInfo.openId;
		request.strAcctAppId = loginInfo.appId;
		// The platform type is fixed at 1 whatever loginPlatform is.
		request.ePlatformType = 1;
		request.strGuid = bindDeviceInfo.guid;
		request.eIdType = pushMapInfo.pushIdType;
		request.strId = pushMapInfo.pushId;
		request.strIdExtra = pushMapInfo.pushIdExtra;
		// Copies the device fields one to one. The guid appears both at the top level of the
		// request and inside devInfo.
		AIDeviceInfo deviceInfo = new AIDeviceInfo();
		deviceInfo.strQua = bindDeviceInfo.qua;
		deviceInfo.strIMEI = bindDeviceInfo.imei;
		deviceInfo.strLC = bindDeviceInfo.lc;
		deviceInfo.strMAC = bindDeviceInfo.mac;
		deviceInfo.strQIMEI = bindDeviceInfo.qimei;
		deviceInfo.enrollTime = bindDeviceInfo.enrollTime;
		deviceInfo.bindTime = bindDeviceInfo.bindTime;
		deviceInfo.strGuid = bindDeviceInfo.guid;
		deviceInfo.strDeviceName = bindDeviceInfo.deviceName;
		deviceInfo.strDeviceOEMUrl = bindDeviceInfo.deviceOemUrl;
		deviceInfo.strDeviceOEM = bindDeviceInfo.deviceOem;
		deviceInfo.strDeviceType = bindDeviceInfo.deviceType;
		deviceInfo.strDeviceSerial = bindDeviceInfo.deviceSerial;
		deviceInfo.strDeviceId = bindDeviceInfo.deviceId;
		deviceInfo.strDeviceMark = bindDeviceInfo.deviceMark;
		deviceInfo.strProductID = bindDeviceInfo.productId;
		deviceInfo.strDSN = bindDeviceInfo.dsn;
		deviceInfo.strDeviceExtra = bindDeviceInfo.deviceExtra;
		request.devInfo = deviceInfo;
		return request;
	}
	
	private static AIPushAcctInfo buildPushAcctInfo(ELoginPlatform loginPlatform) {
		AIPushAcctInfo acctInfo = new AIPushAcctInfo();
		LoginTokenInfo loginInfo = null;
		if (loginPlatform == ELoginPlatform.WX) {
			loginInfo = WxAuth.getInstance();
			acctInfo.eAcctType = 3;
		} else if (loginPlatform == ELoginPlatform.QQOpen) {
			loginInfo = QQOpenPlatformInfo.getInstance();
			acctInfo.eAcctType = 2;
		}
		// Only the account part of the push-map request is filled; no device data is sent.
		acctInfo.strAcctId = loginInfo.openId;
		acctInfo.strAcctAppId = loginInfo.appId;
		return acctInfo;
	}
	
	private static QueryMemberStatusReq buildQueryMemberStatusRequest(ELoginPlatform loginPlatform, BindDeviceInfo deviceInfo) {
		QueryMemberStatusReq request = new QueryMemberStatusReq();
		LoginTokenInfo loginInfo = null;
		// The member type is fixed at 1, and the same value is used in
		// buildQueryDeviceStatusRequest.
		request.eMemberType = 1;
		if (loginPlatform == ELoginPlatform.WX) {
			request.eAcctType = 3;
			loginInfo = WxAuth.getInstance();
		} else if (loginPlatform == ELoginPlatform.QQOpen) {
			request.eAcctType = 2;
			loginInfo = QQOpenPlatformInfo.getInstance();
		}
		request.sAcctAppId = loginInfo.appId;
		request.sAcctOpenId = loginInfo.openId;
		request.sAcctToken = loginInfo.accessToken;
		request.sQBId = loginInfo.qbId;
		request.sDevId = deviceInfo.dsn;
		// With productId "key:tok", sAppKey is "key"; with no colon, it is the whole string. For
		// ":" itself, split returns an empty array and sAppKey is left unset, which is why the
		// length check is needed.
		String[] appKeyTmp = deviceInfo.productId.split(":");
		if (appKeyTmp != null && appKeyTmp.length > 0) {
			request.sAppKey = appKeyTmp[0];
		}
		return request;
	}

	private static QueryDeviceStatusReq buildQueryDeviceStatusRequest(ELoginPlatform loginPlatform, BindDeviceInfo deviceInfo) {
		QueryDeviceStatusReq request = new QueryDeviceStatusReq();
		LoginTokenInfo loginInfo = null;
		request.eMemberType = 1;
		if (loginPlatform == ELoginPlatform.WX) {
			request.eAcctType = 3;
			loginInfo = WxAuth.getInstance();
		} else if (loginPlatform == ELoginPlatform.QQOpen) {
			request.eAcctType = 2;
			loginInfo = QQOpenPlatformInfo.getInstance();
		}
		request.sAcctAppId = loginInfo.appId;
		request.sAcctOpenId = loginInfo.openId;
		request.sAcctToken = loginInfo.accessToken;
		request.sQBId = loginInfo.qbId;
		request.sDevId = deviceInfo.dsn;
		// Same split as the member request: only the part before the first colon is sent as the
		// app key.
		String[] appKeyTmp = deviceInfo.productId.split(":");
		if (appKeyTmp != null && appKeyTmp.length > 0) {
			request.sAppKey = appKeyTmp[0];
		}
		return request;
	}
	
	private static AcctRequest buildAcctRequest(ELoginPlatform loginPlatform, BindDeviceInfo bindDeviceInfo, String loginType, String blobInfo) {
		AcctRequest request = new AcctRequest();
		AIAccountBaseInfo account = new AIAccountBaseInfo();
		AIDeviceBaseInfo device = new AIDeviceBaseInfo();
		LoginTokenInfo loginInfo = null;
		JSONObject extraJson = new JSONObject();
		try {
			// A WX loginType other than "LOGIN" or "REFRESH", and every QQOpen request, leave
			// strJsonBlobInfo unset.
			if (ELoginPlatform.WX == loginPlatform) {
				loginInfo = WxAuth.getInstance();
				account.eAcctType = 3;
				account.iTokenType = 2;
				if ("LOGIN".equals(loginType)) {
					// LOGIN wraps blobInfo as {"code": blobInfo}; REFRESH wraps it as
					// {"refreshToken": blobInfo}.
					extraJson.put("code", blobInfo);
					request.strJsonBlobInfo = extraJson.toString();
				} else if ("REFRESH".equals(loginType)) {
					extraJson.put("refreshToken", blobInfo);
					request.strJsonBlobInfo = extraJson.toString();
				}
			} else if (ELoginPlatform.QQOpen == loginPlatform) {
				loginInfo = QQOpenPlatformInfo.getInstance();
				account.eAcctType = 2;
				account.iTokenType = 7;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		account.strAcctId = loginInfo.openId;
		account.strAccessToken = loginInfo.accessToken;
		account.strAppId = loginInfo.appId;
		// A null bindDeviceInfo sends an empty device struct instead of failing.
		if (bindDeviceInfo != null) {
			device.strGuid = bindDeviceInfo.guid;
			device.strAppKey = bindDeviceInfo.appKey;
			device.strAppAccessToken = bindDeviceInfo.appAccessToken;
		}
		request.sAccountBaseInfo = account;
		request.sDeviceBaseInfo = device;
		request.strLoginType = loginType;
		return request;
	}
	
	private static ReportEndStateRequest buildReportEndStateRequestPlain(ELoginPlatform loginPlatform, BindDeviceInfo bindDeviceInfo) {
		ReportEndStateRequest request = new ReportEndStateRequest();
		AIAccountBaseInfo account = new AIAccountBaseInfo();
		AIDeviceBaseInfo device = new AIDeviceBaseInfo();
		LoginTokenInfo loginInfo = null;
		if (ELoginPlatform.WX == loginPlatform) {
			loginInfo = WxAuth.getInstance();
			account.eAcctType = 3;
			account.iTokenType = 2;
		} else if (ELoginPlatform.QQOpen == loginPlatform) {
			loginInfo = QQOpenPlatformInfo.getInstance();
			account.eAcctType = 2;
			account.iTokenType = 7;
		}
		account.strAcctId = loginInfo.openId;
		account.strAccessToken = loginInfo.accessToken;
		account.strAppId = loginInfo.appId;
		if (bindDeviceInfo != null) {
			device.strGuid = bindDeviceInfo.guid;
			device.strAppKey = bindDeviceInfo.appKey;
			device.strAppAccessToken = bindDeviceInfo.appAccessToken;
		}
		JSONObject extraJson = new JSONObject();
		try {
			// "acctType" is read from account.eAcctType, so the platform branch above must run
			// first. "qbGuid" is taken from the login singleton as it stands.
			extraJson.put("businessType", "E_REPORT_QBGUID_RELATION");
			extraJson.put("productId", bindDeviceInfo != null ? bindDeviceInfo.productId : "");
			extraJson.put("dsn", bindDeviceInfo != null ? bindDeviceInfo.dsn : "");
			extraJson.put("qbGuid", loginInfo.qbGuid);
			extraJson.put("guid", bindDeviceInfo != null ? bindDeviceInfo.guid : "");
			extraJson.put("acctType", account.eAcctType);
			extraJson.put("appId", loginInfo.appId);
			extraJson.put("acctId", loginInfo.openId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.sAccountBaseInfo = account;
		request.sDeviceBaseInfo = device;
		request.strJsonBlobInfo = extraJson.toString();
		return request;
	}
	
	private static GetPushCardRequest buildPushCardRequest(ELoginPlatform loginPlatform, ArrayList<String> msgIdList) {
		GetPushCardRequest request = new GetPushCardRequest();
		AIAccountBaseInfo account = new AIAccountBaseInfo();
		LoginTokenInfo loginInfo = null;
		if (ELoginPlatform.WX == loginPlatform) {
			loginInfo = WxAuth.getInstance();
			account.eAcctType = 3;
			account.iTokenType = 2;
		} else if (ELoginPlatform.QQOpen == loginPlatform) {
			loginInfo = QQOpenPlatformInfo.getInstance();
			account.eAcctType = 2;
			account.iTokenType = 7;
		}
		// Builds the same account block as the report-end-state request but without device data;
		// this block is the only identity the request carries.
		account.strAcctId = loginInfo.openId;
		account.strAccessToken = loginInfo.accessToken;
		account.strAppId = loginInfo.appId;
		request.sAccountBaseInfo = account;
		request.strIdVec = msgIdList;
		return request;
	}
	
	private static AlarmManagementReq buildAlarmManagementRequestPlain(String guid, ELoginPlatform loginPlatform, int operation, ArrayList<AlarmInfo> alarms) {
		AlarmManagementReq request = new AlarmManagementReq();
		SmartHeader header = new SmartHeader();
		// botKey, botToken and businessName are sent as empty strings; only guid is filled from
		// the caller.
		header.botKey = "";
		header.botToken = "";
		header.guid = guid;
		header.businessName = "";
		request.header = header;
		AIAccountBaseInfo account = new AIAccountBaseInfo();
		LoginTokenInfo loginInfo = null;
		if (ELoginPlatform.WX == loginPlatform) {
			loginInfo = WxAuth.getInstance();
			account.eAcctType = 3;
			account.iTokenType = 2;
		} else if (ELoginPlatform.QQOpen == loginPlatform) {
			loginInfo = QQOpenPlatformInfo.getInstance();
			account.eAcctType = 2;
			account.iTokenType = 7;
		}
		account.strAcctId = loginInfo.openId;
		account.strAccessToken = loginInfo.accessToken;
		account.strAppId = loginInfo.appId;
		request.accountInfo = account;
		request.operation = operation;
		request.alarms = alarms;
		return request;
	}
	
	// 解码应答包，失败时返回null
	private static e_2 parseUniPacket(byte[] retArr) {
		// The UTF-8 encoding is set before the bytes are decoded. Any decode exception is printed
		// and turns the result into null.
		e_2 uniPacket = new e_2();
		((c_2) uniPacket).setEncodeName("UTF-8");
		try {
			uniPacket.a(retArr);
		} catch (Exception e) {
			e.printStackTrace();
			uniPacket = null;
		}
		return uniPacket;
	}
}
