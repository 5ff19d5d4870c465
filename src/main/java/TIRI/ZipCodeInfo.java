/*
 * Holds one postal address record (province, city, county, road, code and an in-city flag) and
 * converts it to and from two forms: a tagged binary stream, where each field keeps a fixed tag
 * from 0 to 5, and a JSON string. writeTo and readFrom must use the same tag numbers for a record
 * to round-trip.
 */
package TIRI;

import com.qq.component.json.JSON;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ZipCodeInfo
  extends JceStruct
{
  public String sProvince = "";
  public String sCity = "";
  public String sCounty = "";
  public String sRoad = "";
  public String sCode = "";
  /**
   * Starts true, so a record made with the empty constructor counts as in-city until it is set
   * otherwise.
   */
  public boolean bInCity = true;
  
  public ZipCodeInfo() {}
  
  public ZipCodeInfo(String sProvince, String sCity, String sCounty, String sRoad, String sCode, boolean bInCity)
  {
    this.sProvince = sProvince;
    this.sCity = sCity;
    this.sCounty = sCounty;
    this.sRoad = sRoad;
    this.sCode = sCode;
    this.bInCity = bInCity;
  }
  
  @Override
  public void writeTo(JceOutputStream stream)
  {
    // A null string is skipped, so its tag is absent from the stream, while the boolean at tag 5
    // is always written.
    if (sProvince != null) {
      stream.write(sProvince, 0);
    }
    if (sCity != null) {
      stream.write(sCity, 1);
    }
    if (sCounty != null) {
      stream.write(sCounty, 2);
    }
    if (sRoad != null) {
      stream.write(sRoad, 3);
    }
    if (sCode != null) {
      stream.write(sCode, 4);
    }
    stream.write(bInCity, 5);
  }
  
  @Override
  public void readFrom(JceInputStream stream)
  {
    // Each tag is read as not required, which matches writeTo, since writeTo can leave out null
    // strings.
    sProvince = stream.readString(0, false);
    sCity = stream.readString(1, false);
    sCounty = stream.readString(2, false);
    sRoad = stream.readString(3, false);
    sCode = stream.readString(4, false);
    // The current value is passed in as the fallback for when tag 5 is absent.
    bInCity = stream.read(bInCity, 5, false);
  }
  
  public String writeToJsonString()
  {
    return JSON.toJSONString(this);
  }
  
  public void readFromJsonString(String json)
  {
    // Parses into a new instance and then copies each field, so this object is updated in place
    // rather than replaced.
    ZipCodeInfo info = JSON.parseObject(json, ZipCodeInfo.class);
    sProvince = info.sProvince;
    sCity = info.sCity;
    sCounty = info.sCounty;
    sRoad = info.sRoad;
    sCode = info.sCode;
    bInCity = info.bInCity;
  }
}
