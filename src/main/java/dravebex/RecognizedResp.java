/*
 * Carries a reply made of a DravebexResult, a guid string and a currentTime long, with getters and
 * setters over the public fields. writeTo passes all three with no null checks. readFrom refills
 * them from the same indices. display and displaySimple pass them to a c_2 in the same order.
 */
package dravebex;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

/**
 * Holds a nested DravebexResult, a guid and a long time, at indices 0 to 2.
 */
public final class RecognizedResp extends g implements Cloneable
{
    /**
     * Starts null, yet writeTo passes it at index 0 even then.
     */
    public DravebexResult result = null;
    public String guid = "";
    public long currentTime = 0L;

    public final String className()
    {
        return "dravebex.RecognizedResp";
    }

    public final String fullClassName()
    {
        return "dravebex.RecognizedResp";
    }

    public RecognizedResp()
    {
    }

    public RecognizedResp(DravebexResult result, String guid, long currentTime)
    {
        this.result = result;
        this.guid = guid;
        this.currentTime = currentTime;
    }

    public final DravebexResult getResult()
    {
        return result;
    }

    public final void setResult(DravebexResult result)
    {
        this.result = result;
    }

    public final String getGuid()
    {
        return guid;
    }

    public final void setGuid(String guid)
    {
        this.guid = guid;
    }

    public final long getCurrentTime()
    {
        return currentTime;
    }

    public final void setCurrentTime(long currentTime)
    {
        this.currentTime = currentTime;
    }

    public final boolean equals(Object o)
    {
        boolean ret = false;
        if (o != null)
        {
            RecognizedResp other = (RecognizedResp) o;
            // Checked in the order result, guid, currentTime; the && chain stops at the first h.a
            // call that returns false.
            ret = (h.a(this.result, other.result)
                    && h.a((Object) this.guid, (Object) other.guid) && h
                        .a(this.currentTime, other.currentTime));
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
            // The assert only fires when assertions are enabled; otherwise null is returned.
            assert false; // impossible
        }
        return o;
    }

    public final void writeTo(f_2 _os)
    {
        _os.a(this.result, 0);
        _os.a(this.guid, 1);
        _os.a(this.currentTime, 2);
    }

    /**
     * Created once at class initialization and shared by all instances; readFrom passes it for
     * index 0.
     */
    static DravebexResult cache_result;
    static
    {
        cache_result = new DravebexResult();
    }

    public final void readFrom(e_2 _is)
    {
        this.result = (DravebexResult) _is.a(
                (g) cache_result, 0, true);
        // result and guid are read with true as the last argument and currentTime with false;
        // currentTime's call also gets the current value, which the result then replaces.
        this.guid = _is.a(1, true);
        this.currentTime = _is.a(this.currentTime, 2, false);
    }

    public final void display(StringBuilder _os, int _level)
    {
        c_2 _ds = new c_2(_os, _level);
        _ds.a((g) this.result, "result");
        _ds.a(this.guid, "guid");
        _ds.a(this.currentTime, "currentTime");
    }

    public final void displaySimple(StringBuilder _os, int _level)
    {
        c_2 _ds = new c_2(_os, _level);
        _ds.a((g) this.result, true);
        _ds.a(this.guid, true);
        // currentTime, the last field, is the only one passed false.
        _ds.a(this.currentTime, false);
    }
}
