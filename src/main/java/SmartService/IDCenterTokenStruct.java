/*
 * Holds a token, an app id and an open id as strings at tags 0, 1 and 2, each written only when
 * non-null.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A third-party login token.
 */
public final class IDCenterTokenStruct extends JceStruct {
    public String sToken = "";
    public String sAppID = "";
    public String sOpenID = "";

    public IDCenterTokenStruct() {
    }

    public void writeTo(JceOutputStream _os) {
        if (sToken != null) {
            _os.write(sToken, 0);
        }
        if (sAppID != null) {
            _os.write(sAppID, 1);
        }
        if (sOpenID != null) {
            _os.write(sOpenID, 2);
        }
    }

    /**
     * Reads follow ascending tag order to match writeTo, and each field is replaced with what the
     * stream returns for its tag.
     */
    public void readFrom(JceInputStream _is) {
        sToken = _is.readString(0, false);
        sAppID = _is.readString(1, false);
        sOpenID = _is.readString(2, false);
    }
}
