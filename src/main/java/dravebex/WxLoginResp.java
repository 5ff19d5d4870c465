/*
 * Login response message carrying a result, account identifiers, tokens, a new-user flag and an
 * expiry. writeTo and readFrom encode and decode the seven fields under tags 0 to 6, and display
 * and displaySimple render them for text output. All four walk the fields in the same order.
 */
package dravebex;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class WxLoginResp extends g implements Cloneable {
    /**
     * Static prototype handed to the reader whenever tag 0 is decoded; one object serves every
     * instance.
     */
    static DravebexResult cache_result = new DravebexResult();
    public DravebexResult result = null;
    public String account = "";
    public String accountToken = "";
    public String unionId = "";
    public boolean isNewUser = false;
    public String refreshToken = "";
    public int expiresIn = 0;

    public String className() {
        return "dravebex.WxLoginResp";
    }

    public String fullClassName() {
        return "dravebex.WxLoginResp";
    }

    public WxLoginResp() {
    }

    public WxLoginResp(DravebexResult result, String account, String accountToken, String unionId, boolean isNewUser, String refreshToken, int expiresIn) {
        this.result = result;
        this.account = account;
        this.accountToken = accountToken;
        this.unionId = unionId;
        this.isNewUser = isNewUser;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
    }

    public DravebexResult getResult() {
        return this.result;
    }

    public void setResult(DravebexResult result) {
        this.result = result;
    }

    public String getAccount() {
        return this.account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountToken() {
        return this.accountToken;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }

    public String getUnionId() {
        return this.unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public boolean getIsNewUser() {
        return this.isNewUser;
    }

    public void setIsNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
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
     * A null argument gives false; otherwise all seven fields are compared pairwise through h.a.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        WxLoginResp t = (WxLoginResp) o;
        if (!h.a(this.result, t.result) || !h.a(this.account, t.account) || !h.a(this.accountToken, t.accountToken) || !h.a(this.unionId, t.unionId) || !h.a(this.isNewUser, t.isNewUser) || !h.a(this.refreshToken, t.refreshToken) || !h.a(this.expiresIn, t.expiresIn)) {
            return false;
        }
        return true;
    }

    /**
     * Every call prints a stack trace and returns 0, so all instances share one hash code.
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
     * If the superclass refuses to clone, this asserts, and with assertions off it returns null.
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
     * Tags here must match readFrom. A null string field is skipped and not written at all, while
     * result, isNewUser and expiresIn are written unconditionally.
     */
    public void writeTo(f_2 _os) {
        _os.a(this.result, 0);
        if (this.account != null) {
            _os.a(this.account, 1);
        }
        if (this.accountToken != null) {
            _os.a(this.accountToken, 2);
        }
        if (this.unionId != null) {
            _os.a(this.unionId, 3);
        }
        _os.a(this.isNewUser, 4);
        if (this.refreshToken != null) {
            _os.a(this.refreshToken, 5);
        }
        _os.a(this.expiresIn, 6);
    }

    /**
     * Each field is read under the same tag that writeTo used, and only result is read with the
     * flag set to true. The primitive fields pass their current value along with the tag.
     */
    public void readFrom(e_2 _is) {
        this.result = (DravebexResult) _is.a(cache_result, 0, true);
        this.account = _is.a(1, false);
        this.accountToken = _is.a(2, false);
        this.unionId = _is.a(3, false);
        this.isNewUser = _is.a(this.isNewUser, 4, false);
        this.refreshToken = _is.a(5, false);
        this.expiresIn = _is.a(this.expiresIn, 6, false);
    }

    /**
     * Each value is labeled with its field name, at the nesting level given.
     */
    public void display(StringBuilder _os, int _level) {
        c_2 _ds = new c_2(_os, _level);
        _ds.a(this.result, "result");
        _ds.a(this.account, "account");
        _ds.a(this.accountToken, "accountToken");
        _ds.a(this.unionId, "unionId");
        _ds.a(this.isNewUser, "isNewUser");
        _ds.a(this.refreshToken, "refreshToken");
        _ds.a(this.expiresIn, "expiresIn");
    }

    /**
     * Uses the same field order as display but without names; the last argument is false only for
     * the final field, expiresIn.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        c_2 _ds = new c_2(_os, _level);
        _ds.a(this.result, true);
        _ds.a(this.account, true);
        _ds.a(this.accountToken, true);
        _ds.a(this.unionId, true);
        _ds.a(this.isNewUser, true);
        _ds.a(this.refreshToken, true);
        _ds.a(this.expiresIn, false);
    }
}
