/*
 * Refresh request carrying an app ID at tag 0 and a refresh token at tag 1. Each is written only
 * when non-null and is optional when read.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * DobbyIDCenter.wxRefresh request.
 */
public final class WXRefreshRequest extends JceStruct {
    public String sAppID = "";
    public String sRefreshToken = "";

    public WXRefreshRequest() {
    }

    public void writeTo(JceOutputStream _os) {
        if (sAppID != null) {
            _os.write(sAppID, 0);
        }
        if (sRefreshToken != null) {
            _os.write(sRefreshToken, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        // Reads the tags in the same order writeTo uses: app ID first, then refresh token.
        sAppID = _is.readString(0, false);
        sRefreshToken = _is.readString(1, false);
    }
}
