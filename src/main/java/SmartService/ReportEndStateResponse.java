/*
 * Holds a return code and an error message at tags 0 and 1. readFrom passes false for both, and
 * writeTo skips the message when it is null.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class ReportEndStateResponse extends g
{
	public int retCode = 0;

	public String errMsg = "";


	public ReportEndStateResponse()
	{
	}

	public ReportEndStateResponse(int retCode, String errMsg)
	{
		this.retCode = retCode;
		this.errMsg = errMsg;
	}

	@Override
	public void writeTo(f_2 os)
	{
		os.a(this.retCode, 0);

		if(null != this.errMsg)
		{
			os.a(this.errMsg, 1);
		}
	}

	@Override
	public void readFrom(e_2 is)
	{
		this.retCode = is.a(this.retCode, 0, false);

		this.errMsg = is.a(1, false);
	}
}
