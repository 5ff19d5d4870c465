/*
 * Carries a single session id string and moves it to and from a stream at position 1, leaving
 * position 0 unused. writeTo skips the string when it is null, and readFrom reads position 1 with
 * the flag false, the same pattern RegisteTokenRsp uses for its token.
 */
package TRom;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class SecSessionRsp extends g implements Cloneable {
	public String sSessionId = "";

	/**
	 * Calling the setter with the field's own initial value leaves sSessionId as a non-null empty
	 * string, so a default reply still writes position 1.
	 */
	public SecSessionRsp() {
		this.setSSessionId(sSessionId);
	}

	public String className() {
		return "TRom.SecSessionRsp";
	}

	public String fullClassName() {
		return "TRom.SecSessionRsp";
	}

	public SecSessionRsp(String sSessionId) {
		this.setSSessionId(sSessionId);
	}

	public String getSSessionId() {
		return sSessionId;
	}

	public void setSSessionId(String sSessionId) {
		this.sSessionId = sSessionId;
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		SecSessionRsp t = (SecSessionRsp) o;
		return h.a((Object) sSessionId, (Object) t.sSessionId);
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
		if (null != sSessionId) {
			_os.a(sSessionId, 1);
		}
	}

	public void readFrom(e_2 _is) {
		this.sSessionId = _is.a(1, false);
	}

	public void display(StringBuilder _os, int _level) {
		c_2 _ds = new c_2(_os, _level);
		_ds.a(sSessionId, "sSessionId");
	}

}
