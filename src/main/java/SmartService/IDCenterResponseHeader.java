/*
 * Holds an int code, an error message and a second int result code, which writeTo and readFrom
 * handle under numbers 0, 1 and 2.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class IDCenterResponseHeader extends g {

    public int iCode = 0;
    public String sErrMessage = "";
    public int retCode = 0;

    public IDCenterResponseHeader() {}

    public IDCenterResponseHeader(int iCode, String sErrMessage, int retCode)
    {
        this.iCode = iCode;
        this.sErrMessage = sErrMessage;
        this.retCode = retCode;
    }

    public void writeTo(f_2 _os)
    {
        _os.a(this.iCode, 0);
        // A null message is skipped, while both ints are always passed.
        if (null != this.sErrMessage)
            _os.a(this.sErrMessage, 1);
        _os.a(this.retCode, 2);
    }

    public void readFrom(e_2 _is)
    {
        // Only iCode is read with true, and the other two fields pass false.
        this.iCode = _is.a(this.iCode, 0, true);
        this.sErrMessage = _is.a(1, false);
        this.retCode = _is.a(this.retCode, 2, false);
    }
}
