/*
 * Declares no fields; writeTo writes nothing and readFrom consumes nothing, so the struct encodes
 * as empty.
 */
package TIRI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Phone number location answer.
 */
public final class PhoneLocation extends JceStruct {

    public PhoneLocation() {
    }

    public void writeTo(JceOutputStream _os) {
    }

    public void readFrom(JceInputStream _is) {
    }
}
