/*
 * Carries a session request made of an optional embedded RomBaseInfo, an app string, a GUID byte
 * array, an app public key version and an encrypted key byte array. writeTo passes these at
 * positions 0 to 4, and readFrom reads the same positions back in order. For position 0, readFrom
 * passes a shared RomBaseInfo instance and casts the result back to that type.
 */
package TRom;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class SecSessionReq extends g implements Cloneable {
	public RomBaseInfo stRomBaseInfo = null;
	public String sApp = "";
	public byte vtGuid[] = null;
	/**
	 * Defaults to 1, unlike the other int fields in this package, which default to 0, so a request
	 * built with the default constructor carries version 1 at position 3.
	 */
	public int iAppPubKeyVer = 1;
	public byte vtEncryptedActiveKey[] = null;

	public SecSessionReq() {
		this.setStRomBaseInfo(stRomBaseInfo);
		this.setSApp(sApp);
		this.setVtGuid(vtGuid);
		this.setIAppPubKeyVer(iAppPubKeyVer);
		this.setVtEncryptedActiveKey(vtEncryptedActiveKey);
	}

	public String className() {
		return "TRom.SecSessionReq";
	}

	public String fullClassName() {
		return "TRom.SecSessionReq";
	}

	public SecSessionReq(RomBaseInfo stRomBaseInfo, String sApp, byte[] vtGuid, int iAppPubKeyVer,
			byte[] vtEncryptedActiveKey) {
		this.setStRomBaseInfo(stRomBaseInfo);
		this.setSApp(sApp);

		this.setVtGuid(vtGuid);
		this.setIAppPubKeyVer(iAppPubKeyVer);
		this.setVtEncryptedActiveKey(vtEncryptedActiveKey);
	}

	public RomBaseInfo getStRomBaseInfo() {
		return stRomBaseInfo;
	}

	public void setStRomBaseInfo(RomBaseInfo stRomBaseInfo) {
		this.stRomBaseInfo = stRomBaseInfo;
	}

	public String getSApp() {
		return sApp;
	}

	public void setSApp(String sApp) {
		this.sApp = sApp;
	}

	public byte[] getVtGuid() {
		return vtGuid;
	}

	public void setVtGuid(byte[] vtGuid) {
		this.vtGuid = vtGuid;
	}

	public int getIAppPubKeyVer() {
		return iAppPubKeyVer;
	}

	public void setIAppPubKeyVer(int iAppPubKeyVer) {
		this.iAppPubKeyVer = iAppPubKeyVer;
	}

	public byte[] getVtEncryptedActiveKey() {
		return vtEncryptedActiveKey;
	}

	public void setVtEncryptedActiveKey(byte[] vtEncryptedActiveKey) {
		this.vtEncryptedActiveKey = vtEncryptedActiveKey;
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		SecSessionReq t = (SecSessionReq) o;
		return h.a(stRomBaseInfo, t.stRomBaseInfo) && h.a((Object) sApp, (Object) t.sApp) && h.a(vtGuid, t.vtGuid)
				&& h.a(iAppPubKeyVer, t.iAppPubKeyVer) && h.a(vtEncryptedActiveKey, t.vtEncryptedActiveKey);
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

	public void writeTo(f_2 _os) {
		// Only the nested record is optional: it is skipped when null and read with the flag
		// false. Positions 1 to 4 are written without null checks and read with the flag true.
		if (null != stRomBaseInfo) {
			_os.a(stRomBaseInfo, 0);
		}
		_os.a(sApp, 1);
		_os.a(vtGuid, 2);
		_os.a(iAppPubKeyVer, 3);
		_os.a(vtEncryptedActiveKey, 4);
	}

	/**
	 * These static templates are built on the first readFrom and then shared by every instance.
	 * The RomBaseInfo template is a default-constructed record.
	 */
	static RomBaseInfo cache_stRomBaseInfo;

	static byte cache_vtGuid[];

	static byte cache_vtEncryptedActiveKey[];

	public void readFrom(e_2 _is) {
		if (null == cache_stRomBaseInfo) {
			cache_stRomBaseInfo = new RomBaseInfo();
		}
		// Whatever the read returns for position 0 must be a RomBaseInfo or null, otherwise this
		// cast throws a ClassCastException.
		this.stRomBaseInfo = (RomBaseInfo) _is.a(cache_stRomBaseInfo, 0, false);
		this.sApp = _is.a(1, true);
		if (null == cache_vtGuid) {
			cache_vtGuid = new byte[1];
			cache_vtGuid[0] = (byte) 0;
		}
		this.vtGuid = _is.a(cache_vtGuid, 2, true);
		this.iAppPubKeyVer = _is.a(iAppPubKeyVer, 3, true);
		if (null == cache_vtEncryptedActiveKey) {
			cache_vtEncryptedActiveKey = new byte[1];
			cache_vtEncryptedActiveKey[0] = (byte) 0;
		}
		this.vtEncryptedActiveKey = _is.a(cache_vtEncryptedActiveKey, 4, true);
	}

	/**
	 * Prints the five fields with labels in the same order as writeTo, and hands the nested record
	 * to the printer as a single value.
	 */
	public void display(StringBuilder _os, int _level) {
		c_2 _ds = new c_2(_os, _level);
		_ds.a(stRomBaseInfo, "stRomBaseInfo");
		_ds.a(sApp, "sApp");
		_ds.a(vtGuid, "vtGuid");
		_ds.a(iAppPubKeyVer, "iAppPubKeyVer");
		_ds.a(vtEncryptedActiveKey, "vtEncryptedActiveKey");
	}

}
