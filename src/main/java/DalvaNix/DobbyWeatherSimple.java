/*
 * Holds one day's weather as eight JCE strings at tags 0 to 7; nothing is parsed or converted
 * here. writeTo drops any null string and readFrom reads each tag as optional.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Weather of one day.
 */
public final class DobbyWeatherSimple extends JceStruct {
    /**
     * All fields start as empty strings, so a fresh instance writes every tag, each with an empty
     * value.
     */
    public String sName = "";
    public String sWeek = "";
    public String sDweather = "";
    public String sDWeaIndex = "";
    public String sMaxT = "";
    public String sMinT = "";
    public String sNewCurT = "";
    public String sAQIDes = "";

    public DobbyWeatherSimple() {
    }

    public void writeTo(JceOutputStream _os) {
        if (sName != null) {
            _os.write(sName, 0);
        }
        if (sWeek != null) {
            _os.write(sWeek, 1);
        }
        if (sDweather != null) {
            _os.write(sDweather, 2);
        }
        if (sDWeaIndex != null) {
            _os.write(sDWeaIndex, 3);
        }
        if (sMaxT != null) {
            _os.write(sMaxT, 4);
        }
        if (sMinT != null) {
            _os.write(sMinT, 5);
        }
        if (sNewCurT != null) {
            _os.write(sNewCurT, 6);
        }
        if (sAQIDes != null) {
            _os.write(sAQIDes, 7);
        }
    }

    /**
     * Unlike the int reads elsewhere, readString takes no default, so each field is overwritten by
     * whatever the reader returns for its tag, absent or not.
     */
    public void readFrom(JceInputStream _is) {
        sName = _is.readString(0, false);
        sWeek = _is.readString(1, false);
        sDweather = _is.readString(2, false);
        sDWeaIndex = _is.readString(3, false);
        sMaxT = _is.readString(4, false);
        sMinT = _is.readString(5, false);
        sNewCurT = _is.readString(6, false);
        sAQIDes = _is.readString(7, false);
    }
}
