/*
 * Holds a paging flag and a user id, which are written to and read from the JCE binary form under
 * tags 0 and 1 and can also be converted to and from JSON text.
 */
package SmartService;

import com.qq.component.json.JSON;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SurroundMoreParams extends JceStruct
{
	public boolean isNext = false;
	public String userId = "";

	public SurroundMoreParams()
	{
	}

	public SurroundMoreParams( boolean isNext, String userId )
	{
		this.isNext = isNext;
		this.userId = userId;
	}

	@Override
	public void writeTo( JceOutputStream os )
	{
		os.write( isNext, 0 );
		os.write( userId, 1 );
	}

	@Override
	public void readFrom( JceInputStream is )
	{
		// The tags match writeTo, 0 for the flag and 1 for the id, and each read passes true as
		// its required flag.
		this.isNext = is.read( isNext, 0, true );
		this.userId = is.readString( 1, true );
	}

	public String writeToJsonString()
	{
		return JSON.toJSONString( this );
	}

	public void readFromJsonString( String json )
	{
		// Parses into a separate instance and copies both fields across, so this object keeps its
		// identity while taking the JSON values.
		SurroundMoreParams other = JSON.parseObject( json, SurroundMoreParams.class );
		this.isNext = other.isNext;
		this.userId = other.userId;
	}
}
