/*
 * Pairs a response header with an integer token result, written and read in the same order under
 * the numbers 0 and 1.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class TokenVerifyResponse extends g
{
	static IDCenterResponseHeader cache_stRspHeader;
	public IDCenterResponseHeader stRspHeader = null;
	public int iTokenOk = 0;

	public TokenVerifyResponse()
	{
	}

	public TokenVerifyResponse( IDCenterResponseHeader stRspHeader, int iTokenOk )
	{
		this.stRspHeader = stRspHeader;
		this.iTokenOk = iTokenOk;
	}

	@Override
	public void writeTo( f_2 os )
	{
		os.a( stRspHeader, 0 );
		os.a( iTokenOk, 1 );
	}

	@Override
	public void readFrom( e_2 is )
	{
		// The shared static header is passed to the read call with number 0, and the result is
		// cast back to IDCenterResponseHeader.
		this.stRspHeader = (IDCenterResponseHeader) is.a( cache_stRspHeader, 0, true );
		this.iTokenOk = is.a( iTokenOk, 1, true );
	}

	static {
		// Built once when the class loads, so every readFrom call shares this instance.
		cache_stRspHeader = new IDCenterResponseHeader();
	}
}
