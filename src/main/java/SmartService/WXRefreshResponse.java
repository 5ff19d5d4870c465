/*
 * Refresh reply with a response header at tag 0, a new access token at 1, expiry at 2, refresh
 * token at 3, open ID at 4 and scope at 5. Only iExpire is written unconditionally; the other
 * fields are skipped when null. The layout matches WXAuthResponse through tag 5, so shared
 * handling can rely on the same tag numbers.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * DobbyIDCenter.wxRefresh answer.
 */
public final class WXRefreshResponse extends JceStruct {
    /**
     * Type template for the header decoded at tag 0.
     */
    static IDCenterResponseHeader cache_stRspHeader;

    public IDCenterResponseHeader stRspHeader = null;
    public String sAccessToken = "";
    public int iExpire = 0;
    public String sRefreshToken = "";
    public String sOpenID = "";
    public String sScope = "";

    public WXRefreshResponse() {
    }

    public void writeTo(JceOutputStream _os) {
        if (stRspHeader != null) {
            _os.write(stRspHeader, 0);
        }
        if (sAccessToken != null) {
            _os.write(sAccessToken, 1);
        }
        _os.write(iExpire, 2);
        if (sRefreshToken != null) {
            _os.write(sRefreshToken, 3);
        }
        if (sOpenID != null) {
            _os.write(sOpenID, 4);
        }
        if (sScope != null) {
            _os.write(sScope, 5);
        }
    }

    public void readFrom(JceInputStream _is) {
        stRspHeader = (IDCenterResponseHeader) _is.read(cache_stRspHeader, 0, false);
        sAccessToken = _is.readString(1, false);
        iExpire = _is.read(iExpire, 2, false);
        sRefreshToken = _is.readString(3, false);
        sOpenID = _is.readString(4, false);
        sScope = _is.readString(5, false);
    }

    static {
        cache_stRspHeader = new IDCenterResponseHeader();
    }
}
