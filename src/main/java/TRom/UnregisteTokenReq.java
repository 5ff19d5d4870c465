/*
 * UnregisteTokenReq holds a byte-array GUID plus three strings (sQua, sAppId, sToken) and maps
 * them to stream tags 0 to 3. writeTo emits each field only when it is non-null. readFrom reads
 * all four with false and uses a static byte array as the template for the tag-0 read. That
 * template is shared by every instance and created on the first readFrom call. display and
 * displaySimple render the four fields, and equals compares them pairwise.
 */
package TRom;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class UnregisteTokenReq extends g implements Cloneable
{
    /**
     * Shared by all instances; it stays null until the first readFrom fills it with a one-element
     * array.
     */
    static byte[] cacheVGuid;
    /**
     * Unlike the string fields, vGuid defaults to null, so a default-constructed request writes no
     * tag 0.
     */
    public byte[] vGuid = null;
    public String sQua = "";
    public String sAppId = "";
    public String sToken = "";

    public UnregisteTokenReq()
    {

    }

    public UnregisteTokenReq(byte[] vGuid, String sQua, String sAppId, String sToken)
    {
        this.vGuid = vGuid;
        this.sQua = sQua;
        this.sAppId = sAppId;
        this.sToken = sToken;
    }

    public final String className()
    {
        return "TRom.UnregisteTokenReq";
    }

    public final void display(StringBuilder sb, int level)
    {
        c_2 ds = new c_2(sb, level);
        ds.a(this.vGuid, "vGuid");
        ds.a(this.sQua, "sQua");
        ds.a(this.sAppId, "sAppId");
        ds.a(this.sToken, "sToken");
    }

    public final void displaySimple(StringBuilder sb, int level)
    {
        c_2 ds = new c_2(sb, level);
        ds.a(this.vGuid, true);
        ds.a(this.sQua, true);
        ds.a(this.sAppId, true);
        ds.a(this.sToken, false);
    }

    public final boolean equals(Object o)
    {
        if (null == o) return false;
        UnregisteTokenReq t = (UnregisteTokenReq) o;
        // vGuid is compared by passing both byte arrays to h.a, the same call the string fields
        // use.
        return h.a(this.vGuid, t.vGuid) && h.a(this.sQua, t.sQua) && h.a(this.sAppId, t.sAppId) && h.a(this.sToken, t.sToken);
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

    public final byte[] getVGuid()
    {
        return this.vGuid;
    }

    public final void setVGuid(byte[] vGuid)
    {
        this.vGuid = vGuid;
    }

    public final String getSQua()
    {
        return this.sQua;
    }

    public final void setSQua(String sQua)
    {
        this.sQua = sQua;
    }

    public final String getSAppId()
    {
        return this.sAppId;
    }

    public final void setSAppId(String sAppId)
    {
        this.sAppId = sAppId;
    }

    public final String getSToken()
    {
        return this.sToken;
    }

    public final void setSToken(String sToken)
    {
        this.sToken = sToken;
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
        // Each null field is skipped: a default object writes only tags 1 to 3, since its strings
        // start as "" and only vGuid is null.
        if (null != this.vGuid)
            _os.a(this.vGuid, 0);
        if (null != this.sQua)
            _os.a(this.sQua, 1);
        if (null != this.sAppId)
            _os.a(this.sAppId, 2);
        if (null != this.sToken)
            _os.a(this.sToken, 3);
    }

    public final String fullClassName()
    {
        return "TRom.UnregisteTokenReq";
    }

    public final void readFrom(e_2 _is)
    {
        // Template array that tells the decoder which type to read for tag 0
        if (null == cacheVGuid)
        {
            // The template is built once; later calls see a non-null cacheVGuid and reuse it
            // without entering this block.
            cacheVGuid = new byte[1];
            byte[] template = cacheVGuid;
            template[0] = 0;
        }
        this.vGuid = _is.a(cacheVGuid, 0, false);
        // Tags 1 to 3 are read after tag 0, in the same order and with the same numbers that
        // writeTo uses.
        this.sQua = _is.a(1, false);
        this.sAppId = _is.a(2, false);
        this.sToken = _is.a(3, false);
    }
}
