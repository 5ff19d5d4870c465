/*
 * Holds the same three account fields as AIAcctInfo, but the type code starts at 0, writeTo leaves
 * out null strings, and readFrom passes false for each tag.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class AIPushAcctInfo extends g {

    static int cache_eAcctType = 0;
    public int eAcctType = 0;
    public String strAcctId = "";
    public String strAcctAppId = "";


    public AIPushAcctInfo() {
    }

    public AIPushAcctInfo(int eAcctType, String strAcctId, String strAcctAppId) {
        this.eAcctType = eAcctType;
        this.strAcctId = strAcctId;
        this.strAcctAppId = strAcctAppId;
    }

    /**
     * The type code goes out first under tag 0 on every call; a null id or app id just leaves tag
     * 1 or 2 out.
     */
    public void writeTo(f_2 jceOutputStream) {
        jceOutputStream.a(this.eAcctType, 0);
        if (this.strAcctId != null) {
            jceOutputStream.a(this.strAcctId, 1);
        }
        if (this.strAcctAppId != null) {
            jceOutputStream.a(this.strAcctAppId, 2);
        }
    }

    public void readFrom(e_2 jceInputStream) {
        this.eAcctType = jceInputStream.a(this.eAcctType, 0, false);
        this.strAcctId = jceInputStream.a(1, false);
        this.strAcctAppId = jceInputStream.a(2, false);
    }
}
