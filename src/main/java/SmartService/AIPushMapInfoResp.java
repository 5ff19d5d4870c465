/*
 * Carries a return code under tag 0 and an optional error message under tag 1; writeTo drops a
 * null message and readFrom passes false for both tags, unlike AIPushDeviceInfoResp, which reads
 * its code and message with true.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class AIPushMapInfoResp extends g {

    public int retCode = 0;
    public String errMsg = "";


    public AIPushMapInfoResp() {
    }

    public AIPushMapInfoResp(int retCode, String errMsg) {
        this.retCode = retCode;
        this.errMsg = errMsg;
    }

    public void writeTo(f_2 jceOutputStream) {
        jceOutputStream.a(this.retCode, 0);
        if (this.errMsg != null) {
            jceOutputStream.a(this.errMsg, 1);
        }
    }

    public void readFrom(e_2 jceInputStream) {
        this.retCode = jceInputStream.a(this.retCode, 0, false);
        this.errMsg = jceInputStream.a(1, false);
    }
}
