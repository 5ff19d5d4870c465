/*
 * Carries a map from string keys to boolean results and moves it through the JCE binary format,
 * with writeTo and readFrom both using tag 0.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * SmartAssistant更新接口返回结果
 */
public final class stUpdateModelResponse extends JceStruct
{

	public stUpdateModelResponse()
	{
		this.updateres = null;
	}

	public stUpdateModelResponse(Map<String, Boolean> updateres)
	{
		this.updateres = updateres;
	}

	public Map<String, Boolean> updateres;
	// Sample value that tells the stream which type to read for tag 0
	static Map<String, Boolean> cache_updateres = new HashMap<String, Boolean>();

	static
	{
		// The one entry shows String keys and Boolean values for the read in readFrom.
		cache_updateres.put("", false);
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.updateres, 0);
	}

	public void readFrom(JceInputStream _is)
	{
		this.updateres = (Map<String, Boolean>) _is.read(cache_updateres, 0, true);
	}
}
