/*
 * Holds four strings: text, speakText, scene and action. writeTo passes them at indices 0 to 3,
 * skipping any that is null. readFrom reads all four back from the same indices with false as the
 * last argument. ReportCeReq embeds this type as its aiResp field at index 4 and keeps a default
 * instance of it as a static cache.
 */
package dravebex;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class ReportAIResp extends g implements Cloneable
{
    public String text = "";
    public String speakText = "";
    public String scene = "";
    public String action = "";

    public ReportAIResp()
    {
    }

    public String className()
    {
        return "dravebex.ReportAIResp";
    }

    public String fullClassName()
    {
        return "dravebex.ReportAIResp";
    }

    /**
     * Stores the four strings as given; a null argument means writeTo later passes nothing for
     * that index.
     */
    public ReportAIResp(String text, String speakText, String scene,
            String action)
    {
        this.text = text;
        this.speakText = speakText;
        this.scene = scene;
        this.action = action;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getSpeakText()
    {
        return speakText;
    }

    public void setSpeakText(String speakText)
    {
        this.speakText = speakText;
    }

    public String getScene()
    {
        return scene;
    }

    public void setScene(String scene)
    {
        this.scene = scene;
    }

    public String getAction()
    {
        return action;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public boolean equals(Object o)
    {
        if (o == null)
        {
            return false;
        }
        // After the null check, the four strings are compared in declaration order, and the &&
        // chain stops at the first h.a call that returns false.
        ReportAIResp other = (ReportAIResp) o;
        return (h.a((Object) this.text, (Object) other.text)
                && h.a((Object) this.speakText, (Object) other.speakText)
                && h.a((Object) this.scene, (Object) other.scene) && h
                    .a((Object) this.action, (Object) other.action));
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
            // The assert only fires when assertions are enabled; otherwise null is returned.
            assert false; // impossible
        }
        return o;
    }

    public void writeTo(f_2 _os)
    {
        // A field set to null through a setter or the constructor produces no call for its index,
        // while the empty-string defaults are still passed.
        if (null != this.text)
        {
            _os.a(this.text, 0);
        }
        if (null != this.speakText)
        {
            _os.a(this.speakText, 1);
        }
        if (null != this.scene)
        {
            _os.a(this.scene, 2);
        }
        if (null != this.action)
        {
            _os.a(this.action, 3);
        }
    }

    public void readFrom(e_2 _is)
    {
        // Each call's result replaces the field, so values held before readFrom do not survive.
        this.text = _is.a(0, false);
        this.speakText = _is.a(1, false);
        this.scene = _is.a(2, false);
        this.action = _is.a(3, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        c_2 _ds = new c_2(_os, _level);
        _ds.a(this.text, "text");
        _ds.a(this.speakText, "speakText");
        _ds.a(this.scene, "scene");
        _ds.a(this.action, "action");
    }

    public void displaySimple(StringBuilder _os, int _level)
    {
        c_2 _ds = new c_2(_os, _level);
        // text, speakText and scene get true; action, the last field, gets false.
        _ds.a(this.text, true);
        _ds.a(this.speakText, true);
        _ds.a(this.scene, true);
        _ds.a(this.action, false);
    }

}
