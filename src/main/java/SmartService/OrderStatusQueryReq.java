/*
 * Carries an order status query: a CP id, an order number, an int account type code, and the
 * account's app id and account id. writeTo emits the five fields under tags 0 to 4 in declaration
 * order, and readFrom reads them back under the same tags, so a tag change must be made in both
 * methods.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class OrderStatusQueryReq extends g {

    static int cache_eAcctType = 0;
    public String strCPId;
    public String strOrderNo;
    public int eAcctType;
    public String strAcctAppId;
    public String strAcctId;

    public OrderStatusQueryReq() {
        this.strCPId = "";
        this.strOrderNo = "";
        this.eAcctType = 0;
        this.strAcctAppId = "";
        this.strAcctId = "";
    }

    public OrderStatusQueryReq(String strCPId, String strOrderNo, int eAcctType, String strAcctAppId, String strAcctId) {
        this.strCPId = "";
        this.strOrderNo = "";
        this.eAcctType = 0;
        this.strAcctAppId = "";
        this.strAcctId = "";
        this.strCPId = strCPId;
        this.strOrderNo = strOrderNo;
        this.eAcctType = eAcctType;
        this.strAcctAppId = strAcctAppId;
        this.strAcctId = strAcctId;
    }

    @Override
    public void writeTo(f_2 out) {
        out.a(this.strCPId, 0);
        out.a(this.strOrderNo, 1);
        out.a(this.eAcctType, 2);
        out.a(this.strAcctAppId, 3);
        out.a(this.strAcctId, 4);
    }

    @Override
    public void readFrom(e_2 in) {
        this.strCPId = in.a(0, true);
        this.strOrderNo = in.a(1, true);
        // The int field is read by passing its current value along with the tag, while the string
        // fields are read by tag alone.
        this.eAcctType = in.a(this.eAcctType, 2, true);
        this.strAcctAppId = in.a(3, true);
        this.strAcctId = in.a(4, true);
    }
}
