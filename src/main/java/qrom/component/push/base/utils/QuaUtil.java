/*
 * Builds and caches a query-style key=value string, hands out wrapping sequence numbers, and
 * answers small device-state questions. getQua first asks an optional class, found by reflection,
 * for the string when WupProxy.isOpenWup() allows it. Otherwise it builds one from package and
 * Build fields. Either result is stored in the static qua field and reused on later calls.
 */
package qrom.component.push.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import java.lang.reflect.Method;

import qrom.component.push.packet.WupProxy;

public final class QuaUtil {	
	private static String qua = null;
	private static int seqCounter = 0;
	private static final String LOG_TAG = "QuaUtil";
	
	public static String getQua(Context context) {
		// buildQuaString never returns an empty value, so after the first call this cached branch
		// is always taken.
		if (!StringUtil.isEmpty(qua)) {
			return qua;
		} else {
			try {
				qua = loadWupQua(context);
				LogUtil.LogD("QuaUtil", "1111 getQua qua=" + qua);
			} catch (Throwable exception) {
				LogUtil.LogE("QuaUtil", exception);
			}
			
			if (StringUtil.isEmpty(qua)) {
				qua = buildQuaString(context);
			}

			LogUtil.LogD("QuaUtil", "getQua qua=" + qua);
			return qua;
		}
	}
	private static String buildQuaString(Context context){
		// Stays 0 when the package lookup fails, so the VN field reads "VN=0".
		int versionCode = 0;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (info != null) {
				versionCode = info.versionCode;
			}
		} catch (Exception e) {
			LogUtil.LogE(LOG_TAG, e);
		}

		String product = Build.MANUFACTURER;			
		String model = Build.MODEL;
		String displayId = Build.VERSION.INCREMENTAL;
		String strDisplayId = (StringUtil.isEmpty(displayId) ? "NA" : displayId);
		String brand = Build.BRAND;
		// Empty brand or incremental values become "NA", e.g. brand "abc" with an empty
		// incremental gives "abc.NA".
		String rv = (StringUtil.isEmpty(brand) ? "NA" : brand).trim() + "." + strDisplayId.trim();
		String os = "Android" + Build.VERSION.RELEASE;					
		return "SN=" + "ADROPENPUSHSDK_GA1" 
				+ "&PG=" + context.getPackageName()
				+ "&VN=" + versionCode
				+ "&VC=" + product 
				+ "&MO=" + model
				+ "&RV=" + rv
				+ "&OS=" + os
				+ "&QV=" + "V5";
	}	
	public static int nextSeq() {
		// Locking on the constant makes the increment and reset one step for concurrent callers.
		synchronized (LOG_TAG) {
			int seq = ++seqCounter;
			// Returned values run 1 to 4001: the counter climbs to 4001, that value is returned,
			// the counter resets to 0, and the next call returns 1.
			if (seqCounter > 4000) {
				seqCounter = 0;
			}
			return seq;
		}
	}

	public static boolean isKitKatOrLater() {
		// true for API level 19 and above.
		boolean b = Build.VERSION.SDK_INT > 18;
		return b;
	}
	
	public static boolean isWifiNet(){
		if("Wlan".equals(NetworkUtil.getNetworkType())){
			LogUtil.LogD(LOG_TAG, "isWifiNet true");
			return true;
		}
		return false;
	}
	
	public static boolean isScreenOff() {
		try {
			PowerManager powerManager = (PowerManager) ContextHolder.getInstance().getContext().getSystemService(Context.POWER_SERVICE);
			boolean status = powerManager.isScreenOn();
			return !status;
		} catch (Throwable e) {
			// If the PowerManager call throws, the answer comes from ContextHolder's state
			// instead, treating state 0 as screen off.
			if (ContextHolder.getInstance().getState() == 0) {
				return true;
			} else {
				return false;
			}
		}
		
	}
	
	private static String loadWupQua(Context context){
		String result = null;
		// With the optional path turned off, null is returned and getQua builds the string itself.
		if(!WupProxy.isOpenWup()){
			Log.d(LOG_TAG, "f_QRomQuaFactory_buildQua WupProxy.IsOpenWup()=" + WupProxy.isOpenWup());
			return result;
		}
		try
		{
			// The class is found by name at run time, so it need not be present when this code is
			// built.
			final Class buildQuaCls = Class.forName("qrom.component.wup.QRomQuaFactory");

			final Method buildQuaMethod = buildQuaCls.getMethod("buildQua", new Class[] { Context.class });

			result = (String)buildQuaMethod.invoke(buildQuaCls, new Object[] { context });
			return result;
		}
		catch (Throwable localThrowableForLoadImei)
		{
			Log.d(LOG_TAG, "请添加使用qrom.component.wup.jar");
			LogUtil.LogW(LOG_TAG, localThrowableForLoadImei);
		}
		return result;
		
	}
	
	
	public static int pushId = 10010;
	private static int waitTimeout = 5000;

}
