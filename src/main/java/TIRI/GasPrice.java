/*
 * Declares no fields; writeTo writes nothing and readFrom reads nothing, so an instance encodes as
 * empty.
 */
package TIRI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Fuel price answer.
 */
public final class GasPrice extends JceStruct {

    public GasPrice() {
    }

    public void writeTo(JceOutputStream _os) {
    }

    public void readFrom(JceInputStream _is) {
    }
}
