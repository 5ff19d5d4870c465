/*
 * Groups a header with four optional report parts, aiReq, aiResp, elapse and qa, and serializes
 * them at indices 0 to 4 through f_2 and e_2. writeTo always passes header but skips any other
 * part that is null. readFrom reads header with true and the other parts with false, each seeded
 * from a static prototype. display and displaySimple print all five parts, null ones included,
 * through c_2.
 */
package dravebex;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class ReportHealthReq extends g implements Cloneable
{

	public DravebexHeader header = null;

	public ReportAIReq aiReq = null;

	public ReportAIResp aiResp = null;

	public ReportElapse elapse = null;

	public ReportQA qa = null;

	public String className()
	{
		return "dravebex.ReportHealthReq";
	}

	public String fullClassName()
	{
		return "dravebex.ReportHealthReq";
	}

	public ReportHealthReq()
	{
	}

	public ReportHealthReq(DravebexHeader header, ReportAIReq aiReq, ReportAIResp aiResp, ReportElapse elapse, ReportQA qa)
	{
		this.header = header;
		this.aiReq = aiReq;
		this.aiResp = aiResp;
		this.elapse = elapse;
		this.qa = qa;
	}

	public DravebexHeader getHeader()
	{
		return this.header;
	}

	public void setHeader(DravebexHeader header)
	{
		this.header = header;
	}

	public ReportAIReq getAiReq()
	{
		return this.aiReq;
	}

	public void setAiReq(ReportAIReq aiReq)
	{
		this.aiReq = aiReq;
	}

	public ReportAIResp getAiResp()
	{
		return this.aiResp;
	}

	public void setAiResp(ReportAIResp aiResp)
	{
		this.aiResp = aiResp;
	}

	public ReportElapse getElapse()
	{
		return this.elapse;
	}

	public void setElapse(ReportElapse elapse)
	{
		this.elapse = elapse;
	}

	public ReportQA getQa()
	{
		return this.qa;
	}

	public void setQa(ReportQA qa)
	{
		this.qa = qa;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}

		ReportHealthReq t = (ReportHealthReq) o;
		return (h.a(this.header, t.header)
				&& h.a(this.aiReq, t.aiReq)
				&& h.a(this.aiResp, t.aiResp)
				&& h.a(this.elapse, t.elapse)
				&& h.a(this.qa, t.qa));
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
		// A null part is left out entirely: with only header and elapse set, for example, writeTo
		// passes indices 0 and 3 and nothing for 1, 2 or 4. header has no such guard.
		if (null != this.aiReq)
		{
			_os.a(this.aiReq, 1);
		}
		if (null != this.aiResp)
		{
			_os.a(this.aiResp, 2);
		}
		if (null != this.elapse)
		{
			_os.a(this.elapse, 3);
		}
		if (null != this.qa)
		{
			_os.a(this.qa, 4);
		}
	}

	/**
	 * These five static prototypes are shared by every ReportHealthReq and every readFrom call.
	 * Each one goes to _is.a with the index it belongs to, and the returned object is cast to that
	 * field's type.
	 */
	static DravebexHeader cache_header = new DravebexHeader();

	static ReportAIReq cache_aiReq = new ReportAIReq();

	static ReportAIResp cache_aiResp = new ReportAIResp();

	static ReportElapse cache_elapse = new ReportElapse();

	static ReportQA cache_qa = new ReportQA();

	public void readFrom(e_2 _is)
	{
		this.header = (DravebexHeader) _is.a(cache_header, 0, true);
		// Each cast must match its cache_ prototype above, so changing a field's type means
		// changing both its prototype and this cast.
		this.aiReq = (ReportAIReq) _is.a(cache_aiReq, 1, false);
		this.aiResp = (ReportAIResp) _is.a(cache_aiResp, 2, false);
		this.elapse = (ReportElapse) _is.a(cache_elapse, 3, false);
		this.qa = (ReportQA) _is.a(cache_qa, 4, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		c_2 _ds = new c_2(_os, _level);
		_ds.a(this.header, "header");
		_ds.a(this.aiReq, "aiReq");
		_ds.a(this.aiResp, "aiResp");
		_ds.a(this.elapse, "elapse");
		_ds.a(this.qa, "qa");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		c_2 _ds = new c_2(_os, _level);
		_ds.a(this.header, true);
		_ds.a(this.aiReq, true);
		_ds.a(this.aiResp, true);
		_ds.a(this.elapse, true);
		_ds.a(this.qa, false);
	}

}
