/*
 * Holds a return code and an error message at tags 0 and 1. Unlike ReportEndStateResponse, writeTo
 * has no null check on the message, and readFrom passes true for both tags.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class ReportRelationResp extends g
{
	public int retCode = 0;

	public String errMsg = "";


	public ReportRelationResp()
	{
	}

	public ReportRelationResp(int retCode, String errMsg)
	{
		this.retCode = retCode;
		this.errMsg = errMsg;
	}

	@Override
	public void writeTo(f_2 os)
	{
		os.a(this.retCode, 0);

		os.a(this.errMsg, 1);
	}

	@Override
	public void readFrom(e_2 is)
	{
		this.retCode = is.a(this.retCode, 0, true);

		this.errMsg = is.a(1, true);
	}
}
