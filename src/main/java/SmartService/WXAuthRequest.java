/*
 * Auth request carrying an app ID at tag 0 and a code at tag 1. Either is left out of the output
 * when null and read back as optional.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * DobbyIDCenter.wxAuth request.
 */
public final class WXAuthRequest extends JceStruct {
    public String sAppID = "";
    public String sCode = "";

    public WXAuthRequest() {
    }

    public void writeTo(JceOutputStream _os) {
        if (sAppID != null) {
            _os.write(sAppID, 0);
        }
        if (sCode != null) {
            _os.write(sCode, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        sAppID = _is.readString(0, false);
        sCode = _is.readString(1, false);
    }
}
