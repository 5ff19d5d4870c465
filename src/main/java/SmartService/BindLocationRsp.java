/*
 * Holds a location-binding reply: a result code, an error message and a bind flag. writeTo and
 * readFrom pair the three fields with the same numbers 0 to 2, so they must change together.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class BindLocationRsp extends g
{

    public BindLocationRsp()
    {
        iCode = 0;
        sErrMsg = "";
        iBindOK = 0;
    }

    public BindLocationRsp(int code, String errMsg, int bindOK)
    {
        // These defaults are overwritten at once, so a null errMsg is stored as null.
        iCode = 0;
        sErrMsg = "";
        iBindOK = 0;
        iCode = code;
        sErrMsg = errMsg;
        iBindOK = bindOK;
    }

    public void writeTo(f_2 out)
    {
        out.a(iCode, 0);
        out.a(sErrMsg, 1);
        out.a(iBindOK, 2);
    }

    public void readFrom(e_2 in)
    {
        iCode = in.a(iCode, 0, true);
        sErrMsg = in.a(1, true);
        iBindOK = in.a(iBindOK, 2, true);
    }

    public int iCode;
    public String sErrMsg;
    public int iBindOK;
}
