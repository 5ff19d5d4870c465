/*
 * Carries one city's weather as a JCE struct: a list of DobbyWeatherSimple entries at tag 0, an
 * int at tag 1 and two strings at tags 2 and 3. DobbyWeatherServiceRes holds a list of these.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Weather of one city: the days, the day asked for and the tips.
 */
public final class DobbyCityWeatherInfo extends JceStruct {
    /**
     * Prototype list for decoding tag 0; its one element, added in the static block, tells the
     * reader what type to decode each element as.
     */
    static ArrayList<DobbyWeatherSimple> cache_vcWeatherInfo;

    public ArrayList<DobbyWeatherSimple> vcWeatherInfo = null;
    public int iDayIndex = 0;
    public String sMoreUrl = "";
    public String sDisplayTips = "";

    public DobbyCityWeatherInfo() {
    }

    /**
     * iDayIndex is always written; the list and the two strings only when non-null.
     */
    public void writeTo(JceOutputStream _os) {
        if (vcWeatherInfo != null) {
            _os.write(vcWeatherInfo, 0);
        }
        _os.write(iDayIndex, 1);
        if (sMoreUrl != null) {
            _os.write(sMoreUrl, 2);
        }
        if (sDisplayTips != null) {
            _os.write(sDisplayTips, 3);
        }
    }

    public void readFrom(JceInputStream _is) {
        // The cast is unchecked because the reader returns Object, typed only by the prototype
        // list passed in.
        vcWeatherInfo = (ArrayList<DobbyWeatherSimple>) _is.read(cache_vcWeatherInfo, 0, false);
        iDayIndex = _is.read(iDayIndex, 1, false);
        sMoreUrl = _is.readString(2, false);
        sDisplayTips = _is.readString(3, false);
    }

    static {
        cache_vcWeatherInfo = new ArrayList<DobbyWeatherSimple>();
        cache_vcWeatherInfo.add(new DobbyWeatherSimple());
    }
}
