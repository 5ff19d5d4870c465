/*
 * Carries a result code, an error text and a list of AIPushMsg entries, which writeTo and readFrom
 * both handle under the numbers 0, 1 and 4.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

import java.util.ArrayList;

public final class GetLoginMsgResponse extends g {
    static ArrayList<AIPushMsg> cache_msgVec;
    public int retCode = 0;
    public String errMsg = "";
    public ArrayList<AIPushMsg> msgVec = null;

    public GetLoginMsgResponse() {}

    public GetLoginMsgResponse(int retCode, String errMsg, ArrayList<AIPushMsg> msgVec)
    {
        this.retCode = retCode;
        this.errMsg = errMsg;
        this.msgVec = msgVec;
    }

    public void writeTo(f_2 _os)
    {
        _os.a(this.retCode, 0);
        if (null != this.errMsg)
            _os.a(this.errMsg, 1);
        // Numbers 2 and 3 go unused here, and the list keeps number 4 in both methods. A null
        // error text or list is skipped.
        if (null != this.msgVec)
            _os.a(this.msgVec, 4);
    }

    public void readFrom(e_2 _is)
    {
        // Every field in this class is read with false as the last argument.
        this.retCode = _is.a(this.retCode, 0, false);
        this.errMsg = _is.a(1, false);
        this.msgVec = ((ArrayList<AIPushMsg>)_is.a_9(cache_msgVec, 4, false));
    }

    static {
        cache_msgVec = new ArrayList<>();

        // sample element tells the reader the list's element type
        AIPushMsg msg = new AIPushMsg();
        cache_msgVec.add(msg);
    }
}
