/*
 * Request payload pairing account and device info with a JSON text blob, encoded as JCE tags 0, 1
 * and 2. writeTo omits any null field. readFrom treats every tag as optional and decodes the two
 * nested structs with the prototypes built in the static initializer.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * AppLogicServer.reportEndState request.
 */
public final class ReportEndStateRequest extends JceStruct {
    static AIAccountBaseInfo cache_sAccountBaseInfo;
    static AIDeviceBaseInfo cache_sDeviceBaseInfo;

    public AIAccountBaseInfo sAccountBaseInfo = null;
    public AIDeviceBaseInfo sDeviceBaseInfo = null;
    public String strJsonBlobInfo = "";

    public ReportEndStateRequest() {
    }

    public void writeTo(JceOutputStream _os) {
        if (sAccountBaseInfo != null) {
            _os.write(sAccountBaseInfo, 0);
        }
        if (sDeviceBaseInfo != null) {
            _os.write(sDeviceBaseInfo, 1);
        }
        if (strJsonBlobInfo != null) {
            _os.write(strJsonBlobInfo, 2);
        }
    }

    public void readFrom(JceInputStream _is) {
        // The cache instances only tell the reader which struct type to build for each tag.
        sAccountBaseInfo = (AIAccountBaseInfo) _is.read(cache_sAccountBaseInfo, 0, false);
        sDeviceBaseInfo = (AIDeviceBaseInfo) _is.read(cache_sDeviceBaseInfo, 1, false);
        strJsonBlobInfo = _is.readString(2, false);
    }

    static {
        cache_sAccountBaseInfo = new AIAccountBaseInfo();
        cache_sDeviceBaseInfo = new AIDeviceBaseInfo();
    }
}
