/*
 * Carries a device-status query made of two integer type codes followed by six strings: account
 * app id, open id, token, QBId, app key and device id. writeTo emits all eight fields at tags 0 to
 * 7 with no null checks. readFrom reads the same tags in the same order, passing true for every
 * one. A tag renumbered on one side must be renumbered on the other, or fields land in the wrong
 * members.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class QueryDeviceStatusReq extends g
{
	static int cache_eMemberType = 0;

	static int cache_eAcctType = 0;

	public int eMemberType = 0;

	public int eAcctType = 0;

	public String sAcctAppId = "";

	public String sAcctOpenId = "";

	public String sAcctToken = "";

	public String sQBId = "";

	public String sAppKey = "";

	public String sDevId = "";


	public QueryDeviceStatusReq()
	{
	}

	public QueryDeviceStatusReq(int eMemberType, int eAcctType, String sAcctAppId, String sAcctOpenId, String sAcctToken, String sQBId, String sAppKey, String sDevId)
	{
		this.eMemberType = eMemberType;
		this.eAcctType = eAcctType;
		this.sAcctAppId = sAcctAppId;
		this.sAcctOpenId = sAcctOpenId;
		this.sAcctToken = sAcctToken;
		this.sQBId = sQBId;
		this.sAppKey = sAppKey;
		this.sDevId = sDevId;
	}

	@Override
	public void writeTo(f_2 os)
	{
		os.a(this.eMemberType, 0);

		os.a(this.eAcctType, 1);

		os.a(this.sAcctAppId, 2);

		os.a(this.sAcctOpenId, 3);

		os.a(this.sAcctToken, 4);

		os.a(this.sQBId, 5);

		os.a(this.sAppKey, 6);

		os.a(this.sDevId, 7);
	}

	@Override
	public void readFrom(e_2 is)
	{
		// The int reads pass the field's current value as their first argument, so a
		// default-constructed object passes 0 for both.
		this.eMemberType = is.a(this.eMemberType, 0, true);

		this.eAcctType = is.a(this.eAcctType, 1, true);

		this.sAcctAppId = is.a(2, true);

		this.sAcctOpenId = is.a(3, true);

		this.sAcctToken = is.a(4, true);

		this.sQBId = is.a(5, true);

		this.sAppKey = is.a(6, true);

		this.sDevId = is.a(7, true);
	}
}
