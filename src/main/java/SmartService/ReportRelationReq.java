package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

/**
 * Reports a relation between identifiers at tags 0 to 6: GUID, product id, DSN, QB GUID, an
 * account-type code, account app id and account id. writeTo omits any null string field but always
 * writes the int at tag 4. readFrom passes false for all seven tags.
 */
public final class ReportRelationReq extends g
{
	static int cache_eAcctType = 0;

	public String strGuid = "";

	public String strProductId = "";

	public String strDSN = "";

	public String strQBGuid = "";

	/**
	 * Starts at -1 rather than 0, unlike the account types in the other classes here. readFrom
	 * passes this current value into is.a, so a default-constructed object supplies -1 there.
	 */
	public int eAcctType = -1;

	public String strAcctAppId = "";

	public String strAcctId = "";


	public ReportRelationReq()
	{
	}

	public ReportRelationReq(String strGuid, String strProductId, String strDSN, String strQBGuid, int eAcctType, String strAcctAppId, String strAcctId)
	{
		this.strGuid = strGuid;
		this.strProductId = strProductId;
		this.strDSN = strDSN;
		this.strQBGuid = strQBGuid;
		this.eAcctType = eAcctType;
		this.strAcctAppId = strAcctAppId;
		this.strAcctId = strAcctId;
	}

	@Override
	public void writeTo(f_2 os)
	{
		// Each null check decides only whether its own tag is emitted; later fields keep their
		// fixed tag numbers regardless.
		if (null != this.strGuid)
		{
			os.a(this.strGuid, 0);
		}

		if (null != this.strProductId)
		{
			os.a(this.strProductId, 1);
		}

		if (null != this.strDSN)
		{
			os.a(this.strDSN, 2);
		}

		if (null != this.strQBGuid)
		{
			os.a(this.strQBGuid, 3);
		}

		os.a(this.eAcctType, 4);

		if (null != this.strAcctAppId)
		{
			os.a(this.strAcctAppId, 5);
		}

		if (null != this.strAcctId)
		{
			os.a(this.strAcctId, 6);
		}
	}

	@Override
	public void readFrom(e_2 is)
	{
		this.strGuid = is.a(0, false);

		this.strProductId = is.a(1, false);

		this.strDSN = is.a(2, false);

		this.strQBGuid = is.a(3, false);

		this.eAcctType = is.a(this.eAcctType, 4, false);

		this.strAcctAppId = is.a(5, false);

		this.strAcctId = is.a(6, false);
	}
}
