/*
 * Carries a request made of a header and account info through a tagged stream, the same two types
 * that open DelayedAIMessageReq. writeTo always writes header at tag 0 and writes accountInfo at
 * tag 1 only when it is non-null. readFrom reads them back with the flags true and false, passing
 * the static cache_ objects to the reader as type samples.
 */
package dravebex;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class GetDevicesReq extends g implements Cloneable {
    public DravebexHeader header = null;
    public AccountInfo accountInfo = null;

    public String className() {
        return "dravebex.GetDevicesReq";
    }

    public String fullClassName() {
        return "dravebex.GetDevicesReq";
    }

    public GetDevicesReq() {
    }

    /**
     * Stores both arguments as given. A null accountInfo here makes writeTo omit tag 1.
     */
    public GetDevicesReq(DravebexHeader header, AccountInfo accountInfo) {
        this.header = header;
        this.accountInfo = accountInfo;
    }

    public DravebexHeader getHeader() {
        return this.header;
    }

    public void setHeader(DravebexHeader header) {
        this.header = header;
    }

    public AccountInfo getAccountInfo() {
        return this.accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    /**
     * Compares header, then accountInfo, through h.a, stopping at the first mismatch. A null
     * argument gives false.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        GetDevicesReq other = (GetDevicesReq) obj;
        return h.a(this.header, other.header) && h.a(this.accountInfo, other.accountInfo);
    }

    /**
     * Prints a stack trace on every call and returns 0, so all instances share one hash value.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return obj;
    }

    /**
     * header has no null check, while accountInfo is written only when set.
     */
    public void writeTo(f_2 out) {
        out.a(this.header, 0);
        if (this.accountInfo != null) {
            out.a(this.accountInfo, 1);
        }
    }

    /**
     * These shared samples are handed to the reader on each readFrom call. The fields receive the
     * cast return values.
     */
    static DravebexHeader cache_header = new DravebexHeader();
    static AccountInfo cache_accountInfo = new AccountInfo();

    /**
     * Tag 0 is read with the flag true and tag 1 with false. Both numbers must stay in step with
     * writeTo.
     */
    public void readFrom(e_2 in) {
        this.header = (DravebexHeader) in.a(cache_header, 0, true);
        this.accountInfo = (AccountInfo) in.a(cache_accountInfo, 1, false);
    }

    public void display(StringBuilder sb, int level) {
        c_2 displayer = new c_2(sb, level);
        displayer.a(this.header, "header");
        displayer.a(this.accountInfo, "accountInfo");
    }

    /**
     * header passes true and accountInfo, the last field, passes false.
     */
    public void displaySimple(StringBuilder sb, int level) {
        c_2 displayer = new c_2(sb, level);
        displayer.a(this.header, true);
        displayer.a(this.accountInfo, false);
    }
}
