/*
 * Sends text messages to a remote push service over WUP and caches the device GUID and QUA that
 * each request carries. sendReceiveMsgToPush builds a ReceiveMessageForPushReq stamped with the
 * GUID, QUA, current time and business name, and sends it without retry. GUID and QUA come from
 * the base class through getDataFromRemote and are refetched only while the cache is empty,
 * invalid or flagged. Replies reach onReceiveAllData, which routes them by appId to a decoder that
 * only logs the message time.
 */
package com.tencent.ai.voiceservice.wup;

import android.content.Context;
import android.text.TextUtils;

import com.qq.jce.wup.UniPacket;
import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.tms.remote.net.HexUtil;

import qrom.component.log.QRomLog;
import qrom.component.wup.QRomComponentWupManager;
import qrom.component.wup.QRomQuaFactory;
import qrom.component.wup.QRomWupDataBuilder;
import qrom.component.wup.QRomWupReqExtraData;
import qrom.component.wup.QRomWupRspExtraData;

import dravebex.DobbyResponse;
import dravebex.ReceiveMessageForPushReq;
import dravebex.ReceiveMessageForPushResp;

public class QubeWupManager extends QRomComponentWupManager {

	public static final String ENCODING = "GBK";
	public static final int WUP_DATA_TYPE_GUID = 1;
	public static final int WUP_DATA_TYPE_QUA = 2;
	public static final int WUP_OPER_MSG_FOR_PUSH_REQ = 1;
	public static final int WUP_TIME_OUT = 10000;
	private static final String TAG = "QubeWupManager";
	private static final byte[] DEFAULT_GUID_BYTES = new byte[]{0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	private static QubeWupManager mInstance = null;
	private final Context mContext;
	private String mQua = null;
	private byte[] mGuid = null;
	private String mGuidStr = null;
	private boolean mIsGuidReFresh;
	/**
	 * QUA starts flagged, so the first getQUA call asks the base class; the GUID flag starts
	 * false, so GUID refetches follow from an empty or invalid cache.
	 */
	private boolean mIsQuaReFresh = true;

	private QubeWupManager() {
		mContext = AppContext.getContext();
	}

	public static QubeWupManager getInstance() {
		if (mInstance == null) {
			mInstance = new QubeWupManager();
		}
		return mInstance;
	}

	public void startup() {
		// Uses AppContext when the context captured at construction was null.
		Context context = mContext == null ? AppContext.getContext() : mContext;
		Logger.debug(TAG, "startup() : " + context);
		startup(context);
	}

	@Override
	public void onGuidChanged(byte[] bs) {
	}

	/**
	 * 发送请求推送数据给手机
	 * 
	 * @param pcmtext
	 *            发送给用户的文本
	 * @param showtext
	 *            界面显示的描述文本
	 * @param scene
	 *            场景
	 * @return 请求返回值
	 */
	public int sendReceiveMsgToPush(String pcmtext, String showtext, String scene) {
		DobbyResponse inrespose = new DobbyResponse();
		inrespose.setScene(scene);
		inrespose.setRespText(showtext);
		Logger.debug("sendtophone","AIVoice sendtophone scene ="+scene);
		Logger.debug("sendtophone","AIVoice sendtophone intputtext ="+pcmtext);
		Logger.debug("sendtophone","AIVoice sendtophone showtext ="+showtext);
		return sendReceiveMsgToPush(pcmtext, inrespose);

	}

	/** 发送请求到手机 **/
	public int sendReceiveMsgToPush(String pcmtext, DobbyResponse inrespose) {
		// A null response yields -1 without sending; otherwise the result of requestWupNoRetry is
		// returned.
		if (inrespose == null) {
			Logger.debug(TAG, "inRespose is null , return");
			return -1;
		}
		Logger.debug(TAG, "sendReceiveMsgToPush : " + pcmtext + ", rsp: "
				+ inrespose.respText);
		ReceiveMessageForPushReq req = new ReceiveMessageForPushReq();
		req.setDobbyResp(inrespose);
		req.guid = getGUIDStr();
		req.qua = getQUA();
		req.messageText = pcmtext;// req中是文本
		req.messageTime = System.currentTimeMillis();
		req.businessName = AppContext.getBusinessName();
		Logger.debug(TAG, "req : " + req.guid + "," + req.qua + ","
				+ req.messageTime);

		// onReceiveAllData matches replies on the WUP_OPER_MSG_FOR_PUSH_REQ value passed here;
		// 10000 equals WUP_TIME_OUT.
		return requestWupNoRetry(0, WUP_OPER_MSG_FOR_PUSH_REQ, QRomWupDataBuilder.createReqUnipackage(
				"DravebexBusinessServer", "receiveMessageForPush", "req", req), (long) 10000);
	}

	@Override
	public String getGUIDStr() {
		// Reloads through getGUIDBytes, which also rewrites mGuidStr, when the string is empty,
		// invalid or flagged.
		if (HexUtil.isEmpty(mGuidStr)
				|| !QRomWupDataBuilder.isGuidValidate(mGuidStr)
				|| mIsGuidReFresh) {
			getGUIDBytes();
		}
		String result = null;
		// If the reload left no string, the hex form of DEFAULT_GUID_BYTES is returned but not
		// cached.
		if (HexUtil.isEmpty(mGuidStr)) {
			result = QRomWupDataBuilder.byteToHexString(DEFAULT_GUID_BYTES);
			Logger.debug(TAG, "QubeWupManager return mGuidStr =" + result);
		} else {
			result = mGuidStr;
			Logger.debug(TAG, "QubeWupManager return mGuidStr =" + result);
		}
		return result;
	}

	public String getQUA() {
		// A successful fetch clears the flag so later calls reuse mQua; a failed one stores an
		// empty string and keeps the flag set.
		if (TextUtils.isEmpty(mQua) || mIsQuaReFresh) {
			QRomLog.i(TAG, "getQUA -> mIsQuaReFresh = " + mIsQuaReFresh);
			byte[] qua = getDataFromRemote(WUP_DATA_TYPE_QUA);
			if (qua != null) {
				mQua = new String(qua);
				mIsQuaReFresh = false;
				QRomLog.i(TAG, "getQUA -> mIsQuaReFresh =false ");

			} else {
				mQua = "";
			}
		}
		// An empty value is replaced by a locally built QUA; after a failed fetch the flag stays
		// set, so the next call fetches again.
		if (TextUtils.isEmpty(mQua)) {
			mQua = QRomQuaFactory.buildQua(mContext);
		}
		return mQua;
	}

	@Override
	public byte[] getGUIDBytes() {
		if (mGuid == null
				|| !QRomWupDataBuilder.isGuidValidate(mGuidStr)
				|| mIsGuidReFresh) {
			mGuid = getDataFromRemote(WUP_DATA_TYPE_GUID);
		}
		// On failure mGuidStr is cleared and the default bytes are returned while mGuid stays
		// null, so the next call refetches.
		if (mGuid != null) {
			mGuidStr = QRomWupDataBuilder.byteToHexString(mGuid);
			mIsGuidReFresh = false;
			return mGuid;
		} else {
			mGuidStr = null;
			return DEFAULT_GUID_BYTES;
		}
	}

	/**
	 * Base-class exceptions are logged and become null, which callers treat as a failed fetch; an
	 * unknown type also yields null.
	 */
	private byte[] getDataFromRemote(int type) {
		byte[] data = null;
		try {
			if (type == WUP_DATA_TYPE_GUID) {
				data = super.getGUIDBytes();
			} else if (type == WUP_DATA_TYPE_QUA) {
				data = super.getQua().getBytes();
			}
		} catch (Exception e) {
			QRomLog.e(TAG, "exception occurs when getDataFromRemote : " + e.getMessage());
		}
		return data;
	}

	@Override
	public void onReceiveAllData(int requestType, int reqId, int appId,
			QRomWupReqExtraData reqExtraData, QRomWupRspExtraData rspExtraData, String serviceType,
			byte[] response) {
		// Replies with any other appId are ignored.
		switch (appId) {
		case WUP_OPER_MSG_FOR_PUSH_REQ:
			dispatchMsgForPushRsp(reqId, response);
			break;
		}
	}

	@Override
	public void onReceiveError(int requestType, int reqId, int appId,
			QRomWupReqExtraData reqExtraData, QRomWupRspExtraData rspExtraData, String serviceType,
			int errorCode, String msg) {
		Logger.debug(TAG, "onReceiveError : " + reqId + ", serviceName : "
				+ serviceType + "errorCode : " + errorCode);
	}

	/**
	 * Uses GBK; a decode failure is logged and yields null instead of throwing.
	 */
	public static UniPacket decodePacket(byte[] bytes) {
		UniPacket packet = new UniPacket();
		packet.setEncodeName(ENCODING);
		try {
			packet.decode(bytes);
		} catch (Exception e) {
			Logger.error(TAG, e);
			packet = null;
		}
		return packet;
	}

	private void dispatchMsgForPushRsp(int reqId, byte[] response) {
		Logger.debug(TAG, "dispatchMsgForPushRsp: response.length : " + (response.length));
		try {
			UniPacket packet = decodePacket(response);
			// Any exception from decoding, the key lookup or the cast is logged and swallowed
			// here.
			ReceiveMessageForPushResp rsp = (ReceiveMessageForPushResp) packet
					.get("resp");
			Logger.debug(TAG, (rsp != null) ? rsp.messageTime+"" : "rsp is null");
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

}
