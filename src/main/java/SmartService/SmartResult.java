/*
 * Pairs a numeric code with an optional message, exchanged through the stream calls under numbers
 * 0 and 1.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class SmartResult extends g {
    public int code = 0;
    public java.lang.String message = "";

    public SmartResult() {}

    public SmartResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public void writeTo(f_2 paramOutputStream) {
        paramOutputStream.a(this.code, 0);
        // A null message is skipped, which is why readFrom passes false for number 1.
        if (this.message != null) {
            paramOutputStream.a(this.message, 1);
        }
    }

    @Override
    public void readFrom(e_2 paramInputStream) {
        this.code = paramInputStream.a(this.code, 0, true);
        this.message = paramInputStream.a(1, false);
    }
}
