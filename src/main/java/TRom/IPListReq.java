/*
 * Holds a request of five values (a byte array, a list of Integers, two ints and a boolean) and
 * converts it to and from the com.qq.taf.a stream types. writeTo emits them under tags 0 to 4, and
 * readFrom reads those tags back in the same order. To decode the array and the list, readFrom
 * uses two static templates built on first use and shared by all instances. display and
 * displaySimple print the fields into a given StringBuilder.
 */
package TRom;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

import java.util.ArrayList;

public final class IPListReq extends g implements Cloneable {
    static int cache_eApnType;
    static int cache_eNetType;
    /**
     * vGUID and vIPType start null and are written only once set; the two ints and bAll are
     * written on every call.
     */
    public byte vGUID[] = null;
    public ArrayList<Integer> vIPType = null;
    public int eApnType = 0;
    public int eNetType = 0;
    public boolean bAll = false;

    public final String className() {
        return "TRom.IPListReq";
    }

    public final String fullClassName() {
        return "TRom.IPListReq";
    }

    public IPListReq() {
    }

    /**
     * Assigns the array and list references directly, so the object shares them with the caller.
     */
    public IPListReq(byte[] vGUID, ArrayList<Integer> vIPType, int eApnType, int eNetType, boolean bAll) {
        this.vGUID = vGUID;
        this.vIPType = vIPType;
        this.eApnType = eApnType;
        this.eNetType = eNetType;
        this.bAll = bAll;
    }

    public final byte[] getVGUID() {
        return vGUID;
    }

    public final void setVGUID(final byte[] vGUID) {
        this.vGUID = vGUID;
    }

    public final ArrayList<Integer> getVIPType() {
        return vIPType;
    }

    public final void setVIPType(final ArrayList<Integer> vIPType) {
        this.vIPType = vIPType;
    }

    public final int getEApnType() {
        return eApnType;
    }

    public final void setEApnType(final int eApnType) {
        this.eApnType = eApnType;
    }

    public final int getENetType() {
        return eNetType;
    }

    public final void setENetType(final int eNetType) {
        this.eNetType = eNetType;
    }

    public final boolean getBAll() {
        return bAll;
    }

    public final void setBAll(final boolean bAll) {
        this.bAll = bAll;
    }

    @Override
    public final boolean equals(final Object _that) {
        if (null == _that)
            return false;
        IPListReq other = (IPListReq) _that;
        // True only when all five h.a comparisons hold, checked in field order with evaluation
        // stopping at the first that fails.
        return (h.a(this.vGUID, other.vGUID)) && (h.a(this.vIPType, other.vIPType)) && (h.a(this.eApnType, other.eApnType)) && (h.a(this.eNetType, other.eNetType)) && (h.a(this.bAll, other.bAll));
    }

    @Override
    public final int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 0;
    }

    @Override
    public final Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert (false);
        }
        return o;
    }

    @Override
    public final void writeTo(final f_2 _os) {
        // For example, with vGUID null and vIPType set, the output holds tags 1 to 4 and no tag 0.
        if (null != this.vGUID)
            _os.a(this.vGUID, 0);
        if (null != this.vIPType)
            _os.a(this.vIPType, 1);
        _os.a(this.eApnType, 2);
        _os.a(this.eNetType, 3);
        _os.a(this.bAll, 4);
    }

    /**
     * Templates shared across instances: each starts null and is filled on the first readFrom,
     * then passed to every later read of tags 0 and 1.
     */
    static byte cache_vGUID[];
    static ArrayList<Integer> cache_vIPType;

    static {
        cache_vGUID = null;
        cache_vIPType = null;
    }

    @Override
    public final void readFrom(final e_2 _is) {
        // The array template is a single element holding 0; it is built only once, on the first
        // call.
        if (null == cache_vGUID) {
            cache_vGUID = new byte[1];
            cache_vGUID[0] = 0;
        }
        vGUID = _is.a(cache_vGUID, 0, false);
        // The list template holds one Integer 0; the result from a_9 is cast back to
        // ArrayList<Integer> without a generic check.
        if (null == cache_vIPType) {
            cache_vIPType = new ArrayList<Integer>();
            Integer ipType = 0;
            cache_vIPType.add(ipType);
        }
        vIPType = (ArrayList<Integer>) _is.a_9(cache_vIPType, 1, false);
        // The two ints and the boolean are read from tags 2, 3 and 4, each passing its current
        // value in with the tag.
        eApnType = _is.a(this.eApnType, 2, false);
        eNetType = _is.a(this.eNetType, 3, false);
        bAll = _is.a(this.bAll, 4, false);
    }

    @Override
    public final void display(final StringBuilder _os, final int _level) {
        c_2 _ds = new c_2(_os, _level);
        _ds.a(this.vGUID, "vGUID");
        _ds.a(this.vIPType, "vIPType");
        _ds.a(this.eApnType, "eApnType");
        _ds.a(this.eNetType, "eNetType");
        _ds.a(this.bAll, "bAll");
    }

    @Override
    public final void displaySimple(final StringBuilder _os, final int _level) {
        // true follows each field but the last; bAll, at the end, gets false.
        c_2 _ds = new c_2(_os, _level);
        _ds.a(this.vGUID, true);
        _ds.a(this.vIPType, true);
        _ds.a(this.eApnType, true);
        _ds.a(this.eNetType, true);
        _ds.a(this.bAll, false);
    }
}
