/*
 * Declares no fields; writeTo writes nothing and readFrom reads nothing from the stream.
 */
package TIRI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * FAQ answer.
 */
public final class YiyaFaqRsp extends JceStruct {

    public YiyaFaqRsp() {
    }

    public void writeTo(JceOutputStream _os) {
    }

    public void readFrom(JceInputStream _is) {
    }
}
