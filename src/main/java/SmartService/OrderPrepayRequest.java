/*
 * Carries the fields of an order prepay request: order and account identifiers, verify text, a
 * token and two int types. writeTo hands all nine fields to out.a, numbered 0 to 8 in declaration
 * order. readFrom reads them back with the same numbers, each with true as its last argument, so a
 * field that is added or moved must be changed in both methods together.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class OrderPrepayRequest extends g {
    static int cache_eAcctType;
    static int cache_payType;
    public String strCPId = "";
    public String strOrderNo = "";
    public String strVerifyInfo = "";
    /**
     * payType defaults to 1 and eAcctType to 0 when the no-argument constructor is used and
     * nothing has been read yet.
     */
    public int payType = 1;
    public int eAcctType = 0;
    public String strAcctAppId = "";
    public String strAcctId = "";
    public String strAcctToken = "";
    public String strQBId = "";

    static {
        cache_payType = 0;
        cache_eAcctType = 0;
    }

    public OrderPrepayRequest() {
    }

    public OrderPrepayRequest(String strCPId, String strOrderNo, String strVerifyInfo, int payType, int eAcctType, String strAcctAppId, String strAcctId, String strAcctToken, String strQBId) {
        this.strCPId = strCPId;
        this.strOrderNo = strOrderNo;
        this.strVerifyInfo = strVerifyInfo;
        this.payType = payType;
        this.eAcctType = eAcctType;
        this.strAcctAppId = strAcctAppId;
        this.strAcctId = strAcctId;
        this.strAcctToken = strAcctToken;
        this.strQBId = strQBId;
    }

    @Override
    public void writeTo(f_2 out) {
        out.a(this.strCPId, 0);
        out.a(this.strOrderNo, 1);
        out.a(this.strVerifyInfo, 2);
        out.a(this.payType, 3);
        out.a(this.eAcctType, 4);
        out.a(this.strAcctAppId, 5);
        out.a(this.strAcctId, 6);
        out.a(this.strAcctToken, 7);
        out.a(this.strQBId, 8);
    }

    @Override
    public void readFrom(e_2 in) {
        this.strCPId = in.a(0, true);
        this.strOrderNo = in.a(1, true);
        this.strVerifyInfo = in.a(2, true);
        // Unlike the string reads, the int reads also pass the field's current value as their
        // first argument.
        this.payType = in.a(this.payType, 3, true);
        this.eAcctType = in.a(this.eAcctType, 4, true);
        this.strAcctAppId = in.a(5, true);
        this.strAcctId = in.a(6, true);
        this.strAcctToken = in.a(7, true);
        this.strQBId = in.a(8, true);
    }
}
