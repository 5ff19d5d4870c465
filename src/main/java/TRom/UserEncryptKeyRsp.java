/*
 * Carries no fields, so both writeTo and readFrom are empty and an instance holds no data.
 */
package TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Security.getUserEncryptKey answer.
 */
public final class UserEncryptKeyRsp extends JceStruct {

    public UserEncryptKeyRsp() {
    }

    public void writeTo(JceOutputStream _os) {
    }

    public void readFrom(JceInputStream _is) {
    }
}
