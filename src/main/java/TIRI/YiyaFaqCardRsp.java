/*
 * Has no fields, so writeTo and readFrom do nothing and an instance carries no data.
 */
package TIRI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * FAQ card answer.
 */
public final class YiyaFaqCardRsp extends JceStruct {

    public YiyaFaqCardRsp() {
    }

    public void writeTo(JceOutputStream _os) {
    }

    public void readFrom(JceInputStream _is) {
    }
}
