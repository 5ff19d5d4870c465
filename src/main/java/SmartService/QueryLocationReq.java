/*
 * Pairs a QBId string at tag 0 with an account-type code at tag 1. writeTo and readFrom use these
 * tags in the same order, and readFrom passes true for both.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class QueryLocationReq extends g
{
	static int cache_eAcctType = 0;

	public String sQBId = "";

	public int eAcctType = 0;


	public QueryLocationReq()
	{
	}

	public QueryLocationReq(String sQBId, int eAcctType)
	{
		this.sQBId = sQBId;
		this.eAcctType = eAcctType;
	}

	@Override
	public void writeTo(f_2 os)
	{
		os.a(this.sQBId, 0);

		os.a(this.eAcctType, 1);
	}

	@Override
	public void readFrom(e_2 is)
	{
		this.sQBId = is.a(0, true);

		this.eAcctType = is.a(this.eAcctType, 1, true);
	}
}
