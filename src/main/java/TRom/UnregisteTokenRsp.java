/*
 * UnregisteTokenRsp carries a single int result code, iRet, stored under tag 0. writeTo always
 * writes it, since an int cannot be null, and readFrom reads tag 0 by passing the current iRet and
 * false. The remaining methods render, compare and copy that one field, and hashCode returns 0.
 */
package TRom;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class UnregisteTokenRsp extends g implements Cloneable
{
    /**
     * Defaults to 0, which is also what writeTo sends for a default-constructed response.
     */
    public int iRet = 0;

    public UnregisteTokenRsp()
    {

    }

    public UnregisteTokenRsp(int iRet)
    {
        this.iRet = iRet;
    }

    public final String className()
    {
        return "TRom.UnregisteTokenRsp";
    }

    public final void display(StringBuilder sb, int level)
    {
        new c_2(sb, level).a(this.iRet, "iRet");
    }

    public final void displaySimple(StringBuilder sb, int level)
    {
        new c_2(sb, level).a(this.iRet, false);
    }

    public final boolean equals(Object o)
    {
        if (null == o) return false;
        UnregisteTokenRsp t = (UnregisteTokenRsp) o;
        return h.a(this.iRet, t.iRet);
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

    public final int getIRet()
    {
        return this.iRet;
    }

    public final void setIRet(int iRet)
    {
        this.iRet = iRet;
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
        // No null check is needed here, unlike the object fields of the other types.
        _os.a(this.iRet, 0);
    }

    public final String fullClassName()
    {
        return "TRom.UnregisteTokenRsp";
    }

    public final void readFrom(e_2 _is)
    {
        // The current iRet goes into the read call along with tag 0, and the returned value
        // replaces it.
        this.iRet = _is.a(this.iRet, 0, false);
    }
}
