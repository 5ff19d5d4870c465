/*
 * Describes a downloadable app: a nested AppBasicInfo plus a download URL, an app name and a
 * version, carried under tags 0 to 3. readFrom fills the fields from an e_2 stream in tag order,
 * using a static AppBasicInfo template for tag 0. writeTo emits each non-null field to an f_2
 * stream under the same tags. equals compares all four fields through h.a, and hashCode returns 0
 * for every instance.
 */
package OPT;

import android.annotation.SuppressLint;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class AppDownInfo extends g implements Cloneable
{

    public AppDownInfo()
    {
        stInfo = null;
        sDownUrl = "";
        sAppName = "";
        sVersion = "";
        setStInfo(stInfo);
        setSDownUrl(sDownUrl);
        setSAppName(sAppName);
        setSVersion(sVersion);
    }

    /**
     * The nested AppBasicInfo is stored by reference, so later changes to that object show through
     * getStInfo and writeTo here.
     */
    public AppDownInfo(AppBasicInfo appbasicinfo, String downUrl, String appName, String version)
    {
        stInfo = null;
        sDownUrl = "";
        sAppName = "";
        sVersion = "";
        setStInfo(appbasicinfo);
        setSDownUrl(downUrl);
        setSAppName(appName);
        setSVersion(version);
    }

    public String className()
    {
        return "OPT.AppDownInfo";
    }

    @Override
    @SuppressLint("Assert")
    public Object clone()
    {
        Object obj;
        try
        {
            obj = super.clone();
        }
        catch(CloneNotSupportedException clonenotsupportedexception)
        {
            // With assertions disabled, the caller receives null from this path.
            assert false;
            return null;
        }
        return obj;
    }

    @Override
    public void display(StringBuilder stringbuilder, int level)
    {
        c_2 formatter = new c_2(stringbuilder, level);
        formatter.a(stInfo, "stInfo");
        formatter.a(sDownUrl, "sDownUrl");
        formatter.a(sAppName, "sAppName");
        formatter.a(sVersion, "sVersion");
    }

    @Override
    public boolean equals(Object obj)
    {
        if(obj == null)
            return false;
        // Any non-null obj is cast directly, so it must be an AppDownInfo; the && chain stops at
        // the first field whose h.a check is false.
        AppDownInfo appdowninfo = (AppDownInfo)obj;
        return h.a(stInfo, appdowninfo.stInfo) && h.a((Object) sDownUrl, (Object) appdowninfo.sDownUrl) && h.a((Object) sAppName, (Object) appdowninfo.sAppName) && h.a((Object) sVersion, (Object) appdowninfo.sVersion);
    }

    public String fullClassName()
    {
        return "OPT.AppDownInfo";
    }

    public String getSAppName()
    {
        return sAppName;
    }

    public String getSDownUrl()
    {
        return sDownUrl;
    }

    public String getSVersion()
    {
        return sVersion;
    }

    public AppBasicInfo getStInfo()
    {
        return stInfo;
    }

    @Override
    public int hashCode()
    {
        try
        {
            throw new Exception("Need define key first!");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return 0;
    }

    @Override
    public void readFrom(e_2 input)
    {
        // cache_stInfo is static: it is created on the first readFrom of any AppDownInfo and then
        // passed with tag 0 on every later read by all instances.
        if(cache_stInfo == null)
            cache_stInfo = new AppBasicInfo();
        setStInfo((AppBasicInfo)input.a(cache_stInfo, 0, false));
        setSDownUrl(input.a(1, false));
        setSAppName(input.a(2, false));
        setSVersion(input.a(3, false));
    }

    public void setSAppName(String value)
    {
        sAppName = value;
    }

    public void setSDownUrl(String value)
    {
        sDownUrl = value;
    }

    public void setSVersion(String value)
    {
        sVersion = value;
    }

    public void setStInfo(AppBasicInfo appbasicinfo)
    {
        stInfo = appbasicinfo;
    }

    @Override
    public void writeTo(f_2 output)
    {
        // Null fields are skipped, so a default-built object, whose stInfo is null, writes only
        // tags 1 to 3.
        if(stInfo != null)
            output.a(stInfo, 0);
        if(sDownUrl != null)
            output.a(sDownUrl, 1);
        if(sAppName != null)
            output.a(sAppName, 2);
        if(sVersion != null)
            output.a(sVersion, 3);
    }

    /**
     * Shared template for reading tag 0; only readFrom assigns it.
     */
    static AppBasicInfo cache_stInfo;
    private static final long serialVersionUID = 1L;
    public AppBasicInfo stInfo;
    public String sDownUrl;
    public String sAppName;
    public String sVersion;
}
