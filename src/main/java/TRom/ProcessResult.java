/*
 * Holds a result made of a type code, a return code and an optional byte payload. writeTo passes
 * each field to an f_2 under a fixed index from 0 to 2, and readFrom reads them back from an e_2
 * under the same indexes, so the two methods must keep their indexes in step. display and
 * displaySimple hand the same three fields, in the same order, to a c_2 built on the caller's
 * StringBuilder.
 */
package TRom;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

/**
 * 应答结构体
 */
public final class ProcessResult extends g implements Cloneable
{
	/**
	 * 应答类型
	 */
	public int iType;
	/**
	 * 应答结果
	 */
	public int iRet;
	/**
	 * 应答参数
	 */
	public byte[] vParam;
	public final String className()
	{
		return "TRom.ProcessResult";
	}
	public final String fullClassName()
	{
		return "TRom.ProcessResult";
	}
	public ProcessResult()
	{
		this.iType = 0;
		this.iRet = 0;
		this.vParam = null;
	}
	public ProcessResult(int iType, int iRet, byte[] vParam)
	{
		this.iType = iType;
		this.iRet = iRet;
		this.vParam = vParam;
	}
	public final int getIType()
	{
		return iType;
	}
	public final void setIType(int iType)
	{
		this.iType = iType;
	}
	public final int getIRet()
	{
		return iRet;
	}
	public final void setIRet(int iRet)
	{
		this.iRet = iRet;
	}
	public final byte[] getVParam()
	{
		return vParam;
	}
	public final void setVParam(byte[] vParam)
	{
		this.vParam = vParam;
	}
	public final boolean equals(Object o)
	{
		if (o == null)
			return false;
		// A null argument gives false; any other object is cast without a type check, so an object
		// of another class raises ClassCastException.
		ProcessResult pr = (ProcessResult) o;
		return (h.a(iType, pr.iType) && h.a(iRet, pr.iRet) && h.a(vParam, pr.vParam));
	}

	/**
	 * Every instance returns 0, after printing the stack trace of an exception that is thrown and
	 * caught here on each call.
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
		_os.a(iType, 0);
		_os.a(iRet, 1);
		// When vParam is null nothing is passed for index 2; the ints at indexes 0 and 1 are
		// always passed.
		if (null != vParam)
		{
			_os.a(vParam, 2);
		}
	}
	/**
	 * One-element sample array that readFrom passes for index 2. It is static, so all instances
	 * share it, and nothing here changes it.
	 */
	static byte[] cache_vParam = new byte[]
	{ (byte) 0 };
	public final void readFrom(e_2 _is)
	{
		this.iType = _is.a(this.iType, 0, false);
		this.iRet = _is.a(this.iRet, 1, false);
		this.vParam = _is.a(cache_vParam, 2, false);
	}
	public final void display(StringBuilder _os, int _level)
	{
		c_2 _ds = new c_2(_os, _level);
		_ds.a(iType, "iType");
		_ds.a(iRet, "iRet");
		_ds.a(vParam, "vParam");
	}
	public final void displaySimple(StringBuilder _os, int _level)
	{
		c_2 _ds = new c_2(_os, _level);
		_ds.a(this.iType, true);
		_ds.a(this.iRet, true);
		_ds.a(this.vParam, false);
	}

}
