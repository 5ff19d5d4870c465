/*
 * Pairs a string id with an int type and passes both, under numbers 0 and 1, through writeTo and
 * readFrom.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class IDCenterIdStruct extends g {
    static int cache_eType = 0;

    public String sId = "";
    public int eType = 0;

    public IDCenterIdStruct() {}

    public IDCenterIdStruct(String sId, int eType)
    {
        this.sId = sId;
        this.eType = eType;
    }

    public void writeTo(f_2 _os)
    {
        _os.a(this.sId, 0);
        _os.a(this.eType, 1);
    }

    public void readFrom(e_2 _is)
    {
        // Both reads pass true, where the login classes pass false.
        this.sId = _is.a(0, true);
        this.eType = _is.a(this.eType, 1, true);
    }
}
