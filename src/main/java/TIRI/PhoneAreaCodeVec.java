/*
 * Has no fields at all, so writeTo adds nothing to the stream and readFrom reads nothing back.
 */
package TIRI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Phone area codes answer.
 */
public final class PhoneAreaCodeVec extends JceStruct {

    public PhoneAreaCodeVec() {
    }

    public void writeTo(JceOutputStream _os) {
    }

    public void readFrom(JceInputStream _is) {
    }
}
