/*
 * SessionInfoRsp wraps a single string, sActiveKey, and serializes it under tag 1. writeTo skips
 * the field when it is null, and readFrom passes false when reading it back, unlike
 * SessionInfoReq, which passes true. display, displaySimple, equals and clone work the same way as
 * in the other message types here, and hashCode returns 0 on every call.
 */
package TRom;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class SessionInfoRsp extends g implements Cloneable
{
    public String sActiveKey = "";

    public SessionInfoRsp()
    {

    }

    public SessionInfoRsp(String sActiveKey)
    {
        this.sActiveKey = sActiveKey;
    }

    public final String className()
    {
        return "TRom.SessionInfoRsp";
    }

    public final void display(StringBuilder sb, int level)
    {
        new c_2(sb, level).a(this.sActiveKey, "sActiveKey");
    }

    public final void displaySimple(StringBuilder sb, int level)
    {
        // With one field, the flag passed here is false, the value the other types use for their
        // last field.
        new c_2(sb, level).a(this.sActiveKey, false);
    }

    public final boolean equals(Object o)
    {
        if (null == o) return false;
        SessionInfoRsp t = (SessionInfoRsp) o;
        return h.a(this.sActiveKey, t.sActiveKey);
    }

    public final int hashCode()
    {
        try
        {
            throw new Exception("Need define key first!");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    public final String getSActiveKey()
    {
        return this.sActiveKey;
    }

    public final void setSActiveKey(String sActiveKey)
    {
        this.sActiveKey = sActiveKey;
    }

    public final Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            assert (false);
        }
        return o;
    }

    public final void writeTo(f_2 _os)
    {
        // A null sActiveKey is left out of the stream entirely, so the written message may contain
        // no tag 1.
        if (null != this.sActiveKey)
            _os.a(this.sActiveKey, 1);
    }

    public final String fullClassName()
    {
        return "TRom.SessionInfoRsp";
    }

    public final void readFrom(e_2 _is)
    {
        // Reads tag 1, the only tag writeTo can emit, with false as the flag.
        this.sActiveKey = _is.a(1, false);
    }
}
