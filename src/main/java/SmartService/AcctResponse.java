/*
 * Carries the reply to an account request: a return code at tag 0, an error message at tag 1, and
 * the login type and JSON blob string at tags 2 and 3, the same tags AcctRequest uses for those
 * two strings. writeTo always writes the code and skips null strings, and readFrom restores all
 * four by tag.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class AcctResponse extends g
{
    public int retCode;
    public String errMsg;
    public String strLoginType;
    public String strJsonBlobInfo;
    
    public AcctResponse() {
        this.retCode = 0;
        this.errMsg = "";
        this.strLoginType = "";
        this.strJsonBlobInfo = "";
    }
    
    public AcctResponse(final int retCode, final String errMsg, final String strLoginType, final String strJsonBlobInfo) {
        this.retCode = 0;
        this.errMsg = "";
        this.strLoginType = "";
        this.strJsonBlobInfo = "";
        this.retCode = retCode;
        this.errMsg = errMsg;
        this.strLoginType = strLoginType;
        this.strJsonBlobInfo = strJsonBlobInfo;
    }
    
    @Override
    public void writeTo(final f_2 _os) {
        _os.a(this.retCode, 0);
        if (null != this.errMsg) {
            _os.a(this.errMsg, 1);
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
        // The current retCode goes in with the tag, and the value returned replaces it.
        this.retCode = _is.a(this.retCode, 0, false);
        this.errMsg = _is.a(1, false);
        this.strLoginType = _is.a(2, false);
        this.strJsonBlobInfo = _is.a(3, false);
    }
}
