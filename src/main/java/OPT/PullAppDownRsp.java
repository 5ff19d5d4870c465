/*
 * Wraps a single list of AppDownInfo entries under tag 0. readFrom reads the list from an e_2
 * stream with a static one-element template list. writeTo writes the list to an f_2 stream only
 * when it is non-null. equals compares the list through h.a, and hashCode returns 0 for every
 * instance.
 */
package OPT;

import android.annotation.SuppressLint;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

import java.util.ArrayList;

public final class PullAppDownRsp extends g implements Cloneable
{

    public PullAppDownRsp()
    {
        vtAppDownInfo = null;
        setVtAppDownInfo(vtAppDownInfo);
    }

    /**
     * The list is stored by reference; this constructor makes no copy.
     */
    public PullAppDownRsp(ArrayList<AppDownInfo> arraylist)
    {
        vtAppDownInfo = null;
        setVtAppDownInfo(arraylist);
    }

    public String className()
    {
        return "OPT.PullAppDownRsp";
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
            // With assertions disabled, the caller gets null.
            assert false;
            return null;
        }
        return obj;
    }

    @Override
    public void display(StringBuilder stringbuilder, int level)
    {
        (new c_2(stringbuilder, level)).a(vtAppDownInfo, "vtAppDownInfo");
    }

    @Override
    public boolean equals(Object obj)
    {
        if(obj == null)
            return false;
        // Any non-null obj is cast without a type check, so it must be a PullAppDownRsp.
        PullAppDownRsp pullappdownrsp = (PullAppDownRsp)obj;
        return h.a(vtAppDownInfo, pullappdownrsp.vtAppDownInfo);
    }

    public String fullClassName()
    {
        return "OPT.PullAppDownRsp";
    }

    public ArrayList<AppDownInfo> getVtAppDownInfo()
    {
        return vtAppDownInfo;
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
        // The template is created once, holds one default AppDownInfo, and is reused for every
        // read by all instances.
        if(cache_vtAppDownInfo == null)
        {
            cache_vtAppDownInfo = new ArrayList<>();
            AppDownInfo appdowninfo = new AppDownInfo();
            cache_vtAppDownInfo.add(appdowninfo);
        }
        setVtAppDownInfo((ArrayList)input.a_9(cache_vtAppDownInfo, 0, false));
    }

    public void setVtAppDownInfo(ArrayList<AppDownInfo> arraylist)
    {
        vtAppDownInfo = arraylist;
    }

    @Override
    public void writeTo(f_2 output)
    {
        // With a null list nothing at all is written; an object built by the no-argument
        // constructor is one example.
        if(vtAppDownInfo != null)
            output.a(vtAppDownInfo, 0);
    }

    private static final long serialVersionUID = 1L;
    public ArrayList<AppDownInfo> vtAppDownInfo;
    static ArrayList<AppDownInfo> cache_vtAppDownInfo;
}
