/*
 * Describes an account with two string identifiers, two int codes and an app id, assigning them
 * tags 0 to 4 in field order for both writeTo and readFrom.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

/**
 * The account a request is made for.
 */
public final class AIAccountBaseInfo extends g {
    public String strAcctId = "";
    public int eAcctType = 0;
    public int iTokenType = 0;
    public String strAccessToken = "";
    public String strAppId = "";

    public AIAccountBaseInfo() {
    }

    /**
     * The two int fields at tags 1 and 2 are always written; the three strings are written only
     * when non-null.
     */
    public void writeTo(f_2 _os) {
        if (strAcctId != null) {
            _os.write(strAcctId, 0);
        }
        _os.write(eAcctType, 1);
        _os.write(iTokenType, 2);
        if (strAccessToken != null) {
            _os.write(strAccessToken, 3);
        }
        if (strAppId != null) {
            _os.write(strAppId, 4);
        }
    }

    public void readFrom(e_2 _is) {
        strAcctId = _is.readString(0, false);
        eAcctType = _is.read(eAcctType, 1, false);
        iTokenType = _is.read(iTokenType, 2, false);
        strAccessToken = _is.readString(3, false);
        strAppId = _is.readString(4, false);
    }
}
