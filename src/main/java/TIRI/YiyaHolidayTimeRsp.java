/*
 * Holds no fields, so writeTo adds nothing to the stream and readFrom consumes nothing.
 */
package TIRI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Holiday answer.
 */
public final class YiyaHolidayTimeRsp extends JceStruct {

    public YiyaHolidayTimeRsp() {
    }

    public void writeTo(JceOutputStream _os) {
    }

    public void readFrom(JceInputStream _is) {
    }
}
