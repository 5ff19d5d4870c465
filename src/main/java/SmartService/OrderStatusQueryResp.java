/*
 * Holds the reply to an order status query: a return code, an error message, an order status and a
 * delivery status. They are written under tags 0 to 3 and read back under the same tags.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class OrderStatusQueryResp extends g {

    static int cache_orderStatus = 0;
    public int retCode;
    public String errMsg;
    public int orderStatus;
    public int deliveryStatus;

    public OrderStatusQueryResp() {
        this.retCode = 0;
        this.errMsg = "";
        this.orderStatus = 0;
        // deliveryStatus starts at 1 rather than 0, so a fresh instance already carries 1 before
        // anything is read.
        this.deliveryStatus = 1;
    }

    public OrderStatusQueryResp(int retCode, String errMsg, int orderStatus, int deliveryStatus) {
        this.retCode = 0;
        this.errMsg = "";
        this.orderStatus = 0;
        this.deliveryStatus = 1;
        this.retCode = retCode;
        this.errMsg = errMsg;
        this.orderStatus = orderStatus;
        this.deliveryStatus = deliveryStatus;
    }

    @Override
    public void writeTo(f_2 out) {
        out.a(this.retCode, 0);
        out.a(this.errMsg, 1);
        out.a(this.orderStatus, 2);
        out.a(this.deliveryStatus, 3);
    }

    @Override
    public void readFrom(e_2 in) {
        this.retCode = in.a(this.retCode, 0, true);
        this.errMsg = in.a(1, true);
        this.orderStatus = in.a(this.orderStatus, 2, true);
        // Unlike tags 0 to 2, tag 3 is read with the flag false, and the value handed in is the
        // current field, which is 1 on a fresh instance.
        this.deliveryStatus = in.a(this.deliveryStatus, 3, false);
    }
}
