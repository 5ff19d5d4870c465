/*
 * Has no fields, so writeTo adds nothing to the stream and readFrom consumes nothing from it.
 */
package TIRI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Exchange rate answer.
 */
public final class ExchangeRsp extends JceStruct {

    public ExchangeRsp() {
    }

    public void writeTo(JceOutputStream _os) {
    }

    public void readFrom(JceInputStream _is) {
    }
}
