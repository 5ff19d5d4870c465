/*
 * Carries a header, an AccountInfo and the string unbindingGuid, and serializes all three at
 * indices 0 to 2 through f_2 and e_2. Unlike ReportHealthReq, writeTo has no null guards and
 * readFrom passes true for every field, so header, accountInfo and unbindingGuid are each written
 * and read on every call. display and displaySimple print the same three fields into a
 * StringBuilder through c_2.
 */
package dravebex;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

/**
 * 解绑设备请求
 */

public final class UnbindDeviceReq extends g implements Cloneable
{

	public DravebexHeader header = null;

	public AccountInfo accountInfo = null;

	/**
	 * Starts empty rather than null, so writeTo passes a string at index 2 even when the setter
	 * was never called.
	 */
	public String unbindingGuid = "";

	public String className()
	{
		return "dravebex.UnbindDeviceReq";
	}

	public String fullClassName()
	{
		return "dravebex.UnbindDeviceReq";
	}

	public UnbindDeviceReq()
	{
	}

	public UnbindDeviceReq(DravebexHeader header, AccountInfo accountInfo, String unbindingGuid)
	{
		this.header = header;
		this.accountInfo = accountInfo;
		this.unbindingGuid = unbindingGuid;
	}

	public DravebexHeader getHeader()
	{
		return this.header;
	}

	public void setHeader(DravebexHeader header)
	{
		this.header = header;
	}

	public AccountInfo getAccountInfo()
	{
		return this.accountInfo;
	}

	public void setAccountInfo(AccountInfo accountInfo)
	{
		this.accountInfo = accountInfo;
	}

	public String getUnbindingGuid()
	{
		return this.unbindingGuid;
	}

	public void setUnbindingGuid(String unbindingGuid)
	{
		this.unbindingGuid = unbindingGuid;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}

		UnbindDeviceReq t = (UnbindDeviceReq) o;
		return (h.a(this.header, t.header)
				&& h.a(this.accountInfo, t.accountInfo)
				&& h.a(this.unbindingGuid, t.unbindingGuid));
	}

	public int hashCode()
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

	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			assert false;
		}
		return o;
	}

	public void writeTo(f_2 _os)
	{
		_os.a(this.header, 0);
		_os.a(this.accountInfo, 1);
		_os.a(this.unbindingGuid, 2);
	}

	/**
	 * Static prototypes shared by all instances and readFrom calls. Each is handed to _is.a for
	 * its own index, 0 for header and 1 for accountInfo.
	 */
	static DravebexHeader cache_header = new DravebexHeader();

	static AccountInfo cache_accountInfo = new AccountInfo();

	public void readFrom(e_2 _is)
	{
		this.header = (DravebexHeader) _is.a(cache_header, 0, true);
		this.accountInfo = (AccountInfo) _is.a(cache_accountInfo, 1, true);
		// The string read takes only the index and true, with no prototype and no current value.
		this.unbindingGuid = _is.a(2, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		c_2 _ds = new c_2(_os, _level);
		_ds.a(this.header, "header");
		_ds.a(this.accountInfo, "accountInfo");
		_ds.a(this.unbindingGuid, "unbindingGuid");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		c_2 _ds = new c_2(_os, _level);
		_ds.a(this.header, true);
		_ds.a(this.accountInfo, true);
		_ds.a(this.unbindingGuid, false);
	}

}
