/*
 * Holds an account request with four tagged fields: account info at tag 0, device info at tag 1, a
 * login type at tag 2 and a JSON blob string at tag 3. writeTo hands each non-null field to the
 * output in tag order, and readFrom fills every field back by the same tags, so the two methods
 * must keep their tag numbers matched.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class AcctRequest extends g
{
    /**
     * Shared instance built once in the static block and handed to the reader for tag 0; the
     * returned value is cast to AIAccountBaseInfo.
     */
    static AIAccountBaseInfo cache_sAccountBaseInfo;
    static AIDeviceBaseInfo cache_sDeviceBaseInfo;
    public AIAccountBaseInfo sAccountBaseInfo;
    public AIDeviceBaseInfo sDeviceBaseInfo;
    public String strLoginType;
    public String strJsonBlobInfo;
    
    static {
        AcctRequest.cache_sAccountBaseInfo = new AIAccountBaseInfo();
        AcctRequest.cache_sDeviceBaseInfo = new AIDeviceBaseInfo();
    }
    
    /**
     * A default instance has null info objects and empty strings, so writeTo on it emits only tags
     * 2 and 3.
     */
    public AcctRequest() {
        this.sAccountBaseInfo = null;
        this.sDeviceBaseInfo = null;
        this.strLoginType = "";
        this.strJsonBlobInfo = "";
    }
    
    public AcctRequest(final AIAccountBaseInfo sAccountBaseInfo, final AIDeviceBaseInfo sDeviceBaseInfo, final String strLoginType, final String strJsonBlobInfo) {
        this.sAccountBaseInfo = null;
        this.sDeviceBaseInfo = null;
        this.strLoginType = "";
        this.strJsonBlobInfo = "";
        this.sAccountBaseInfo = sAccountBaseInfo;
        this.sDeviceBaseInfo = sDeviceBaseInfo;
        this.strLoginType = strLoginType;
        this.strJsonBlobInfo = strJsonBlobInfo;
    }
    
    @Override
    public void writeTo(final f_2 _os) {
        if (null != this.sAccountBaseInfo) {
            _os.a((g)this.sAccountBaseInfo, 0);
        }
        if (null != this.sDeviceBaseInfo) {
            _os.a((g)this.sDeviceBaseInfo, 1);
        }
        if (null != this.strLoginType) {
            _os.a(this.strLoginType, 2);
        }
        if (null != this.strJsonBlobInfo) {
            _os.a(this.strJsonBlobInfo, 3);
        }
    }
    
    @Override
    public void readFrom(final e_2 _is) {
        // Every read in this class passes false as its flag.
        this.sAccountBaseInfo = (AIAccountBaseInfo)_is.a((g)AcctRequest.cache_sAccountBaseInfo, 0, false);
        this.sDeviceBaseInfo = (AIDeviceBaseInfo)_is.a((g)AcctRequest.cache_sDeviceBaseInfo, 1, false);
        this.strLoginType = _is.a(2, false);
        this.strJsonBlobInfo = _is.a(3, false);
    }
}
