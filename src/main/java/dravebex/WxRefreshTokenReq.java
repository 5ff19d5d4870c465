/*
 * Request to refresh a token: a header, the numeric app id of the token and the refresh token
 * itself. writeTo and readFrom move these three fields under tags 0, 1 and 2, and display and
 * displaySimple print them in that same order.
 */
package dravebex;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class WxRefreshTokenReq extends g implements Cloneable {
    /**
     * Static prototype header given to the reader when tag 0 is decoded; one object serves every
     * instance.
     */
    static DravebexHeader cache_header = new DravebexHeader();
    public DravebexHeader header = null;
    public int tokenAppId = 0;
    public String refreshToken = "";

    public String className() {
        return "dravebex.WxRefreshTokenReq";
    }

    public String fullClassName() {
        return "dravebex.WxRefreshTokenReq";
    }

    public WxRefreshTokenReq() {
    }

    public WxRefreshTokenReq(DravebexHeader header, int tokenAppId, String refreshToken) {
        this.header = header;
        this.tokenAppId = tokenAppId;
        this.refreshToken = refreshToken;
    }

    public DravebexHeader getHeader() {
        return this.header;
    }

    public void setHeader(DravebexHeader header) {
        this.header = header;
    }

    public int getTokenAppId() {
        return this.tokenAppId;
    }

    public void setTokenAppId(int tokenAppId) {
        this.tokenAppId = tokenAppId;
    }

    public String getRefreshToken() {
        return this.refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * Equal when header, tokenAppId and refreshToken all match under h.a; a null argument gives
     * false.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        WxRefreshTokenReq t = (WxRefreshTokenReq) o;
        if (!h.a(this.header, t.header) || !h.a(this.tokenAppId, t.tokenAppId) || !h.a(this.refreshToken, t.refreshToken)) {
            return false;
        }
        return true;
    }

    /**
     * Prints a stack trace on each call and returns 0 for every instance.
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
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }

    /**
     * header and tokenAppId are written every time, but refreshToken only when it is non-null, so
     * a null token leaves tag 2 out of the output.
     */
    public void writeTo(f_2 _os) {
        _os.a(this.header, 0);
        _os.a(this.tokenAppId, 1);
        if (this.refreshToken != null) {
            _os.a(this.refreshToken, 2);
        }
    }

    /**
     * Tags must stay in step with writeTo; header alone is read with the flag set to true.
     */
    public void readFrom(e_2 _is) {
        this.header = (DravebexHeader) _is.a(cache_header, 0, true);
        this.tokenAppId = _is.a(this.tokenAppId, 1, false);
        this.refreshToken = _is.a(2, false);
    }

    public void display(StringBuilder _os, int _level) {
        c_2 _ds = new c_2(_os, _level);
        _ds.a(this.header, "header");
        _ds.a(this.tokenAppId, "tokenAppId");
        _ds.a(this.refreshToken, "refreshToken");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        c_2 _ds = new c_2(_os, _level);
        _ds.a(this.header, true);
        _ds.a(this.tokenAppId, true);
        // Only this final field passes false in the unlabeled listing.
        _ds.a(this.refreshToken, false);
    }
}
