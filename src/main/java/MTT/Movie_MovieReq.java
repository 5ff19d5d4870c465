/*
 * Holds a movie query request and converts it to and from the JCE tagged binary stream (writeTo,
 * readFrom) and JSON text. Both binary methods use tags 0 to 12 in field order, so changing a tag
 * or its type breaks the match with any peer reading or writing this structure.
 */
package MTT;

import com.qq.component.json.JSON;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Movie_MovieReq extends JceStruct {

	public String sGuid = "";
	public String sQua2 = "";
	public String sUid = "";
	public String sPhone = "";
	public double dLongitude = 0.0;
	public double dLatitude = 0.0;
	public String sName = "";
	public String sDirector = "";
	public String sActor = "";
	public String sType = "";
	public String sCinema = "";
	/**
	 * Unlike the other strings, which start empty, sSort starts as "hot", so a request built with
	 * the no-arg constructor carries that value unless set.
	 */
	public String sSort = "hot";
	public int iComing = 0;


	public Movie_MovieReq() {
	}

	/**
	 * Assigns every field as given with no checks, so null strings can be stored.
	 */
	public Movie_MovieReq(
			String sGuid,
			String sQua2,
			String sUid,
			String sPhone,
			double dLongitude,
			double dLatitude,
			String sName,
			String sDirector,
			String sActor,
			String sType,
			String sCinema,
			String sSort,
			int iComing) {
		this.sGuid = sGuid;
		this.sQua2 = sQua2;
		this.sUid = sUid;
		this.sPhone = sPhone;
		this.dLongitude = dLongitude;
		this.dLatitude = dLatitude;
		this.sName = sName;
		this.sDirector = sDirector;
		this.sActor = sActor;
		this.sType = sType;
		this.sCinema = sCinema;
		this.sSort = sSort;
		this.iComing = iComing;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		if (null != this.sGuid) {
			_os.write(this.sGuid, 0);
		}
		if (null != this.sQua2) {
			_os.write(this.sQua2, 1);
		}
		if (null != this.sUid) {
			_os.write(this.sUid, 2);
		}
		if (null != this.sPhone) {
			_os.write(this.sPhone, 3);
		}
		_os.write(this.dLongitude, 4);
		_os.write(this.dLatitude, 5);
		if (null != this.sName) {
			_os.write(this.sName, 6);
		}
		if (null != this.sDirector) {
			_os.write(this.sDirector, 7);
		}
		if (null != this.sActor) {
			_os.write(this.sActor, 8);
		}
		if (null != this.sType) {
			_os.write(this.sType, 9);
		}
		if (null != this.sCinema) {
			_os.write(this.sCinema, 10);
		}
		if (null != this.sSort) {
			_os.write(this.sSort, 11);
		}
		_os.write(this.iComing, 12);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		this.sGuid = _is.readString(0, false);
		this.sQua2 = _is.readString(1, false);
		this.sUid = _is.readString(2, false);
		this.sPhone = _is.readString(3, false);
		this.dLongitude = _is.read(this.dLongitude, 4, false);
		this.dLatitude = _is.read(this.dLatitude, 5, false);
		this.sName = _is.readString(6, false);
		this.sDirector = _is.readString(7, false);
		this.sActor = _is.readString(8, false);
		this.sType = _is.readString(9, false);
		this.sCinema = _is.readString(10, false);
		this.sSort = _is.readString(11, false);
		this.iComing = _is.read(this.iComing, 12, false);
	}

	public String writeToJsonString() {
		return JSON.toJSONString(this);
	}

	/**
	 * Parses into a new object, then copies all 13 fields onto this instance, so existing
	 * references to it see the new values.
	 */
	public void readFromJsonString(String json) {
		Movie_MovieReq tmp = JSON.parseObject(json, Movie_MovieReq.class);
		this.sGuid = tmp.sGuid;
		this.sQua2 = tmp.sQua2;
		this.sUid = tmp.sUid;
		this.sPhone = tmp.sPhone;
		this.dLongitude = tmp.dLongitude;
		this.dLatitude = tmp.dLatitude;
		this.sName = tmp.sName;
		this.sDirector = tmp.sDirector;
		this.sActor = tmp.sActor;
		this.sType = tmp.sType;
		this.sCinema = tmp.sCinema;
		this.sSort = tmp.sSort;
		this.iComing = tmp.iComing;
	}
}
