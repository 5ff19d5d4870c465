/*
 * Bundles a report: a DravebexHeader, a build version, a record file name, a recognized result
 * string, a nested ReportAIResp and a string-to-string map named qa. writeTo passes header at
 * index 0 unconditionally and the other five at indices 1 to 5 only when non-null. readFrom reads
 * header with true and the rest with false, passing static cache objects to the calls for header,
 * aiResp and qa. Those three caches are built once at class initialization and shared by every
 * instance.
 */
package dravebex;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

import java.util.HashMap;
import java.util.Map;

public final class ReportCeReq extends g implements Cloneable
{
    /**
     * Starts null, yet writeTo passes it at index 0 without a null check, unlike every field after
     * it.
     */
    public DravebexHeader header = null;
    public String buildVersion = "";
    public String recordFileName = "";
    public String recognizedResult = "";
    public ReportAIResp aiResp = null;
    /**
     * Starts null, so a default instance writes nothing at index 5; the getter returns this same
     * map object rather than a copy.
     */
    public Map<String, String> qa = null;

    public ReportCeReq()
    {
    }

    public String className()
    {
        return "dravebex.ReportCeReq";
    }

    public String fullClassName()
    {
        return "dravebex.ReportCeReq";
    }

    /**
     * Stores all six arguments as given; a null for any argument after header makes writeTo skip
     * that field's index.
     */
    public ReportCeReq(DravebexHeader header, String buildVersion,
            String recordFileName, String recognizedResult,
            ReportAIResp aiResp, Map<String, String> qa)
    {
        this.header = header;
        this.buildVersion = buildVersion;
        this.recordFileName = recordFileName;
        this.recognizedResult = recognizedResult;
        this.aiResp = aiResp;
        this.qa = qa;
    }

    public DravebexHeader getHeader()
    {
        return header;
    }

    public void setHeader(DravebexHeader header)
    {
        this.header = header;
    }

    public String getBuildVersion()
    {
        return buildVersion;
    }

    public void setBuildVersion(String buildVersion)
    {
        this.buildVersion = buildVersion;
    }

    public String getRecordFileName()
    {
        return recordFileName;
    }

    public void setRecordFileName(String recordFileName)
    {
        this.recordFileName = recordFileName;
    }

    public String getRecognizedResult()
    {
        return recognizedResult;
    }

    public void setRecognizedResult(String recognizedResult)
    {
        this.recognizedResult = recognizedResult;
    }

    public ReportAIResp getAiResp()
    {
        return aiResp;
    }

    public void setAiResp(ReportAIResp aiResp)
    {
        this.aiResp = aiResp;
    }

    public Map<String, String> getQa()
    {
        return qa;
    }

    public void setQa(Map<String, String> qa)
    {
        this.qa = qa;
    }

    public boolean equals(Object o)
    {
        if (o == null)
        {
            return false;
        }
        ReportCeReq other = (ReportCeReq) o;
        // Checked in declaration order from header to qa; the && chain stops at the first h.a call
        // that returns false.
        return (h.a(this.header, other.header)
                && h.a((Object) this.buildVersion, (Object) other.buildVersion)
                && h.a((Object) this.recordFileName,
                        (Object) other.recordFileName)
                && h.a((Object) this.recognizedResult,
                        (Object) other.recognizedResult)
                && h.a(this.aiResp, other.aiResp) && h.a(this.qa, other.qa));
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
            // The assert only fires when assertions are enabled; otherwise o stays null and clone
            // returns null.
            assert false; // impossible
        }
        return o;
    }

    public void writeTo(f_2 _os)
    {
        _os.a(this.header, 0);
        if (null != this.buildVersion)
        {
            _os.a(this.buildVersion, 1);
        }
        if (null != this.recordFileName)
        {
            _os.a(this.recordFileName, 2);
        }
        if (null != this.recognizedResult)
        {
            _os.a(this.recognizedResult, 3);
        }
        // aiResp is a ReportAIResp, so this call passes a nested object rather than a string.
        if (null != this.aiResp)
        {
            _os.a(this.aiResp, 4);
        }
        if (null != this.qa)
        {
            _os.a(this.qa, 5);
        }
    }

    /**
     * A default DravebexHeader shared by every instance and passed, cast to g, to readFrom's call
     * for index 0.
     */
    static DravebexHeader cache_header;
    static
    {
        cache_header = new DravebexHeader();
    }
    static ReportAIResp cache_aiResp;
    static
    {
        cache_aiResp = new ReportAIResp();
    }
    /**
     * A HashMap with one entry, an empty key mapped to an empty value, passed as a raw Map to
     * readFrom's call for index 5.
     */
    static Map<String, String> cache_qa;
    static
    {
        cache_qa = new HashMap<String, String>();
        cache_qa.put("", "");
    }

    public void readFrom(e_2 _is)
    {
        // header is the only field read with true as the last argument; every call after it passes
        // false.
        this.header = (DravebexHeader) _is.a(
                (g) cache_header, 0, true);
        this.buildVersion = _is.a(1, false);
        this.recordFileName = _is.a(2, false);
        this.recognizedResult = _is.a(3, false);
        // aiResp is read through cache_aiResp, a default ReportAIResp, and the cast result
        // replaces any previous aiResp.
        this.aiResp = (ReportAIResp) _is.a(
                (g) cache_aiResp, 4, false);
        this.qa = (Map<String, String>) _is.a_9((Map) cache_qa, 5, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        c_2 _ds = new c_2(_os, _level);
        _ds.a((g) this.header, "header");
        _ds.a(this.buildVersion, "buildVersion");
        _ds.a(this.recordFileName, "recordFileName");
        _ds.a(this.recognizedResult, "recognizedResult");
        _ds.a((g) this.aiResp, "aiResp");
        _ds.a(this.qa, "qa");
    }

    public void displaySimple(StringBuilder _os, int _level)
    {
        c_2 _ds = new c_2(_os, _level);
        // Every field passes true except qa, the last, which passes false.
        _ds.a((g) this.header, true);
        _ds.a(this.buildVersion, true);
        _ds.a(this.recordFileName, true);
        _ds.a(this.recognizedResult, true);
        _ds.a((g) this.aiResp, true);
        _ds.a(this.qa, false);
    }

}
