/*
 * Holds a location type code and short and long name strings under tags 0, 1 and 2. readFrom reads
 * the int by passing its current value along with tag 0, and reads the two strings by tag. writeTo
 * always writes the int and writes each string only when it is non-null. equals compares the three
 * fields through h.a, and hashCode returns 0 for every instance.
 */
package OPT;

import android.annotation.SuppressLint;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class QubeLocation extends g
    implements Cloneable
{

    public QubeLocation()
    {
        eQubeLocationType = 0;
        sShortName = "";
        sLongName = "";
        setEQubeLocationType(eQubeLocationType);
        setSShortName(sShortName);
        setSLongName(sLongName);
    }

    /**
     * The arguments replace the default 0 and empty strings; a null name stays null and is left
     * out by writeTo.
     */
    public QubeLocation(int locationType, String shortName, String longName)
    {
        eQubeLocationType = 0;
        sShortName = "";
        sLongName = "";
        setEQubeLocationType(locationType);
        setSShortName(shortName);
        setSLongName(longName);
    }

    public String className()
    {
        return "OPT.QubeLocation";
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
        formatter.a(eQubeLocationType, "eQubeLocationType");
        formatter.a(sShortName, "sShortName");
        formatter.a(sLongName, "sLongName");
    }

    @Override
    public boolean equals(Object obj)
    {
        if(obj == null)
            return false;
        QubeLocation qubelocation = (QubeLocation)obj;
        // A non-null obj is cast without a check, so it must be a QubeLocation; the comparison
        // stops at the first field that differs.
        return h.a(eQubeLocationType, qubelocation.eQubeLocationType) && h.a((Object) sShortName, (Object) qubelocation.sShortName) && h.a((Object) sLongName, (Object) qubelocation.sLongName);
    }

    public String fullClassName()
    {
        return "OPT.QubeLocation";
    }

    public int getEQubeLocationType()
    {
        return eQubeLocationType;
    }

    public String getSLongName()
    {
        return sLongName;
    }

    public String getSShortName()
    {
        return sShortName;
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
        // The tag numbers here mirror writeTo (0 for the type, 1 for the short name, 2 for the
        // long name), and changing one side alone would mix up the fields.
        setEQubeLocationType(input.a(eQubeLocationType, 0, false));
        setSShortName(input.a(1, false));
        setSLongName(input.a(2, false));
    }

    public void setEQubeLocationType(int value)
    {
        eQubeLocationType = value;
    }

    public void setSLongName(String value)
    {
        sLongName = value;
    }

    public void setSShortName(String value)
    {
        sShortName = value;
    }

    @Override
    public void writeTo(f_2 output)
    {
        // The int is written even when it is 0, so tag 0 appears in the output of every instance.
        output.a(eQubeLocationType, 0);
        if(sShortName != null)
            output.a(sShortName, 1);
        if(sLongName != null)
            output.a(sLongName, 2);
    }

    static int cache_eQubeLocationType;
    private static final long serialVersionUID = 5818421933845077071L;
    public int eQubeLocationType;
    public String sLongName;
    public String sShortName;
}
