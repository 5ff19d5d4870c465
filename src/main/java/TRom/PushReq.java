/*
 * Holds ten request fields, from a GUID byte array and QUA and user strings through a cookie, a
 * list of FeedBackInfo entries and a qimei string. writeTo passes each field to an f_2 under
 * indexes 0 to 9, and readFrom reads them back from an e_2 under the same indexes, using static
 * one-element samples for the array and list fields. All samples are built during class
 * initialization, before any readFrom call can use them.
 */
package TRom;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

import java.util.ArrayList;

/**
 * 推送请求结构
 */
public final class PushReq extends g implements Cloneable
{
	/**
	 * Set in the static block below to a one-element array; readFrom passes it for index 6.
	 */
	static byte[] cache_vCookie;
	/**
	 * Set in the static block below to a list holding one default FeedBackInfo; readFrom passes it
	 * for index 7 and casts the result to ArrayList.
	 */
	static ArrayList cache_vFeedBackInfo;

	/**
	 * GUID信息
	 */
	public byte[] vGuid;
	/**
	 * QUA信息
	 */
	public String sQua;
	/**
	 * 用户标识
	 */
	public String sUid;
	/**
	 * 状态
	 */
	public int iStatus;
	/**
	 * 网络类型
	 */
	public byte cNetType;
	/**
	 * 请求标志
	 */
	public byte cReqFlag;
	/**
	 * Cookie数据
	 */
	public byte[] vCookie;
	/**
	 * 回执信息
	 */
	public ArrayList vFeedBackInfo;
	/**
	 * 请求标识
	 */
	public byte cReqId;
	/**
	 * 终端qimei信息
	 */
	public String sQimei;
	public final String className()
	{
		return "TRom.PushReq";
	}
	public final String fullClassName()
	{
		return "TRom.PushReq";
	}
	/**
	 * vGuid, vCookie and vFeedBackInfo default to null, while the three strings default to empty.
	 */
	public PushReq()
	{
		this.vGuid = null;
		this.sQua = "";
		this.sUid = "";
		this.iStatus = 0;
		this.cNetType = (byte) 0;
		this.cReqFlag = (byte) 0;
		this.vCookie = null;
		this.vFeedBackInfo = null;
		this.cReqId = (byte) 0;
		this.sQimei = "";
	}
	public PushReq(byte[] vGuid, String sQua, String sUid, int iStatus, byte cNetType, byte cReqFlag, byte[] vCookie, ArrayList vFeedBackInfo, byte cReqId, String sQimei)
	{
		this.vGuid = vGuid;
		this.sQua = sQua;
		this.sUid = sUid;
		this.iStatus = iStatus;
		this.cNetType = cNetType;
		this.cReqFlag = cReqFlag;
		this.vCookie = vCookie;
		this.vFeedBackInfo = vFeedBackInfo;
		this.cReqId = cReqId;
		this.sQimei = sQimei;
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
	public final String getSUid()
	{
		return sUid;
	}
	public final void setSUid(String sUid)
	{
		this.sUid = sUid;
	}
	public final int getIStatus()
	{
		return iStatus;
	}
	public final void setIStatus(int iStatus)
	{
		this.iStatus = iStatus;
	}
	public final byte getCNetType()
	{
		return cNetType;
	}
	public final void setCNetType(byte cNetType)
	{
		this.cNetType = cNetType;
	}
	public final byte getCReqFlag()
	{
		return cReqFlag;
	}
	public final void setCReqFlag(byte cReqFlag)
	{
		this.cReqFlag = cReqFlag;
	}
	public final byte[] getVCookie()
	{
		return vCookie;
	}
	public final void setVCookie(byte[] vCookie)
	{
		this.vCookie = vCookie;
	}
	public final ArrayList getVFeedBackInfo()
	{
		return vFeedBackInfo;
	}
	public final void setVFeedBackInfo(ArrayList vFeedBackInfo)
	{
		this.vFeedBackInfo = vFeedBackInfo;
	}
	public final byte getCReqId()
	{
		return cReqId;
	}
	public final void setCReqId(byte cReqId)
	{
		this.cReqId = cReqId;
	}
	public final String getSQimei()
	{
		return sQimei;
	}
	public final void setSQimei(String sQimei)
	{
		this.sQimei = sQimei;
	}
	public final boolean equals(Object o)
	{
		if (o == null)
			return false;
		// Null yields false; a non-null argument of another class makes this cast raise
		// ClassCastException.
		PushReq pr = (PushReq) o;
		return (h.a(vGuid, pr.vGuid) && h.a(sQua, pr.sQua) && h.a(sUid, pr.sUid) && h.a(iStatus, pr.iStatus) && h.a(cNetType, pr.cNetType) && h
			.a(cReqFlag, pr.cReqFlag) && h.a(vCookie, pr.vCookie) && h.a(vFeedBackInfo, pr.vFeedBackInfo) && h.a(cReqId, pr.cReqId) && h.a(sQimei, pr.sQimei));
	}

	/**
	 * Yields 0 for every instance, after printing the stack trace of an exception thrown and
	 * caught on each call.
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
		// vGuid and sQua are passed without a null check. sUid, vCookie, vFeedBackInfo and sQimei
		// are left out when null, and the three byte fields go through _os.b.
		_os.a(vGuid, 0);
		_os.a(sQua, 1);
		if (null != sUid)
		{
			_os.a(sUid, 2);
		}
		_os.a(iStatus, 3);
		_os.b(cNetType, 4);
		_os.b(cReqFlag, 5);
		if (null != vCookie)
		{
			_os.a(vCookie, 6);
		}
		if (null != vFeedBackInfo)
		{
			_os.a(vFeedBackInfo, 7);
		}
		_os.b(cReqId, 8);
		if (null != sQimei)
		{
			_os.a(sQimei, 9);
		}
	}
	static byte[] cache_vGuid = new byte[]
	{ (byte) 0 };

	/**
	 * Runs once when the class loads, after the cache_vGuid initializer above it, and fills the
	 * two samples declared at the top of the class.
	 */
	static
	{
		cache_vCookie = new byte[]
		{ (byte) 0 };
		cache_vFeedBackInfo = new ArrayList();
		FeedBackInfo info = new FeedBackInfo();
		cache_vFeedBackInfo.add(info);
	}

	public final void readFrom(e_2 _is)
	{
		// Only vGuid and sQua, at indexes 0 and 1, are read with true; every later index passes
		// false.
		this.vGuid = _is.a(cache_vGuid, 0, true);
		this.sQua = _is.a(1, true);
		this.sUid = _is.a(2, false);
		this.iStatus = _is.a(this.iStatus, 3, false);
		this.cNetType = _is.a(this.cNetType, 4, false);
		this.cReqFlag = _is.a(this.cReqFlag, 5, false);
		this.vCookie = _is.a(cache_vCookie, 6, false);
		this.vFeedBackInfo = (ArrayList) _is.a_9(cache_vFeedBackInfo, 7, false);
		this.cReqId = _is.a(this.cReqId, 8, false);
		this.sQimei = _is.a(9, false);
	}

	public final void display(StringBuilder _os, int _level)
	{
		c_2 _ds = new c_2(_os, _level);
		_ds.a(vGuid, "vGuid");
		_ds.a(sQua, "sQua");
		_ds.a(sUid, "sUid");
		_ds.a(iStatus, "iStatus");
		_ds.a(cNetType, "cNetType");
		_ds.a(cReqFlag, "cReqFlag");
		_ds.a(vCookie, "vCookie");
		_ds.a(vFeedBackInfo, "vFeedBackInfo");
		_ds.a(cReqId, "cReqId");
		_ds.a(sQimei, "sQimei");
	}
	public final void displaySimple(StringBuilder _os, int _level)
	{
		c_2 _ds = new c_2(_os, _level);
		_ds.a(this.vGuid, true);
		_ds.a(this.sQua, true);
		_ds.a(this.sUid, true);
		_ds.a(this.iStatus, true);
		_ds.a(this.cNetType, true);
		_ds.a(this.cReqFlag, true);
		_ds.a(this.vCookie, true);
		// Each field passes true except sQimei, the last, which passes false.
		_ds.a(this.vFeedBackInfo, true);
		_ds.a(this.cReqId, true);
		_ds.a(this.sQimei, false);
	}

}
