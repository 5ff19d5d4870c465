/*
 * Holds a response made of a byte return code, an int link control value, a list of PushData
 * messages, an optional cookie, a request id and a client IP string. writeTo passes these to an
 * f_2 under indexes 0 to 5, and readFrom reads them back from an e_2 under the same indexes,
 * drawing on static samples for the list and the cookie. The two static blocks set both samples,
 * in order, when the class loads.
 */
package TRom;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

import java.util.ArrayList;

/**
 * 推送应答结构
 */
public final class PushRsp extends g implements Cloneable
{
	/**
	 * The first static block sets this to a list holding one default PushData, whose sAppId is
	 * empty, whose numbers are zero and whose vData is null. readFrom passes it for index 2.
	 */
	static ArrayList cache_vMsgData;
	static byte[] cache_vCookie;

	/**
	 * 返回码
	 */
	public byte cRtnCode;
	/**
	 * 连接控制
	 */
	public int iLinkCtl;
	/**
	 * 推送的消息数组
	 */
	public ArrayList vMsgData;
	/**
	 * Cookie数据
	 */
	public byte[] vCookie;
	/**
	 * 请求标识
	 */
	public byte cReqId;
	/**
	 * 客户端IP
	 */
	public String sClientIp;
	public final String className()
	{
		return "TRom.PushRsp";
	}
	public final String fullClassName()
	{
		return "TRom.PushRsp";
	}
	/**
	 * vMsgData and vCookie default to null, so writeTo leaves them out; sClientIp defaults to
	 * empty and is passed.
	 */
	public PushRsp()
	{
		this.cRtnCode = (byte) 0;
		this.iLinkCtl = 0;
		this.vMsgData = null;
		this.vCookie = null;
		this.cReqId = (byte) 0;
		this.sClientIp = "";
	}
	public PushRsp(byte cRtnCode, int iLinkCtl, ArrayList vMsgData, byte[] vCookie, byte cReqId, String sClientIp)
	{
		this.cRtnCode = cRtnCode;
		this.iLinkCtl = iLinkCtl;
		this.vMsgData = vMsgData;
		this.vCookie = vCookie;
		this.cReqId = cReqId;
		this.sClientIp = sClientIp;
	}
	public final byte getCRtnCode()
	{
		return cRtnCode;
	}
	public final void setCRtnCode(byte cRtnCode)
	{
		this.cRtnCode = cRtnCode;
	}
	public final int getILinkCtl()
	{
		return iLinkCtl;
	}
	public final void setILinkCtl(int iLinkCtl)
	{
		this.iLinkCtl = iLinkCtl;
	}
	public final ArrayList getVMsgData()
	{
		return vMsgData;
	}
	public final void setVMsgData(ArrayList vMsgData)
	{
		this.vMsgData = vMsgData;
	}
	public final byte[] getVCookie()
	{
		return vCookie;
	}
	public final void setVCookie(byte[] vCookie)
	{
		this.vCookie = vCookie;
	}
	public final byte getCReqId()
	{
		return cReqId;
	}
	public final void setCReqId(byte cReqId)
	{
		this.cReqId = cReqId;
	}
	public final String getSClientIp()
	{
		return sClientIp;
	}
	public final void setSClientIp(String sClientIp)
	{
		this.sClientIp = sClientIp;
	}
	public final boolean equals(Object o)
	{
		if (o == null)
			return false;
		// A null argument gives false; any other object is cast unchecked, so one of another class
		// raises ClassCastException.
		PushRsp pr = (PushRsp) o;
		return (h.a(cRtnCode, pr.cRtnCode) && h.a(iLinkCtl, pr.iLinkCtl) && h.a(vMsgData, pr.vMsgData) && h.a(vCookie, pr.vCookie) && h.a(cReqId, pr.cReqId) && h.a(
			sClientIp, pr.sClientIp));
	}

	/**
	 * Every instance gets 0, after the stack trace of an exception thrown and caught here is
	 * printed.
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
		// cRtnCode at index 0, iLinkCtl at index 1 and cReqId at index 4 are always passed. The
		// list, the cookie and the IP are each left out when null.
		_os.b(cRtnCode, 0);
		_os.a(iLinkCtl, 1);
		if (null != vMsgData)
		{
			_os.a(vMsgData, 2);
		}
		if (null != vCookie)
		{
			_os.a(vCookie, 3);
		}
		_os.b(cReqId, 4);
		if (null != sClientIp)
		{
			_os.a(sClientIp, 5);
		}
	}
	static
	{
		cache_vMsgData = new ArrayList();
		PushData data = new PushData();
		cache_vMsgData.add(data);
	}
	static
	{
		cache_vCookie = new byte[]
		{ (byte) 0 };
	}

	public final void readFrom(e_2 _is)
	{
		// Only indexes 0 and 1 are read with true. The rest pass false, and the primitive reads
		// also pass the field's current value.
		this.cRtnCode = _is.a(this.cRtnCode, 0, true);
		this.iLinkCtl = _is.a(this.iLinkCtl, 1, true);
		this.vMsgData = (ArrayList) _is.a_9(cache_vMsgData, 2, false);
		this.vCookie = _is.a(cache_vCookie, 3, false);
		this.cReqId = _is.a(this.cReqId, 4, false);
		this.sClientIp = _is.a(5, false);
	}

	public final void display(StringBuilder _os, int _level)
	{
		c_2 _ds = new c_2(_os, _level);
		_ds.a(cRtnCode, "cRtnCode");
		_ds.a(iLinkCtl, "iLinkCtl");
		_ds.a(vMsgData, "vMsgData");
		_ds.a(vCookie, "vCookie");
		_ds.a(cReqId, "cReqId");
		_ds.a(sClientIp, "sClientIp");
	}
	public final void displaySimple(StringBuilder _os, int _level)
	{
		c_2 _ds = new c_2(_os, _level);
		_ds.a(this.cRtnCode, true);
		_ds.a(this.iLinkCtl, true);
		_ds.a(this.vMsgData, true);
		_ds.a(this.vCookie, true);
		_ds.a(this.cReqId, true);
		_ds.a(this.sClientIp, false);
	}

}
