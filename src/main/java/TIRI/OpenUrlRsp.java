/*
 * Declares no fields; writeTo and readFrom are both empty, so an instance carries no data.
 */
package TIRI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Open web page answer.
 */
public final class OpenUrlRsp extends JceStruct {

    public OpenUrlRsp() {
    }

    public void writeTo(JceOutputStream _os) {
    }

    public void readFrom(JceInputStream _is) {
    }
}
