/*
 * Holds a request made of a header, a second header for the client, account info and a delayed
 * message, and moves it to and from a tagged stream. writeTo puts each field under a fixed tag
 * from 0 to 3. It always writes tag 0 and skips any null field at tags 1 to 3. readFrom reads the
 * same four tags back, passing true only for tag 0, and hands the static cache_ objects to the
 * reader as samples of each field's type. display and displaySimple print the four fields in tag
 * order.
 */
package dravebex;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class DelayedAIMessageReq extends g implements Cloneable {
    /**
     * Unlike the other three fields, this one is written under tag 0 with no null check, and it is
     * the only tag readFrom passes with the flag true.
     */
    public DravebexHeader header = null;
    public DravebexHeader clientHeader = null;
    public AccountInfo accountInfo = null;
    public DelayedAIMessage delayedMessage = null;

    public String className() {
        return "dravebex.DelayedAIMessageReq";
    }

    public String fullClassName() {
        return "dravebex.DelayedAIMessageReq";
    }

    public DelayedAIMessageReq() {
    }

    public DelayedAIMessageReq(DravebexHeader header, DravebexHeader clientHeader, AccountInfo accountInfo, DelayedAIMessage delayedMessage) {
        this.header = header;
        this.clientHeader = clientHeader;
        this.accountInfo = accountInfo;
        this.delayedMessage = delayedMessage;
    }

    public DravebexHeader getHeader() {
        return this.header;
    }

    public void setHeader(DravebexHeader header) {
        this.header = header;
    }

    public DravebexHeader getClientHeader() {
        return this.clientHeader;
    }

    public void setClientHeader(DravebexHeader clientHeader) {
        this.clientHeader = clientHeader;
    }

    public AccountInfo getAccountInfo() {
        return this.accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public DelayedAIMessage getDelayedMessage() {
        return this.delayedMessage;
    }

    public void setDelayedMessage(DelayedAIMessage delayedMessage) {
        this.delayedMessage = delayedMessage;
    }

    /**
     * Compares the four fields pairwise through h.a and returns false at the first mismatch. A
     * null argument gives false, and any other argument is cast to DelayedAIMessageReq before its
     * fields are read.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        DelayedAIMessageReq other = (DelayedAIMessageReq) obj;
        return h.a(this.header, other.header) && h.a(this.clientHeader, other.clientHeader) && h.a(this.accountInfo, other.accountInfo) && h.a(this.delayedMessage, other.delayedMessage);
    }

    /**
     * Throws an exception and catches it on the spot, prints its stack trace and returns 0. Every
     * instance therefore yields the same hash value, and each call writes a trace.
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
     * Returns whatever super.clone yields. If that throws CloneNotSupportedException, the assert
     * fails only when assertions are enabled; otherwise the method returns null.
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
        out.a(this.header, 0);
        if (this.clientHeader != null) {
            out.a(this.clientHeader, 1);
        }
        if (this.accountInfo != null) {
            out.a(this.accountInfo, 2);
        }
        if (this.delayedMessage != null) {
            out.a(this.delayedMessage, 3);
        }
    }

    /**
     * These are sample objects, one for each object field, shared by every instance of the class.
     * readFrom passes each one to the reader and assigns the cast result to the matching field.
     */
    static DravebexHeader cache_header = new DravebexHeader();
    static DravebexHeader cache_clientHeader = new DravebexHeader();
    static AccountInfo cache_accountInfo = new AccountInfo();
    static DelayedAIMessage cache_delayedMessage = new DelayedAIMessage();

    /**
     * Reads tags 0 to 3 in the order writeTo writes them. Each tag here must stay equal to the tag
     * writeTo uses for the same field, or values would land in the wrong fields.
     */
    public void readFrom(e_2 in) {
        this.header = (DravebexHeader) in.a(cache_header, 0, true);
        this.clientHeader = (DravebexHeader) in.a(cache_clientHeader, 1, false);
        this.accountInfo = (AccountInfo) in.a(cache_accountInfo, 2, false);
        this.delayedMessage = (DelayedAIMessage) in.a(cache_delayedMessage, 3, false);
    }

    public void display(StringBuilder sb, int level) {
        c_2 displayer = new c_2(sb, level);
        displayer.a(this.header, "header");
        displayer.a(this.clientHeader, "clientHeader");
        displayer.a(this.accountInfo, "accountInfo");
        displayer.a(this.delayedMessage, "delayedMessage");
    }

    /**
     * Passes true for every field except the last, delayedMessage, which gets false. A field added
     * at the end would take false, and the call before it would switch to true.
     */
    public void displaySimple(StringBuilder sb, int level) {
        c_2 displayer = new c_2(sb, level);
        displayer.a(this.header, true);
        displayer.a(this.clientHeader, true);
        displayer.a(this.accountInfo, true);
        displayer.a(this.delayedMessage, false);
    }
}
