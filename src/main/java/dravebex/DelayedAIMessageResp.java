/*
 * Wraps a single result object and carries it through a tagged stream. writeTo puts it under tag 0
 * with no null check, and readFrom reads tag 0 back with the flag true, using the static
 * cache_result as a sample of its type.
 */
package dravebex;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class DelayedAIMessageResp extends g implements Cloneable {
    public DravebexResult result = null;

    public String className() {
        return "dravebex.DelayedAIMessageResp";
    }

    public String fullClassName() {
        return "dravebex.DelayedAIMessageResp";
    }

    public DelayedAIMessageResp() {
    }

    public DelayedAIMessageResp(DravebexResult result) {
        this.result = result;
    }

    public DravebexResult getResult() {
        return this.result;
    }

    public void setResult(DravebexResult result) {
        this.result = result;
    }

    /**
     * Two responses are equal when h.a finds their result fields equal. A null argument gives
     * false, and any other argument is cast to DelayedAIMessageResp first.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        return h.a(this.result, ((DelayedAIMessageResp) obj).result);
    }

    /**
     * Returns 0 for every instance, after printing the stack trace of an exception it throws and
     * catches itself.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * If super.clone throws CloneNotSupportedException, the assert fails only when assertions are
     * enabled; otherwise null comes back.
     */
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return obj;
    }

    public void writeTo(f_2 out) {
        out.a(this.result, 0);
    }

    /**
     * This shared sample is passed to the reader on every readFrom call. The cast result, not this
     * object, is what gets stored in the result field.
     */
    static DravebexResult cache_result = new DravebexResult();

    public void readFrom(e_2 in) {
        this.result = (DravebexResult) in.a(cache_result, 0, true);
    }

    public void display(StringBuilder sb, int level) {
        new c_2(sb, level).a(this.result, "result");
    }

    public void displaySimple(StringBuilder sb, int level) {
        new c_2(sb, level).a(this.result, false);
    }
}
