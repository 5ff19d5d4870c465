/*
 * Carries a phone-binding request: an identity struct, an integer-keyed token map, the phone
 * number and a captcha. writeTo passes the four fields out under numbers 0 to 3, and readFrom
 * reads them back under the same numbers. For the two object fields, readFrom passes the shared
 * static defaults, not the current fields, which the no-argument constructor leaves null.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

import java.util.HashMap;
import java.util.Map;

public final class BindPhoneNumberReq extends g
{

    public BindPhoneNumberReq()
    {
        stId = null;
        mapTokens = null;
        sPhoneNumber = "";
        sCaptcha = "";
    }

    public BindPhoneNumberReq(IDCenterIdStruct id, Map<Integer, IDCenterTokenStruct> tokens, String phoneNumber, String captcha)
    {
        stId = null;
        mapTokens = null;
        sPhoneNumber = "";
        sCaptcha = "";
        stId = id;
        mapTokens = tokens;
        sPhoneNumber = phoneNumber;
        sCaptcha = captcha;
    }

    public void writeTo(f_2 out)
    {
        out.a(stId, 0);
        out.a(mapTokens, 1);
        out.a(sPhoneNumber, 2);
        out.a(sCaptcha, 3);
    }

    public void readFrom(e_2 in)
    {
        stId = (IDCenterIdStruct)in.a(defaultStId, 0, true);
        // The result is cast to a raw Map and assigned unchecked, so the entry types are not
        // checked at this point.
        mapTokens = (Map)in.a_9(defaultMapTokens, 1, true);
        sPhoneNumber = in.a(2, true);
        sCaptcha = in.a(3, true);
    }

    public IDCenterIdStruct stId;
    public Map<Integer, IDCenterTokenStruct> mapTokens;
    public String sPhoneNumber;
    public String sCaptcha;
    static IDCenterIdStruct defaultStId = new IDCenterIdStruct();
    static Map<Integer, IDCenterTokenStruct> defaultMapTokens;

    static 
    {
        // Sample entry that tells the reader the map's key and value types
        defaultMapTokens = new HashMap<>();
        defaultMapTokens.put(Integer.valueOf(0), new IDCenterTokenStruct());
    }
}
