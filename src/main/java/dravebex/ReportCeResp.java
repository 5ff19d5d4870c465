/*
 * Holds a result object and a long ceId, moves them into an f_2 stream in writeTo and back out of
 * an e_2 stream in readFrom, and renders them into a StringBuilder through c_2 in display and
 * displaySimple. writeTo and readFrom use the same indices, 0 for result and 1 for ceId, so both
 * methods must change together when a field is added or reordered.
 */
package dravebex;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class ReportCeResp extends g implements Cloneable
{

	public DravebexResult result = null;

	public long ceId = 0;

	public String className()
	{
		return "dravebex.ReportCeResp";
	}

	public String fullClassName()
	{
		return "dravebex.ReportCeResp";
	}

	public ReportCeResp()
	{
	}

	public ReportCeResp(DravebexResult result, long ceId)
	{
		this.result = result;
		this.ceId = ceId;
	}

	public DravebexResult getResult()
	{
		return this.result;
	}

	public void setResult(DravebexResult result)
	{
		this.result = result;
	}

	public long getCeId()
	{
		return this.ceId;
	}

	public void setCeId(long ceId)
	{
		this.ceId = ceId;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}

		ReportCeResp t = (ReportCeResp) o;
		return (h.a(this.result, t.result)
				&& h.a(this.ceId, t.ceId));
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
		_os.a(this.result, 0);
		_os.a(this.ceId, 1);
	}

	/**
	 * Static, so every ReportCeResp and every readFrom call passes this same DravebexResult
	 * instance to _is.a for index 0.
	 */
	static DravebexResult cache_result = new DravebexResult();

	public void readFrom(e_2 _is)
	{
		this.result = (DravebexResult) _is.a(cache_result, 0, true);
		// ceId's current value goes to _is.a with index 1, and the third argument is false here
		// but true for result above.
		this.ceId = _is.a(this.ceId, 1, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		c_2 _ds = new c_2(_os, _level);
		_ds.a(this.result, "result");
		_ds.a(this.ceId, "ceId");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		c_2 _ds = new c_2(_os, _level);
		_ds.a(this.result, true);
		_ds.a(this.ceId, false);
	}

}
