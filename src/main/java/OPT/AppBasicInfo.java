/*
 * Holds two strings, a package and a class name, and moves them through e_2 and f_2 streams under
 * tags 0 and 1: readFrom fills them and writeTo emits them. The constructors and setters only
 * assign fields, so any value, null included, can be stored, and writeTo then leaves null fields
 * out. equals compares both strings through h.a, while hashCode gives 0 for every instance.
 */
package OPT;

import android.annotation.SuppressLint;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class AppBasicInfo extends g implements Cloneable
{

    public AppBasicInfo()
    {
        sPackage = "";
        sClassName = "";
        setSPackage(sPackage);
        setSClassName(sClassName);
    }

    /**
     * A null argument replaces the empty-string start value as is, so writeTo would later omit
     * that tag.
     */
    public AppBasicInfo(String packageName, String clsName)
    {
        sPackage = "";
        sClassName = "";
        setSPackage(packageName);
        setSClassName(clsName);
    }

    public String className()
    {
        return "OPT.AppBasicInfo";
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
            // With assertions disabled, this path hands null back to the caller.
            assert false;
            return null;
        }
        return obj;
    }

    @Override
    public void display(StringBuilder stringbuilder, int level)
    {
        c_2 formatter = new c_2(stringbuilder, level);
        formatter.a(sPackage, "sPackage");
        formatter.a(sClassName, "sClassName");
    }

    @Override
    public boolean equals(Object obj)
    {
        AppBasicInfo appbasicinfo;
label0:
        {
            boolean flag = false;
            if(obj != null)
            {
                appbasicinfo = (AppBasicInfo)obj;
                // Both fields must match by h.a for the labelled block to reach flag = true; any
                // mismatch breaks out to the final return false.
                if(!h.a((Object) sPackage, (Object) appbasicinfo.sPackage) || !h.a((Object) sClassName, (Object) appbasicinfo.sClassName))
                    break label0;
                flag = true;
            }
            return flag;
        }
        return false;
    }

    public String fullClassName()
    {
        return "OPT.AppBasicInfo";
    }

    public String getSClassName()
    {
        return sClassName;
    }

    public String getSPackage()
    {
        return sPackage;
    }

    @Override
    public int hashCode()
    {
        try
        {
            // The exception is thrown and caught at once, so each call prints a stack trace and
            // then returns 0.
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
        // These tags must match those in writeTo; swapping them would read the package into the
        // class-name field.
        setSPackage(input.a(0, false));
        setSClassName(input.a(1, false));
    }

    public void setSClassName(String value)
    {
        sClassName = value;
    }

    public void setSPackage(String value)
    {
        sPackage = value;
    }

    @Override
    public void writeTo(f_2 output)
    {
        if(sPackage != null)
            output.a(sPackage, 0);
        if(sClassName != null)
            output.a(sClassName, 1);
    }

    private static final long serialVersionUID = 1L;
    public String sClassName;
    public String sPackage;
}
