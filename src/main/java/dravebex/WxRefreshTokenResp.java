/*
 * Reply to a token refresh: a result, a new access token, a refresh token and an expiry value.
 * writeTo and readFrom carry the four fields under tags 0 to 3, equals compares them pairwise, and
 * display and displaySimple list them in that order.
 */
package dravebex;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class WxRefreshTokenResp extends g implements Cloneable {
    /**
     * Static prototype handed to the reader for tag 0 by every instance; readFrom casts the
     * returned object to DravebexResult.
     */
    static DravebexResult cache_result = new DravebexResult();
    public DravebexResult result = null;
    public String accessToken = "";
    public String refreshToken = "";
    public int expiresIn = 0;

    public String className() {
        return "dravebex.WxRefreshTokenResp";
    }

    public String fullClassName() {
        return "dravebex.WxRefreshTokenResp";
    }

    public WxRefreshTokenResp() {
    }

    public WxRefreshTokenResp(DravebexResult result, String accessToken, String refreshToken, int expiresIn) {
        this.result = result;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
    }

    public DravebexResult getResult() {
        return this.result;
    }

    public void setResult(DravebexResult result) {
        this.result = result;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return this.refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public int getExpiresIn() {
        return this.expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    /**
     * A null argument gives false; otherwise all four fields must match under h.a.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        WxRefreshTokenResp t = (WxRefreshTokenResp) o;
        if (!h.a(this.result, t.result) || !h.a(this.accessToken, t.accessToken) || !h.a(this.refreshToken, t.refreshToken) || !h.a(this.expiresIn, t.expiresIn)) {
            return false;
        }
        return true;
    }

    /**
     * Each call prints a stack trace and yields 0, so every instance has the same hash.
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
     * Returns null if cloning fails and assertions are disabled.
     */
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
     * result and expiresIn are always written, but the two token strings only when non-null, so a
     * null token is absent from the encoded data.
     */
    public void writeTo(f_2 _os) {
        _os.a(this.result, 0);
        if (this.accessToken != null) {
            _os.a(this.accessToken, 1);
        }
        if (this.refreshToken != null) {
            _os.a(this.refreshToken, 2);
        }
        _os.a(this.expiresIn, 3);
    }

    /**
     * Tag numbers mirror writeTo, and result is the only field read with the flag set to true.
     * expiresIn passes its current value along with tag 3.
     */
    public void readFrom(e_2 _is) {
        this.result = (DravebexResult) _is.a(cache_result, 0, true);
        this.accessToken = _is.a(1, false);
        this.refreshToken = _is.a(2, false);
        this.expiresIn = _is.a(this.expiresIn, 3, false);
    }

    public void display(StringBuilder _os, int _level) {
        c_2 _ds = new c_2(_os, _level);
        _ds.a(this.result, "result");
        _ds.a(this.accessToken, "accessToken");
        _ds.a(this.refreshToken, "refreshToken");
        _ds.a(this.expiresIn, "expiresIn");
    }

    /**
     * Unlabeled variant of display; false goes only with the final field.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        c_2 _ds = new c_2(_os, _level);
        _ds.a(this.result, true);
        _ds.a(this.accessToken, true);
        _ds.a(this.refreshToken, true);
        _ds.a(this.expiresIn, false);
    }
}
