/*
 * One nearby place: title and address at tags 0 and 1, omitted when null, and an integer distance
 * at tag 2, always written.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One place nearby.
 */
public final class SurroundSpotInfo extends JceStruct {
    public String title = "";
    public String addr = "";
    public int distance = 0;

    public SurroundSpotInfo() {
    }

    public void writeTo(JceOutputStream _os) {
        if (title != null) {
            _os.write(title, 0);
        }
        if (addr != null) {
            _os.write(addr, 1);
        }
        _os.write(distance, 2);
    }

    public void readFrom(JceInputStream _is) {
        title = _is.readString(0, false);
        addr = _is.readString(1, false);
        // Reads tag 2 into distance, keeping the current value if the tag is absent.
        distance = _is.read(distance, 2, false);
    }
}
