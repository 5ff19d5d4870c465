/*
 * Holds the result of an order prepay call: a return code, an error message and a JSON pay-info
 * string. writeTo sends them under tags 0, 1 and 2 in that order, and readFrom reads them back
 * under the same tags.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class OrderPrepayResponse extends g {

    public int retCode;
    public String errMsg;
    public String strJsonPayInfo;

    public OrderPrepayResponse() {
        this.retCode = 0;
        this.errMsg = "";
        this.strJsonPayInfo = "";
    }

    /**
     * Fields first take their defaults and are then overwritten with the arguments, so a null
     * string passed in stays null.
     */
    public OrderPrepayResponse(int retCode, String errMsg, String strJsonPayInfo) {
        this.retCode = 0;
        this.errMsg = "";
        this.strJsonPayInfo = "";
        this.retCode = retCode;
        this.errMsg = errMsg;
        this.strJsonPayInfo = strJsonPayInfo;
    }

    @Override
    public void writeTo(f_2 out) {
        out.a(this.retCode, 0);
        out.a(this.errMsg, 1);
        out.a(this.strJsonPayInfo, 2);
    }

    @Override
    public void readFrom(e_2 in) {
        this.retCode = in.a(this.retCode, 0, true);
        this.errMsg = in.a(1, true);
        this.strJsonPayInfo = in.a(2, true);
    }
}
