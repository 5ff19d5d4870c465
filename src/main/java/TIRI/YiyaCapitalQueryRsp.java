/*
 * Carries no fields, so writeTo adds nothing to the stream and readFrom reads nothing from it.
 */
package TIRI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Capital city answer.
 */
public final class YiyaCapitalQueryRsp extends JceStruct {

    public YiyaCapitalQueryRsp() {
    }

    public void writeTo(JceOutputStream _os) {
    }

    public void readFrom(JceInputStream _is) {
    }
}
