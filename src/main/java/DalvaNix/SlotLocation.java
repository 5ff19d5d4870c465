/*
 * Encodes a location slot value as a JCE struct: seven strings at tags 0 to 6, longitude and
 * latitude as ints at tags 7 and 8, a title string at tag 9 and a byte array at tag 10. Each
 * string and the byte array are written only when non-null, while the two ints are always written.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Location slot value: address parts and coordinates.
 */
public final class SlotLocation extends JceStruct {
    public String original_text = "";
    public String country = "";
    public String province = "";
    public String city = "";
    public String district = "";
    public String town = "";
    public String street = "";
    /**
     * Coordinates are kept as ints; this struct does no scaling or conversion.
     */
    public int longitude = 0;
    public int latitude = 0;
    public String title = "";
    public byte[] vLBSKeyData = null;

    public SlotLocation() {
    }

    public void writeTo(JceOutputStream _os) {
        if (original_text != null) {
            _os.write(original_text, 0);
        }
        if (country != null) {
            _os.write(country, 1);
        }
        if (province != null) {
            _os.write(province, 2);
        }
        if (city != null) {
            _os.write(city, 3);
        }
        if (district != null) {
            _os.write(district, 4);
        }
        if (town != null) {
            _os.write(town, 5);
        }
        if (street != null) {
            _os.write(street, 6);
        }
        _os.write(longitude, 7);
        _os.write(latitude, 8);
        if (title != null) {
            _os.write(title, 9);
        }
        if (vLBSKeyData != null) {
            _os.write(vLBSKeyData, 10);
        }
    }

    public void readFrom(JceInputStream _is) {
        original_text = _is.readString(0, false);
        country = _is.readString(1, false);
        province = _is.readString(2, false);
        city = _is.readString(3, false);
        district = _is.readString(4, false);
        town = _is.readString(5, false);
        street = _is.readString(6, false);
        longitude = _is.read(longitude, 7, false);
        latitude = _is.read(latitude, 8, false);
        title = _is.readString(9, false);
        // Unlike the string reads, the byte array read passes the current value, null unless set,
        // as its default for an absent tag 10.
        vLBSKeyData = _is.read(vLBSKeyData, 10, false);
    }
}
