/*
 * Pairs a DravebexHeader with a productId string, and every method is declared final. writeTo
 * passes header at index 0 and productId at 1 with no null checks. readFrom reads both back with
 * true as the last argument, handing the static cache_header to the call for the header.
 */
package dravebex;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class RecognizedReq extends g implements Cloneable
{
    /**
     * Starts null while productId starts empty, yet writeTo passes it without a null check.
     */
    public DravebexHeader header = null;
    public String productId = "";

    public final String className()
    {
        return "dravebex.RecognizedReq";
    }

    public final String fullClassName()
    {
        return "dravebex.RecognizedReq";
    }

    public RecognizedReq()
    {
    }

    public RecognizedReq(DravebexHeader header, String productId)
    {
        this.header = header;
        this.productId = productId;
    }

    public final DravebexHeader getHeader()
    {
        return header;
    }

    public final void setHeader(DravebexHeader header)
    {
        this.header = header;
    }

    public final String getProductId()
    {
        return productId;
    }

    public final void setProductId(String productId)
    {
        this.productId = productId;
    }

    public final boolean equals(Object o)
    {
        boolean ret = false;
        // A null argument gives false; otherwise both field checks must pass, header first.
        if (o != null)
        {
            RecognizedReq other = (RecognizedReq) o;
            ret = (h.a(this.header, other.header) && h.a(
                    (Object) this.productId, (Object) other.productId));
        }
        return ret;
    }

    public final int hashCode()
    {
        try
        {
            throw new Exception("Need define key first!");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }

    public final Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            assert false; // impossible
        }
        return o;
    }

    public final void writeTo(f_2 _os)
    {
        _os.a(this.header, 0);
        _os.a(this.productId, 1);
    }

    /**
     * Built once at class initialization and shared by every instance; readFrom hands it, cast to
     * g, to the call for index 0 and stores the cast result in header.
     */
    static DravebexHeader cache_header;
    static
    {
        cache_header = new DravebexHeader();
    }

    public final void readFrom(e_2 _is)
    {
        this.header = (DravebexHeader) _is.a(
                (g) cache_header, 0, true);
        this.productId = _is.a(1, true);
    }

    public final void display(StringBuilder _os, int _level)
    {
        c_2 _ds = new c_2(_os, _level);
        _ds.a((g) this.header, "header");
        _ds.a(this.productId, "productId");
    }

    public final void displaySimple(StringBuilder _os, int _level)
    {
        c_2 _ds = new c_2(_os, _level);
        // header gets true and productId, the last field, gets false.
        _ds.a((g) this.header, true);
        _ds.a(this.productId, false);
    }
}
