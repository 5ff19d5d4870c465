/*
 * Carries an id, a token, a token type and an app id, written and read in matching order under the
 * numbers 0, 1, 3 and 4.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class TokenVerifyRequest extends g
{
	public String sId = "";
	public String sToken = "";
	public int iTokenType = 0;
	public String sAppID = "";

	public TokenVerifyRequest()
	{
	}

	public TokenVerifyRequest( String sId, String sToken, int iTokenType, String sAppID )
	{
		this.sId = sId;
		this.sToken = sToken;
		this.iTokenType = iTokenType;
		this.sAppID = sAppID;
	}

	@Override
	public void writeTo( f_2 os )
	{
		os.a( sId, 0 );
		os.a( sToken, 1 );
		os.a( iTokenType, 3 );
		// The app id is passed only when it is not null, and the read below passes false for
		// number 4, while the other three fields pass true.
		if ( sAppID != null )
			os.a( sAppID, 4 );
	}

	@Override
	public void readFrom( e_2 is )
	{
		this.sId = is.a( 0, true );
		this.sToken = is.a( 1, true );
		this.iTokenType = is.a( iTokenType, 3, true );
		this.sAppID = is.a( 4, false );
	}
}
