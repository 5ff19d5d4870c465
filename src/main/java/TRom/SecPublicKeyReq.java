/*
 * Has no fields, so writeTo adds nothing to the stream and readFrom reads nothing; an instance
 * carries no data.
 */
package TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Security.getPublicKey request.
 */
public final class SecPublicKeyReq extends JceStruct {

    public SecPublicKeyReq() {
    }

    public void writeTo(JceOutputStream _os) {
    }

    public void readFrom(JceInputStream _is) {
    }
}
