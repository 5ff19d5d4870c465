/*
 * Carries an id-center request: an id struct, a map of token structs keyed by int, a signature, an
 * int push id type and two push id strings. writeTo always emits tags 0, 1 and 3 but skips tags 2,
 * 4 and 5 when their strings are null. readFrom mirrors this by passing the flag true for tags 0
 * and 1 and false for tags 2 to 5. The static cache objects built at class load are handed to
 * readFrom for the struct and map fields.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

import java.util.HashMap;
import java.util.Map;

public final class QBIdRequest extends g {

    static IDCenterIdStruct cache_stId;
    static Map<Integer, IDCenterTokenStruct> cache_mapTokens;
    static int cache_ePushIdType;
    public IDCenterIdStruct stId;
    public Map<Integer, IDCenterTokenStruct> mapTokens;
    public String sSignature;
    public int ePushIdType;
    public String strPushId;
    public String strPushIdExtra;

    public QBIdRequest() {
        this.stId = null;
        this.mapTokens = null;
        this.sSignature = "";
        this.ePushIdType = 0;
        this.strPushId = "";
        this.strPushIdExtra = "";
    }

    public QBIdRequest(IDCenterIdStruct stId, Map<Integer, IDCenterTokenStruct> mapTokens, String sSignature, int ePushIdType, String strPushId,
        String strPushIdExtra) {
        this.stId = null;
        this.mapTokens = null;
        this.sSignature = "";
        this.ePushIdType = 0;
        this.strPushId = "";
        this.strPushIdExtra = "";
        this.stId = stId;
        this.mapTokens = mapTokens;
        this.sSignature = sSignature;
        this.ePushIdType = ePushIdType;
        this.strPushId = strPushId;
        this.strPushIdExtra = strPushIdExtra;
    }

    @Override
    public void writeTo(f_2 out) {
        out.a(stId, 0);
        out.a(mapTokens, 1);
        // A null string is left out of the output instead of being written under its tag.
        if (sSignature != null) {
            out.a(sSignature, 2);
        }
        out.a(ePushIdType, 3);
        if (strPushId != null) {
            out.a(strPushId, 4);
        }
        if (strPushIdExtra != null) {
            out.a(strPushIdExtra, 5);
        }
    }

    @Override
    public void readFrom(e_2 in) {
        stId = (IDCenterIdStruct) in.a(cache_stId, 0, true);
        mapTokens = (Map) in.a_9(cache_mapTokens, 1, true);
        sSignature = in.a(2, false);
        ePushIdType = in.a(ePushIdType, 3, false);
        strPushId = in.a(4, false);
        strPushIdExtra = in.a(5, false);
    }

    static {
        cache_stId = new IDCenterIdStruct();
        cache_mapTokens = new HashMap<>();
        IDCenterTokenStruct tokenStruct = new IDCenterTokenStruct();
        // The cache map holds one new token struct under key 0, and readFrom hands this map in
        // when reading tag 1.
        cache_mapTokens.put(Integer.valueOf(0), tokenStruct);
        cache_ePushIdType = 0;
    }
}
