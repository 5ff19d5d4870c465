/*
 * Holds a name, an action and a string-to-string parameter map, and turns them into and out of the
 * JCE tagged binary format. writeTo puts the three fields under tags 0, 1 and 2, and readFrom
 * reads them back from the same tags in the same order. Tag 2 is read with the static sample map
 * as a type template, so the two methods must agree on tag numbers for a round trip to work.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class stCommonReqIntent extends JceStruct implements Cloneable
{

	public String name;
	// Sample value that tells the stream which type to read for tag 2
	static Map<String, String>	cache_parameters_extracted	= new HashMap<String, String>();
	static
	{
		cache_parameters_extracted.put("", "");
	}

	public String className()
	{
		return "DalvaNix.stCommonReqIntent";
	}

	public String fullClassName()
	{
		return "DalvaNix.stCommonReqIntent";
	}

	public stCommonReqIntent()
	{
		this.name = "";
		this.action = "";
		// Unlike the two strings, the map starts null, so getParameters_extracted returns null
		// until a setter or readFrom fills it.
		this.parameters_extracted = null;
	}

	public stCommonReqIntent(String name, String action, Map<String, String> parameters_extracted)
	{
		this.name = name;
		this.action = action;
		this.parameters_extracted = parameters_extracted;
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String action;

	public String getAction()
	{
		return this.action;
	}

	public void setAction(String action)
	{
		this.action = action;
	}

	public Map<String, String> parameters_extracted;

	public Map<String, String> getParameters_extracted()
	{
		return this.parameters_extracted;
	}

	public void setParameters_extracted(Map<String, String> parameters_extracted)
	{
		this.parameters_extracted = parameters_extracted;
	}

	public int hashCode()
	{
		try
		{
			throw new Exception("Need define key first!");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}

	public Object clone()
	{
		Object o = null;
		try
		{
			// Object.clone makes a shallow copy, so the clone shares the same parameter map as the
			// original.
			o = super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			assert (false);
		}
		return o;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.name, 0);
		_os.write(this.action, 1);
		_os.write(this.parameters_extracted, 2);
	}

	public void readFrom(JceInputStream _is)
	{
		// The true flag marks each tag as required for this read.
		this.name = _is.readString(0, true);
		this.action = _is.readString(1, true);
		this.parameters_extracted = (Map<String, String>) _is.read(cache_parameters_extracted, 2, true);
	}
}
