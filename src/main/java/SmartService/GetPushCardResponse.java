/*
 * Returns a result code at tag 0, error text at tag 1 and a list of AIPushMsg entries at tag 2.
 * The code is always written; the others are written only when non-null.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * AppLogicServer.getPushCardMsg answer.
 */
public final class GetPushCardResponse extends JceStruct {
    static ArrayList<AIPushMsg> cache_msgVec;

    public int retCode = 0;
    public String errMsg = "";
    public ArrayList<AIPushMsg> msgVec = null;

    public GetPushCardResponse() {
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(retCode, 0);
        if (errMsg != null) {
            _os.write(errMsg, 1);
        }
        if (msgVec != null) {
            _os.write(msgVec, 2);
        }
    }

    public void readFrom(JceInputStream _is) {
        retCode = _is.read(retCode, 0, false);
        errMsg = _is.readString(1, false);
        msgVec = (ArrayList<AIPushMsg>) _is.read(cache_msgVec, 2, false);
    }

    static {
        // One default AIPushMsg in the shared list acts as the element template when readFrom
        // decodes tag 2.
        cache_msgVec = new ArrayList<AIPushMsg>();
        cache_msgVec.add(new AIPushMsg());
    }
}
