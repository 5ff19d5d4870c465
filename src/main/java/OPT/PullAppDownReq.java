/*
 * Pairs a UserInfo with a list of AppBasicInfo records under tags 0 and 1. readFrom fills both
 * from an e_2 stream, passing static templates (a UserInfo, and a list holding one empty
 * AppBasicInfo) that are created on first use and then shared. writeTo writes whichever fields are
 * non-null to an f_2 stream under the same tags. equals compares both fields through h.a, and
 * hashCode returns 0 for every instance.
 */
package OPT;

import android.annotation.SuppressLint;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

import java.util.ArrayList;

public final class PullAppDownReq extends g implements Cloneable
{

    public PullAppDownReq()
    {
        stUser = null;
        vtAppBasicInfo = null;
        setStUser(stUser);
        setVtAppBasicInfo(vtAppBasicInfo);
    }

    /**
     * Both arguments are stored by reference; a null is accepted and makes writeTo skip that tag.
     */
    public PullAppDownReq(UserInfo userinfo, ArrayList<AppBasicInfo> arraylist)
    {
        stUser = null;
        vtAppBasicInfo = null;
        setStUser(userinfo);
        setVtAppBasicInfo(arraylist);
    }

    public String className()
    {
        return "OPT.PullAppDownReq";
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
            // With assertions disabled, the caller receives null.
            assert false;
            return null;
        }
        return obj;
    }

    @Override
    public void display(StringBuilder stringbuilder, int level)
    {
        c_2 formatter = new c_2(stringbuilder, level);
        formatter.a(stUser, "stUser");
        formatter.a(vtAppBasicInfo, "vtAppBasicInfo");
    }

    @Override
    public boolean equals(Object obj)
    {
        if(obj == null)
            return false;
        PullAppDownReq pullappdownreq = (PullAppDownReq)obj;
        // A non-null obj is cast unchecked, so it must be a PullAppDownReq; the list is compared
        // only if the users match.
        return h.a(stUser, pullappdownreq.stUser) && h.a(vtAppBasicInfo, pullappdownreq.vtAppBasicInfo);
    }

    public String fullClassName()
    {
        return "OPT.PullAppDownReq";
    }

    public ArrayList<AppBasicInfo> getVtAppBasicInfo()
    {
        return vtAppBasicInfo;
    }

    public UserInfo getStUser()
    {
        return stUser;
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
        // Once set, cache_stUser is reused by every later readFrom of any PullAppDownReq.
        if(cache_stUser == null)
            cache_stUser = new UserInfo();
        setStUser((UserInfo)input.a(cache_stUser, 0, false));
        if(cache_vtAppBasicInfo == null)
        {
            // The template list holds one default AppBasicInfo and is passed with tag 1 on every
            // read.
            cache_vtAppBasicInfo = new ArrayList<>();
            AppBasicInfo appbasicinfo = new AppBasicInfo();
            cache_vtAppBasicInfo.add(appbasicinfo);
        }
        setVtAppBasicInfo((ArrayList)input.a_9(cache_vtAppBasicInfo, 1, false));
    }

    public void setVtAppBasicInfo(ArrayList<AppBasicInfo> arraylist)
    {
        vtAppBasicInfo = arraylist;
    }

    public void setStUser(UserInfo userinfo)
    {
        stUser = userinfo;
    }

    @Override
    public void writeTo(f_2 output)
    {
        // A default-built request has both fields null and so writes nothing.
        if(stUser != null)
            output.a(stUser, 0);
        if(vtAppBasicInfo != null)
            output.a(vtAppBasicInfo, 1);
    }

    private static final long serialVersionUID = 1L;
    public ArrayList<AppBasicInfo> vtAppBasicInfo;
    public UserInfo stUser;
    static ArrayList<AppBasicInfo> cache_vtAppBasicInfo;
    static UserInfo cache_stUser;
}
