/*
 * SessionInfoReq carries four strings (app, app token, session id and user key) and moves them to
 * and from a stream. writeTo emits each field under tags 1 through 4, and readFrom reads the same
 * tags back in the same order, passing true on every read. display renders the fields into a
 * StringBuilder at a given level with their names, while displaySimple passes a boolean per field
 * and no names. equals compares all four fields pairwise, and hashCode returns a fixed value.
 */
package TRom;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class SessionInfoReq extends g implements Cloneable
{
    /**
     * Fields start as empty strings, so a default-constructed request holds no nulls until a
     * setter or the four-argument constructor supplies one.
     */
    public String sApp = "";
    public String sAppToken = "";
    public String sSessionId = "";
    public String sUserKey = "";

    public SessionInfoReq()
    {
    }

    public SessionInfoReq(String sApp, String sAppToken, String sSessionId, String sUserKey)
    {
        this.sApp = sApp;
        this.sAppToken = sAppToken;
        this.sSessionId = sSessionId;
        this.sUserKey = sUserKey;
    }

    public final String className()
    {
        return "TRom.SessionInfoReq";
    }

    public final void display(StringBuilder sb, int level)
    {
        c_2 ds = new c_2(sb, level);
        ds.a(this.sApp, "sApp");
        ds.a(this.sAppToken, "sAppToken");
        ds.a(this.sSessionId, "sSessionId");
        ds.a(this.sUserKey, "sUserKey");
    }

    public final void displaySimple(StringBuilder sb, int level)
    {
        c_2 ds = new c_2(sb, level);
        ds.a(this.sApp, true);
        ds.a(this.sAppToken, true);
        ds.a(this.sSessionId, true);
        ds.a(this.sUserKey, false);
    }

    public final boolean equals(Object o)
    {
        // Null gives false; any other argument is cast to SessionInfoReq, and the result is the
        // AND of four h.a calls, one per field, stopping at the first false.
        if (null == o) return false;
        SessionInfoReq t = (SessionInfoReq) o;
        return h.a(this.sApp, t.sApp) && h.a(this.sAppToken, t.sAppToken) && h.a(this.sSessionId, t.sSessionId) && h.a(this.sUserKey, t.sUserKey);
    }

    public final int hashCode()
    {
        // Every call builds, catches and prints an exception, then returns 0, so all instances
        // share the same hash value.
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

    public final String getSApp()
    {
        return this.sApp;
    }

    public final void setSApp(String sApp)
    {
        this.sApp = sApp;
    }

    public final String getSAppToken()
    {
        return this.sAppToken;
    }

    public final void setSAppToken(String sAppToken)
    {
        this.sAppToken = sAppToken;
    }

    public final String getSSessionId()
    {
        return this.sSessionId;
    }

    public final void setSSessionId(String sSessionId)
    {
        this.sSessionId = sSessionId;
    }

    public final String getSUserKey()
    {
        return this.sUserKey;
    }

    public final void setSUserKey(String sUserKey)
    {
        this.sUserKey = sUserKey;
    }

    public final Object clone()
    {
        Object o = null;
        try
        {
            // super.clone gives a shallow copy; if CloneNotSupportedException is thrown, the
            // assertion fires only when assertions are enabled, and otherwise null is returned.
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
        // Tags 1 to 4 here must match those in readFrom; changing one side alone reads a written
        // object back into the wrong fields.
        _os.a(this.sApp, 1);
        _os.a(this.sAppToken, 2);
        _os.a(this.sSessionId, 3);
        _os.a(this.sUserKey, 4);
    }

    public final String fullClassName()
    {
        return "TRom.SessionInfoReq";
    }

    public final void readFrom(e_2 _is)
    {
        // Tags are read in the order 1 to 4, the same numbers writeTo uses for each field.
        this.sApp = _is.a(1, true);
        this.sAppToken = _is.a(2, true);
        this.sSessionId = _is.a(3, true);
        this.sUserKey = _is.a(4, true);
    }
}
