/*
 * Declares no fields; writeTo and readFrom are both empty, so it encodes as nothing.
 */
package TRom.common;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

/**
 * tromlogin.login answer.
 */
public final class LoginRsp extends com.qq.taf.a.JceStruct {

    public LoginRsp() {
    }

    public void writeTo(JceOutputStream _os) {
    }

    public void readFrom(JceInputStream _is) {
    }
}
