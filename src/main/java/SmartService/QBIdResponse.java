/*
 * Holds an ID-center response header, an ID structure, a state integer and a phone number. writeTo
 * hands each field to os with tag numbers 0 to 3. readFrom pulls the same tags back from is in the
 * same order. The two static cache instances are used only as first arguments to is.a during
 * readFrom.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class QBIdResponse extends g
{
	static IDCenterResponseHeader cache_stRspHeader = new IDCenterResponseHeader();

	static IDCenterQBIdStruct cache_stQBId = new IDCenterQBIdStruct();

	public IDCenterResponseHeader stRspHeader = null;

	public IDCenterQBIdStruct stQBId = null;

	public int iIdState = 0;

	public String sPhoneNumber = "";


	public QBIdResponse()
	{
	}

	public QBIdResponse(IDCenterResponseHeader stRspHeader, IDCenterQBIdStruct stQBId, int iIdState, String sPhoneNumber)
	{
		this.stRspHeader = stRspHeader;
		this.stQBId = stQBId;
		this.iIdState = iIdState;
		this.sPhoneNumber = sPhoneNumber;
	}

	@Override
	public void writeTo(f_2 os)
	{
		os.a(this.stRspHeader, 0);

		os.a(this.stQBId, 1);

		os.a(this.iIdState, 2);

		// A null phone number is not written at all, so tag 3 is absent from the output.
		if (null != this.sPhoneNumber)
		{
			os.a(this.sPhoneNumber, 3);
		}
	}

	@Override
	public void readFrom(e_2 is)
	{
		// readFrom passes true for tags 0 and 1 and false for tags 2 and 3. The int read passes
		// the current iIdState as its first argument, which is 0 on a default-constructed object.
		this.stRspHeader = ((IDCenterResponseHeader) is.a(cache_stRspHeader, 0, true));

		this.stQBId = ((IDCenterQBIdStruct) is.a(cache_stQBId, 1, true));

		this.iIdState = is.a(this.iIdState, 2, false);

		this.sPhoneNumber = is.a(3, false);
	}
}
