/*
 * Carries a return code, an error message and an AIAcctInfo, serialized at indices 0, 1 and 2.
 * retCode is always written, while errMsg and acctInfo are written only when non-null, and
 * readFrom passes false for each.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class GetBoundAcctByPushInfoResp extends g
{
    public int retCode;
    public String errMsg;
    public AIAcctInfo acctInfo;
    /**
     * Created once in the static initializer and passed to every readFrom call; readFrom casts the
     * result back to AIAcctInfo.
     */
    static AIAcctInfo cache_acctInfo;
    
    public void writeTo(final f_2 out) {
        out.a(this.retCode, 0);
        if (this.errMsg != null) {
            out.a(this.errMsg, 1);
        }
        if (this.acctInfo != null) {
            out.a(this.acctInfo, 2);
        }
    }
    
    public void readFrom(final e_2 in) {
        // The current retCode is passed as the first argument, alongside index 0.
        this.retCode = in.a(this.retCode, 0, false);
        this.errMsg = in.a(1, false);
        this.acctInfo = (AIAcctInfo)in.a(GetBoundAcctByPushInfoResp.cache_acctInfo, 2, false);
    }
    
    public GetBoundAcctByPushInfoResp() {
        this.retCode = 0;
        this.errMsg = "";
        this.acctInfo = null;
    }
    
    public GetBoundAcctByPushInfoResp(final int retCode, final String errMsg, final AIAcctInfo acctInfo) {
        this.retCode = 0;
        this.errMsg = "";
        this.acctInfo = null;
        this.retCode = retCode;
        this.errMsg = errMsg;
        this.acctInfo = acctInfo;
    }
    
    static {
        GetBoundAcctByPushInfoResp.cache_acctInfo = new AIAcctInfo();
    }
}
