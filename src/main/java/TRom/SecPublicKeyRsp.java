/*
 * Carries a public key string, its int version and the signature bytes in vtMd5Signature, and
 * moves them to and from a stream at positions 1, 2 and 3, leaving position 0 unused. Unlike
 * RegisteTokenRsp, writeTo checks none of the fields for null, and readFrom passes true for all
 * three. display prints the three fields with labels, and this class has no displaySimple.
 */
package TRom;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class SecPublicKeyRsp extends g implements Cloneable {
	public String sPublicKey = "";

	public int iPubKeyVer = 0;

	public byte vtMd5Signature[] = null;

	/**
	 * Each setter is called with the field's own initial value, so a default instance keeps
	 * sPublicKey empty, iPubKeyVer at 0 and vtMd5Signature null.
	 */
	public SecPublicKeyRsp() {
		this.setSPublicKey(sPublicKey);
		this.setIPubKeyVer(iPubKeyVer);
		this.setVtMd5Signature(vtMd5Signature);
	}

	public String className() {
		return "TRom.SecPublicKeyRsp";
	}

	public String fullClassName() {
		return "TRom.SecPublicKeyRsp";
	}

	public SecPublicKeyRsp(String sPublicKey, int iPubKeyVer, byte[] vtMd5Signature) {
		this.setSPublicKey(sPublicKey);
		this.setIPubKeyVer(iPubKeyVer);
		this.setVtMd5Signature(vtMd5Signature);
	}

	public String getSPublicKey() {
		return sPublicKey;
	}

	public void setSPublicKey(String sPublicKey) {
		this.sPublicKey = sPublicKey;
	}

	public int getIPubKeyVer() {
		return iPubKeyVer;
	}

	public void setIPubKeyVer(int iPubKeyVer) {
		this.iPubKeyVer = iPubKeyVer;
	}

	public byte[] getVtMd5Signature() {
		return vtMd5Signature;
	}

	public void setVtMd5Signature(byte[] vtMd5Signature) {
		this.vtMd5Signature = vtMd5Signature;
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		SecPublicKeyRsp t = (SecPublicKeyRsp) o;
		return h.a((Object) sPublicKey, (Object) t.sPublicKey) && h.a(iPubKeyVer, t.iPubKeyVer)
				&& h.a(vtMd5Signature, t.vtMd5Signature);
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
		_os.a(sPublicKey, 1);
		_os.a(iPubKeyVer, 2);
		_os.a(vtMd5Signature, 3);
	}

	/**
	 * A one-byte array that is created lazily and shared by every instance. It is passed to the
	 * read of position 3 in place of the field's current value.
	 */
	static byte cache_vtMd5Signature[];

	public void readFrom(e_2 _is) {
		this.sPublicKey = _is.a(1, true);
		this.iPubKeyVer = _is.a(iPubKeyVer, 2, true);
		if (null == cache_vtMd5Signature) {
			cache_vtMd5Signature = new byte[1];
			cache_vtMd5Signature[0] = (byte) 0;
		}
		this.vtMd5Signature = _is.a(cache_vtMd5Signature, 3, true);
	}

	public void display(StringBuilder _os, int _level) {
		c_2 _ds = new c_2(_os, _level);
		_ds.a(sPublicKey, "sPublicKey");
		_ds.a(iPubKeyVer, "iPubKeyVer");
		_ds.a(vtMd5Signature, "vtMd5Signature");
	}

}
