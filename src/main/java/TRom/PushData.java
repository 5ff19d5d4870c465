/*
 * Carries one pushed message: an app id string, a message id and type, an optional byte payload
 * and two byte flags. writeTo passes these fields to an f_2 under indexes 0 to 5, and readFrom
 * takes them back from an e_2 under the same indexes, so the indexes in both methods must stay in
 * step. display and displaySimple list the same six fields in the same order.
 */
package TRom;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

/**
 * 下行数据内容
 */
public final class PushData extends g implements Cloneable
{

	/**
	 * APPID标识
	 */
	public String sAppId;
	/**
	 * 消息id
	 */
	public int iMsgId;
	/**
	 * 消息类型
	 */
	public int cMsgType;
	/**
	 * 消息内容
	 */
	public byte[] vData;
	/**
	 * 提醒标志
	 */
	public byte cRemindFlag;
	/**
	 * 是否须要回执
	 */
	public byte bNeedFeedBack;
	public final String className()
	{
		return "TRom.PushData";
	}
	public final String fullClassName()
	{
		return "TRom.PushData";
	}
	/**
	 * sAppId defaults to an empty string but vData to null, so writeTo on a fresh instance passes
	 * index 0 and leaves out index 3.
	 */
	public PushData()
	{
		this.sAppId = "";
		this.iMsgId = 0;
		this.cMsgType = 0;
		this.vData = null;
		this.cRemindFlag = (byte) 0;
		this.bNeedFeedBack = (byte) 0;
	}
	public PushData(String sAppId, int iMsgId, int cMsgType, byte[] vData, byte cRemindFlag, byte bNeedFeedBack)
	{
		this.sAppId = sAppId;
		this.iMsgId = iMsgId;
		this.cMsgType = cMsgType;
		this.vData = vData;
		this.cRemindFlag = cRemindFlag;
		this.bNeedFeedBack = bNeedFeedBack;
	}
	public final String getSAppId()
	{
		return sAppId;
	}
	public final void setSAppId(String sAppId)
	{
		this.sAppId = sAppId;
	}
	public final int getIMsgId()
	{
		return iMsgId;
	}
	public final void setIMsgId(int iMsgId)
	{
		this.iMsgId = iMsgId;
	}
	public final int getCMsgType()
	{
		return cMsgType;
	}
	public final void setCMsgType(int cMsgType)
	{
		this.cMsgType = cMsgType;
	}
	public final byte[] getVData()
	{
		return vData;
	}
	public final void setVData(byte[] vData)
	{
		this.vData = vData;
	}
	public final byte getCRemindFlag()
	{
		return cRemindFlag;
	}
	public final void setCRemindFlag(byte cRemindFlag)
	{
		this.cRemindFlag = cRemindFlag;
	}
	public final byte getBNeedFeedBack()
	{
		return bNeedFeedBack;
	}
	public final void setBNeedFeedBack(byte bNeedFeedBack)
	{
		this.bNeedFeedBack = bNeedFeedBack;
	}
	public final boolean equals(Object o)
	{
		if (o == null)
			return false;
		// Null gives false; any other argument is cast unchecked, so an object of a different
		// class raises ClassCastException.
		PushData pd = (PushData) o;
		return (h.a(sAppId, pd.sAppId) && h.a(iMsgId, pd.iMsgId) && h.a(cMsgType, pd.cMsgType) && h.a(vData, pd.vData) && h
			.a(cRemindFlag, pd.cRemindFlag) && h.a(bNeedFeedBack, pd.bNeedFeedBack));
	}

	/**
	 * Returns 0 for every instance, each time printing the stack trace of an exception created and
	 * caught right here.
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
		_os.a(sAppId, 0);
		_os.a(iMsgId, 1);
		_os.a(cMsgType, 2);
		// Only vData is skipped when null; sAppId at index 0 is passed as it is. The two byte
		// flags go through _os.b rather than _os.a.
		if (null != vData)
		{
			_os.a(vData, 3);
		}
		_os.b(cRemindFlag, 4);
		_os.b(bNeedFeedBack, 5);
	}
	static byte[] cache_vData = new byte[]
	{ (byte) 0 };

	public final void readFrom(e_2 _is)
	{
		// sAppId at index 0 is the only field read with true. The primitive reads also pass the
		// field's current value, and vData passes the shared cache_vData.
		this.sAppId = _is.a(0, true);
		this.iMsgId = _is.a(this.iMsgId, 1, false);
		this.cMsgType = _is.a(this.cMsgType, 2, false);
		this.vData = _is.a(cache_vData, 3, false);
		this.cRemindFlag = _is.a(this.cRemindFlag, 4, false);
		this.bNeedFeedBack = _is.a(this.bNeedFeedBack, 5, false);
	}

	public final void display(StringBuilder _os, int _level)
	{
		c_2 _ds = new c_2(_os, _level);
		_ds.a(sAppId, "sAppId");
		_ds.a(iMsgId, "iMsgId");
		_ds.a(cMsgType, "cMsgType");
		_ds.a(vData, "vData");
		_ds.a(cRemindFlag, "cRemindFlag");
		_ds.a(bNeedFeedBack, "bNeedFeedBack");
	}
	public final void displaySimple(StringBuilder _os, int _level)
	{
		c_2 _ds = new c_2(_os, _level);
		_ds.a(this.sAppId, true);
		_ds.a(this.iMsgId, true);
		_ds.a(this.cMsgType, true);
		// Every field but the last passes true; bNeedFeedBack, the last one, passes false.
		_ds.a(this.vData, true);
		_ds.a(this.cRemindFlag, true);
		_ds.a(this.bNeedFeedBack, false);
	}

}
