/*
 * Encodes a weather reply: an int at tag 0, a string at tag 1 and a list of DobbyCityWeatherInfo
 * at tag 2. Each entry nests its own list of DobbyWeatherSimple days.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Weather answer.
 */
public final class DobbyWeatherServiceRes extends JceStruct {
    /**
     * One-element prototype list; decoding tag 2 goes through DobbyCityWeatherInfo.readFrom for
     * every entry.
     */
    static ArrayList<DobbyCityWeatherInfo> cache_vecCityWeatherInfo;

    public int iRet = 0;
    public String sError = "";
    public ArrayList<DobbyCityWeatherInfo> vecCityWeatherInfo = null;

    public DobbyWeatherServiceRes() {
    }

    /**
     * iRet is always written; sError and the list only when non-null.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(iRet, 0);
        if (sError != null) {
            _os.write(sError, 1);
        }
        if (vecCityWeatherInfo != null) {
            _os.write(vecCityWeatherInfo, 2);
        }
    }

    public void readFrom(JceInputStream _is) {
        iRet = _is.read(iRet, 0, false);
        sError = _is.readString(1, false);
        vecCityWeatherInfo = (ArrayList<DobbyCityWeatherInfo>) _is.read(cache_vecCityWeatherInfo, 2, false);
    }

    static {
        cache_vecCityWeatherInfo = new ArrayList<DobbyCityWeatherInfo>();
        cache_vecCityWeatherInfo.add(new DobbyCityWeatherInfo());
    }
}
