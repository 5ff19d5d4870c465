/*
 * Holds three device strings and encodes each one as an optional tag 0, 1 or 2 in field order,
 * skipping any string that is null on write.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

/**
 * The device a request is made for.
 */
public final class AIDeviceBaseInfo extends g {
    public String strGuid = "";
    public String strAppKey = "";
    public String strAppAccessToken = "";

    public AIDeviceBaseInfo() {
    }

    public void writeTo(f_2 _os) {
        if (strGuid != null) {
            _os.write(strGuid, 0);
        }
        if (strAppKey != null) {
            _os.write(strAppKey, 1);
        }
        if (strAppAccessToken != null) {
            _os.write(strAppAccessToken, 2);
        }
    }

    /**
     * Reading in the same ascending order as writeTo keeps the tags aligned.
     */
    public void readFrom(e_2 _is) {
        strGuid = _is.readString(0, false);
        strAppKey = _is.readString(1, false);
        strAppAccessToken = _is.readString(2, false);
    }
}
