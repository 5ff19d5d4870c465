/*
 * Carries a result code, error text, message type and a list of GeneralMsgItem entries at tags 0
 * to 3, with plain getters and setters over the same public fields.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * AppLogicServer.getGeneralMsg answer.
 */
public final class GetGeneralMsgResponse extends JceStruct {
    static ArrayList<GeneralMsgItem> cache_msgVec;

    public int retCode = 0;
    public String errMsg = "";
    public int eMsgType = 0;
    public ArrayList<GeneralMsgItem> msgVec = null;

    public GetGeneralMsgResponse() {
    }

    /**
     * The accessors add no checks, so setting errMsg or msgVec to null makes writeTo skip that
     * tag.
     */
    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public int getEMsgType() {
        return eMsgType;
    }

    public void setEMsgType(int eMsgType) {
        this.eMsgType = eMsgType;
    }

    public ArrayList<GeneralMsgItem> getMsgVec() {
        return msgVec;
    }

    public void setMsgVec(ArrayList<GeneralMsgItem> msgVec) {
        this.msgVec = msgVec;
    }

    public void writeTo(JceOutputStream _os) {
        // The two int fields are always written; the string and the list are written only when
        // non-null.
        _os.write(retCode, 0);
        if (errMsg != null) {
            _os.write(errMsg, 1);
        }
        _os.write(eMsgType, 2);
        if (msgVec != null) {
            _os.write(msgVec, 3);
        }
    }

    public void readFrom(JceInputStream _is) {
        retCode = _is.read(retCode, 0, false);
        errMsg = _is.readString(1, false);
        eMsgType = _is.read(eMsgType, 2, false);
        // Decoding the list relies on the static one-element template, and readFrom replaces any
        // list set earlier through setMsgVec.
        msgVec = (ArrayList<GeneralMsgItem>) _is.read(cache_msgVec, 3, false);
    }

    static {
        cache_msgVec = new ArrayList<GeneralMsgItem>();
        cache_msgVec.add(new GeneralMsgItem());
    }
}
