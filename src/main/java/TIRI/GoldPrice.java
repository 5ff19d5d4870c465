/*
 * Has no members to carry, so writeTo adds nothing to the stream and readFrom reads nothing.
 */
package TIRI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Gold price answer.
 */
public final class GoldPrice extends JceStruct {

    public GoldPrice() {
    }

    public void writeTo(JceOutputStream _os) {
    }

    public void readFrom(JceInputStream _is) {
    }
}
