/*
 * Returns a result object together with a DeviceInfo. writeTo sends them through f_2 at indices 0
 * and 1, and readFrom reads them back through e_2 with true for both. display and displaySimple
 * render the same two fields into a StringBuilder through c_2.
 */
package dravebex;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

/**
 * 解绑设备响应
 */

public final class UnbindDeviceResp extends g implements Cloneable
{

	public DravebexResult result = null;

	public DeviceInfo device = null;

	public String className()
	{
		return "dravebex.UnbindDeviceResp";
	}

	public String fullClassName()
	{
		return "dravebex.UnbindDeviceResp";
	}

	public UnbindDeviceResp()
	{
	}

	public UnbindDeviceResp(DravebexResult result, DeviceInfo device)
	{
		this.result = result;
		this.device = device;
	}

	public DravebexResult getResult()
	{
		return this.result;
	}

	public void setResult(DravebexResult result)
	{
		this.result = result;
	}

	public DeviceInfo getDevice()
	{
		return this.device;
	}

	public void setDevice(DeviceInfo device)
	{
		this.device = device;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}

		UnbindDeviceResp t = (UnbindDeviceResp) o;
		return (h.a(this.result, t.result)
				&& h.a(this.device, t.device));
	}

	public int hashCode()
	{
		try
		{
			throw new Exception("Need define key first!");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return 0;
	}

	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			assert false;
		}
		return o;
	}

	public void writeTo(f_2 _os)
	{
		_os.a(this.result, 0);
		// device is passed without a null check, so a response built with the no-argument
		// constructor hands a null DeviceInfo to _os.a.
		_os.a(this.device, 1);
	}

	/**
	 * Both prototypes are static and shared by every instance, and readFrom casts each returned
	 * object back to its field's type.
	 */
	static DravebexResult cache_result = new DravebexResult();

	static DeviceInfo cache_device = new DeviceInfo();

	public void readFrom(e_2 _is)
	{
		this.result = (DravebexResult) _is.a(cache_result, 0, true);
		this.device = (DeviceInfo) _is.a(cache_device, 1, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		c_2 _ds = new c_2(_os, _level);
		_ds.a(this.result, "result");
		_ds.a(this.device, "device");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		c_2 _ds = new c_2(_os, _level);
		_ds.a(this.result, true);
		_ds.a(this.device, false);
	}

}
