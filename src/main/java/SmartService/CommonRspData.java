/*
 * Pairs an int card type, always written at tag 0, with a link string at tag 1 that is skipped
 * when null; readFrom restores both in the same order.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A common card: its type and link.
 */
public final class CommonRspData extends JceStruct {
    public int eDataType = 0;
    public String strAllUrl = "";

    public CommonRspData() {
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(eDataType, 0);
        if (strAllUrl != null) {
            _os.write(strAllUrl, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        eDataType = _is.read(eDataType, 0, false);
        strAllUrl = _is.readString(1, false);
    }
}
