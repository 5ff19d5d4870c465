/*
 * Has no members, so writeTo writes nothing and readFrom reads nothing from the stream.
 */
package TIRI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * World time answer.
 */
public final class YiyaWorldTimeRsp extends JceStruct {

    public YiyaWorldTimeRsp() {
    }

    public void writeTo(JceOutputStream _os) {
    }

    public void readFrom(JceInputStream _is) {
    }
}
