/*
 * Holds a token registration request made of a GUID byte array, a QUA string and an app id string.
 * writeTo passes these to an f_2 under indexes 0 to 2, and readFrom reads them back from an e_2
 * under the same indexes.
 */
package TRom;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

/**
 * 注册Token请求
 */
public final class RegisteTokenReq extends g implements Cloneable
{
	/**
	 * GUID信息
	 */
	public byte[] vGuid;
	/**
	 * QUA信息
	 */
	public String sQua;
	/**
	 * AppID标识
	 */
	public String sAppId;
	public final String className()
	{
		return "TRom.RegisteTokenReq";
	}
	public final String fullClassName()
	{
		return "TRom.RegisteTokenReq";
	}
	/**
	 * vGuid defaults to null, so writeTo on a fresh instance leaves out index 0 and passes the two
	 * empty strings.
	 */
	public RegisteTokenReq()
	{
		this.vGuid = null;
		this.sQua = "";
		this.sAppId = "";
	}
	public RegisteTokenReq(byte[] vGuid, String sQua, String sAppId)
	{
		this.vGuid = vGuid;
		this.sQua = sQua;
		this.sAppId = sAppId;
	}
	public final byte[] getVGuid()
	{
		return vGuid;
	}
	public final void setVGuid(byte[] vGuid)
	{
		this.vGuid = vGuid;
	}
	public final String getSQua()
	{
		return sQua;
	}
	public final void setSQua(String sQua)
	{
		this.sQua = sQua;
	}
	public final String getSAppId()
	{
		return sAppId;
	}
	public final void setSAppId(String sAppId)
	{
		this.sAppId = sAppId;
	}
	public final boolean equals(Object o)
	{
		if (o == null)
			return false;
		// A null argument returns false; any other object is cast unchecked, so one of another
		// class raises ClassCastException.
		RegisteTokenReq rtr = (RegisteTokenReq) o;
		return (h.a(vGuid, rtr.vGuid) && h.a(sQua, rtr.sQua) && h.a(sAppId, rtr.sAppId));
	}

	/**
	 * Returns 0 for every instance, printing a freshly caught exception's stack trace each time.
	 */
	public final int hashCode()
	{
		try
		{
			throw new Exception("Need define key first!");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return 0;
	}

	public final Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			assert false; // 不可能走到这里
		}
		return o;
	}
	public final void writeTo(f_2 _os)
	{
		// Every field here has a null check, so whichever field is null is left out.
		if (null != vGuid)
		{
			_os.a(vGuid, 0);
		}
		if (null != sQua)
		{
			_os.a(sQua, 1);
		}
		if (null != sAppId)
		{
			_os.a(sAppId, 2);
		}
	}
	static byte[] cache_vGuid = new byte[]
	{ (byte) 0 };

	public final void readFrom(e_2 _is)
	{
		// All three reads pass false; vGuid passes the shared one-element cache_vGuid as its
		// sample.
		this.vGuid = _is.a(cache_vGuid, 0, false);
		this.sQua = _is.a(1, false);
		this.sAppId = _is.a(2, false);
	}

	public final void display(StringBuilder _os, int _level)
	{
		c_2 _ds = new c_2(_os, _level);
		_ds.a(vGuid, "vGuid");
		_ds.a(sQua, "sQua");
		_ds.a(sAppId, "sAppId");
	}
	public final void displaySimple(StringBuilder _os, int _level)
	{
		c_2 _ds = new c_2(_os, _level);
		_ds.a(this.vGuid, true);
		_ds.a(this.sQua, true);
		_ds.a(this.sAppId, false);
	}

}
