/*
 * Holds a message id and message text under tags 0 and 1, writing only the ones that are not null
 * and reading both with false.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class AIPushMsg extends g {

    public String strMsgId = "";

    public String strMessage = "";


    public AIPushMsg() {
    }

    public AIPushMsg(String strMsgId, String strMessage) {
        this.strMsgId = strMsgId;
        this.strMessage = strMessage;
    }

    public void writeTo(f_2 jceOutputStream) {
        // With both fields null, writeTo passes nothing to the stream at all.
        if (this.strMsgId != null) {
            jceOutputStream.a(this.strMsgId, 0);
        }
        if (this.strMessage != null) {
            jceOutputStream.a(this.strMessage, 1);
        }
    }

    public void readFrom(e_2 jceInputStream) {
        this.strMsgId = jceInputStream.a(0, false);
        this.strMessage = jceInputStream.a(1, false);
    }
}
