/*
 * Has no fields, so both writeTo and readFrom are empty and an instance carries no data through
 * the stream.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Direct search answer.
 */
public final class DirectSearchData extends JceStruct {

    public DirectSearchData() {
    }

    public void writeTo(JceOutputStream _os) {
    }

    public void readFrom(JceInputStream _is) {
    }
}
