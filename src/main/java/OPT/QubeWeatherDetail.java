/*
 * Holds two int fields and six string fields and is the type QubeWeather nests under its tag 16.
 * writeTo always emits the two ints, under tags 0 and 2, and emits each string under tags 1 and 3
 * to 7 only when it is non-null. readFrom loads the same eight tags into the same fields, so both
 * methods must keep matching numbers. display and displaySimple pass the fields in that order to a
 * c_2 built over a caller's StringBuilder.
 */
package OPT;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class QubeWeatherDetail extends g
		implements Cloneable {

	/**
	 * Leaves both ints at 0 and all strings at "", so even a fresh instance writes every tag from
	 * 0 to 7.
	 */
	public QubeWeatherDetail() {
	}

	/**
	 * Assigns the eight arguments in order; the ints cannot be null, so only the six strings can
	 * end up omitted by writeTo.
	 */
	public QubeWeatherDetail(int nDayWeaIndex, String sDayWeather,
			int nNightWeaIndex, String sNightWeather, String sDayWind,
			String sDayWindPower, String sNightWind, String sNightWindPower) {
		this.nDayWeaIndex = nDayWeaIndex;
		this.sDayWeather = sDayWeather;
		this.nNightWeaIndex = nNightWeaIndex;
		this.sNightWeather = sNightWeather;
		this.sDayWind = sDayWind;
		this.sDayWindPower = sDayWindPower;
		this.sNightWind = sNightWind;
		this.sNightWindPower = sNightWindPower;
	}

	public String className() {
		return "OPT.QubeWeatherDetail";
	}

	public String fullClassName() {
		return "OPT.QubeWeatherDetail";
	}

	public int getNDayWeaIndex() {
		return nDayWeaIndex;
	}

	public void setNDayWeaIndex(int nDayWeaIndex) {
		this.nDayWeaIndex = nDayWeaIndex;
	}

	public String getSDayWeather() {
		return sDayWeather;
	}

	public void setSDayWeather(String sDayWeather) {
		this.sDayWeather = sDayWeather;
	}

	public int getNNightWeaIndex() {
		return nNightWeaIndex;
	}

	public void setNNightWeaIndex(int nNightWeaIndex) {
		this.nNightWeaIndex = nNightWeaIndex;
	}

	public String getSNightWeather() {
		return sNightWeather;
	}

	public void setSNightWeather(String sNightWeather) {
		this.sNightWeather = sNightWeather;
	}

	public String getSDayWind() {
		return sDayWind;
	}

	public void setSDayWind(String sDayWind) {
		this.sDayWind = sDayWind;
	}

	public String getSDayWindPower() {
		return sDayWindPower;
	}

	public void setSDayWindPower(String sDayWindPower) {
		this.sDayWindPower = sDayWindPower;
	}

	public String getSNightWind() {
		return sNightWind;
	}

	public void setSNightWind(String sNightWind) {
		this.sNightWind = sNightWind;
	}

	public String getSNightWindPower() {
		return sNightWindPower;
	}

	public void setSNightWindPower(String sNightWindPower) {
		this.sNightWindPower = sNightWindPower;
	}

	/**
	 * Returns false for null, otherwise requires h.a to return true for all eight field pairs, the
	 * two int pairs included, stopping at the first false.
	 */
	public boolean equals(Object o) {
		if (o == null)
			return false;
		QubeWeatherDetail t = (QubeWeatherDetail) o;
		return (h.a(this.nDayWeaIndex, t.nDayWeaIndex))
				&& (h.a(this.sDayWeather, t.sDayWeather))
				&& (h.a(this.nNightWeaIndex, t.nNightWeaIndex))
				&& (h.a(this.sNightWeather, t.sNightWeather))
				&& (h.a(this.sDayWind, t.sDayWind))
				&& (h.a(this.sDayWindPower, t.sDayWindPower))
				&& (h.a(this.sNightWind, t.sNightWind))
				&& (h.a(this.sNightWindPower, t.sNightWindPower));
	}

	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert false; 
		}
		return o;
	}

	/**
	 * Unlike the strings, the int fields have no null check and are written on every call: tag 0
	 * for nDayWeaIndex and tag 2 for nNightWeaIndex.
	 */
	public void writeTo(f_2 _os) {
		_os.a(this.nDayWeaIndex, 0);
		if (this.sDayWeather != null) {
			_os.a(this.sDayWeather, 1);
		}
		_os.a(this.nNightWeaIndex, 2);
		if (this.sNightWeather != null) {
			_os.a(this.sNightWeather, 3);
		}
		if (this.sDayWind != null) {
			_os.a(this.sDayWind, 4);
		}
		if (this.sDayWindPower != null) {
			_os.a(this.sDayWindPower, 5);
		}
		if (this.sNightWind != null) {
			_os.a(this.sNightWind, 6);
		}
		if (this.sNightWindPower != null) {
			_os.a(this.sNightWindPower, 7);
		}
	}

	public void readFrom(e_2 _is) {
		// For the two ints the current field value is passed along with the tag, while the string
		// reads pass only the tag and false; both kinds are reassigned unconditionally.
		this.nDayWeaIndex = _is.a(this.nDayWeaIndex, 0, false);
		this.sDayWeather = _is.a(1, false);
		this.nNightWeaIndex = _is.a(this.nNightWeaIndex, 2, false);
		this.sNightWeather = _is.a(3, false);
		this.sDayWind = _is.a(4, false);
		this.sDayWindPower = _is.a(5, false);
		this.sNightWind = _is.a(6, false);
		this.sNightWindPower = _is.a(7, false);
	}

	/**
	 * Labels each of the eight fields with its own name, in the same order as writeTo.
	 */
	public void display(StringBuilder _os, int _level) {
		c_2 _ds = new c_2(_os, _level);
		_ds.a(this.nDayWeaIndex, "nDayWeaIndex");
		_ds.a(this.sDayWeather, "sDayWeather");
		_ds.a(this.nNightWeaIndex, "nNightWeaIndex");
		_ds.a(this.sNightWeather, "sNightWeather");
		_ds.a(this.sDayWind, "sDayWind");
		_ds.a(this.sDayWindPower, "sDayWindPower");
		_ds.a(this.sNightWind, "sNightWind");
		_ds.a(this.sNightWindPower, "sNightWindPower");
	}

	/**
	 * Passes true for the first seven fields and false only for the last, sNightWindPower, the
	 * same pattern QubeWeather uses for its last field.
	 */
	public void displaySimple(StringBuilder _os, int _level) {
		c_2 _ds = new c_2(_os, _level);
		_ds.a(this.nDayWeaIndex, true);
		_ds.a(this.sDayWeather, true);
		_ds.a(this.nNightWeaIndex, true);
		_ds.a(this.sNightWeather, true);
		_ds.a(this.sDayWind, true);
		_ds.a(this.sDayWindPower, true);
		_ds.a(this.sNightWind, true);
		_ds.a(this.sNightWindPower, false);
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Fields are public, so other code can set them directly; a string set to null this way is
	 * skipped by writeTo just like one set through a setter.
	 */
	public int nDayWeaIndex = 0;
	public String sDayWeather = "";
	public int nNightWeaIndex = 0;
	public String sNightWeather = "";
	public String sDayWind = "";
	public String sDayWindPower = "";
	public String sNightWind = "";
	public String sNightWindPower = "";
}
