/*
 * Holds one secure response (a return code, package name, response body bytes and zip flag) and
 * overrides the same g methods as the request type. writeTo and readFrom pair each field with the
 * same number 1 to 4, and display and displaySimple render the fields into a StringBuilder.
 */
package TRom;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

/**
 * 安全应答包
 */
public final class SecureRsp extends g implements Cloneable
{

    /**
     * Built once on the first readFrom as a one-byte array holding 0 and shared by all instances
     * for the body read under number 3.
     */
    static byte[] cacheVRealRsp;

    public int iRet = 0;

    public String sPackageName = "";

    public byte[] vRealRsp = null;

    public boolean bZip = false;


    public final String className()
    {
        return "TRom.SecureRsp";
    }

    public final String fullClassName()
    {
        return "TRom.SecureRsp";
    }

    public SecureRsp()
    {
    }

    /**
     * Keeps the given array itself, not a copy.
     */
    public SecureRsp(int iRet, String sPackageName, byte[] vRealRsp, boolean bZip)
    {
        this.iRet = iRet;
        this.sPackageName = sPackageName;
        this.vRealRsp = vRealRsp;
        this.bZip = bZip;
    }

    public final int getIRet()
    {
        return iRet;
    }

    public final void setIRet(int iRet)
    {
        this.iRet = iRet;
    }

    public final String getSPackageName()
    {
        return sPackageName;
    }

    public final void setSPackageName(String sPackageName)
    {
        this.sPackageName = sPackageName;
    }

    public final byte[] getVRealRsp()
    {
        return vRealRsp;
    }

    public final void setVRealRsp(byte[] vRealRsp)
    {
        this.vRealRsp = vRealRsp;
    }

    public final boolean getBZip()
    {
        return bZip;
    }

    public final void setBZip(boolean bZip)
    {
        this.bZip = bZip;
    }

    @Override
    public final boolean equals(Object o)
    {
        // Null gives false; otherwise all four fields are compared in order, stopping at the first
        // mismatch.
        if (null == o) return false;

        SecureRsp oSecureRsp = (SecureRsp)o;
        return (h.a(iRet, oSecureRsp.iRet) &&
            h.a(sPackageName, oSecureRsp.sPackageName) &&
            h.a(vRealRsp, oSecureRsp.vRealRsp) &&
            h.a(bZip, oSecureRsp.bZip));
    }

    @Override
    public final int hashCode()
    {
        try
        {
            // Thrown and caught only to print a stack trace; every response hashes to 0.
            throw new Exception("Need define key first!");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public final Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            assert false;
        }
        return o;        
    }

    @Override
    public final void writeTo(f_2 _os)
    {
        _os.a(iRet, 1);
        _os.a(sPackageName, 2);
        // A null body is skipped, so a response without one passes only numbers 1, 2 and 4 to _os.
        if (null != vRealRsp)
        {
            _os.a(vRealRsp, 3);
        }
        _os.a(bZip, 4);
    }

    @Override
    public final void readFrom(e_2 _is)
    {
        // iRet and bZip pass their current values and false; sPackageName passes true.
        iRet = _is.a(iRet, 1, false);
        sPackageName = _is.a(2, true);

        if (null == cacheVRealRsp) {
            cacheVRealRsp = new byte[1];
            cacheVRealRsp[0] = 0;
        }
        vRealRsp = _is.a(cacheVRealRsp, 3, false);
        bZip = _is.a(bZip, 4, false);
    }

    @Override
    public final void display(StringBuilder _os, int _level)
    {
        c_2 _ds = new c_2(_os,_level);
        _ds.a(iRet, "iRet");
        _ds.a(sPackageName, "sPackageName");
        _ds.a(vRealRsp, "vRealRsp");
        _ds.a(bZip, "bZip");
    }

    @Override
    public final void displaySimple(StringBuilder _os, int _level)
    {
        // Unlike display, no field names are passed; the last call passes false, the others true.
        c_2 _ds = new c_2(_os,_level);
        _ds.a(iRet, true);
        _ds.a(sPackageName, true);
        _ds.a(vRealRsp, true);
        _ds.a(bZip, false);
    }

}
