/*
 * A message with five fields: scene, action, data version, version summary and JSON text. It
 * extends g. PushMsgReceiver creates an empty instance, passes it with a command's parameter bytes
 * to parseBytesToJceStructInUTF_8, and forwards the resulting jsonData. writeTo and readFrom
 * address the fields by tags 0 to 4, and display and displaySimple take them in that same order. A
 * new field therefore needs a matching entry in all four methods.
 */
package com.tencent.ai.tvs.push;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class DelayedAIMessage extends g implements Cloneable
{
    /**
     * The string fields start as empty strings rather than null.
     */
    public String scene = "";

    public String action = "";

    public long dataVersion = 0;

    public String versionSummary = "";

    public String jsonData = "";

    public String className()
    {
        // className and fullClassName return the same fixed string.
        return "dravebex.DelayedAIMessage";
    }

    public String fullClassName()
    {
        return "dravebex.DelayedAIMessage";
    }

    public DelayedAIMessage()
    {
    }

    public DelayedAIMessage(String scene, String action, long dataVersion, String versionSummary, String jsonData)
    {
        this.scene = scene;
        this.action = action;
        this.dataVersion = dataVersion;
        this.versionSummary = versionSummary;
        this.jsonData = jsonData;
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

    public long getDataVersion()
    {
        return dataVersion;
    }

    public void setDataVersion(long dataVersion)
    {
        this.dataVersion = dataVersion;
    }

    public String getVersionSummary()
    {
        return versionSummary;
    }

    public void setVersionSummary(String versionSummary)
    {
        this.versionSummary = versionSummary;
    }

    public String getJsonData()
    {
        return jsonData;
    }

    public void setJsonData(String jsonData)
    {
        this.jsonData = jsonData;
    }

    public boolean equals(Object o)
    {
        if ( o == null )
        {
            return false;
        }

        // o must be a DelayedAIMessage; any other type throws ClassCastException here.
        DelayedAIMessage t = (DelayedAIMessage) o;
        // All five fields take part, each compared through h.a.
        return (
                h.a((Object) scene, (Object) t.scene)
                        && h.a((Object) action, (Object) t.action)
                        && h.a(dataVersion, t.dataVersion)
                        && h.a((Object) versionSummary, (Object) t.versionSummary)
                        && h.a((Object) jsonData, (Object) t.jsonData)
        );
    }

    public int hashCode()
    {
        try
        {
            // The exception is thrown and caught at once only to print a stack trace; every call
            // then returns 0, so all instances share one hash value.
            throw new Exception("Need define key first!");
        }
        catch ( Exception ex )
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
            // On CloneNotSupportedException the method returns null; the assert only fires when
            // assertions are enabled.
            o = super.clone();
        }
        catch ( CloneNotSupportedException ex )
        {
            assert false;
        }
        return o;
    }

    public void writeTo(f_2 _os)
    {
        // A null string field is skipped, while dataVersion is always passed with tag 2.
        if ( null != this.scene )
        {
            _os.a(this.scene, 0);
        }
        if ( null != this.action )
        {
            _os.a(this.action, 1);
        }
        _os.a(this.dataVersion, 2);
        if ( null != this.versionSummary )
        {
            _os.a(this.versionSummary, 3);
        }
        if ( null != this.jsonData )
        {
            _os.a(this.jsonData, 4);
        }
    }

    public void readFrom(e_2 _is)
    {
        // Each field is assigned from the same tag number that writeTo used, with false passed for
        // every one.
        this.scene = _is.a(0, false);
        this.action = _is.a(1, false);
        // The current dataVersion is passed along with tag 2.
        this.dataVersion = _is.a(this.dataVersion, 2, false);
        this.versionSummary = _is.a(3, false);
        this.jsonData = _is.a(4, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        c_2 _ds = new c_2(_os, _level);
        _ds.a(this.scene, "scene");
        _ds.a(this.action, "action");
        _ds.a(this.dataVersion, "dataVersion");
        _ds.a(this.versionSummary, "versionSummary");
        _ds.a(this.jsonData, "jsonData");
    }

    public void displaySimple(StringBuilder _os, int _level)
    {
        c_2 _ds = new c_2(_os, _level);
        // Every field but the last is passed with true; jsonData gets false.
        _ds.a(this.scene, true);
        _ds.a(this.action, true);
        _ds.a(this.dataVersion, true);
        _ds.a(this.versionSummary, true);
        _ds.a(this.jsonData, false);
    }


}
