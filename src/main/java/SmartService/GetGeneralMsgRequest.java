/*
 * Bundles account and device descriptions with an int message type and the strJsonBlobInfo string,
 * serialised as tags 0 to 3. The two nested structs are omitted when null and decoded through
 * static template instances.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * AppLogicServer.getGeneralMsg request.
 */
public final class GetGeneralMsgRequest extends JceStruct {
    static AIAccountBaseInfo cache_sAccountBaseInfo;
    static AIDeviceBaseInfo cache_sDeviceBaseInfo;

    public AIAccountBaseInfo sAccountBaseInfo = null;
    public AIDeviceBaseInfo sDeviceBaseInfo = null;
    public int eMsgType = 0;
    public String strJsonBlobInfo = "";

    public GetGeneralMsgRequest() {
    }

    public void writeTo(JceOutputStream _os) {
        if (sAccountBaseInfo != null) {
            _os.write(sAccountBaseInfo, 0);
        }
        if (sDeviceBaseInfo != null) {
            _os.write(sDeviceBaseInfo, 1);
        }
        // The message type is always written, so tag 2 is present even when the account and device
        // structs are skipped.
        _os.write(eMsgType, 2);
        if (strJsonBlobInfo != null) {
            _os.write(strJsonBlobInfo, 3);
        }
    }

    public void readFrom(JceInputStream _is) {
        // Each nested struct is decoded from its static template, and the result is cast back to
        // the concrete type.
        sAccountBaseInfo = (AIAccountBaseInfo) _is.read(cache_sAccountBaseInfo, 0, false);
        sDeviceBaseInfo = (AIDeviceBaseInfo) _is.read(cache_sDeviceBaseInfo, 1, false);
        eMsgType = _is.read(eMsgType, 2, false);
        strJsonBlobInfo = _is.readString(3, false);
    }

    static {
        cache_sAccountBaseInfo = new AIAccountBaseInfo();
        cache_sDeviceBaseInfo = new AIDeviceBaseInfo();
    }
}
