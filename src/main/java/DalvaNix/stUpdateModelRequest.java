/*
 * Carries a list of string app keys and moves it through the JCE binary format under tag 0, with
 * readFrom using the one-entry static list to learn the element type.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * SmartAssistant更新接口请求参数
 */
public final class stUpdateModelRequest extends JceStruct
{

	public stUpdateModelRequest()
	{
		this.appkeys = null;
	}

	public stUpdateModelRequest(ArrayList<String> appkeys)
	{
		this.appkeys = appkeys;
	}

	public ArrayList<String> appkeys;
	// Sample value that tells the stream which type to read for tag 0
	static ArrayList<String> cache_appkeys = new ArrayList<String>();

	static
	{
		cache_appkeys.add("");
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.appkeys, 0);
	}

	public void readFrom(JceInputStream _is)
	{
		// Tag 0 is required, and the decoded list replaces the field.
		this.appkeys = (ArrayList<String>) _is.read(cache_appkeys, 0, true);
	}
}
