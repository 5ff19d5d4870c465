/*
 * Holds a feedback record of five fields (a String, two ints, a raw list and a long) and converts
 * it to and from the com.qq.taf.a stream types. writeTo emits the fields under tags 0 to 4, and
 * readFrom reads the same tags in the same order, so both must agree on numbering. readFrom
 * decodes the list against a shared template that holds one ProcessResult. display and
 * displaySimple render the fields into a caller's StringBuilder.
 */
package TRom;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

import java.util.ArrayList;

public final class FeedBackInfo extends g implements Cloneable {
    public String sAppId = "";
    public int iMsgid = 0;
    public int iRet = 0;
    /**
     * Raw ArrayList that starts null, so writeTo skips tag 3 until a list is set; the read
     * template puts ProcessResult elements in it.
     */
    public ArrayList vResult = null;
    public long lFeedbackTime = 0L;

    public final String className() {
        return "TRom.FeedBackInfo";
    }

    public final String fullClassName() {
        return "TRom.FeedBackInfo";
    }

    public FeedBackInfo() {
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list show in this object.
     */
    public FeedBackInfo(String sAppId, int iMsgid, int iRet, ArrayList vResult, long lFeedbackTime) {
        this.sAppId = sAppId;
        this.iMsgid = iMsgid;
        this.iRet = iRet;
        this.vResult = vResult;
        this.lFeedbackTime = lFeedbackTime;
    }

    public final String getSAppId() {
        return sAppId;
    }

    public final void setSAppId(final String sAppId) {
        this.sAppId = sAppId;
    }

    public final int getIMsgid() {
        return iMsgid;
    }

    public final void setIMsgid(final int iMsgid) {
        this.iMsgid = iMsgid;
    }

    public final int getIRet() {
        return iRet;
    }

    public final void setIRet(final int iRet) {
        this.iRet = iRet;
    }

    public final ArrayList getVResult() {
        return vResult;
    }

    public final void setVResult(final ArrayList vResult) {
        this.vResult = vResult;
    }

    public final long getLFeedbackTime() {
        return lFeedbackTime;
    }

    public final void setLFeedbackTime(final long lFeedbackTime) {
        this.lFeedbackTime = lFeedbackTime;
    }

    @Override
    public final boolean equals(final Object _that) {
        if (null == _that)
            return false;
        FeedBackInfo other = (FeedBackInfo) _that;
        // True only when all five h.a comparisons hold, checked from sAppId to lFeedbackTime and
        // stopping at the first mismatch.
        return (h.a((Object) this.sAppId, (Object) other.sAppId)) && (h.a(this.iMsgid, other.iMsgid)) && (h.a(this.iRet, other.iRet)) && (h.a(this.vResult, other.vResult)) && (h.a(this.lFeedbackTime, other.lFeedbackTime));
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
        // sAppId and vResult are written only when non-null; the three numbers go out under tags
        // 1, 2 and 4 on every call.
        if (null != this.sAppId)
            _os.a(this.sAppId, 0);
        _os.a(this.iMsgid, 1);
        _os.a(this.iRet, 2);
        if (null != this.vResult)
            _os.a(this.vResult, 3);
        _os.a(this.lFeedbackTime, 4);
    }

    /**
     * Shared template list, created on the first readFrom with a single new ProcessResult; every
     * later read of tag 3 reuses that same list.
     */
    static ArrayList cache_vResult;

    static {
        cache_vResult = null;
    }

    @Override
    public final void readFrom(final e_2 _is) {
        // sAppId is read by tag alone, while each number passes its current value in with its tag.
        sAppId = _is.a(0, false);
        iMsgid = _is.a(this.iMsgid, 1, false);
        iRet = _is.a(this.iRet, 2, false);
        if (null == cache_vResult) {
            cache_vResult = new ArrayList();
            ProcessResult result = new ProcessResult();
            cache_vResult.add(result);
        }
        // The template passed here is the shared cache_vResult, not this object's vResult, and the
        // result of a_9 is cast back to a raw ArrayList.
        vResult = (ArrayList) _is.a_9(cache_vResult, 3, false);
        lFeedbackTime = _is.a(this.lFeedbackTime, 4, false);
    }

    @Override
    public final void display(final StringBuilder _os, final int _level) {
        c_2 _ds = new c_2(_os, _level);
        _ds.a(this.sAppId, "sAppId");
        _ds.a(this.iMsgid, "iMsgid");
        _ds.a(this.iRet, "iRet");
        _ds.a(this.vResult, "vResult");
        _ds.a(this.lFeedbackTime, "lFeedbackTime");
    }

    @Override
    public final void displaySimple(final StringBuilder _os, final int _level) {
        c_2 _ds = new c_2(_os, _level);
        // Every call gets true except the last one, for lFeedbackTime, which gets false; adding a
        // field after it means moving that false.
        _ds.a(this.sAppId, true);
        _ds.a(this.iMsgid, true);
        _ds.a(this.iRet, true);
        _ds.a(this.vResult, true);
        _ds.a(this.lFeedbackTime, false);
    }
}
