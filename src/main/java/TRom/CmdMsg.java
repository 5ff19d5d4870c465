/*
 * Carries four values (an int id, a String, a byte array and a long) and moves them through the
 * com.qq.taf.a types. writeTo hands each field to an f_2 under tags 0 to 3. readFrom pulls the
 * same tags back from an e_2 in the same order, so the tag numbers in the two methods must stay
 * matched for a value to come back in the right field. display and displaySimple write the same
 * four fields into a caller's StringBuilder at a given level.
 */
package TRom;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class CmdMsg extends g implements Cloneable {
    public int iId = 0;
    public String sCmd = "";
    /**
     * Starts null, unlike sCmd, so writeTo leaves out tag 2 until an array is set.
     */
    public byte vCmdParam[] = null;
    public long iTimestamp = 0L;

    public final String className() {
        return "TRom.CmdMsg";
    }

    public final String fullClassName() {
        return "TRom.CmdMsg";
    }

    public CmdMsg() {
    }

    /**
     * Stores the given references as they are; vCmdParam is not copied, so later changes to the
     * caller's array show through this object.
     */
    public CmdMsg(int iId, String sCmd, byte[] vCmdParam, long iTimestamp) {
        this.iId = iId;
        this.sCmd = sCmd;
        this.vCmdParam = vCmdParam;
        this.iTimestamp = iTimestamp;
    }

    public final int getIId() {
        return iId;
    }

    public final void setIId(final int iId) {
        this.iId = iId;
    }

    public final String getSCmd() {
        return sCmd;
    }

    public final void setSCmd(final String sCmd) {
        this.sCmd = sCmd;
    }

    public final byte[] getVCmdParam() {
        return vCmdParam;
    }

    public final void setVCmdParam(final byte[] vCmdParam) {
        this.vCmdParam = vCmdParam;
    }

    public final long getITimestamp() {
        return iTimestamp;
    }

    public final void setITimestamp(final long iTimestamp) {
        this.iTimestamp = iTimestamp;
    }

    @Override
    public final boolean equals(final Object _that) {
        if (null == _that)
            return false;
        CmdMsg other = (CmdMsg) _that;
        // True only when each of the four h.a comparisons, taken in field order, holds; evaluation
        // stops at the first that fails.
        return (h.a(this.iId, other.iId)) && (h.a((Object) this.sCmd, (Object) other.sCmd)) && (h.a(this.vCmdParam, other.vCmdParam)) && (h.a(this.iTimestamp, other.iTimestamp));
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
        // The int and long are always written; the String and array under tags 1 and 2 are written
        // only when non-null, so a null field leaves its tag out of the output.
        _os.a(this.iId, 0);
        if (null != this.sCmd)
            _os.a(this.sCmd, 1);
        if (null != this.vCmdParam)
            _os.a(this.vCmdParam, 2);
        _os.a(this.iTimestamp, 3);
    }

    /**
     * Shared by every instance: built on the first readFrom as a one-element array holding 0, then
     * passed unchanged to each later read of tag 2.
     */
    static byte cache_vCmdParam[];

    static {
        cache_vCmdParam = null;
    }

    @Override
    public final void readFrom(final e_2 _is) {
        // Each primitive read passes the field's current value in along with its tag, while sCmd
        // is read by tag alone.
        iId = _is.a(this.iId, 0, false);
        sCmd = _is.a(1, false);
        if (null == cache_vCmdParam) {
            cache_vCmdParam = new byte[1];
            cache_vCmdParam[0] = 0;
        }
        vCmdParam = _is.a(cache_vCmdParam, 2, false);
        iTimestamp = _is.a(this.iTimestamp, 3, false);
    }

    public final void display(final StringBuilder _os, final int _level) {
        c_2 _ds = new c_2(_os, _level);
        _ds.a(this.iId, "iId");
        _ds.a(this.sCmd, "sCmd");
        _ds.a(this.vCmdParam, "vCmdParam");
        _ds.a(this.iTimestamp, "iTimestamp");
    }

    public final void displaySimple(final StringBuilder _os, final int _level) {
        c_2 _ds = new c_2(_os, _level);
        // Passes true after each field but false after the last one, iTimestamp; if fields are
        // reordered, the false must move to the new last call.
        _ds.a(this.iId, true);
        _ds.a(this.sCmd, true);
        _ds.a(this.vCmdParam, true);
        _ds.a(this.iTimestamp, false);
    }
}
