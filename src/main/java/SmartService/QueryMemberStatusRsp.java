/*
 * Returns a code, an error message, a VIP integer, and start and expire times kept as strings. All
 * five are written at tags 0 to 4 and read back in the same order, with true passed for every tag.
 * No parsing of the times happens in this class.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class QueryMemberStatusRsp extends g
{
	public int iCode = 0;

	public String sErrMsg = "";

	public int iVIP = 0;

	public String sStartTime = "";

	public String sExpireTime = "";


	public QueryMemberStatusRsp()
	{
	}

	public QueryMemberStatusRsp(int iCode, String sErrMsg, int iVIP, String sStartTime, String sExpireTime)
	{
		this.iCode = iCode;
		this.sErrMsg = sErrMsg;
		this.iVIP = iVIP;
		this.sStartTime = sStartTime;
		this.sExpireTime = sExpireTime;
	}

	@Override
	public void writeTo(f_2 os)
	{
		os.a(this.iCode, 0);

		os.a(this.sErrMsg, 1);

		os.a(this.iVIP, 2);

		os.a(this.sStartTime, 3);

		os.a(this.sExpireTime, 4);
	}

	@Override
	public void readFrom(e_2 is)
	{
		this.iCode = is.a(this.iCode, 0, true);

		this.sErrMsg = is.a(1, true);

		// The iVIP read passes the current value as its first argument.
		this.iVIP = is.a(this.iVIP, 2, true);

		this.sStartTime = is.a(3, true);

		this.sExpireTime = is.a(4, true);
	}
}
