/*
 * Holds two ints and a string and moves them through a tagged stream under tags 0, 1 and 2,
 * leaving the string out of the output when it is null. Both the full constructor and readFrom
 * route every assignment through the setters, so anything added to a setter also applies to
 * decoded values.
 */
package OPT;

import android.annotation.SuppressLint;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class Report extends g implements Cloneable {
    public int eCmdType;
    public String sSeq;
    public int eReportResult;
    private static final long serialVersionUID = 2727044478993436286L;

    public Report() {
        this.eCmdType = 0;
        this.sSeq = "";
        this.eReportResult = 0;
    }

    public Report(int eCmdType, String sSeq, int eReportResult) {
        this.eCmdType = 0;
        this.sSeq = "";
        this.eReportResult = 0;
        setECmdType(eCmdType);
        setSSeq(sSeq);
        setEReportResult(eReportResult);
    }

    public String className() {
        return "OPT.Report";
    }

    public String fullClassName() {
        return "OPT.Report";
    }

    public int getECmdType() {
        return this.eCmdType;
    }

    public void setECmdType(int eCmdType) {
        this.eCmdType = eCmdType;
    }

    public String getSSeq() {
        return this.sSeq;
    }

    public void setSSeq(String sSeq) {
        this.sSeq = sSeq;
    }

    public int getEReportResult() {
        return this.eReportResult;
    }

    public void setEReportResult(int eReportResult) {
        this.eReportResult = eReportResult;
    }

    /**
     * True only when h.a returns true for eCmdType, sSeq and eReportResult in turn; a null
     * argument gives false.
     */
    public boolean equals(Object o) {
        if (o != null) {
            Report other = (Report) o;
            if ((h.a(this.eCmdType, other.eCmdType)) && (h.a((Object) this.sSeq, (Object) other.sSeq)) && (h.a(this.eReportResult, other.eReportResult))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prints the trace of a caught exception on every call and returns 0.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @SuppressLint({"Assert"})
    public Object clone() {
        Object copy = null;
        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            assert (false);
        }
        return copy;
    }

    /**
     * eCmdType and eReportResult are always written, under tags 0 and 2; sSeq goes out under tag 1
     * only when it is non-null.
     */
    public void writeTo(f_2 output) {
        output.a(this.eCmdType, 0);
        if (this.sSeq != null) {
            output.a(this.sSeq, 1);
        }
        output.a(this.eReportResult, 2);
    }

    /**
     * Reads the same three tags writeTo uses; the int reads pass the current field value along
     * with the tag.
     */
    public void readFrom(e_2 input) {
        setECmdType(input.a(this.eCmdType, 0, false));
        setSSeq(input.a(1, false));
        setEReportResult(input.a(this.eReportResult, 2, false));
    }

    /**
     * Passes each field with its name to a c_2 built on the caller's builder and level.
     */
    public void display(StringBuilder builder, int level) {
        c_2 displayer = new c_2(builder, level);
        displayer.a(this.eCmdType, "eCmdType");
        displayer.a(this.sSeq, "sSeq");
        displayer.a(this.eReportResult, "eReportResult");
    }
}
