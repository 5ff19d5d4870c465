/*
 * Holds an int type code, a list of Strings and two more int codes, and converts them to and from
 * the com.qq.taf.a stream types. writeTo emits the four fields under tags 0 to 3. readFrom reads
 * the same tags back in the same order and decodes the list against a static one-String template.
 * display and displaySimple write the fields into a supplied StringBuilder.
 */
package TRom;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

import java.util.ArrayList;

public final class JoinIPInfo extends g implements Cloneable {
    static int cache_eApnType;
    static int cache_eIPType;
    static int cache_eNetType;
    public int eIPType = 0;
    /**
     * Starts null, so writeTo leaves out tag 1 until a list is assigned; the three int fields are
     * always written.
     */
    public ArrayList<String> vIPList = null;
    public int eApnType = 0;
    public int eNetType = 0;

    public final String className() {
        return "TRom.JoinIPInfo";
    }

    public final String fullClassName() {
        return "TRom.JoinIPInfo";
    }

    public JoinIPInfo() {
    }

    /**
     * The list reference is stored as given, so the object and the caller share it.
     */
    public JoinIPInfo(int eIPType, ArrayList<String> vIPList, int eApnType, int eNetType) {
        this.eIPType = eIPType;
        this.vIPList = vIPList;
        this.eApnType = eApnType;
        this.eNetType = eNetType;
    }

    public final int getEIPType() {
        return eIPType;
    }

    public final void setEIPType(final int eIPType) {
        this.eIPType = eIPType;
    }

    public final ArrayList<String> getVIPList() {
        return vIPList;
    }

    public final void setVIPList(final ArrayList<String> vIPList) {
        this.vIPList = vIPList;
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

    @Override
    public final boolean equals(final Object _that) {
        if (null == _that)
            return false;
        JoinIPInfo other = (JoinIPInfo) _that;
        // True only when all four h.a comparisons hold, taken from eIPType to eNetType and
        // stopping at the first false.
        return (h.a(this.eIPType, other.eIPType)) && (h.a(this.vIPList, other.vIPList)) && (h.a(this.eApnType, other.eApnType)) && (h.a(this.eNetType, other.eNetType));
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
        // Only vIPList can be left out: a null list skips tag 1, while tags 0, 2 and 3 are written
        // on every call.
        _os.a(this.eIPType, 0);
        if (null != this.vIPList)
            _os.a(this.vIPList, 1);
        _os.a(this.eApnType, 2);
        _os.a(this.eNetType, 3);
    }

    /**
     * Shared by all instances and filled on the first readFrom; every later read of tag 1 reuses
     * it.
     */
    static ArrayList<String> cache_vIPList;

    static {
        cache_vIPList = null;
    }

    @Override
    public final void readFrom(final e_2 _is) {
        eIPType = _is.a(this.eIPType, 0, false);
        // The template holds one empty String, and it is built only while the shared field is
        // still null.
        if (null == cache_vIPList) {
            cache_vIPList = new ArrayList<String>();
            String ip = "";
            cache_vIPList.add(ip);
        }
        // The value from a_9 is cast to ArrayList<String> without a generic check; the argument is
        // the shared template, not this object's list.
        vIPList = (ArrayList<String>) _is.a_9(cache_vIPList, 1, false);
        eApnType = _is.a(this.eApnType, 2, false);
        eNetType = _is.a(this.eNetType, 3, false);
    }

    @Override
    public final void display(final StringBuilder _os, final int _level) {
        c_2 _ds = new c_2(_os, _level);
        _ds.a(this.eIPType, "eIPType");
        _ds.a(this.vIPList, "vIPList");
        _ds.a(this.eApnType, "eApnType");
        _ds.a(this.eNetType, "eNetType");
    }

    @Override
    public final void displaySimple(final StringBuilder _os, final int _level) {
        c_2 _ds = new c_2(_os, _level);
        // Passes true for the first three fields and false for the last, eNetType; the false has
        // to stay on whichever call comes last.
        _ds.a(this.eIPType, true);
        _ds.a(this.vIPList, true);
        _ds.a(this.eApnType, true);
        _ds.a(this.eNetType, false);
    }
}
