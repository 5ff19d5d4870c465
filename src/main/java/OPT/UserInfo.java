/*
 * Carries a device and client description as a JCE struct, with bean-style accessors over public
 * fields. writeTo sends each field under a fixed tag from 0 to 13 and readFrom reads the same
 * tags, requiring only tags 0 and 1; the static cache arrays give the reader the byte-array type
 * to decode. eQubeLang holds a QubeLang code as a plain int. display and displaySimple render the
 * same fields in tag order, and clone yields a shallow copy.
 */
package OPT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class UserInfo extends JceStruct implements Cloneable {
	/**
	 * One-byte templates passed to the reader so tags 0 and 11 decode as byte arrays.
	 */
	static byte[] cache_vGUID;
	static byte[] cache_vOtherGUID;
	static int cache_eQubeLang;
	public byte[] vGUID;
	public String sQUA;
	public String sIMEI;
	public String sLC;
	public int iRomVersion;
	public String sUA;
	public int iCoreVersion;
	public int iScreenWidth;
	public int iScreenHeight;
	public String sQIMEI;
	public String sPackageName;
	public byte[] vOtherGUID;
	public int eQubeLang;
	public String sRomVersion;

	static {
		cache_vGUID = new byte[1];
		cache_vGUID[0] = 0;

		cache_vOtherGUID = new byte[1];
		cache_vOtherGUID[0] = 0;

		cache_eQubeLang = 0;
	}

	public UserInfo() {
		this.vGUID = null;

		this.sQUA = "";

		this.sIMEI = "";

		this.sLC = "";

		this.iRomVersion = 0;

		this.sUA = "";

		this.iCoreVersion = 0;

		this.iScreenWidth = 0;

		this.iScreenHeight = 0;

		this.sQIMEI = "";

		this.sPackageName = "";

		this.vOtherGUID = null;

		// Defaults to E_QUBE_LANG_ZH's code, 0, so a fresh struct writes 0 under tag 12.
		this.eQubeLang = QubeLang.E_QUBE_LANG_ZH.value();

		this.sRomVersion = "";
	}

	public UserInfo(byte[] vGUID, String sQUA, String sIMEI, String sLC,
			int iRomVersion, String sUA, int iCoreVersion, int iScreenWidth,
			int iScreenHeight, String sQIMEI, String sPackageName,
			byte[] vOtherGUID, int eQubeLang, String sRomVersion) {
		this.vGUID = null;

		this.sQUA = "";

		this.sIMEI = "";

		this.sLC = "";

		this.iRomVersion = 0;

		this.sUA = "";

		this.iCoreVersion = 0;

		this.iScreenWidth = 0;

		this.iScreenHeight = 0;

		this.sQIMEI = "";

		this.sPackageName = "";

		this.vOtherGUID = null;

		this.eQubeLang = QubeLang.E_QUBE_LANG_ZH.value();

		this.sRomVersion = "";

		// The defaults above are overwritten here; a null argument for an optional reference field
		// makes writeTo skip that tag.
		this.vGUID = vGUID;
		this.sQUA = sQUA;
		this.sIMEI = sIMEI;
		this.sLC = sLC;
		this.iRomVersion = iRomVersion;
		this.sUA = sUA;
		this.iCoreVersion = iCoreVersion;
		this.iScreenWidth = iScreenWidth;
		this.iScreenHeight = iScreenHeight;
		this.sQIMEI = sQIMEI;
		this.sPackageName = sPackageName;
		this.vOtherGUID = vOtherGUID;
		this.eQubeLang = eQubeLang;
		this.sRomVersion = sRomVersion;
	}

	/**
	 * Accessors return and store the arrays and strings as references, without copying.
	 */
	public byte[] getVGUID() {
		return this.vGUID;
	}

	public void setVGUID(byte[] vGUID) {
		this.vGUID = vGUID;
	}

	public String getSQUA() {
		return this.sQUA;
	}

	public void setSQUA(String sQUA) {
		this.sQUA = sQUA;
	}

	public String getSIMEI() {
		return this.sIMEI;
	}

	public void setSIMEI(String sIMEI) {
		this.sIMEI = sIMEI;
	}

	public String getSLC() {
		return this.sLC;
	}

	public void setSLC(String sLC) {
		this.sLC = sLC;
	}

	public int getIRomVersion() {
		return this.iRomVersion;
	}

	public void setIRomVersion(int iRomVersion) {
		this.iRomVersion = iRomVersion;
	}

	public String getSUA() {
		return this.sUA;
	}

	public void setSUA(String sUA) {
		this.sUA = sUA;
	}

	public int getICoreVersion() {
		return this.iCoreVersion;
	}

	public void setICoreVersion(int iCoreVersion) {
		this.iCoreVersion = iCoreVersion;
	}

	public int getIScreenWidth() {
		return this.iScreenWidth;
	}

	public void setIScreenWidth(int iScreenWidth) {
		this.iScreenWidth = iScreenWidth;
	}

	public int getIScreenHeight() {
		return this.iScreenHeight;
	}

	public void setIScreenHeight(int iScreenHeight) {
		this.iScreenHeight = iScreenHeight;
	}

	public String getSQIMEI() {
		return this.sQIMEI;
	}

	public void setSQIMEI(String sQIMEI) {
		this.sQIMEI = sQIMEI;
	}

	public String getSPackageName() {
		return this.sPackageName;
	}

	public void setSPackageName(String sPackageName) {
		this.sPackageName = sPackageName;
	}

	public byte[] getVOtherGUID() {
		return this.vOtherGUID;
	}

	public void setVOtherGUID(byte[] vOtherGUID) {
		this.vOtherGUID = vOtherGUID;
	}

	public int getEQubeLang() {
		return this.eQubeLang;
	}

	public void setEQubeLang(int eQubeLang) {
		this.eQubeLang = eQubeLang;
	}

	public String getSRomVersion() {
		return this.sRomVersion;
	}

	public void setSRomVersion(String sRomVersion) {
		this.sRomVersion = sRomVersion;
	}

	/**
	 * Compares all fourteen fields in tag order through JceUtil.equals, stopping at the first
	 * mismatch; null returns false before the cast.
	 */
	public boolean equals(Object o) {
		if (o == null)
			return false;
		UserInfo t = (UserInfo) o;
		return (JceUtil.equals(this.vGUID, t.vGUID))
				&& (JceUtil.equals(this.sQUA, t.sQUA))
				&& (JceUtil.equals(this.sIMEI, t.sIMEI))
				&& (JceUtil.equals(this.sLC, t.sLC))
				&& (JceUtil.equals(this.iRomVersion, t.iRomVersion))
				&& (JceUtil.equals(this.sUA, t.sUA))
				&& (JceUtil.equals(this.iCoreVersion, t.iCoreVersion))
				&& (JceUtil.equals(this.iScreenWidth, t.iScreenWidth))
				&& (JceUtil.equals(this.iScreenHeight, t.iScreenHeight))
				&& (JceUtil.equals(this.sQIMEI, t.sQIMEI))
				&& (JceUtil.equals(this.sPackageName, t.sPackageName))
				&& (JceUtil.equals(this.vOtherGUID, t.vOtherGUID))
				&& (JceUtil.equals(this.eQubeLang, t.eQubeLang))
				&& (JceUtil.equals(this.sRomVersion, t.sRomVersion));
	}

	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * Object.clone makes a field-by-field copy, so the clone shares vGUID, vOtherGUID and all
	 * strings with this instance; since the class implements Cloneable the catch is not expected,
	 * and if reached with assertions off null is returned.
	 */
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert (false);
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		// vGUID and sQUA are written without a null check, matching the required flag readFrom
		// uses for tags 0 and 1; later reference fields are written only when non-null.
		_os.write(this.vGUID, 0);
		_os.write(this.sQUA, 1);
		if (this.sIMEI != null) {
			_os.write(this.sIMEI, 2);
		}
		if (this.sLC != null) {
			_os.write(this.sLC, 3);
		}
		_os.write(this.iRomVersion, 4);
		if (this.sUA != null) {
			_os.write(this.sUA, 5);
		}
		_os.write(this.iCoreVersion, 6);
		_os.write(this.iScreenWidth, 7);
		_os.write(this.iScreenHeight, 8);
		if (this.sQIMEI != null) {
			_os.write(this.sQIMEI, 9);
		}
		if (this.sPackageName != null) {
			_os.write(this.sPackageName, 10);
		}
		if (this.vOtherGUID != null) {
			_os.write(this.vOtherGUID, 11);
		}
		// The language code always goes out as an int under tag 12, even when left at its default.
		_os.write(this.eQubeLang, 12);
		if (this.sRomVersion != null)
			_os.write(this.sRomVersion, 13);
	}

	public void readFrom(JceInputStream _is) {
		// Tags 0 and 1 are read as required, so a stream lacking either fails to decode instead of
		// leaving defaults.
		this.vGUID = _is.read(cache_vGUID, 0, true);

		this.sQUA = _is.readString(1, true);

		this.sIMEI = _is.readString(2, false);

		this.sLC = _is.readString(3, false);

		// Each int read passes the field's current value as its default, so a missing tag leaves
		// that value unchanged.
		this.iRomVersion = _is.read(this.iRomVersion, 4, false);

		this.sUA = _is.readString(5, false);

		this.iCoreVersion = _is.read(this.iCoreVersion, 6, false);

		this.iScreenWidth = _is.read(this.iScreenWidth, 7, false);

		this.iScreenHeight = _is.read(this.iScreenHeight, 8, false);

		this.sQIMEI = _is.readString(9, false);

		this.sPackageName = _is.readString(10, false);

		// The one-byte cache array supplies the element type for tag 11.
		this.vOtherGUID = _is
				.read(cache_vOtherGUID, 11, false);

		this.eQubeLang = _is
				.read(this.eQubeLang, 12, false);

		this.sRomVersion = _is.readString(13, false);
	}

	/**
	 * Appends each field with its name at the given indent level, in the same order as the tags.
	 */
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(
				_os, _level);
		_ds.display(this.vGUID, "vGUID");
		_ds.display(this.sQUA, "sQUA");
		_ds.display(this.sIMEI, "sIMEI");
		_ds.display(this.sLC, "sLC");
		_ds.display(this.iRomVersion, "iRomVersion");
		_ds.display(this.sUA, "sUA");
		_ds.display(this.iCoreVersion, "iCoreVersion");
		_ds.display(this.iScreenWidth, "iScreenWidth");
		_ds.display(this.iScreenHeight, "iScreenHeight");
		_ds.display(this.sQIMEI, "sQIMEI");
		_ds.display(this.sPackageName, "sPackageName");
		_ds.display(this.vOtherGUID, "vOtherGUID");
		_ds.display(this.eQubeLang, "eQubeLang");
		_ds.display(this.sRomVersion, "sRomVersion");
	}

	/**
	 * Appends values only, without names; the true flag after every field but sRomVersion places a
	 * separator between them and none after the last.
	 */
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(
				_os, _level);
		_ds.displaySimple(this.vGUID, true);
		_ds.displaySimple(this.sQUA, true);
		_ds.displaySimple(this.sIMEI, true);
		_ds.displaySimple(this.sLC, true);
		_ds.displaySimple(this.iRomVersion, true);
		_ds.displaySimple(this.sUA, true);
		_ds.displaySimple(this.iCoreVersion, true);
		_ds.displaySimple(this.iScreenWidth, true);
		_ds.displaySimple(this.iScreenHeight, true);
		_ds.displaySimple(this.sQIMEI, true);
		_ds.displaySimple(this.sPackageName, true);
		_ds.displaySimple(this.vOtherGUID, true);
		_ds.displaySimple(this.eQubeLang, true);
		_ds.displaySimple(this.sRomVersion, false);
	}

	/**
	 * Returns the package-qualified name, which fullClassName repeats.
	 */
	public String className() {
		return "OPT.UserInfo";
	}

	public String fullClassName() {
		return "OPT.UserInfo";
	}
}
