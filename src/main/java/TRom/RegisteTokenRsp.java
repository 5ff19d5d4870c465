/*
 * Holds a two-field reply, an int iRet and a string sToken, and moves it to and from a stream.
 * writeTo passes iRet at position 0 and sToken at position 1, and readFrom reads the same two
 * positions back, so the numbers in both methods must stay in step. display prints the same two
 * fields in that order with labels, and displaySimple prints them without labels.
 */
package TRom;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class RegisteTokenRsp extends g implements Cloneable {
	public int iRet = 0;

	public String sToken = "";

	public RegisteTokenRsp() {

	}

	public String className() {
		return "TRom.RegisteTokenRsp";
	}

	public String fullClassName() {
		return "TRom.RegisteTokenRsp";
	}

	public RegisteTokenRsp(int iRet, String sToken) {
		this.iRet = iRet;
		this.sToken = sToken;
	}

	public int getIRet() {
		return iRet;
	}

	public void setIRet(int iRet) {
		this.iRet = iRet;
	}

	public String getSToken() {
		return sToken;
	}

	public void setSToken(String sToken) {
		this.sToken = sToken;
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		RegisteTokenRsp t = (RegisteTokenRsp) o;
		return h.a(iRet, t.iRet) && h.a((Object) sToken, (Object) t.sToken);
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
		_os.a(iRet, 0);
		// A null sToken is left out of the output entirely, and readFrom reads position 1 with the
		// flag false, as it does for iRet at position 0.
		if (null != sToken) {
			_os.a(sToken, 1);
		}
	}

	public void readFrom(e_2 _is) {
		this.iRet = _is.a(this.iRet, 0, false);
		this.sToken = _is.a(1, false);
	}

	public void display(StringBuilder _os, int _level) {
		c_2 _ds = new c_2(_os, _level);
		_ds.a(this.iRet, "iRet");
		_ds.a(this.sToken, "sToken");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		c_2 _ds = new c_2(_os, _level);
		_ds.a(this.iRet, true);
		_ds.a(this.sToken, false);
	}

}
