/*
 * Keeps one process-wide instance that picks a SimIdProvider from the lowercased manufacturer and
 * model strings when built, then answers per-slot id lookups through it. The static forceReload
 * flag records whether the current instance came from a forced request and is passed as the second
 * checkSim argument. An unforced instance is rebuilt at most once, by a later forced request.
 */
package com.tencent.tms.qlauncher.sim;

import android.content.Context;

import com.tencent.tms.qlauncher.sim.models.CoolPadSim;
import com.tencent.tms.qlauncher.sim.models.CoolPadSimV;
import com.tencent.tms.qlauncher.sim.models.CoolPadSimW;
import com.tencent.tms.qlauncher.sim.models.HTCSim;
import com.tencent.tms.qlauncher.sim.models.HisenseSim;
import com.tencent.tms.qlauncher.sim.models.HisenseSimW;
import com.tencent.tms.qlauncher.sim.models.HuaWeiSimW;
import com.tencent.tms.qlauncher.sim.models.HuaWeiSimW2;
import com.tencent.tms.qlauncher.sim.models.KTouchSim;
import com.tencent.tms.qlauncher.sim.models.KTouchSimV2;
import com.tencent.tms.qlauncher.sim.models.LaSim;
import com.tencent.tms.qlauncher.sim.models.LenovoSim;
import com.tencent.tms.qlauncher.sim.models.LenovoSim2;
import com.tencent.tms.qlauncher.sim.models.MSimSim;
import com.tencent.tms.qlauncher.sim.models.MTKSim;
import com.tencent.tms.qlauncher.sim.models.MotoSim;
import com.tencent.tms.qlauncher.sim.models.SamsungSim;
import com.tencent.tms.qlauncher.sim.models.SamsungSim2;
import com.tencent.tms.qlauncher.sim.models.SamsungSimW;
import com.tencent.tms.qlauncher.sim.models.SamsungSimW2;
import com.tencent.tms.qlauncher.sim.models.ZTESim;
import com.tencent.tms.qlauncher.sim.models.ZTESimV2;
import com.tencent.tms.qlauncher.sim.models.ZTESimW2;

import qrom.component.log.QRomLog;

public class SimManager {
	
	/**
	 * Stays null when no branch assigns a provider or a checked provider returns null, and
	 * getSimIdForSlot handles that case.
	 */
	private SimIdProvider simProvider = null;
	
	private Context context;
	private static SimManager instance = null;
	/**
	 * Becomes true once an instance is built by a forced request; from then on no call rebuilds
	 * it.
	 */
	private static boolean forceReload = false;
	
	private SimManager(Context context) {
		this.context = context;
		// Any Throwable from selection is logged so construction still completes; the provider
		// keeps its last assignment, or null if none happened.
		try{
			selectSimProvider();
		}catch(Throwable e){
			QRomLog.e("SimManager", e.toString());
		}
	}
	
	/**
	 * Always makes a forced request, so it replaces an instance that was built without force.
	 */
	public static SimManager getInstance(Context context) {
		return getInstanceForced(true, context);
	}
	
	public static SimManager getInstanceForced(boolean force, Context context){
		// Checked twice, once again under the class lock, so concurrent callers build at most one
		// replacement; the flag is set before the constructor because selection reads it.
		if (shouldCreate(force)) {
			synchronized (SimManager.class) {
				if (shouldCreate(force)) {
					forceReload = force;
					instance = new SimManager(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Example: a first unforced call builds with forceReload false; a later forced call sees
	 * !false && true and rebuilds; after that, every call returns the existing instance.
	 */
	private static boolean shouldCreate(boolean force){
		return (instance == null || (!forceReload && force));
	}
	
	private void selectSimProvider() throws Exception{
		// Both strings are lowercased so the literal comparisons below ignore case.
		String manufaturer = SimUtils.getManufacturer().toLowerCase();
		String model = SimUtils.getModel().toLowerCase();
		
		QRomLog.i("SimManager", "manufaturer=" + manufaturer + ", model=" + model);
		
		// Manufacturer branches are tested in order and only the first match runs; inside a
		// branch, model substrings pick the implementation, with a default last where one exists.
		if ("samsung".equals(manufaturer)) {		// 三星
			if(model.equals("gt-s6352")||model.indexOf("gt-s6102")>-1){
				simProvider = new SamsungSimW2(context).checkSim(false, forceReload);
			}else if(model.equals("gt-i9082")){
				simProvider = new SamsungSim2(context).checkSim(false, forceReload);
			}else if(model.indexOf("s7562")>-1||model.indexOf("s7572")>-1){
				simProvider = new SamsungSimW(context).checkSim(false, forceReload);
			}else{
				simProvider = new SamsungSim(context).checkSim(false, forceReload);
			}
		} else if ("zte".equals(manufaturer)) { 	// 中兴
			// This model match assigns nothing, so the provider stays null and lookups use the
			// device id fallback.
			if(model.indexOf("zte-t u880")>-1){
			}else if (model.indexOf("v970") > -1
					|| model.indexOf("v889s") > -1
					|| model.indexOf("v889m") > -1
					|| model.indexOf("v987") > -1) {
				simProvider = new MTKSim(context).checkSim(false, forceReload);
			}else if (model.indexOf("n855d")>-1||model.indexOf("v788d") > -1
					|| model.indexOf("v889d") > -1
					|| model.indexOf("v955") > -1
					|| model.indexOf("n880g")>-1) {
				simProvider = new ZTESimV2(context).checkSim(false, forceReload);
				// Falls back to the next variant when the first checkSim returns null.
				if(simProvider==null)simProvider=new ZTESimW2(context).checkSim(false, forceReload);
			}
			else{
				simProvider = new ZTESim(context).checkSim(false, forceReload);
			}
		} else if ("huawei".equals(manufaturer)) { 		// 华为
			if(model.indexOf("u8812d")>-1){
				simProvider=new MTKSim(context).checkSim(false,forceReload);
			}else{
			simProvider = new HuaWeiSimW(context).checkSim(false, forceReload);
			if(simProvider==null)simProvider=new HuaWeiSimW2(context).checkSim(false, forceReload);
			}
		} else if ("yulong".equals(manufaturer)
				|| "coolpad".equals(manufaturer)) { 	// 酷派
			if(model.indexOf("7260")>-1||model.indexOf("5910")>-1||model.indexOf("5832")>-1||model.indexOf("5830")>-1||
					model.indexOf("7230")>-1||model.indexOf("7266")>-1||model.indexOf("5855")>-1||model.indexOf("d539")>-1||model.indexOf("5870")>-1){
				simProvider = new CoolPadSim(context).checkSim(false, forceReload);
			}else if(model.indexOf("7019")>-1){
				simProvider = new CoolPadSimV(context).checkSim(false, forceReload);
			}else if(model.indexOf("7728")>-1){
				simProvider = new CoolPadSimW(context).checkSim(false, forceReload);
			}else if(model.indexOf("7290")>-1||model.indexOf("7295")>-1){
				simProvider = new MTKSim(context).checkSim(false, forceReload);
			}else simProvider = new CoolPadSim(context).checkSim(false, forceReload);
		} else if ("motorola".equals(manufaturer)) {
			if(model.indexOf("xt390")>-1){
				// These providers are used directly without checkSim, so no variant check runs.
				simProvider = new MTKSim(context);
			}else if(model.indexOf("xt532")>-1){
				simProvider = new KTouchSim(context);
			}else simProvider = new MotoSim(context);
		} else if("hisense".equals(manufaturer)){
			// Models matching neither substring leave the provider null.
			if(model.indexOf("hs-u8")>-1){
				simProvider=new HisenseSim(context);
			}else if(model.indexOf("hs-eg906")>-1){
				simProvider=new HisenseSimW(context);
			}
		}else if("k-touch".equals(manufaturer)||model.indexOf("k-touch")>-1){
			simProvider = new KTouchSimV2(context).checkSim(false, forceReload);
			if(simProvider==null)simProvider=new KTouchSim(context).checkSim(false, forceReload);
		} else if ("htc".equals(manufaturer)) {
			simProvider = new HTCSim(context).checkSim(false, forceReload);
		} else if(model.indexOf("la-")>-1){
			simProvider = new LaSim(context);
		} else if(model.equals("lenovo a278t")){
			simProvider = new LenovoSim(context);
		} else if(model.equals("lenovo s680")||model.equals("lenovo s850e")||model.equals("lenovo a600e")||model.equals("lenovo a765e")){
			simProvider = new LenovoSim2(context);
		} else if(model.indexOf("st21i")>-1||model.indexOf("lg-p700")>-1) simProvider = new MSimSim(context);
		else {
			// This unchecked assignment is replaced just below if the hardware test also passes.
			if("bbk".equals(manufaturer)){
				simProvider=new MTKSim(context);
			}
			
			// Reached only by devices that no branch above matched; a match here overwrites any
			// earlier assignment with the checked result, which may be null.
			String hardware=SimUtils.getHardware().toLowerCase();
			if("lenovo".equals(manufaturer)||"alps".equals(manufaturer)
					||"oppo".equals(manufaturer)
					||"gionee".equals(manufaturer)
					||hardware.contains("mt")||"qcom".equals(hardware)){
				simProvider = new MTKSim(context).checkSim(false, forceReload);
			}
		}
	}
	
	/**
	 * With no provider, only slot 0 or below gets the device id and other slots get null; with a
	 * provider, the id is returned only when hasSim confirms the slot.
	 */
	public String getSimIdForSlot(int slot) {
		String simId = null;
		if (simProvider == null) {
			if (slot <= 0) {
				simId = SimUtils.getDeviceId(context);
			}
		} else {
			if (simProvider.hasSim(slot)) {
				simId = simProvider.getSimId(slot);
			}
		}
		return simId;
	}
	
}
