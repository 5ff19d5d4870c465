/*
 * Has no fields, so writeTo adds nothing to the stream and readFrom reads nothing.
 */
package TRom.common;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

/**
 * tromlogin.getIpList answer.
 */
public final class IPListRsp extends com.qq.taf.a.JceStruct {

    public IPListRsp() {
    }

    public void writeTo(JceOutputStream _os) {
    }

    public void readFrom(JceInputStream _is) {
    }
}
