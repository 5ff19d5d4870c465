/*
 * Carries a record of nine fields: a GUID byte array, four identifier strings, a long ROM id, a
 * package name, an int type code and a string-to-string map of extra data. writeTo passes the
 * fields at positions 0 to 8, and readFrom reads the same positions in the same order, so adding
 * or renumbering a field means changing both methods. equals compares all nine fields, and
 * SecSessionReq embeds an instance of this record at its own position 0.
 */
package TRom;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

import java.util.HashMap;
import java.util.Map;

public final class RomBaseInfo extends g implements Cloneable {
	public byte vGUID[] = null;

	public String sQUA = "";

	public String sIMEI = "";

	public String sQIMEI = "";

	public String sLC = "";

	public long iRomId = 0;

	public String sPackName = "";

	/**
	 * Defaults to the value of the ERDT_PHONE constant, so a record whose type is never set still
	 * writes that value at position 7.
	 */
	public int eExtDataType = E_ROM_DEVICE_TYPE.ERDT_PHONE.value();

	public Map<String, String> mExtData = null;

	public RomBaseInfo() {

	}

	public String className() {
		return "TRom.RomBaseInfo";
	}

	public String fullClassName() {
		return "TRom.RomBaseInfo";
	}

	public RomBaseInfo(byte[] vGUID, String sQUA, String sIMEI, String sQIMEI, String sLC, long iRomId, String sPackName,
			int eExtDataType, Map<String, String> mExtData) {
		this.vGUID = vGUID;
		this.sQUA = sQUA;
		this.sIMEI = sIMEI;
		this.sQIMEI = sQIMEI;
		this.sLC = sLC;
		this.iRomId = iRomId;
		this.sPackName = sPackName;
		this.eExtDataType = eExtDataType;
		this.mExtData = mExtData;
	}

	public byte[] getVGUID() {
		return vGUID;
	}

	public void setVGUID(byte[] vGUID) {
		this.vGUID = vGUID;
	}

	public String getSQUA() {
		return sQUA;
	}

	public void setSQUA(String sQUA) {
		this.sQUA = sQUA;
	}

	public String getSIMEI() {
		return sIMEI;
	}

	public void setSIMEI(String sIMEI) {
		this.sIMEI = sIMEI;
	}

	public String getSQIMEI() {
		return sQIMEI;
	}

	public void setSQIMEI(String sQIMEI) {
		this.sQIMEI = sQIMEI;
	}

	public String getSLC() {
		return sLC;
	}

	public void setSLC(String sLC) {
		this.sLC = sLC;
	}

	public long getIRomId() {
		return iRomId;
	}

	public void setIRomId(long iRomId) {
		this.iRomId = iRomId;
	}

	public String getSPackName() {
		return sPackName;
	}

	public void setSPackName(String sPackName) {
		this.sPackName = sPackName;
	}

	public int getEExtDataType() {
		return eExtDataType;
	}

	public void setEExtDataType(int eExtDataType) {
		this.eExtDataType = eExtDataType;
	}

	public Map<String, String> getMExtData() {
		return mExtData;
	}

	public void setMExtData(Map<String, String> mExtData) {
		this.mExtData = mExtData;
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		RomBaseInfo t = (RomBaseInfo) o;
		return h.a(vGUID, t.vGUID) && h.a((Object) sQUA, (Object) t.sQUA) && h.a((Object) sIMEI, (Object) t.sIMEI)
				&& h.a((Object) sQIMEI, (Object) t.sQIMEI)
				&& h.a((Object) sLC, (Object) t.sLC)
				&& h.a(iRomId, t.iRomId) && h.a((Object) sPackName, (Object) t.sPackName)
				&& h.a(eExtDataType, t.eExtDataType)
				&& h.a(mExtData, t.mExtData);
	}

	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert (false);
		}
		return o;
	}

	/**
	 * vGUID and sQUA are written unconditionally, and readFrom reads only these two with the flag
	 * true. The other object fields are skipped when null, while iRomId and eExtDataType are
	 * primitives and are always written.
	 */
	public void writeTo(f_2 _os) {
		_os.a(vGUID, 0);
		_os.a(sQUA, 1);
		if (null != sIMEI) {
			_os.a(sIMEI, 2);
		}
		if (null != sQIMEI) {
			_os.a(sQIMEI, 3);
		}
		if (null != sLC) {
			_os.a(sLC, 4);
		}

		_os.a(iRomId, 5);
		if (null != sPackName) {
			_os.a(sPackName, 6);
		}
		_os.a(eExtDataType, 7);
		if (null != mExtData) {
			_os.a(mExtData, 8);
		}

	}

	/**
	 * Created lazily by the first readFrom and then shared by every instance, because the field is
	 * static. readFrom passes it in the place where the int and long reads pass the field's
	 * current value.
	 */
	static byte cache_vGUID[];

	static Map<String, String> cache_mExtData;

	public void readFrom(e_2 _is) {
		if (null == cache_vGUID) {
			cache_vGUID = new byte[1];
			cache_vGUID[0] = (byte) 0;
		}
		this.vGUID = _is.a(cache_vGUID, 0, true);
		this.sQUA = _is.a(1, true);
		this.sIMEI = _is.a(2, false);
		this.sQIMEI = _is.a(3, false);
		this.sLC = _is.a(4, false);
		this.iRomId = _is.a(iRomId, 5, false);
		this.sPackName = _is.a(6, false);
		this.eExtDataType = _is.a(eExtDataType, 7, false);
		if (null == cache_mExtData) {
			cache_mExtData = new HashMap<String, String>();
			// The shared map gets one entry when it is first built and is not touched again here.
			cache_mExtData.put("", "");
		}
		// The cast to Map<String, String> is unchecked, so a map holding other types would only
		// fail later, when its entries are used.
		this.mExtData = (Map<String, String>) _is.a_9(cache_mExtData, 8, false);
	}

	public void display(StringBuilder _os, int _level) {
		c_2 _ds = new c_2(_os, _level);
		_ds.a(this.vGUID, "vGUID");
		_ds.a(this.sQUA, "sQUA");
		_ds.a(this.sIMEI, "sIMEI");
		_ds.a(this.sQIMEI, "sQIMEI");
		_ds.a(this.sLC, "sLC");
		_ds.a(this.iRomId, "iRomId");
		_ds.a(this.sPackName, "sPackName");
		_ds.a(this.eExtDataType, "eExtDataType");
		_ds.a(this.mExtData, "mExtData");
	}

	/**
	 * Prints the same nine fields as display, but without labels. Every field except the last
	 * passes true, and mExtData passes false, the same pattern RegisteTokenRsp uses for its last
	 * field.
	 */
	public void displaySimple(StringBuilder _os, int _level) {
		c_2 _ds = new c_2(_os, _level);
		_ds.a(this.vGUID, true);
		_ds.a(this.sQUA, true);
		_ds.a(this.sIMEI, true);
		_ds.a(this.sQIMEI, true);
		_ds.a(this.sLC, true);
		_ds.a(this.iRomId, true);
		_ds.a(this.sPackName, true);
		_ds.a(this.eExtDataType, true);
		_ds.a(this.mExtData, false);
	}

}
