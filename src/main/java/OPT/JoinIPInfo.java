/*
 * Carries an IP type code, a list of IP strings and an APN type code under tags 0, 1 and 2.
 * readFrom reads the two ints, passing their current values along with the tag, and reads the list
 * using a static one-element template. writeTo always writes both ints and writes the list only
 * when it is non-null. equals compares all three fields through h.a, and hashCode returns 0 for
 * every instance.
 */
package OPT;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

import java.util.ArrayList;

public final class JoinIPInfo extends g implements Cloneable
{

    public JoinIPInfo()
    {
        eIPType = 0;
        vIPList = null;
        eApnType = 0;
        setEIPType(eIPType);
        setVIPList(vIPList);
        setEApnType(eApnType);
    }

    /**
     * The list is kept by reference, so the caller's ArrayList and this object share the same
     * contents.
     */
    public JoinIPInfo(int ipType, ArrayList<String> ipList, int apnType)
    {
        eIPType = 0;
        vIPList = null;
        eApnType = 0;
        setEIPType(ipType);
        setVIPList(ipList);
        setEApnType(apnType);
    }

    public String className()
    {
        return "OPT.JoinIPInfo";
    }

    @Override
    public Object clone()
    {
        Object obj;
        try
        {
            obj = super.clone();
        }
        catch(CloneNotSupportedException clonenotsupportedexception)
        {
            // With assertions disabled, the caller gets null here.
            assert false;
            return null;
        }
        return obj;
    }

    @Override
    public void display(StringBuilder stringbuilder, int level)
    {
        c_2 formatter = new c_2(stringbuilder, level);
        formatter.a(eIPType, "eIPType");
        formatter.a(vIPList, "vIPList");
        formatter.a(eApnType, "eApnType");
    }

    @Override
    public boolean equals(Object obj)
    {
        if(obj == null)
            return false;
        JoinIPInfo joinipinfo = (JoinIPInfo)obj;
        // obj must be a JoinIPInfo, since any non-null value is cast without a check.
        return h.a(eIPType, joinipinfo.eIPType) && h.a(vIPList, joinipinfo.vIPList) && h.a(eApnType, joinipinfo.eApnType);
    }

    public String fullClassName()
    {
        return "OPT.JoinIPInfo";
    }

    public int getEApnType()
    {
        return eApnType;
    }

    public int getEIPType()
    {
        return eIPType;
    }

    public ArrayList<String> getVIPList()
    {
        return vIPList;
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
        // Each int read receives the field's present value as its first argument; on a freshly
        // built object that value is 0.
        setEIPType(input.a(eIPType, 0, false));
        if(cache_vIPList == null)
        {
            // Built once for all instances: a list holding one empty string, passed along with tag
            // 1.
            cache_vIPList = new ArrayList<>();
            cache_vIPList.add("");
        }
        setVIPList((ArrayList)input.a_9(cache_vIPList, 1, false));
        setEApnType(input.a(eApnType, 2, false));
    }

    public void setEApnType(int value)
    {
        eApnType = value;
    }

    public void setEIPType(int value)
    {
        eIPType = value;
    }

    public void setVIPList(ArrayList<String> arraylist)
    {
        vIPList = arraylist;
    }

    @Override
    public void writeTo(f_2 output)
    {
        // The ints are written unconditionally; for example, a default object writes 0 under tag 0
        // and 0 under tag 2, and nothing under tag 1 because vIPList is null.
        output.a(eIPType, 0);
        if(vIPList != null)
            output.a(vIPList, 1);
        output.a(eApnType, 2);
    }

    private static final long serialVersionUID = 1L;
    public int eApnType;
    public int eIPType;
    public ArrayList<String> vIPList;
    static int cache_eApnType;
    static int cache_eIPType;
    static ArrayList<String> cache_vIPList;
}
