/*
 * Returns a result code, an error message and two GeoLocation lists, home and company, at tags 0
 * to 3. writeTo leaves out either list when it is null. readFrom fetches each list through is.a_9
 * with false, handing it the matching static cache list as first argument.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

import java.util.ArrayList;

public final class QueryLocationRsp extends g
{
	/**
	 * Declared with its list here, then given its element in the static block below; static
	 * initializers run in textual order, so the list exists before the block adds to it.
	 */
	static ArrayList<GeoLocation> cache_vHomeLocation = new ArrayList<GeoLocation>();
	static ArrayList<GeoLocation> cache_vCompanyLocation;
	public int iCode = 0;

	public String sErrMsg = "";

	public ArrayList<GeoLocation> vHomeLocation = null;

	public ArrayList<GeoLocation> vCompanyLocation = null;


	public QueryLocationRsp()
	{
	}

	public QueryLocationRsp(int iCode, String sErrMsg, ArrayList<GeoLocation> vHomeLocation, ArrayList<GeoLocation> vCompanyLocation)
	{
		this.iCode = iCode;
		this.sErrMsg = sErrMsg;
		this.vHomeLocation = vHomeLocation;
		this.vCompanyLocation = vCompanyLocation;
	}

	@Override
	public void writeTo(f_2 os)
	{
		os.a(this.iCode, 0);

		os.a(this.sErrMsg, 1);

		if (null != this.vHomeLocation)
		{
			os.a(this.vHomeLocation, 2);
		}

		if (null != this.vCompanyLocation)
		{
			os.a(this.vCompanyLocation, 3);
		}
	}

	@Override
	public void readFrom(e_2 is)
	{
		this.iCode = is.a(this.iCode, 0, true);

		this.sErrMsg = is.a(1, true);

		// The raw ArrayList cast assigns an unchecked list to the typed field.
		this.vHomeLocation = ((ArrayList) is.a_9(cache_vHomeLocation, 2, false));

		this.vCompanyLocation = ((ArrayList) is.a_9(cache_vCompanyLocation, 3, false));
	}

	/**
	 * Puts one fresh GeoLocation into each cache list, a separate instance per list, so each list
	 * handed to a_9 holds exactly one element. The company list is created here rather than at its
	 * declaration.
	 */
	static
	{
		GeoLocation location = new GeoLocation();
		cache_vHomeLocation.add(location);

		cache_vCompanyLocation = new ArrayList<GeoLocation>();
		GeoLocation location1 = new GeoLocation();
		cache_vCompanyLocation.add(location1);
	}
}
