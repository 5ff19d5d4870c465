/*
 * Holds a phone-binding reply: a response header and a bind flag. writeTo and readFrom pair them
 * with the numbers 0 and 1.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class BindPhoneNumberRsp extends g
{

    public BindPhoneNumberRsp()
    {
        stRspHeader = null;
        iBindOK = 0;
    }

    public BindPhoneNumberRsp(IDCenterResponseHeader rspHeader, int bindOK)
    {
        stRspHeader = null;
        iBindOK = 0;
        stRspHeader = rspHeader;
        iBindOK = bindOK;
    }

    public void writeTo(f_2 out)
    {
        out.a(stRspHeader, 0);
        out.a(iBindOK, 1);
    }

    public void readFrom(e_2 in)
    {
        // The static default is passed in place of the current field, which the no-argument
        // constructor leaves null.
        stRspHeader = (IDCenterResponseHeader)in.a(defaultStRspHeader, 0, true);
        iBindOK = in.a(iBindOK, 1, true);
    }

    public IDCenterResponseHeader stRspHeader;
    public int iBindOK;
    static IDCenterResponseHeader defaultStRspHeader = new IDCenterResponseHeader();
}
