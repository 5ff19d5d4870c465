/*
 * Carries a numeric code and a message string, which writeTo passes at stream positions 0 and 1
 * and readFrom takes back from the same positions. The message is left out of the write when null.
 * display passes each value with its field name, and displaySimple passes the values with a flag
 * that is false only for the message.
 */
package dravebex;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class DravebexResult extends g implements Cloneable {
    public int code = 0;
    public String message = "";

    public final String className() {
        return "dravebex.DravebexResult";
    }

    public final String fullClassName() {
        return "dravebex.DravebexResult";
    }

    public DravebexResult() {
    }

    public DravebexResult(int code, String message) {
        setCode(code);
        setMessage(message);
    }

    public final int getCode() {
        return this.code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    /**
     * Equal when code and message both match; the cast assumes o is a DravebexResult.
     */
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        DravebexResult t = (DravebexResult) o;
        // The code and message are compared with h.a, and true needs both to pass.
        if (h.a(this.code, t.code) && h.a((Object) this.message, (Object) t.message)) {
            return true;
        }
        return false;
    }

    /**
     * Returns 0 for every instance, after printing the stack trace of an exception that it throws
     * and catches itself.
     */
    public final int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    public final Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }

    public final void writeTo(f_2 _os) {
        _os.a(this.code, 0);
        if (this.message != null) {
            _os.a(this.message, 1);
        }
    }

    public final void readFrom(e_2 _is) {
        // The code is read at position 0 with true, and the message at position 1 with false,
        // matching the null check in writeTo.
        this.code = _is.a(this.code, 0, true);
        this.message = _is.a(1, false);
    }

    public final void display(StringBuilder _os, int _level) {
        c_2 _ds = new c_2(_os, _level);
        _ds.a(this.code, "code");
        _ds.a(this.message, "message");
    }

    public final void displaySimple(StringBuilder _os, int _level) {
        c_2 _ds = new c_2(_os, _level);
        _ds.a(this.code, true);
        _ds.a(this.message, false);
    }
}
