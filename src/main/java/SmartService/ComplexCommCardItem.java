/*
 * Holds a destination link, an option value and a list of maps from Integer keys to CardElement,
 * encoded at tags 0, 1 and 2 respectively. The nested list of maps is decoded using a static
 * template built once at class load.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Item of a multi-field card: each content entry maps a field number to its element.
 */
public final class ComplexCommCardItem extends JceStruct {
    static ArrayList<Map<Integer, CardElement>> cache_vecContentElements;

    public String strDestURL = "";
    public String strOptionValue = "";
    public ArrayList<Map<Integer, CardElement>> vecContentElements = null;

    public ComplexCommCardItem() {
    }

    public void writeTo(JceOutputStream _os) {
        if (strDestURL != null) {
            _os.write(strDestURL, 0);
        }
        if (strOptionValue != null) {
            _os.write(strOptionValue, 1);
        }
        if (vecContentElements != null) {
            _os.write(vecContentElements, 2);
        }
    }

    public void readFrom(JceInputStream _is) {
        strDestURL = _is.readString(0, false);
        strOptionValue = _is.readString(1, false);
        vecContentElements = (ArrayList<Map<Integer, CardElement>>) _is.read(cache_vecContentElements, 2, false);
    }

    static {
        // The template needs one map with one entry, key 0 mapped to a default CardElement, so the
        // stream can take both the key and value types from it for every decoded map.
        cache_vecContentElements = new ArrayList<Map<Integer, CardElement>>();
        Map<Integer, CardElement> cache_vecContentElements_0 = new HashMap<Integer, CardElement>();
        cache_vecContentElements_0.put(0, new CardElement());
        cache_vecContentElements.add(cache_vecContentElements_0);
    }
}
