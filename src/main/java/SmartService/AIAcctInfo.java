/*
 * Holds an account type code, account id and app id and passes them to and from the imported
 * stream types under tags 0, 1 and 2, with readFrom passing true for each tag.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class AIAcctInfo extends g {

    static int cache_eAcctType = 0;
    /**
     * Starts at 3, where AIPushAcctInfo starts the same field at 0.
     */
    public int eAcctType = 3;
    public String strAcctId = "";
    public String strAcctAppId = "";


    public AIAcctInfo() {
    }

    public AIAcctInfo(int eAcctType, String strAcctId, String strAcctAppId) {
        this.eAcctType = eAcctType;
        this.strAcctId = strAcctId;
        this.strAcctAppId = strAcctAppId;
    }

    public void writeTo(f_2 jceOutputStream) {
        jceOutputStream.a(this.eAcctType, 0);
        jceOutputStream.a(this.strAcctId, 1);
        jceOutputStream.a(this.strAcctAppId, 2);
    }

    public void readFrom(e_2 jceInputStream) {
        this.eAcctType = jceInputStream.a(this.eAcctType, 0, true);
        this.strAcctId = jceInputStream.a(1, true);
        this.strAcctAppId = jceInputStream.a(2, true);
    }
}
