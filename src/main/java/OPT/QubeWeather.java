/*
 * Holds one record made of twenty string fields plus one nested QubeWeatherDetail, and implements
 * writeTo, readFrom, display and displaySimple over those fields. writeTo emits each non-null
 * field under a fixed numeric tag from 0 to 20 in declaration order, and readFrom reads the same
 * tags back into the same fields, so the two methods must keep identical tag numbers. The nested
 * detail goes out under tag 16. It is read back with the help of the static cache_stDetail object,
 * which readFrom creates on its first call and then shares across every QubeWeather. display and
 * displaySimple pass the fields, in that same order, to a c_2 built over a caller's StringBuilder
 * and level.
 */
package OPT;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class QubeWeather extends g implements
		Cloneable {

	/**
	 * Static, so one object is shared by all QubeWeather instances; it is null until the first
	 * readFrom call, is only ever passed to the reader as the argument for tag 16, and is never
	 * touched by writeTo.
	 */
	static QubeWeatherDetail cache_stDetail;

	/**
	 * Leaves every string field at "" and stDetail at null, so writeTo on a fresh instance emits
	 * tags 0 to 15 and 17 to 20 but not 16.
	 */
	public QubeWeather() {
	}

	/**
	 * Assigns all twenty-one arguments directly with no null checks; a null argument here makes
	 * writeTo skip that field's tag later, and stDetail keeps the caller's own object rather than
	 * a copy.
	 */
	public QubeWeather(String sDWeaIndex, String sMaxT, String sMinT,
			String sTim, String sWeek, String sDweather, String sName,
			String sWind, String sWindPower, String sLunarYear, String sHoliday,
			String sJumpUrl, String sCurrentT, String sAQIDes, String sAQI,
			String sNewCurT, QubeWeatherDetail stDetail, String sClothing,
			String sSunUp, String sSunDown, String sPm25) {
		this.sDWeaIndex = sDWeaIndex;
		this.sMaxT = sMaxT;
		this.sMinT = sMinT;
		this.sTim = sTim;
		this.sWeek = sWeek;
		this.sDweather = sDweather;
		this.sName = sName;
		this.sWind = sWind;
		this.sWindPower = sWindPower;
		this.sLunarYear = sLunarYear;
		this.sHoliday = sHoliday;
		this.sJumpUrl = sJumpUrl;
		this.sCurrentT = sCurrentT;
		this.sAQIDes = sAQIDes;
		this.sAQI = sAQI;
		this.sNewCurT = sNewCurT;
		this.stDetail = stDetail;
		this.sClothing = sClothing;
		this.sSunUp = sSunUp;
		this.sSunDown = sSunDown;
		this.sPm25 = sPm25;
	}

	/**
	 * Both this and fullClassName return the same package-qualified string, so either gives a
	 * caller identical results.
	 */
	public String className() {
		return "OPT.QubeWeather";
	}

	public String fullClassName() {
		return "OPT.QubeWeather";
	}

	public String getSDWeaIndex() {
		return sDWeaIndex;
	}

	/**
	 * Setters do no validation; any string setter given null makes the next writeTo skip that
	 * field's tag.
	 */
	public void setSDWeaIndex(String sDWeaIndex) {
		this.sDWeaIndex = sDWeaIndex;
	}

	public String getSMaxT() {
		return sMaxT;
	}

	public void setSMaxT(String sMaxT) {
		this.sMaxT = sMaxT;
	}

	public String getSMinT() {
		return sMinT;
	}

	public void setSMinT(String sMinT) {
		this.sMinT = sMinT;
	}

	public String getSTim() {
		return sTim;
	}

	public void setSTim(String sTim) {
		this.sTim = sTim;
	}

	public String getSWeek() {
		return sWeek;
	}

	public void setSWeek(String sWeek) {
		this.sWeek = sWeek;
	}

	public String getSDweather() {
		return sDweather;
	}

	public void setSDweather(String sDweather) {
		this.sDweather = sDweather;
	}

	public String getSName() {
		return sName;
	}

	public void setSName(String sName) {
		this.sName = sName;
	}

	public String getSWind() {
		return sWind;
	}

	public void setSWind(String sWind) {
		this.sWind = sWind;
	}

	public String getSWindPower() {
		return sWindPower;
	}

	public void setSWindPower(String sWindPower) {
		this.sWindPower = sWindPower;
	}

	public String getSLunarYear() {
		return sLunarYear;
	}

	public void setSLunarYear(String sLunarYear) {
		this.sLunarYear = sLunarYear;
	}

	public String getSHoliday() {
		return sHoliday;
	}

	public void setSHoliday(String sHoliday) {
		this.sHoliday = sHoliday;
	}

	public String getSJumpUrl() {
		return sJumpUrl;
	}

	public void setSJumpUrl(String sJumpUrl) {
		this.sJumpUrl = sJumpUrl;
	}

	public String getSCurrentT() {
		return sCurrentT;
	}

	public void setSCurrentT(String sCurrentT) {
		this.sCurrentT = sCurrentT;
	}

	public String getSAQIDes() {
		return sAQIDes;
	}

	public void setSAQIDes(String sAQIDes) {
		this.sAQIDes = sAQIDes;
	}

	public String getSAQI() {
		return sAQI;
	}

	public void setSAQI(String sAQI) {
		this.sAQI = sAQI;
	}

	public String getSNewCurT() {
		return sNewCurT;
	}

	public void setSNewCurT(String sNewCurT) {
		this.sNewCurT = sNewCurT;
	}

	public QubeWeatherDetail getStDetail() {
		return stDetail;
	}

	/**
	 * Stores the reference as given; null drops tag 16 from the next writeTo, and the next
	 * readFrom replaces whatever object is held here.
	 */
	public void setStDetail(QubeWeatherDetail stDetail) {
		this.stDetail = stDetail;
	}

	public String getSClothing() {
		return sClothing;
	}

	public void setSClothing(String sClothing) {
		this.sClothing = sClothing;
	}

	public String getSSunUp() {
		return sSunUp;
	}

	public void setSSunUp(String sSunUp) {
		this.sSunUp = sSunUp;
	}

	public String getSSunDown() {
		return sSunDown;
	}

	public void setSSunDown(String sSunDown) {
		this.sSunDown = sSunDown;
	}

	public String getSPm25() {
		return sPm25;
	}

	public void setSPm25(String sPm25) {
		this.sPm25 = sPm25;
	}

	/**
	 * Returns false for null, otherwise requires h.a to return true for all twenty-one field pairs
	 * in declaration order, stopping at the first false because of the && chain; stDetail is
	 * passed to h.a as a whole object.
	 */
	public boolean equals(Object o) {
		if (o == null)
			return false;
		QubeWeather t = (QubeWeather) o;
		return (h.a(this.sDWeaIndex, t.sDWeaIndex))
				&& (h.a(this.sMaxT, t.sMaxT))
				&& (h.a(this.sMinT, t.sMinT))
				&& (h.a(this.sTim, t.sTim))
				&& (h.a(this.sWeek, t.sWeek))
				&& (h.a(this.sDweather, t.sDweather))
				&& (h.a(this.sName, t.sName))
				&& (h.a(this.sWind, t.sWind))
				&& (h.a(this.sWindPower, t.sWindPower))
				&& (h.a(this.sLunarYear, t.sLunarYear))
				&& (h.a(this.sHoliday, t.sHoliday))
				&& (h.a(this.sJumpUrl, t.sJumpUrl))
				&& (h.a(this.sCurrentT, t.sCurrentT))
				&& (h.a(this.sAQIDes, t.sAQIDes))
				&& (h.a(this.sAQI, t.sAQI))
				&& (h.a(this.sNewCurT, t.sNewCurT))
				&& (h.a(this.stDetail, t.stDetail))
				&& (h.a(this.sClothing, t.sClothing))
				&& (h.a(this.sSunUp, t.sSunUp))
				&& (h.a(this.sSunDown, t.sSunDown)) 
				&& (h.a(this.sPm25, t.sPm25));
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
	 * Each field is written only when non-null, under the tag readFrom uses for it; for example
	 * sAQI goes out as tag 14 and readFrom loads tag 14 into sAQI, so renumbering one side without
	 * the other puts values into the wrong fields.
	 */
	public void writeTo(f_2 _os) {
		if (this.sDWeaIndex != null) {
			_os.a(this.sDWeaIndex, 0);
		}
		if (this.sMaxT != null) {
			_os.a(this.sMaxT, 1);
		}
		if (this.sMinT != null) {
			_os.a(this.sMinT, 2);
		}
		if (this.sTim != null) {
			_os.a(this.sTim, 3);
		}
		if (this.sWeek != null) {
			_os.a(this.sWeek, 4);
		}
		if (this.sDweather != null) {
			_os.a(this.sDweather, 5);
		}
		if (this.sName != null) {
			_os.a(this.sName, 6);
		}
		if (this.sWind != null) {
			_os.a(this.sWind, 7);
		}
		if (this.sWindPower != null) {
			_os.a(this.sWindPower, 8);
		}
		if (this.sLunarYear != null) {
			_os.a(this.sLunarYear, 9);
		}
		if (this.sHoliday != null) {
			_os.a(this.sHoliday, 10);
		}
		if (this.sJumpUrl != null) {
			_os.a(this.sJumpUrl, 11);
		}
		if (this.sCurrentT != null) {
			_os.a(this.sCurrentT, 12);
		}
		if (this.sAQIDes != null) {
			_os.a(this.sAQIDes, 13);
		}
		if (this.sAQI != null) {
			_os.a(this.sAQI, 14);
		}
		if (this.sNewCurT != null) {
			_os.a(this.sNewCurT, 15);
		}
		// stDetail is the only non-string field and defaults to null, so tag 16 is absent until a
		// detail is set or read.
		if (this.stDetail != null) {
			_os.a(this.stDetail, 16);
		}
		if (this.sClothing != null) {
			_os.a(this.sClothing, 17);
		}
		if (this.sSunUp != null) {
			_os.a(this.sSunUp, 18);
		}
		if (this.sSunDown != null) {
			_os.a(this.sSunDown, 19);
		}
		if (this.sPm25 != null) {
			_os.a(this.sPm25, 20);
		}
	}

	/**
	 * Every field is assigned unconditionally from the tag writeTo used for it, with false passed
	 * for each, so earlier values are always replaced by what _is.a returns.
	 */
	public void readFrom(e_2 _is) {
		this.sDWeaIndex = _is.a(0, false);
		this.sMaxT = _is.a(1, false);
		this.sMinT = _is.a(2, false);
		this.sTim = _is.a(3, false);
		this.sWeek = _is.a(4, false);
		this.sDweather = _is.a(5, false);
		this.sName = _is.a(6, false);
		this.sWind = _is.a(7, false);
		this.sWindPower = _is.a(8, false);
		this.sLunarYear = _is.a(9, false);
		this.sHoliday = _is.a(10, false);
		this.sJumpUrl = _is.a(11, false);
		this.sCurrentT = _is.a(12, false);
		this.sAQIDes = _is.a(13, false);
		this.sAQI = _is.a(14, false);
		this.sNewCurT = _is.a(15, false);
		// The shared object is created lazily here, once for the class rather than per instance,
		// and then handed to the reader for tag 16.
		if (cache_stDetail == null) {
			cache_stDetail = new QubeWeatherDetail();
		}
		// The reader's result is cast back to QubeWeatherDetail before being stored, so whatever
		// it returns for tag 16 must be of that type.
		this.stDetail = ((QubeWeatherDetail) _is.a(cache_stDetail, 16, false));
		this.sClothing = _is.a(17, false);
		this.sSunUp = _is.a(18, false);
		this.sSunDown = _is.a(19, false);
		this.sPm25 = _is.a(20, false);
	}

	/**
	 * Creates a fresh c_2 over the caller's builder and level and passes each field with its own
	 * name as label, in the same order as writeTo.
	 */
	public void display(StringBuilder _os, int _level) {
		c_2 _ds = new c_2(_os, _level);
		_ds.a(this.sDWeaIndex, "sDWeaIndex");
		_ds.a(this.sMaxT, "sMaxT");
		_ds.a(this.sMinT, "sMinT");
		_ds.a(this.sTim, "sTim");
		_ds.a(this.sWeek, "sWeek");
		_ds.a(this.sDweather, "sDweather");
		_ds.a(this.sName, "sName");
		_ds.a(this.sWind, "sWind");
		_ds.a(this.sWindPower, "sWindPower");
		_ds.a(this.sLunarYear, "sLunarYear");
		_ds.a(this.sHoliday, "sHoliday");
		_ds.a(this.sJumpUrl, "sJumpUrl");
		_ds.a(this.sCurrentT, "sCurrentT");
		_ds.a(this.sAQIDes, "sAQIDes");
		_ds.a(this.sAQI, "sAQI");
		_ds.a(this.sNewCurT, "sNewCurT");
		_ds.a(this.stDetail, "stDetail");
		_ds.a(this.sClothing, "sClothing");
		_ds.a(this.sSunUp, "sSunUp");
		_ds.a(this.sSunDown, "sSunDown");
		_ds.a(this.sPm25, "sPm25");
		
	}

	/**
	 * Uses the same field order as display but no labels; true goes with the first twenty fields
	 * and false only with the last, sPm25, so a field appended after sPm25 would take over the
	 * false while sPm25 switches to true.
	 */
	public void displaySimple(StringBuilder _os, int _level) {
		c_2 _ds = new c_2(_os, _level);
		_ds.a(this.sDWeaIndex, true);
		_ds.a(this.sMaxT, true);
		_ds.a(this.sMinT, true);
		_ds.a(this.sTim, true);
		_ds.a(this.sWeek, true);
		_ds.a(this.sDweather, true);
		_ds.a(this.sName, true);
		_ds.a(this.sWind, true);
		_ds.a(this.sWindPower, true);
		_ds.a(this.sLunarYear, true);
		_ds.a(this.sHoliday, true);
		_ds.a(this.sJumpUrl, true);
		_ds.a(this.sCurrentT, true);
		_ds.a(this.sAQIDes, true);
		_ds.a(this.sAQI, true);
		_ds.a(this.sNewCurT, true);
		_ds.a(this.stDetail, true);
		_ds.a(this.sClothing, true);
		_ds.a(this.sSunUp, true);
		_ds.a(this.sSunDown, true);
		_ds.a(this.sPm25, false);
	}

	private static final long serialVersionUID = 1L;

	/**
	 * These public fields are the storage every method here uses; callers may bypass the getters
	 * and setters, and a field set to null directly is skipped by writeTo just as one set through
	 * a setter.
	 */
	public String sDWeaIndex = "";
	public String sMaxT = "";
	public String sMinT = "";
	public String sTim = "";
	public String sWeek = "";
	public String sDweather = "";
	public String sName = "";
	public String sWind = "";
	public String sWindPower = "";
	public String sLunarYear = "";
	public String sHoliday = "";
	public String sJumpUrl = "";
	public String sCurrentT = "";
	public String sAQIDes = "";
	public String sAQI = "";
	public String sNewCurT = "";
	public QubeWeatherDetail stDetail = null;
	public String sClothing = "";
	public String sSunUp = "";
	public String sSunDown = "";
	public String sPm25 = "";
}
