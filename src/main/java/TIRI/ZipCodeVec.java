/*
 * Carries no fields; writeTo and readFrom are both empty, so the struct encodes as empty.
 */
package TIRI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Postcodes answer.
 */
public final class ZipCodeVec extends JceStruct {

    public ZipCodeVec() {
    }

    public void writeTo(JceOutputStream _os) {
    }

    public void readFrom(JceInputStream _is) {
    }
}
