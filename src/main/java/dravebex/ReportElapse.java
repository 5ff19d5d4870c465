/*
 * Carries six long counters, all starting at 0, and moves them into f_2 in writeTo and out of e_2
 * in readFrom, while display and displaySimple print them into a StringBuilder. writeTo passes
 * every field at a fixed index, from 0 for recordTime to 5 for ttsGapTimeSum, and readFrom reads
 * the same indices in the same order, so the two lists must stay aligned. equals compares the six
 * fields pairwise through h.a and stops at the first pair that h.a reports unequal.
 */
package dravebex;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

/**
 * 耗时信息
 */

public final class ReportElapse extends g implements Cloneable
{

	public long recordTime = 0;

	public long asrTime = 0;

	public long ttsTime = 0;

	public long aiRespTime = 0;

	public long ttsGapCount = 0;

	public long ttsGapTimeSum = 0;

	public String className()
	{
		return "dravebex.ReportElapse";
	}

	public String fullClassName()
	{
		return "dravebex.ReportElapse";
	}

	public ReportElapse()
	{
	}

	/**
	 * Takes the six values in the same order as their write indices, 0 to 5.
	 */
	public ReportElapse(long recordTime, long asrTime, long ttsTime, long aiRespTime, long ttsGapCount, long ttsGapTimeSum)
	{
		this.recordTime = recordTime;
		this.asrTime = asrTime;
		this.ttsTime = ttsTime;
		this.aiRespTime = aiRespTime;
		this.ttsGapCount = ttsGapCount;
		this.ttsGapTimeSum = ttsGapTimeSum;
	}

	public long getRecordTime()
	{
		return this.recordTime;
	}

	public void setRecordTime(long recordTime)
	{
		this.recordTime = recordTime;
	}

	public long getAsrTime()
	{
		return this.asrTime;
	}

	public void setAsrTime(long asrTime)
	{
		this.asrTime = asrTime;
	}

	public long getTtsTime()
	{
		return this.ttsTime;
	}

	public void setTtsTime(long ttsTime)
	{
		this.ttsTime = ttsTime;
	}

	public long getAiRespTime()
	{
		return this.aiRespTime;
	}

	public void setAiRespTime(long aiRespTime)
	{
		this.aiRespTime = aiRespTime;
	}

	public long getTtsGapCount()
	{
		return this.ttsGapCount;
	}

	public void setTtsGapCount(long ttsGapCount)
	{
		this.ttsGapCount = ttsGapCount;
	}

	public long getTtsGapTimeSum()
	{
		return this.ttsGapTimeSum;
	}

	public void setTtsGapTimeSum(long ttsGapTimeSum)
	{
		this.ttsGapTimeSum = ttsGapTimeSum;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}

		ReportElapse t = (ReportElapse) o;
		return (h.a(this.recordTime, t.recordTime)
				&& h.a(this.asrTime, t.asrTime)
				&& h.a(this.ttsTime, t.ttsTime)
				&& h.a(this.aiRespTime, t.aiRespTime)
				&& h.a(this.ttsGapCount, t.ttsGapCount)
				&& h.a(this.ttsGapTimeSum, t.ttsGapTimeSum));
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
		// These longs are written even when zero, unlike the null-guarded object fields in
		// ReportHealthReq.
		_os.a(this.recordTime, 0);
		_os.a(this.asrTime, 1);
		_os.a(this.ttsTime, 2);
		_os.a(this.aiRespTime, 3);
		_os.a(this.ttsGapCount, 4);
		_os.a(this.ttsGapTimeSum, 5);
	}

	public void readFrom(e_2 _is)
	{
		// Each read passes the field's current value, its index and false, so an instance built
		// with the all-args constructor hands those values to _is.a instead of the zero defaults.
		this.recordTime = _is.a(this.recordTime, 0, false);
		this.asrTime = _is.a(this.asrTime, 1, false);
		this.ttsTime = _is.a(this.ttsTime, 2, false);
		this.aiRespTime = _is.a(this.aiRespTime, 3, false);
		this.ttsGapCount = _is.a(this.ttsGapCount, 4, false);
		this.ttsGapTimeSum = _is.a(this.ttsGapTimeSum, 5, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		c_2 _ds = new c_2(_os, _level);
		_ds.a(this.recordTime, "recordTime");
		_ds.a(this.asrTime, "asrTime");
		_ds.a(this.ttsTime, "ttsTime");
		_ds.a(this.aiRespTime, "aiRespTime");
		_ds.a(this.ttsGapCount, "ttsGapCount");
		_ds.a(this.ttsGapTimeSum, "ttsGapTimeSum");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		// Every call but the last passes true, and ttsGapTimeSum, the final field, gets false, so
		// a new trailing field would take over the false and this call would switch to true.
		c_2 _ds = new c_2(_os, _level);
		_ds.a(this.recordTime, true);
		_ds.a(this.asrTime, true);
		_ds.a(this.ttsTime, true);
		_ds.a(this.aiRespTime, true);
		_ds.a(this.ttsGapCount, true);
		_ds.a(this.ttsGapTimeSum, false);
	}

}
