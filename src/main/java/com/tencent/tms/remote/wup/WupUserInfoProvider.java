/*
 * Holds one UserInfo record filled with device and build data for WUP requests, along with the LC,
 * LC id and channel id read at the same time. initUserInfo fills in the SDK level, package name
 * and QIMEI, then QUA and LC through initQua, then IMEI and screen size through initDeviceInfo.
 * After reset, initUserInfo must run again to refill the record. getUserInfo retries the IMEI
 * lookup whenever the field is still empty.
 */
package com.tencent.tms.remote.wup;

import OPT.UserInfo;

import android.content.Context;
import android.os.Build;

import com.tencent.tms.util.DeviceUtil;
import com.tencent.tms.engine.statistics.UserStatAction;
import com.tencent.tms.qube.display.ScreenMetrics;
import com.tencent.tms.remote.RemoteServiceEngine;
import com.tencent.tms.remote.net.HexUtil;
import com.tencent.tms.remote.net.RemoteUtil;

import qrom.component.wup.QRomQuaFactory;

/**
 * 管理Wup相关的用户数据
 */
public class WupUserInfoProvider {

	private UserInfo userInfo = new UserInfo();

	private String lc = null;

	private String lcId = null;

	private String chId;

    /**
     * 重设userinfo
     */
    public void reset() {
        // Only the record is replaced: lc, lcId and chId keep their old values, and nothing that
        // initUserInfo set carries over to the new record.
        userInfo = new UserInfo();
    }

	public synchronized void initUserInfo(Context context) {
		userInfo.iRomVersion = Build.VERSION.SDK_INT;
		userInfo.sPackageName = RemoteUtil.getAppPackageName2();
		userInfo.sQIMEI = UserStatAction.getQimei(context);
		initQua(context);
		initDeviceInfo(context);
	}

	public String getLcId() {
		return lcId;
	}

	public String getLc() {
		return lc;
	}

	public UserInfo getUserInfo() {
		// Catches an IMEI that was unavailable at init time or lost by reset. The live record is
		// returned, so callers and this provider share any later changes to it.
		if ( HexUtil.isEmpty(userInfo.sIMEI))
		{
	        setImei(DeviceUtil.getImei(RemoteServiceEngine.getInstance().getContext()));
		}
		return userInfo;
	}

	public byte[] getVGuid() {
		return userInfo.getVGUID();
	}

	public void setVGuid(byte[] guid) {
		userInfo.setVGUID(guid);
	}

	public void setSqua(String qua) {
		userInfo.setSQUA(qua);
	}

	private void setSlc(String str) {
		userInfo.setSLC(str);
	}

	private void setImei(String str) {
		userInfo.setSIMEI(str);
	}

	private void setScreenHeight(int iScreenHeight) {
		userInfo.iScreenHeight = iScreenHeight;
	}

	private void setScreenWidth(int iScreenWidth) {
		userInfo.iScreenWidth = iScreenWidth;
	}

	protected void initDeviceInfo(Context context) {
		setImei(DeviceUtil.getImei(context));
		int screenWidth = ScreenMetrics.getInstance(context).getScreenWidth();
		int screenHeight = ScreenMetrics.getInstance(context)
				.getScreenHeight();

		// width always gets the shorter side, height the longer one
		if (screenWidth > screenHeight) {
			// A landscape reading of 1920x1080 is stored as width 1080 and height 1920.
			setScreenWidth(screenHeight);
			setScreenHeight(screenWidth);
		} else {
			setScreenWidth(screenWidth);
			setScreenHeight(screenHeight);
		}

	}

	private void initQua(Context context) {

		setSqua(QRomQuaFactory.buildQua(context));
		// The same LC value backs getLc and the record's SLC, so the two always agree.
		lc = QRomQuaFactory.getLC(context);
		setSlc(lc);
		lcId = QRomQuaFactory.getLCID(context);
		chId = QRomQuaFactory.getCurCHID(context);
	}
}
