/*
 * Wraps one IDCenterResponseHeader for serialization. writeTo passes it with index 0, and readFrom
 * reads it back at the same index, passing true and the shared static header instance.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class CaptchaRsp extends g
{
    /**
     * Created once in the static initializer and passed to every readFrom call on this class.
     */
    static IDCenterResponseHeader cache_stRspHeader;
    public IDCenterResponseHeader stRspHeader;
    
    public CaptchaRsp() {
        this.stRspHeader = null;
    }
    
    public CaptchaRsp(final IDCenterResponseHeader stRspHeader) {
        this.stRspHeader = null;
        this.stRspHeader = stRspHeader;
    }
    
    public void writeTo(final f_2 out) {
        out.a(this.stRspHeader, 0);
    }
    
    public void readFrom(final e_2 in) {
        this.stRspHeader = (IDCenterResponseHeader)in.a(CaptchaRsp.cache_stRspHeader, 0, true);
    }
    
    static {
        CaptchaRsp.cache_stRspHeader = new IDCenterResponseHeader();
    }
}
