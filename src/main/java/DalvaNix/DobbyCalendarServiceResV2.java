/*
 * A JCE struct with no fields: writeTo writes nothing and readFrom reads nothing, so it encodes as
 * empty.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Calendar answer.
 */
public final class DobbyCalendarServiceResV2 extends JceStruct {

    public DobbyCalendarServiceResV2() {
    }

    public void writeTo(JceOutputStream _os) {
    }

    public void readFrom(JceInputStream _is) {
    }
}
