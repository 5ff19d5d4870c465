/*
 * Holds a response made of an int code, a message, a guid and a long currentTime, carried through
 * a tagged stream at tags 0 to 3. writeTo writes code, guid and currentTime unconditionally and
 * skips message when it is null. readFrom passes true for code and guid and false for message and
 * currentTime. display and displaySimple print the four fields in tag order.
 */
package dravebex;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class PickGuidResp extends g implements Cloneable {
    public int code = 0;
    public String message = "";
    public String guid = "";
    public long currentTime = 0;

    public final String className() {
        return "dravebex.PickGuidResp";
    }

    public final String fullClassName() {
        return "dravebex.PickGuidResp";
    }

    public PickGuidResp() {
    }

    /**
     * Arguments are stored as given. A null message makes writeTo omit tag 1, while guid is
     * written whatever it holds.
     */
    public PickGuidResp(int code, String message, String guid, long currentTime) {
        this.code = code;
        this.message = message;
        this.guid = guid;
        this.currentTime = currentTime;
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

    public final String getGuid() {
        return this.guid;
    }

    public final void setGuid(String guid) {
        this.guid = guid;
    }

    public final long getCurrentTime() {
        return this.currentTime;
    }

    public final void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * Uses the primitive overloads of h.a for code and currentTime and the Object overload for
     * message and guid, stopping at the first difference. A null argument gives false.
     */
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        PickGuidResp other = (PickGuidResp) obj;
        return h.a(this.code, other.code) && h.a((Object) this.message, (Object) other.message) && h.a((Object) this.guid, (Object) other.guid) && h.a(this.currentTime, other.currentTime);
    }

    /**
     * Returns 0 for every instance, after printing the trace of an exception raised and caught in
     * place.
     */
    public final int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public final Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return obj;
    }

    /**
     * Tags keep their numbers when message is skipped, so tag 2 always holds guid and tag 3 always
     * holds currentTime.
     */
    public final void writeTo(f_2 out) {
        out.a(this.code, 0);
        if (this.message != null) {
            out.a(this.message, 1);
        }
        out.a(this.guid, 2);
        out.a(this.currentTime, 3);
    }

    /**
     * code and currentTime pass their current values as the first argument along with the tag and
     * flag. message and guid pass only the tag and flag. In each case the returned value replaces
     * the field.
     */
    public final void readFrom(e_2 in) {
        this.code = in.a(this.code, 0, true);
        this.message = in.a(1, false);
        this.guid = in.a(2, true);
        this.currentTime = in.a(this.currentTime, 3, false);
    }

    public final void display(StringBuilder sb, int level) {
        c_2 displayer = new c_2(sb, level);
        displayer.a(this.code, "code");
        displayer.a(this.message, "message");
        displayer.a(this.guid, "guid");
        displayer.a(this.currentTime, "currentTime");
    }

    /**
     * code, message and guid pass true, and currentTime, the last field, passes false.
     */
    public final void displaySimple(StringBuilder sb, int level) {
        c_2 displayer = new c_2(sb, level);
        displayer.a(this.code, true);
        displayer.a(this.message, true);
        displayer.a(this.guid, true);
        displayer.a(this.currentTime, false);
    }
}
