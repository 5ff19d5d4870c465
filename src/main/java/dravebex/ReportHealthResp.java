/*
 * Pairs a result object with a long reportId, moves them into f_2 in writeTo and out of e_2 in
 * readFrom at indices 0 and 1, and renders the pair into a StringBuilder through c_2 in display
 * and displaySimple. Neither field has a null check, so result is passed to _os.a even when it is
 * still null.
 */
package dravebex;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class ReportHealthResp extends g implements Cloneable
{

	public DravebexResult result = null;

	public long reportId = 0;

	public String className()
	{
		return "dravebex.ReportHealthResp";
	}

	public String fullClassName()
	{
		return "dravebex.ReportHealthResp";
	}

	public ReportHealthResp()
	{
	}

	public ReportHealthResp(DravebexResult result, long reportId)
	{
		this.result = result;
		this.reportId = reportId;
	}

	public DravebexResult getResult()
	{
		return this.result;
	}

	public void setResult(DravebexResult result)
	{
		this.result = result;
	}

	public long getReportId()
	{
		return this.reportId;
	}

	public void setReportId(long reportId)
	{
		this.reportId = reportId;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}

		ReportHealthResp t = (ReportHealthResp) o;
		return (h.a(this.result, t.result)
				&& h.a(this.reportId, t.reportId));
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
		_os.a(this.reportId, 1);
	}

	/**
	 * A single static prototype shared across all instances and readFrom calls, passed to _is.a
	 * with index 0 and true.
	 */
	static DravebexResult cache_result = new DravebexResult();

	public void readFrom(e_2 _is)
	{
		this.result = (DravebexResult) _is.a(cache_result, 0, true);
		this.reportId = _is.a(this.reportId, 1, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		c_2 _ds = new c_2(_os, _level);
		_ds.a(this.result, "result");
		_ds.a(this.reportId, "reportId");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		c_2 _ds = new c_2(_os, _level);
		_ds.a(this.result, true);
		// false marks reportId as the last field, while result, printed first, gets true.
		_ds.a(this.reportId, false);
	}

}
