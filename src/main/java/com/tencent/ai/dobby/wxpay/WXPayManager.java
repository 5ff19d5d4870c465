/*
 * Drives one in-app payment from start to confirmation. requestPrepayOrder records the order and
 * sends a prepay request; the success callback decodes the reply, turns its JSON into a PrepayInfo
 * and hands it to the WeChat SDK. When the SDK reports a completed payment through onResp, the
 * order's status is queried, and a failed status reply is retried up to five times, two seconds
 * apart. currentOrder and queryRetriesLeft are shared across these callbacks, so
 * requestPrepayOrder must run before any result arrives; user messages are shown as toasts from
 * their own threads.
 */
package com.tencent.ai.dobby.wxpay;

import SmartService.OrderPrepayResponse;
import SmartService.OrderStatusQueryResp;

import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.qq.a.a.UniPacket;
import com.qq.a.a.c_2;
import com.tencent.ai.dobby.DingDangWup.QubeWupManager;
import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.cardlistview.cards.PayCardInfo;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.dobby.wxapi.WXPayEntryActivity;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import smart.speaker.service.WupDataFactory;

public class WXPayManager implements IWXAPIEventHandler {

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built object to
	 * other threads.
	 */
	private static volatile WXPayManager instance = null;

	private PayCardInfo currentOrder = null;

	private IWXAPI api = null;

	/**
	 * Reset to 5 by each prepay request and counted down by failed status replies.
	 */
	private int queryRetriesLeft = 5;

	public WXPayManager() {
		Logger.log("WXPay", "WXPay Constructor in");
		String appid = "YOUR_WECHAT_APP_ID";
		api = WXAPIFactory.createWXAPI(VoiceApplication.getInstance(), appid,true);

	}
	
	public static WXPayManager getInstance() {
		if(instance == null) {
			synchronized(WXPayManager.class) {
				if(instance == null) {
					instance = new WXPayManager();
				}
			}
		}
		return instance;
	}

	public void handleIntent(final WXPayEntryActivity activity,final Intent intent){
		Logger.log("WXPay","procIntent intent: "+intent.toString());
		try {
			// Passing this as the handler makes the SDK deliver the intent's request or response
			// to onReq or onResp; anything thrown is printed and dropped.
			api.handleIntent(intent, this);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void requestPrepayOrder(PayCardInfo payCardInfo){
		// Stored so that onResp and the status retry loop can query the same order later.
		currentOrder = payCardInfo;
		queryRetriesLeft = 5;
		UniPacket packet = WupDataFactory.buildPrepayPackage(payCardInfo);
		QubeWupManager.getInstance().requestWupNoRetry(0,2000,packet,10000L);
	}

	private void sendPayRequest(PrepayInfo prepayInfo){
		PayReq req = new PayReq();
		req.appId = prepayInfo.getAppId();
		req.partnerId = prepayInfo.getPartnerId();
		req.prepayId = prepayInfo.getPrepayId();
		req.packageValue = prepayInfo.getPackageValue();
		req.nonceStr = prepayInfo.getNonceStr();
		req.timeStamp = prepayInfo.getTimeStamp();
		req.sign  = prepayInfo.getSign();

		Logger.log("WXPay","req.appId:"+req.appId
				+", req.partnerId:"+req.partnerId
				+", req.prepayId:"+req.prepayId
				+", req.packageValue:"+req.packageValue
				+", req.nonceStr:"+req.nonceStr
				+", req.timeStamp:"+req.timeStamp
				+", req.sign:"+req.sign);

		api.sendReq(req);

	}

	public void onPrepayOrderSuccess(int resultId,byte[] wupData){
		Logger.log("WXPay", "onWupRequestPrepayOrderSuccess");
		// A null payload is treated as a network failure and routed to the failure handler, which
		// shows the network-error toast.
		if (wupData == null) {
			onPrepayOrderFailed(-7643130, null);
			return;
		}
		UniPacket pack = parseWupResponse(wupData);
		OrderPrepayResponse rsp = null;
		Object func = pack.a("response");
		// A payload of any other type leaves rsp null, which falls through to the JSON branch
		// below.
		if (func instanceof OrderPrepayResponse) {
			rsp = (OrderPrepayResponse) func;
		} else {
			rsp = null;
		}
		String strJsonPayInfo = null;
		// A non-zero retCode stops here; code 3 additionally shows the repeat-order toast.
		if (rsp != null && 0 != rsp.retCode ) {
			Logger.log("WXPay", "onWupRequestPrepayOrderSuccess rsp.retCode != 0, return");
			if (3 == rsp.retCode){
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Toast needs a Looper on the calling thread, so this worker prepares one
						// and then blocks in loop() to service it.
						Looper.prepare();
						Toast.makeText(VoiceApplication.getInstance(), R.string.repeat_order, Toast.LENGTH_LONG).show();
						Looper.loop();
					}
				}).start();
			}
		} else {
			if (rsp != null) {
				strJsonPayInfo = rsp.strJsonPayInfo;
			}

			try {
				JSONObject json = new JSONObject(strJsonPayInfo);
				// A reply carrying a retcode key is treated as an error body and only its retmsg
				// is logged; otherwise the seven pay fields are copied out and sent.
				if (json != null && !json.has("retcode")) {
					PrepayInfo prepayInfo = new PrepayInfo();
					prepayInfo.setAppId(json.optString("appid"));
					prepayInfo.setPartnerId(json.optString("partnerid"));
					prepayInfo.setPrepayId(json.optString("prepayid"));
					prepayInfo.setPackageValue(json.optString("package"));
					prepayInfo.setNonceStr(json.optString("noncestr"));
					prepayInfo.setTimeStamp(json.optString("timestamp"));
					prepayInfo.setSign(json.optString("sign"));
					sendPayRequest(prepayInfo);
				} else {
					Logger.log("WXPay", "Convert strJsonPayInfo to JSON Error:" + json.optString("retmsg"));
				}
			} catch (JSONException e){
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onPrepayOrderFailed(int errorCode,String message){
		Logger.log("WXPay","onWupRequestPrepayOrderFailed errorCode:" + errorCode + ", message:" + message);
		// Only this error code shows a toast; every other failure is just logged.
		if (-7643130 == errorCode){
			new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					Toast.makeText(VoiceApplication.getInstance(), R.string.pay_net_error, Toast.LENGTH_LONG).show();
					Looper.loop();
				}
			}).start();
		}
	}

	public void onOrderStatusSuccess(int resultId,byte[] wupData){
		Logger.log("WXPay","onWupRequestOrderStatusSuccess");
		if (wupData == null) {
			onOrderStatusFailed(-7643130, null);
			return;
		}
		UniPacket pack = parseWupResponse(wupData);
		OrderStatusQueryResp rsp = null;

		Object func = pack.a("response");
		if (func instanceof OrderStatusQueryResp) {
			rsp = (OrderStatusQueryResp) func;
		} else {
			rsp = null;
		}
		// With retCode 0, only orderStatus 3 shows the success toast; any other status ends the
		// query with no retry.
		if (rsp != null && 0 == rsp.retCode) {
			if (3 == (rsp.orderStatus)) {
				Logger.log("WXPay", "onWupRequestOrderStatusSuccess 支付成功");
				new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						Toast.makeText(ResourceUtils.getAppContext(), R.string.pay_success, Toast.LENGTH_LONG).show();
						Looper.loop();
					}
				}).start();

			}
		} else {
			Logger.log("WXPay", "onWupRequestPrepayOrderSuccess rsp.retCode != 0, return");
			// Post-decrement: starting from 5, failures compare 5, 4, 3, 2, 1 against zero and
			// retry, so at most five re-queries run; the sixth failure sees 0, leaves the counter
			// at -1 and stops. The two-second sleep blocks whichever thread delivered this
			// callback.
			if (this.queryRetriesLeft-- > 0) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Logger.log("WXPay", "sendOrderStatusQuery mQueryResultTime:" + queryRetriesLeft);
				queryOrderStatus(currentOrder);
			}
		}
	}

	public void onOrderStatusFailed(int errorCode,String message){

		Logger.log("WXPay","onWupRequestOrderStatusFailed errorCode:" + errorCode + ", message:" + message);
		if (-7643130 == errorCode){
			new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					Toast.makeText(VoiceApplication.getInstance(), R.string.pay_net_error, Toast.LENGTH_LONG).show();
					Looper.loop();
				}
			}).start();
		}
	}

	@Override
	public void onReq(BaseReq baseReq) {
		
	}

	@Override
	public void onResp(BaseResp baseResp) {
		Logger.log("WXPay","onResp errCode:" + baseResp.errCode);
		// Only responses of type 5 are handled; errCode 0 starts the order-status query for
		// currentOrder, while 1 and 2 are only logged.
		if(baseResp.getType() == 5) {
			switch(baseResp.errCode) {
			case 0:
				Logger.log("WXPay","展示成功页面");
				queryOrderStatus(currentOrder);
				break;
			case 1:
				Logger.log("WXPay","可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等");
				break;
			case 2:
				Logger.log("WXPay","无需处理。发生场景：用户不支付了，点击取消，返回APP");
				break;
		}
	}
	}

	private void queryOrderStatus(PayCardInfo payCardInfo){
		UniPacket packet = WupDataFactory.buildOrderStatusPackage(payCardInfo);
		QubeWupManager.getInstance().requestWupNoRetry(0,2001,packet,10000L);
	}

	/**
	 * Decodes raw bytes into a UniPacket and returns null if decoding throws, after logging the
	 * error.
	 */
	public static UniPacket parseWupResponse(byte[] bytes) {
		UniPacket packet = new UniPacket();
		// set the encoding used to decode the packet
		((c_2) packet).setEncodeName("UTF-8");

		try {
			packet.a(bytes);
		} catch (Exception e) {
			Logger.logError("WXPay",e);
			packet = null;
		}
		return packet;
	}

}
