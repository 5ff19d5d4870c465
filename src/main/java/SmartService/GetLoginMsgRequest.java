/*
 * Holds an account info object, a device info object, an int and a JSON text string, and moves
 * them to and from a stream through writeTo and readFrom. Both methods pair each field with the
 * same number, 0 to 3, so a renumbered field must change in both.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class GetLoginMsgRequest extends g {
    static AIAccountBaseInfo cache_sAccountBaseInfo = new AIAccountBaseInfo();
    static AIDeviceBaseInfo cache_sDeviceBaseInfo = new AIDeviceBaseInfo();
    static int cache_ePullDomainType = 0;
    public AIAccountBaseInfo sAccountBaseInfo = null;
    public AIDeviceBaseInfo sDeviceBaseInfo = null;
    public int ePullDomainType = 0;
    public String strJsonBlobInfo = "";

    public GetLoginMsgRequest() {}

    public GetLoginMsgRequest(AIAccountBaseInfo sAccountBaseInfo, AIDeviceBaseInfo sDeviceBaseInfo, int ePullDomainType, String strJsonBlobInfo)
    {
        this.sAccountBaseInfo = sAccountBaseInfo;
        this.sDeviceBaseInfo = sDeviceBaseInfo;
        this.ePullDomainType = ePullDomainType;
        this.strJsonBlobInfo = strJsonBlobInfo;
    }

    public void writeTo(f_2 _os)
    {
        // Null object and string fields are skipped here, while the int under number 2 is passed
        // on every call.
        if (null != this.sAccountBaseInfo)
            _os.a(this.sAccountBaseInfo, 0);
        if (null != this.sDeviceBaseInfo)
            _os.a(this.sDeviceBaseInfo, 1);
        _os.a(this.ePullDomainType, 2);
        if (null != this.strJsonBlobInfo)
            _os.a(this.strJsonBlobInfo, 3);
    }

    public void readFrom(e_2 _is)
    {
        // The static cache_ objects are handed in as samples, and the field takes the returned
        // object, not the sample.
        this.sAccountBaseInfo = ((AIAccountBaseInfo)_is.a(cache_sAccountBaseInfo, 0, false));
        this.sDeviceBaseInfo = ((AIDeviceBaseInfo)_is.a(cache_sDeviceBaseInfo, 1, false));
        this.ePullDomainType = _is.a(this.ePullDomainType, 2, false);
        this.strJsonBlobInfo = _is.a(3, false);
    }
}
