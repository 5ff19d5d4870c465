/*
 * Drives WeChat and QQ sign-in for a device. The login methods launch the WeChat auth request or
 * the QQ login UI, and the SDK callbacks (onResp for WeChat, the inner QQ listeners for QQ) write
 * tokens into shared singleton records and send LOGIN or REFRESH requests to LoginWupManager. Most
 * other public methods pass straight through to that manager. Product id and device id go into the
 * shared LoginState before a login or refresh, and buildLoginInfo reads them back with the token
 * record. Two separate singletons exist: the regular one creates the SDK objects, and the
 * default-id one does not.
 */
package com.tencent.ai.tvs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.ai.tvs.state.BindDeviceInfo;
import com.tencent.ai.tvs.state.LoginTokenInfo;
import com.tencent.ai.tvs.state.PushMapInfo;
import com.tencent.ai.tvs.state.QQOpenPlatformInfo;
import com.tencent.ai.tvs.state.UserInfoHolder;
import com.tencent.ai.tvs.state.WxAuth;
import com.tencent.ai.tvs.callback.MiniProgramCallback;
import com.tencent.ai.tvs.guid.TokenReader;
import com.tencent.ai.tvs.env.ELoginEnv;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.env.EUserAttrType;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class TvsLoginManager extends WXApiHandler {
	/**
	 * Singleton for regular callers; it is independent of qqOpenInstance, so both can exist at
	 * once.
	 */
	private static TvsLoginManager instance = null;
	private Context appContext;
	private com.tencent.ai.tvs.state.LoginState loginState;
	private static TvsLoginManager qqOpenInstance = null;
	/**
	 * Makes the constructor substitute defaults for empty ids; getQQOpenInstance is the only code
	 * that sets it.
	 */
	private static boolean useDefaultAppIds = false;
	private static TvsLoginManager placeholderInstance = null;
	/**
	 * Set by getPlatformInfo and buildLoginInfo; platformInfo points at one of the shared
	 * singleton token records, so writes through it change that record for every reader.
	 */
	private String platformName;
	private LoginTokenInfo platformInfo;
	private String wxAppId;
	private String qqAppId;
	/**
	 * Created only on the regular instance and stays null on the default-id instance, which the
	 * null checks in isWxAppInstalled and isWxAppSupportApi allow for.
	 */
	private IWXAPI wxApi2;
	private com.tencent.tauth.Tencent tencentAuth;
	private QQLoginListener qqLoginListener;
	private QQUserInfoListener qqUserInfoListener;
	/**
	 * Local copy of the listener that is also handed to wupManager; this class reports WeChat and
	 * QQ SDK results through it.
	 */
	private AuthorizeListener authorizeListener;
	private LoginWupManager wupManager;
	private MiniProgramCallback miniProgramCallback;
	private String loginInfo;

	/**
	 * Only the first call builds the instance; later calls return it and ignore their arguments,
	 * so the ids must be right on the first call.
	 */
	public static TvsLoginManager getInstance(String wxAppId, String qqAppId, Context context) {
		if (instance == null) {
			instance = new TvsLoginManager(wxAppId, qqAppId, context);
		}

		return instance;
	}

	private TvsLoginManager(String wxAppId, String qqAppId, Context context) {
		// With default app ids the WeChat and QQ SDKs are not set up
		if (useDefaultAppIds) {
			if (wxAppId == null || wxAppId.equals("")) {
				// A null or empty id is replaced with a fixed default string before it is stored.
				wxAppId = "YOUR_WX_APP_ID";
			}

			this.wxAppId = wxAppId;
			if (qqAppId == null || qqAppId.equals("")) {
				qqAppId = "YOUR_QQ_APP_ID";
			}

			this.qqAppId = qqAppId;
			if (context != null) {
				this.appContext = context.getApplicationContext();
			}
		} else {
			this.wxAppId = wxAppId;
			this.qqAppId = qqAppId;
			if (context != null) {
				this.appContext = context.getApplicationContext();
			}

			// The SDK setup reads wxAppId and qqAppId from the fields, so the field assignments
			// above must come first.
			this.initWxApi(context);
			this.initQQAuth(context);
		}

		this.updateMetaData(context, false, "QQOPENID", qqAppId);
		this.wupManager = LoginWupManager.getInstance(this.appContext);
		this.wupManager.startup();
		this.loginState = com.tencent.ai.tvs.state.LoginState.getInstance();
	}

	/**
	 * Sets the static flag only while creating the instance, and throws if context is null.
	 */
	public static TvsLoginManager getQQOpenInstance(String wxAppId, String qqAppId, Context context) {
		if (qqOpenInstance == null) {
			useDefaultAppIds = true;
			try {
				qqOpenInstance = new TvsLoginManager(wxAppId, qqAppId, context.getApplicationContext());
			} finally {
				useDefaultAppIds = false;
			}
		}

		return qqOpenInstance;
	}

	/**
	 * Points platformInfo at the shared record for the platform, stamps the configured app id on
	 * it, then fills its token; for any other platform the record from the previous call is
	 * reused.
	 */
	public LoginTokenInfo getPlatformInfo(ELoginPlatform platform) {
		if (platform == ELoginPlatform.WX) {
			this.platformName = "WX";
			this.platformInfo = com.tencent.ai.tvs.state.WxAuth.getInstance();
			this.platformInfo.appId = this.wxAppId;
		} else if (platform == ELoginPlatform.QQOpen) {
			this.platformName = "QQOPEN";
			this.platformInfo = com.tencent.ai.tvs.state.QQOpenPlatformInfo.getInstance();
			this.platformInfo.appId = this.qqAppId;
		}

		this.fillTokenInfo(this.appContext);
		return this.platformInfo;
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests started from WeChat are ignored.
		switch(req.getType()) {
		default:
		}

	}

	@Override
	public void onResp(BaseResp resp) {
		// Codes -5, -4, -3 and -1 report onError(6); -2 reports onCancel(0); 0 branches on the
		// response type; any other code is ignored.
		switch(resp.errCode) {
		case -5:
		case -4:
		case -3:
		case -1:
			if (this.authorizeListener != null) {
				this.authorizeListener.onError(6, null);
			}
			break;
		case -2:
			if (this.authorizeListener != null) {
				this.authorizeListener.onCancel(0);
			}
			break;
		case 0:
			// Type 1 is cast to an auth response; its code is sent as a LOGIN request before
			// onSuccess(6) runs.
			if (resp.getType() == 1) {
				String code = ((com.tencent.mm.opensdk.modelmsg.SendAuth.Resp)resp).code;
				this.manageAccount(ELoginPlatform.WX, null, "LOGIN", code);
				if (this.authorizeListener != null) {
					this.authorizeListener.onSuccess(6, null);
				}
			} else if (resp.getType() == 19) {
				String extMsg = ((WXLaunchMiniProgram.Resp)resp).extMsg;
				if (this.miniProgramCallback != null) {
					this.miniProgramCallback.onResult(extMsg);
				}
			}
		}

	}

	/**
	 * Uses the GUID from TokenReader as the token only when the reader reports it valid; otherwise
	 * it overwrites the token with an empty string so no earlier token is left on the record.
	 */
	private void fillTokenInfo(Context c) {
		TokenReader reader = TokenReader.getInstance(c);
		String token = reader.getGuid();
		boolean ret = reader.isGuidValid();
		if (ret) {
			this.platformInfo.token = token;
		} else {
			this.platformInfo.token = "";
		}

	}

	private void initWxApi(Context context) {
		this.wxApi2 = WXAPIFactory.createWXAPI(context, this.wxAppId, false);
		this.wxApi2.registerApp(this.wxAppId);
	}

	private void initQQAuth(Context context) {
		this.tencentAuth = com.tencent.tauth.Tencent.createInstance(this.qqAppId, context);
		this.qqLoginListener = new QQLoginListener();
		this.qqUserInfoListener = new QQUserInfoListener();
	}

	private void sendWxAuthRequest() {
		// Registers this instance as the static WeChat handler first, so that WXEntryActivity
		// routes the reply to this instance's onResp.
		this.register(this.wxApi2, this);
		com.tencent.mm.opensdk.modelmsg.SendAuth.Req request = new com.tencent.mm.opensdk.modelmsg.SendAuth.Req();
		request.scope = "snsapi_userinfo";
		request.state = "none";
		this.wxApi2.sendReq(request);
	}

	private void loginQQ(Activity activity) {
		// Both branches open the QQ login UI; when a session is still valid, the stored QQOpen
		// data is cleared first so the new login replaces it.
		if (!this.tencentAuth.checkSessionValid(this.qqAppId)) {
			this.tencentAuth.login(activity, "all", this.qqLoginListener);
		} else {
			this.clearQQOpenLoginInfo(activity);
			this.tencentAuth.login(activity, "all", this.qqLoginListener);
		}

	}

	private void startWxLogin(String productId, String dsn) {
		// Stored in the shared LoginState because buildLoginInfo reads them back from there.
		this.loginState.productId = productId;
		this.loginState.deviceUuid = dsn;
		this.sendWxAuthRequest();
	}

	private void startQQLogin(String productId, String dsn, Activity activity) {
		this.loginState.productId = productId;
		this.loginState.deviceUuid = dsn;
		this.loginQQ(activity);
	}

	public void login(ELoginPlatform platform, String productId, String dsn, Activity activity) {
		if (ELoginPlatform.WX == platform) {
			this.startWxLogin(productId, dsn);
		} else if (ELoginPlatform.QQOpen == platform) {
			this.startQQLogin(productId, dsn, activity);
		}

	}

	/**
	 * Leaves LoginState alone, so product and device ids from an earlier call stay in effect.
	 */
	public void login(ELoginPlatform platform, Activity activity) {
		if (ELoginPlatform.WX == platform) {
			this.sendWxAuthRequest();
		} else if (ELoginPlatform.QQOpen == platform) {
			this.loginQQ(activity);
		}

	}

	private void refreshWxToken(String productId, String dsn) {
		this.loginState.productId = productId;
		this.loginState.deviceUuid = dsn;
		// A WeChat refresh sends the refresh token saved in the shared WxAuth record; the QQ
		// variant sends an empty value instead.
		this.manageAccount(ELoginPlatform.WX, null, "REFRESH", WxAuth.getInstance().refreshToken);
	}

	private void refreshQQToken(String productId, String dsn) {
		this.loginState.productId = productId;
		this.loginState.deviceUuid = dsn;
		this.manageAccount(ELoginPlatform.QQOpen, null, "REFRESH", "");
	}

	public void refreshToken(ELoginPlatform platform, String productId, String dsn) {
		if (ELoginPlatform.WX == platform) {
			this.refreshWxToken(productId, dsn);
		} else if (ELoginPlatform.QQOpen == platform) {
			this.refreshQQToken(productId, dsn);
		}

	}

	/**
	 * Same as refreshToken, but the product and device ids are not updated.
	 */
	public void refreshPlatformToken(ELoginPlatform platform) {
		if (ELoginPlatform.WX == platform) {
			this.manageAccount(ELoginPlatform.WX, null, "REFRESH", WxAuth.getInstance().refreshToken);
		} else if (ELoginPlatform.QQOpen == platform) {
			this.manageAccount(ELoginPlatform.QQOpen, null, "REFRESH", "");
		}

	}

	public void setPushMapInfo(ELoginPlatform platform, PushMapInfo pushMapInfo, BindDeviceInfo deviceInfo) {
		this.wupManager.requestSetPushMapInfoEx(platform, pushMapInfo, deviceInfo);
	}

	public void deletePushMapInfo(ELoginPlatform platform, PushMapInfo pushMapInfo, BindDeviceInfo deviceInfo) {
		this.wupManager.requestDelPushMapInfo(platform, pushMapInfo, deviceInfo);
	}

	public void getPushDeviceInfo(ELoginPlatform platform) {
		this.wupManager.requestGetPushDeviceInfo(platform);
	}

	private boolean hasWxToken(Context context) {
		return this.wupManager.isWxTokenExist(context);
	}

	private boolean hasQQOpenToken(Context context) {
		return this.wupManager.isQQOpenTokenExist(context);
	}

	public boolean hasToken(ELoginPlatform platform, Context context) {
		// Any platform other than WX or QQOpen yields false.
		return ELoginPlatform.WX == platform ? this.hasWxToken(context) : (ELoginPlatform.QQOpen == platform ? this.hasQQOpenToken(context) : false);
	}

	private void clearWxLoginInfo(Context context) {
		// The SDK call is skipped once a default-id instance exists; the stored token and user
		// info are cleared in either case.
		if (qqOpenInstance == null) {
			this.wxApi2.a();
		}

		this.wupManager.clearWxTokenInfo(context);
		this.wupManager.clearWxUserInfo(context);
	}

	private void clearQQOpenLoginInfo(Context context) {
		// The QQ SDK logout has the same guard; after it, the token preference file and the
		// manager's QQOpen token and user info are cleared.
		if (qqOpenInstance == null) {
			this.tencentAuth.logout(context);
		}

		this.clearTokenPreferences(context);
		this.wupManager.clearQQOpenTokenInfo(context);
		this.wupManager.clearQQOpenUserInfo(context);
	}

	public void logout(ELoginPlatform platform, Context context) {
		if (ELoginPlatform.WX == platform) {
			this.clearWxLoginInfo(context);
		} else if (ELoginPlatform.QQOpen == platform) {
			this.clearQQOpenLoginInfo(context);
		}

	}

	public boolean isWxAppInstalled() {
		// Returns false when there is no WeChat API object, as on the default-id instance.
		return this.wxApi2 != null ? this.wxApi2.a_5() : false;
	}

	public boolean isWxAppSupportApi() {
		return this.wxApi2 != null ? this.wxApi2.b() : false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The host activity must forward its results here, or QQ login results never reach
		// qqLoginListener.
		com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, this.qqLoginListener);
	}

	private void requestQQUserInfo() {
		// Does nothing unless the context, the QQ SDK object and the listener were all set up, as
		// they are on the regular instance.
		if (this.appContext != null && this.tencentAuth != null && this.qqUserInfoListener != null) {
			com.tencent.connect.UserInfo userInfo = new com.tencent.connect.UserInfo(this.appContext, this.tencentAuth.getQQToken());
			userInfo.getUserInfo(this.qqUserInfoListener);
		}

	}

	public void restoreQQLogin() {
		// Only a still-valid saved session is loaded into the SDK cache; user info is then fetched
		// so QQUserInfoListener can fill UserInfoHolder.
		if (this.tencentAuth.checkSessionValid(this.qqAppId)) {
			JSONObject jsonObject = this.tencentAuth.loadSession(this.qqAppId);
			this.tencentAuth.initSessionCache(jsonObject);
			this.requestQQUserInfo();
		}

	}

	public void clearTokenPreferences(Context context) {
		// Every key in token_info_file is removed, and commit writes the change synchronously.
		SharedPreferences sharedPreferences = context.getSharedPreferences("token_info_file", 0);
		if (sharedPreferences != null) {
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.clear().commit();
		}

	}

	public void openUserPage(EUserAttrType type, BindDeviceInfo deviceInfo) {
		// Types not listed here are ignored.
		if (EUserAttrType.HOMEPAGE == type) {
			this.wupManager.toHomePage(deviceInfo);
		} else if (EUserAttrType.CPOPERATION == type) {
			this.wupManager.toCPOperation(deviceInfo);
		} else if (EUserAttrType.INFOSETTING == type) {
			this.wupManager.toInfoSetting(deviceInfo);
		} else if (EUserAttrType.AGREEMENT == type) {
			this.wupManager.toAgreement(deviceInfo);
		} else if (EUserAttrType.PRIVACY == type) {
			this.wupManager.toPrivacy(deviceInfo);
		} else if (EUserAttrType.FEEDBACK == type) {
			this.wupManager.toFeedback(deviceInfo);
		} else if (EUserAttrType.RECHARGE == type) {
			this.wupManager.toRecharge(deviceInfo);
		} else if (EUserAttrType.TSKCENTER == type) {
			this.wupManager.toTSKCenter(deviceInfo);
		}

	}

	public void openUrl(String url) {
		this.wupManager.tvsOpenUrl(url);
	}

	public void getMemberStatus(ELoginPlatform platform, BindDeviceInfo deviceInfo) {
		this.wupManager.requestGetMemberStatus(platform, deviceInfo);
	}

	public void getDeviceStatus(ELoginPlatform platform, BindDeviceInfo deviceInfo) {
		this.wupManager.requestGetDeviceStatus(platform, deviceInfo);
	}

	public void manageAccount(ELoginPlatform platform, BindDeviceInfo deviceInfo, String action, String value) {
		this.wupManager.requestManageAcct(platform, deviceInfo, action, value);
	}

	public void getPushCardMsg(ELoginPlatform platform, String message) {
		this.wupManager.requestGetPushCardMsg(platform, message);
	}

	public void setActivity(Activity activity) {
		this.wupManager.setOwnActivity(activity);
	}

	public void setAuthorizeListener(AuthorizeListener listener) {
		// Given to both the manager and this object, because the WeChat and QQ callbacks in this
		// class report through the local field.
		this.wupManager.setAuthorizeListener(listener);
		this.authorizeListener = listener;
	}

	public void setBindingListener(BindingListener listener) {
		this.wupManager.setBindingListener(listener);
	}

	public void setEnv(ELoginEnv env) {
		this.wupManager.setUserCenterEnv(env);
	}

	// Rewrites the manifest meta-data value only when update is true
	private void updateMetaData(Context context, boolean update, String key, String value) {
		if (update) {
			ApplicationInfo appInfo = null;

			try {
				// Looks up this app's own package info with flag 128 so that its metaData bundle
				// can be read below.
				appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			String qqOpenId = appInfo.metaData.getString(key);
			if (!qqOpenId.equals(value)) {
				appInfo.metaData.putString(key, value);
			}
		}

	}

	/**
	 * Joins platform, appId, openId, accessToken, refreshToken, unionId, expireTime, productId and
	 * dsn with commas, taking them from the shared token record and LoginState; for example, WX
	 * with productId p1 and dsn d1 ends in ",p1,d1".
	 */
	public String buildLoginInfo(ELoginPlatform platform) {
		LoginTokenInfo tokenInfo = null;
		if (ELoginPlatform.WX == platform) {
			tokenInfo = WxAuth.getInstance();
			this.platformName = "WX";
		} else if (ELoginPlatform.QQOpen == platform) {
			tokenInfo = QQOpenPlatformInfo.getInstance();
			// QQOpen gets the fixed text refreshToken in this field, the same value
			// QQLoginListener stores.
			tokenInfo.refreshToken = "refreshToken";
			this.platformName = "QQOPEN";
		}

		StringBuffer buffer = new StringBuffer();
		buffer.append(this.platformName + ",");
		buffer.append(tokenInfo.appId + ",");
		buffer.append(tokenInfo.openId);
		// loginInfo keeps only the first three fields; the buffer keeps growing after this for the
		// return value.
		this.loginInfo = buffer.toString();
		buffer.append(",").append(tokenInfo.accessToken + ",").append(tokenInfo.refreshToken + ",").append(tokenInfo.unionId + ",").append(tokenInfo.expireTime + ",");
		String productId = this.loginState.productId;
		buffer.append(productId + ",");
		String dsn = this.loginState.deviceUuid;
		buffer.append(dsn);
		// This check runs after the buffer is built; only empty strings are rejected, and a
		// rejection returns this fixed text instead of the built string.
		if("".equals(productId) || "".equals(dsn)) {
			return "invalid clientId";
		}

		return buffer.toString();
	}

	/**
	 * Receives QQ login UI results through onActivityResult, copies the token into the SDK and the
	 * shared QQOpen record, then sends the account LOGIN request.
	 */
	private class QQLoginListener implements com.tencent.tauth.IUiListener {
		private QQLoginListener() {
		}

		@Override
		public void onComplete(Object response) {
			JSONObject json = (JSONObject)response;

			try {
				String openId = json.getString("openid");
				String accessToken = json.getString("access_token");
				String expiresIn = json.getString("expires_in");
				// All three values must be non-empty, or error 7 is reported; a missing key throws
				// JSONException, which is printed and triggers no callback.
				if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expiresIn) && !TextUtils.isEmpty(openId)) {
					TvsLoginManager.this.tencentAuth.setOpenId(openId);
					TvsLoginManager.this.tencentAuth.setAccessToken(accessToken, expiresIn);
					// Writes into the QQOpen platform info record.
					LoginTokenInfo qqInfo = QQOpenPlatformInfo.getInstance();
					qqInfo.appId = TvsLoginManager.this.qqAppId;
					qqInfo.openId = openId;
					qqInfo.accessToken = accessToken;
					qqInfo.refreshToken = "refreshToken";
					// expires_in arrives as a string, so "7776000" becomes 7776000L; a zero value
					// with a listener set is reported as error 7.
					qqInfo.expireTime = Long.valueOf(expiresIn);
					if (qqInfo.expireTime == 0L && TvsLoginManager.this.authorizeListener != null) {
						TvsLoginManager.this.authorizeListener.onError(7, null);
					} else {
						// Success path: the LOGIN request, then onSuccess(7), then a user-info
						// fetch whose result arrives in QQUserInfoListener.
						TvsLoginManager.this.manageAccount(ELoginPlatform.QQOpen, null, "LOGIN", "");
						if (TvsLoginManager.this.authorizeListener != null) {
							TvsLoginManager.this.authorizeListener.onSuccess(7, null);
						}

						TvsLoginManager.this.requestQQUserInfo();
					}
				} else if (TvsLoginManager.this.authorizeListener != null) {
					TvsLoginManager.this.authorizeListener.onError(7, null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onError(com.tencent.tauth.UiError error) {
			if (TvsLoginManager.this.authorizeListener != null) {
				// QQ UI errors and cancels both use code 0.
				TvsLoginManager.this.authorizeListener.onError(0, null);
			}

		}

		@Override
		public void onCancel() {
			if (TvsLoginManager.this.authorizeListener != null) {
				TvsLoginManager.this.authorizeListener.onCancel(0);
			}

		}
	}

	/**
	 * Fills UserInfoHolder from the QQ profile response and reports success with code 5, or error
	 * 5 when the SDK fails.
	 */
	private class QQUserInfoListener implements com.tencent.tauth.IUiListener {
		private QQUserInfoListener() {
		}

		@Override
		public void onComplete(Object response) {
			JSONObject json = (JSONObject)response;

			try {
				UserInfoHolder.getInstance().nickname = json.getString("nickname");
				UserInfoHolder.getInstance().headImgUrl = json.getString("figureurl_qq_2");
				// Persists through the manager after the nickname and head image are set but
				// before sex is set.
				TvsLoginManager.this.wupManager.writeQQOpenUserInfo(TvsLoginManager.this.appContext);
				// Only two exact gender strings map sex to 0 or 1; any other value leaves sex as
				// it was.
				if ("男".equals(json.getString("gender"))) {
					UserInfoHolder.getInstance().sex = 0;
				} else if ("女".equals(json.getString("gender"))) {
					UserInfoHolder.getInstance().sex = 1;
				}

				if (TvsLoginManager.this.authorizeListener != null) {
					TvsLoginManager.this.authorizeListener.onSuccess(5, null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onError(com.tencent.tauth.UiError error) {
			if (TvsLoginManager.this.authorizeListener != null) {
				TvsLoginManager.this.authorizeListener.onError(5, null);
			}

		}

		@Override
		public void onCancel() {
		}
	}
}
