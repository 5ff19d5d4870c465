/*
 * Declares no fields; writeTo writes nothing and readFrom consumes nothing, so the struct encodes
 * as empty.
 */
package TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Security.getUserEncryptKey request.
 */
public final class UserEncryptKeyReq extends JceStruct {

    public UserEncryptKeyReq() {
    }

    public void writeTo(JceOutputStream _os) {
    }

    public void readFrom(JceInputStream _is) {
    }
}
