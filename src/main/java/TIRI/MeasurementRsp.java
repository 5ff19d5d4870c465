/*
 * Holds no fields, so writeTo writes nothing and readFrom leaves the input stream untouched.
 */
package TIRI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Unit conversion answer.
 */
public final class MeasurementRsp extends JceStruct {

    public MeasurementRsp() {
    }

    public void writeTo(JceOutputStream _os) {
    }

    public void readFrom(JceInputStream _is) {
    }
}
