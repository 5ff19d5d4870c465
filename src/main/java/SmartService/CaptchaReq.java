/*
 * Carries a captcha request: the caller's identity struct, an integer-keyed token map and a phone
 * number. It matches BindPhoneNumberReq field for field but has no captcha field, using numbers 0
 * to 2 in both writeTo and readFrom.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

import java.util.HashMap;
import java.util.Map;

public final class CaptchaReq extends g
{

    public CaptchaReq()
    {
        stId = null;
        mapTokens = null;
        sPhoneNumber = "";
    }

    public CaptchaReq(IDCenterIdStruct id, Map<Integer, IDCenterTokenStruct> tokens, String phoneNumber)
    {
        stId = null;
        mapTokens = null;
        sPhoneNumber = "";
        stId = id;
        mapTokens = tokens;
        sPhoneNumber = phoneNumber;
    }

    public void writeTo(f_2 out)
    {
        out.a(stId, 0);
        out.a(mapTokens, 1);
        out.a(sPhoneNumber, 2);
    }

    public void readFrom(e_2 in)
    {
        stId = (IDCenterIdStruct)in.a(defaultStId, 0, true);
        mapTokens = (Map)in.a_9(defaultMapTokens, 1, true);
        sPhoneNumber = in.a(2, true);
    }

    public IDCenterIdStruct stId;
    public Map<Integer, IDCenterTokenStruct> mapTokens;
    public String sPhoneNumber;
    static IDCenterIdStruct defaultStId = new IDCenterIdStruct();
    /**
     * Filled once by the static block below and shared by all instances; readFrom's map read
     * receives it rather than mapTokens.
     */
    static Map<Integer, IDCenterTokenStruct> defaultMapTokens;

    static 
    {
        // Sample entry that tells the reader the map's key and value types
        defaultMapTokens = new HashMap<>();
        defaultMapTokens.put(Integer.valueOf(0), new IDCenterTokenStruct());
    }
}
