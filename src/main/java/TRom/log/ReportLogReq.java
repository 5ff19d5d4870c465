/*
 * Request payload for a log report, holding ROM info, a business name, an error code and message,
 * and extra bytes. writeTo writes these as tags 0 to 4, skipping null references. readFrom reads
 * the same tags back in the same order, using static cached instances as prototypes for the
 * structured and byte-array fields. The tag numbers in both methods must stay in step.
 */
package TRom.log;

import TRom.RomBaseInfo;

public final class ReportLogReq extends com.qq.taf.a.g implements Cloneable {

	/**
	 * The default business name is "default". ROM info and data start null, so writeTo omits tags
	 * 0 and 4 until they are set.
	 */
	public ReportLogReq() {
		this.stRomBaseInfo = null;
		this.sBussName = "default";
		this.iErrCode = 0;
		this.sErrMsg = "";
		this.vData = null;
	}

	public ReportLogReq(RomBaseInfo stRomBaseInfo, String sBussName,
			int iErrCode, String sErrMsg, byte[] vData) {
		this.stRomBaseInfo = stRomBaseInfo;
		this.sBussName = sBussName;
		this.iErrCode = iErrCode;
		this.sErrMsg = sErrMsg;
		this.vData = vData;
	}

	public final String className() {
		return "TRom.ReportLogReq";
	}

	public final String fullClassName() {
		return "TRom.ReportLogReq";
	}

	public final RomBaseInfo getStRomBaseInfo() {
		return stRomBaseInfo;
	}

	public final void setStRomBaseInfo(RomBaseInfo stRomBaseInfo) {
		this.stRomBaseInfo = stRomBaseInfo;
	}

	public final String getSBussName() {
		return sBussName;
	}

	public final void setSBussName(String sBussName) {
		this.sBussName = sBussName;
	}

	public final int getIErrCode() {
		return iErrCode;
	}

	public final void setIErrCode(int iErrCode) {
		this.iErrCode = iErrCode;
	}

	public final String getSErrMsg() {
		return sErrMsg;
	}

	public final void setSErrMsg(String sErrMsg) {
		this.sErrMsg = sErrMsg;
	}

	public final byte[] getVData() {
		return vData;
	}

	public final void setVData(byte[] vData) {
		this.vData = vData;
	}

	/**
	 * Equal only when all five fields compare equal through the same helper.
	 */
	public final boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		ReportLogReq t = (ReportLogReq) o;
		return (com.qq.taf.a.h.a(this.stRomBaseInfo, t.stRomBaseInfo)
				&& com.qq.taf.a.h.a(this.sBussName, t.sBussName)
				&& com.qq.taf.a.h.a(this.iErrCode, t.iErrCode)
				&& com.qq.taf.a.h.a(this.sErrMsg, t.sErrMsg) && com.qq.taf.a.h
					.a(this.vData, t.vData));
	}

	/**
	 * Prints a stack trace on every call and returns 0 for every instance.
	 */
	public final int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	public final Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert (false);
		}
		return o;
	}

	public final void writeTo(com.qq.taf.a.f_2 _os) {
		if (null != this.stRomBaseInfo) {
			// The cast selects the writer overload that takes the base type.
			_os.a((com.qq.taf.a.g) this.stRomBaseInfo, 0);
		}
		if (null != this.sBussName) {
			_os.a(this.sBussName, 1);
		}
		// The int code has no null state, so tag 2 is always written.
		_os.a(this.iErrCode, 2);
		if (null != this.sErrMsg) {
			_os.a(this.sErrMsg, 3);
		}
		if (null != this.vData) {
			_os.a(this.vData, 4);
		}
	}

	/**
	 * Shared prototypes handed to the reader. cache_stRomBaseInfo is created on the first
	 * readFrom, while cache_vData is a one-byte array built in the static block.
	 */
	static RomBaseInfo cache_stRomBaseInfo;
	static byte[] cache_vData;
	static {
		cache_vData = new byte[1];
		cache_vData[0] = ((byte) 0);
	}

	public final void readFrom(com.qq.taf.a.e_2 _is) {
		if (cache_stRomBaseInfo == null) {
			cache_stRomBaseInfo = new RomBaseInfo();
		}
		this.stRomBaseInfo = ((RomBaseInfo) _is.a(cache_stRomBaseInfo, 0,
				false));
		this.sBussName = _is.a(1, false);
		// The current iErrCode is passed in along with tag 2.
		this.iErrCode = _is.a(this.iErrCode, 2, false);
		this.sErrMsg = _is.a(3, false);
		this.vData = _is.a(cache_vData, 4, false);
	}

	public final void display(StringBuilder _os, int _level) {
		com.qq.taf.a.c_2 _ds = new com.qq.taf.a.c_2(_os, _level);
		_ds.a(this.stRomBaseInfo, "stRomBaseInfo");
		_ds.a(this.sBussName, "sBussName");
		_ds.a(this.iErrCode, "iErrCode");
		_ds.a(this.sErrMsg, "sErrMsg");
		_ds.a(this.vData, "vData");
	}

	/**
	 * Passes true after each field except the last one, vData, which gets false.
	 */
	public final void displaySimple(StringBuilder _os, int _level) {
		com.qq.taf.a.c_2 _ds = new com.qq.taf.a.c_2(_os, _level);
		_ds.a(this.stRomBaseInfo, true);
		_ds.a(this.sBussName, true);
		_ds.a(this.iErrCode, true);
		_ds.a(this.sErrMsg, true);
		_ds.a(this.vData, false);
	}

	/**
	 * ROM结构体
	 */
	public RomBaseInfo stRomBaseInfo;

	/**
	 * 业务标签，默认为default
	 */
	public String sBussName;

	/**
	 * 错误码
	 */
	public int iErrCode;

	/**
	 * 错误码信息
	 */
	public String sErrMsg;

	/**
	 * 上报的其它信息
	 */
	public byte[] vData;
}
