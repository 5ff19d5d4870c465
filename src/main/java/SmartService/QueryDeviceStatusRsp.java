/*
 * Carries the result of a device-status query: a code, an error message, a status, an amount and
 * an amount-unit code, written at tags 0 to 4 and read back from the same tags. readFrom passes
 * true for tags 0 to 2 and false for tags 3 and 4.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class QueryDeviceStatusRsp extends g
{
	static int cache_eAmtUnit = 0;

	public int iCode = 0;

	public String sErrMsg = "";

	public int iStatus = 0;

	public int iAmt = 0;

	public int eAmtUnit = 0;


	public QueryDeviceStatusRsp()
	{
	}

	public QueryDeviceStatusRsp(int iCode, String sErrMsg, int iStatus, int iAmt, int eAmtUnit)
	{
		this.iCode = iCode;
		this.sErrMsg = sErrMsg;
		this.iStatus = iStatus;
		this.iAmt = iAmt;
		this.eAmtUnit = eAmtUnit;
	}

	@Override
	public void writeTo(f_2 os)
	{
		os.a(this.iCode, 0);

		os.a(this.sErrMsg, 1);

		os.a(this.iStatus, 2);

		os.a(this.iAmt, 3);

		os.a(this.eAmtUnit, 4);
	}

	@Override
	public void readFrom(e_2 is)
	{
		this.iCode = is.a(this.iCode, 0, true);

		this.sErrMsg = is.a(1, true);

		this.iStatus = is.a(this.iStatus, 2, true);

		// Both reads with false pass the current field value as their first argument, which is 0
		// on a new object.
		this.iAmt = is.a(this.iAmt, 3, false);

		this.eAmtUnit = is.a(this.eAmtUnit, 4, false);
	}
}
