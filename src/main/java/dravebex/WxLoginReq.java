/*
 * Bundles a DravebexHeader, a code string and a token app id for a login request, and moves them
 * through stream positions 0 to 2. readFrom passes the static cache_header with position 0 and
 * true, and reads the code and app id with false. writeTo leaves the code out when it is null.
 * display and displaySimple hand the header to the same helper as the two plain values.
 */
package dravebex;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class WxLoginReq extends g implements Cloneable {
    static DravebexHeader cache_header = new DravebexHeader();
    public String code = "";
    public DravebexHeader header = null;
    public int tokenAppId = 0;

    public String className() {
        return "dravebex.WxLoginReq";
    }

    public String fullClassName() {
        return "dravebex.WxLoginReq";
    }

    public WxLoginReq() {
    }

    /**
     * Values go through the setters in stream order: header, then code, then tokenAppId.
     */
    public WxLoginReq(DravebexHeader header, String code, int tokenAppId) {
        setHeader(header);
        setCode(code);
        setTokenAppId(tokenAppId);
    }

    public DravebexHeader getHeader() {
        return this.header;
    }

    public void setHeader(DravebexHeader header) {
        this.header = header;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getTokenAppId() {
        return this.tokenAppId;
    }

    public void setTokenAppId(int tokenAppId) {
        this.tokenAppId = tokenAppId;
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // The cast assumes o is a WxLoginReq.
        WxLoginReq t = (WxLoginReq) o;
        // The header, code and app id are each compared with h.a, and true needs all three to
        // pass.
        if (h.a(this.header, t.header) && h.a((Object) this.code, (Object) t.code) && h.a(this.tokenAppId, t.tokenAppId)) {
            return true;
        }
        return false;
    }

    /**
     * Returns 0 for every instance, after printing the stack trace of an exception that it throws
     * and catches itself.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }

    public void writeTo(f_2 _os) {
        _os.a(this.header, 0);
        if (this.code != null) {
            _os.a(this.code, 1);
        }
        _os.a(this.tokenAppId, 2);
    }

    public void readFrom(e_2 _is) {
        // The static cache_header is handed in for position 0, and the returned object is cast
        // back to DravebexHeader before it replaces the header field.
        this.header = (DravebexHeader) _is.a(cache_header, 0, true);
        this.code = _is.a(1, false);
        this.tokenAppId = _is.a(this.tokenAppId, 2, false);
    }

    public void display(StringBuilder _os, int _level) {
        c_2 _ds = new c_2(_os, _level);
        _ds.a(this.header, "header");
        _ds.a(this.code, "code");
        _ds.a(this.tokenAppId, "tokenAppId");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        c_2 _ds = new c_2(_os, _level);
        _ds.a(this.header, true);
        _ds.a(this.code, true);
        _ds.a(this.tokenAppId, false);
    }
}
