/*
 * Holds four strings: text, aiEnv, asrEngine and ttsEngine, each with a getter and setter. writeTo
 * passes each one at an index from 0 to 3 but skips any that is null. readFrom reads all four back
 * from those indices with false as the last argument. Unlike the types with nested fields, it
 * keeps no static cache objects.
 */
package dravebex;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class ReportAIReq extends g implements Cloneable
{
    public String text = "";
    public String aiEnv = "";
    public String asrEngine = "";
    public String ttsEngine = "";

    public ReportAIReq()
    {
    }

    public String className()
    {
        return "dravebex.ReportAIReq";
    }

    public String fullClassName()
    {
        return "dravebex.ReportAIReq";
    }

    /**
     * Takes the four strings as given; any null argument is later left out by writeTo.
     */
    public ReportAIReq(String text, String aiEnv, String asrEngine,
            String ttsEngine)
    {
        this.text = text;
        this.aiEnv = aiEnv;
        this.asrEngine = asrEngine;
        this.ttsEngine = ttsEngine;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getAiEnv()
    {
        return aiEnv;
    }

    public void setAiEnv(String aiEnv)
    {
        this.aiEnv = aiEnv;
    }

    public String getAsrEngine()
    {
        return asrEngine;
    }

    public void setAsrEngine(String asrEngine)
    {
        this.asrEngine = asrEngine;
    }

    public String getTtsEngine()
    {
        return ttsEngine;
    }

    public void setTtsEngine(String ttsEngine)
    {
        this.ttsEngine = ttsEngine;
    }

    public boolean equals(Object o)
    {
        if (o == null)
        {
            return false;
        }
        // After the null check, the four strings are compared in declaration order, and the chain
        // stops at the first h.a call that returns false.
        ReportAIReq other = (ReportAIReq) o;
        return (h.a((Object) this.text, (Object) other.text)
                && h.a((Object) this.aiEnv, (Object) other.aiEnv)
                && h.a((Object) this.asrEngine, (Object) other.asrEngine) && h
                    .a((Object) this.ttsEngine, (Object) other.ttsEngine));
    }

    public int hashCode()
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

    public Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            // The assert only fires when assertions are enabled; otherwise o stays null and null
            // is returned.
            assert false; // impossible
        }
        return o;
    }

    public void writeTo(f_2 _os)
    {
        // Each field starts as an empty string, so a default instance passes all four; only a
        // field set to null is skipped.
        if (null != this.text)
        {
            _os.a(this.text, 0);
        }
        if (null != this.aiEnv)
        {
            _os.a(this.aiEnv, 1);
        }
        if (null != this.asrEngine)
        {
            _os.a(this.asrEngine, 2);
        }
        if (null != this.ttsEngine)
        {
            _os.a(this.ttsEngine, 3);
        }
    }

    public void readFrom(e_2 _is)
    {
        // Each call's result replaces the field, so no value from before readFrom survives.
        this.text = _is.a(0, false);
        this.aiEnv = _is.a(1, false);
        this.asrEngine = _is.a(2, false);
        this.ttsEngine = _is.a(3, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        c_2 _ds = new c_2(_os, _level);
        _ds.a(this.text, "text");
        _ds.a(this.aiEnv, "aiEnv");
        _ds.a(this.asrEngine, "asrEngine");
        _ds.a(this.ttsEngine, "ttsEngine");
    }

    public void displaySimple(StringBuilder _os, int _level)
    {
        c_2 _ds = new c_2(_os, _level);
        // text, aiEnv and asrEngine get true; ttsEngine, the last field, gets false.
        _ds.a(this.text, true);
        _ds.a(this.aiEnv, true);
        _ds.a(this.asrEngine, true);
        _ds.a(this.ttsEngine, false);
    }

}
