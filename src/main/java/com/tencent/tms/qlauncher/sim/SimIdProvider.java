/*
 * Per-slot contract: report whether a slot holds a SIM and return its id.
 */
package com.tencent.tms.qlauncher.sim;

/**
 * 获得Sim卡机身码的接口定义 
 */
public interface SimIdProvider {
	
	String getSimId(int simSlotIndex);
	
	boolean hasSim(int simSlotIndex);
	
	// TODO: 增加一个检测函数，用于检测机身码是否合法
	
}
