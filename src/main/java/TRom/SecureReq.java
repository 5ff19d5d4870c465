/*
 * Holds one secure request (session id, GUID bytes, package name, request body bytes and a zip
 * flag) and overrides the writeTo, readFrom, display and displaySimple methods of g. writeTo
 * passes each field to an f_2 and readFrom refills the fields from values an e_2 returns, pairing
 * each field with the same number 1 to 5 on both sides. display and displaySimple render the
 * fields into a StringBuilder through c_2.
 */
package TRom;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

/**
 * 安全请求包
 */
public final class SecureReq extends g implements Cloneable
{

    /**
     * Shared by all instances: built once, on the first readFrom, as a one-byte array holding 0,
     * then passed to _is.a on every later GUID read.
     */
    static byte[] cacheVGUID;

    /**
     * Same lazily built one-byte array as cacheVGUID, used for the body read under number 4.
     */
    static byte[] cacheVRealReq;

    public String sSessionId = "";

    public byte[] vGUID = null;

    public String sPackageName = "";

    public byte[] vRealReq = null;

    public boolean bZip = false;


    public final String className()
    {
        return "TRom.SecureReq";
    }

    public final String fullClassName()
    {
        return "TRom.SecureReq";
    }

    public SecureReq()
    {
    }

    /**
     * Stores the arrays given, not copies, so later changes to a caller's array show up in this
     * request.
     */
    public SecureReq(String sSessionId, byte[] vGUID, String sPackageName, byte[] vRealReq, boolean bZip)
    {
        this.sSessionId = sSessionId;
        this.vGUID = vGUID;
        this.sPackageName = sPackageName;
        this.vRealReq = vRealReq;
        this.bZip = bZip;
    }

    public final String getSSessionId()
    {
        return sSessionId;
    }

    public final void setSSessionId(String sSessionId)
    {
        this.sSessionId = sSessionId;
    }

    public final byte[] getVGUID()
    {
        return vGUID;
    }

    public final void setVGUID(byte[] vGUID)
    {
        this.vGUID = vGUID;
    }

    public final String getSPackageName()
    {
        return sPackageName;
    }

    public final void setSPackageName(String sPackageName)
    {
        this.sPackageName = sPackageName;
    }

    public final byte[] getVRealReq()
    {
        return vRealReq;
    }

    public final void setVRealReq(byte[] vRealReq)
    {
        this.vRealReq = vRealReq;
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
        // A null argument gives false before the cast; otherwise fields are compared in
        // declaration order and the check stops at the first pair for which h.a returns false.
        if (null == o) return false;

        SecureReq oSecureReq = (SecureReq)o;
        return (h.a(sSessionId, oSecureReq.sSessionId) &&
            h.a(vGUID, oSecureReq.vGUID) &&
            h.a(sPackageName, oSecureReq.sPackageName) &&
            h.a(vRealReq, oSecureReq.vRealReq) &&
            h.a(bZip, oSecureReq.bZip));
    }

    @Override
    public final int hashCode()
    {
        try
        {
            // The exception is thrown and caught at once only to print a stack trace; every
            // instance then hashes to 0.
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
        _os.a(sSessionId, 1);
        _os.a(vGUID, 2);
        _os.a(sPackageName, 3);
        _os.a(vRealReq, 4);
        _os.a(bZip, 5);
    }

    @Override
    public final void readFrom(e_2 _is)
    {
        sSessionId = _is.a(1, true);

        if (null == cacheVGUID) {
            cacheVGUID = new byte[1];
            cacheVGUID[0] = 0;
        }
        vGUID = _is.a(cacheVGUID, 2, true);
        sPackageName = _is.a(3, true);

        if (null == cacheVRealReq) {
            cacheVRealReq = new byte[1];
            cacheVRealReq[0] = 0;
        }
        vRealReq = _is.a(cacheVRealReq, 4, true);
        // Only the bZip read passes its current value and false; the other four reads pass true.
        bZip = _is.a(bZip, 5, false);
    }

    @Override
    public final void display(StringBuilder _os, int _level)
    {
        c_2 _ds = new c_2(_os,_level);
        _ds.a(sSessionId, "sSessionId");
        _ds.a(vGUID, "vGUID");
        _ds.a(sPackageName, "sPackageName");
        _ds.a(vRealReq, "vRealReq");
        _ds.a(bZip, "bZip");
    }

    @Override
    public final void displaySimple(StringBuilder _os, int _level)
    {
        c_2 _ds = new c_2(_os,_level);
        _ds.a(sSessionId, true);
        _ds.a(vGUID, true);
        _ds.a(sPackageName, true);
        _ds.a(vRealReq, true);
        _ds.a(bZip, false);
    }

}
