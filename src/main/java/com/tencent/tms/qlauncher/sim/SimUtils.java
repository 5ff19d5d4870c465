package com.tencent.tms.qlauncher.sim;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import qrom.component.log.QRomLog;

public final class SimUtils {
	
	public static final class SmsConstants {
		public static final Uri SMS_URI = Uri.parse("content://sms");
	}

	/**
	 * 获得制造商信息
	 * @return 制造商名称
	 */
	public static String getManufacturer() {
		String str = Build.MANUFACTURER;
		return str == null ? "UNKNOWN" : str;
	}

	/**
	 * 获得机型信息
	 * @return 机型
	 */
	public static String getModel() {
		String model = Build.MODEL;
		return model == null ? "UNKNOWN" : model;
	}
	
	/**
     * 获得HARDWARE，不支持2.2-
     * @return
     */
    public static String getHardware(){
    	// Below API 9 this always returns "UNKNOWN".
    	if(android.os.Build.VERSION.SDK_INT>8){
    	try{
    		Build bd=(Build)Class.forName("android.os.Build").newInstance();
    		// HARDWARE is a static field, so the argument passed to get is ignored.
    		String hd=(String)bd.getClass().getField("HARDWARE").get("UNKNOWN");
    		return hd;
    	}catch(Exception e){
    		QRomLog.e("SimUtils", e.toString());
    	}
    	}
    	return "UNKNOWN";
    }

	/**
	 * sim卡是否准备好
	 * @param context
	 * @return
	 */
	public static boolean isSimReady(Context context) {
		TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return mgr != null ? mgr.getSimState() == TelephonyManager.SIM_STATE_READY : false;
	}

	/**
	 * 得到机身码
	 * @return  机身码
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null ? tm.getDeviceId() : null;
	}

	/**
	 * 通过服务名来得到IBinder
	 * @param serviceName  服务名
	 * @return IBinder对象
	 * @throws ClassNotFoundException   
	 * @throws IllegalAccessException 
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 */
	public static IBinder getServiceBinder(String serviceName) throws ClassNotFoundException,
			IllegalAccessException, NoSuchMethodException, InvocationTargetException {

		// ServiceManager is a hidden platform class, reached only by reflection; returns null per
		// the call if the service is absent.
		return (IBinder) Class.forName("android.os.ServiceManager").getMethod("getService", String.class)
				.invoke(null, serviceName);
	}

	/**
	 * 通过反射来运行静态方法
	 * @param class_name   类的字符串表示
	 * @param method_name  方法名称   
	 * @param parameterTypes  参数类型 集合
	 * @param parameters  参数值     集合
	 * @return
	 * @throws ClassNotFoundException 
	 * @throws IllegalAccessException
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 */
	public static Object invokeStaticMethod(String class_name, String method_name,
			Class<?>[] parameterTypes, Object[] parameters) throws ClassNotFoundException,
			IllegalAccessException, NoSuchMethodException, InvocationTargetException {

		Class<?> cs = Class.forName(class_name);
		Method method = cs.getDeclaredMethod(method_name, parameterTypes);
		method.setAccessible(true);
		// For a static method the receiver is ignored, so passing the Class is harmless.
		return method.invoke(cs, parameters);
	}
	
	/**
	 * 通过反射来运行动态方法
	 * @param target   目标对象
	 * @param method_name  方法名称   
	 * @param parameterTypes  参数类型 集合
	 * @param parameters  参数值     集合
	 * @return
	 * @throws IllegalAccessException
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 */
	public static Object invokeMethod(Object target, String method_name,
			Class<?>[] parameterTypes, Object[] parameters) throws 
			IllegalAccessException, NoSuchMethodException, InvocationTargetException{
		
		// getDeclaredMethod sees only methods declared on the runtime class itself, not inherited
		// ones.
		Method method = target.getClass().getDeclaredMethod(method_name, parameterTypes);
		method.setAccessible(true);
		return method.invoke(target, parameters);
	}


}
