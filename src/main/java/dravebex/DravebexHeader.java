/*
 * Holds six identifying strings that travel with a request and moves them through numbered stream
 * positions 0 to 5. writeTo always passes guid and businessName at positions 0 and 1, and passes
 * the other four at 2 to 5 only when they are not null. readFrom takes them back from the same
 * positions, with true for the first two and false for the rest. display passes each value with
 * its field name, while displaySimple passes each value with a flag that is false only for the
 * last one, mac. Every field starts as an empty string, so a default instance writes all six.
 */
package dravebex;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class DravebexHeader extends g implements Cloneable {
    public String businessName = "";
    public String guid = "";
    public String imei = "";
    public String lc = "";
    public String mac = "";
    public String qua = "";

    public final String className() {
        return "dravebex.DravebexHeader";
    }

    public final String fullClassName() {
        return "dravebex.DravebexHeader";
    }

    public DravebexHeader() {
    }

    /**
     * Arguments are stored through the setters in stream order, guid first, which differs from the
     * order of the field declarations.
     */
    public DravebexHeader(String guid, String businessName, String qua, String imei, String lc, String mac) {
        setGuid(guid);
        setBusinessName(businessName);
        setQua(qua);
        setImei(imei);
        setLc(lc);
        setMac(mac);
    }

    public final String getGuid() {
        return this.guid;
    }

    public final void setGuid(String guid) {
        this.guid = guid;
    }

    public final String getBusinessName() {
        return this.businessName;
    }

    public final void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public final String getQua() {
        return this.qua;
    }

    public final void setQua(String qua) {
        this.qua = qua;
    }

    public final String getImei() {
        return this.imei;
    }

    public final void setImei(String imei) {
        this.imei = imei;
    }

    public final String getLc() {
        return this.lc;
    }

    public final void setLc(String lc) {
        this.lc = lc;
    }

    public final String getMac() {
        return this.mac;
    }

    public final void setMac(String mac) {
        this.mac = mac;
    }

    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // The cast assumes o is a DravebexHeader.
        DravebexHeader t = (DravebexHeader) o;
        // The six fields are compared with h.a in stream order, and the && chain stops at the
        // first field for which h.a returns false, so true needs all six to pass.
        if (h.a((Object) this.guid, (Object) t.guid) && h.a((Object) this.businessName, (Object) t.businessName) && h.a((Object) this.qua, (Object) t.qua) && h.a((Object) this.imei, (Object) t.imei) && h.a((Object) this.lc, (Object) t.lc) && h.a((Object) this.mac, (Object) t.mac)) {
            return true;
        }
        return false;
    }

    /**
     * Returns 0 for every instance, after printing the stack trace of an exception that it throws
     * and catches itself, so equal and unequal headers share one hash value.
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
        _os.a(this.guid, 0);
        _os.a(this.businessName, 1);
        // Positions 2 to 5 are left out when null, while guid and businessName at 0 and 1 are
        // always passed.
        if (this.qua != null) {
            _os.a(this.qua, 2);
        }
        if (this.imei != null) {
            _os.a(this.imei, 3);
        }
        if (this.lc != null) {
            _os.a(this.lc, 4);
        }
        if (this.mac != null) {
            _os.a(this.mac, 5);
        }
    }

    public final void readFrom(e_2 _is) {
        this.guid = _is.a(0, true);
        this.businessName = _is.a(1, true);
        // Positions 2 to 5 are read with false, which lines up with the null checks in writeTo
        // that may leave them out.
        this.qua = _is.a(2, false);
        this.imei = _is.a(3, false);
        this.lc = _is.a(4, false);
        this.mac = _is.a(5, false);
    }

    public final void display(StringBuilder _os, int _level) {
        c_2 _ds = new c_2(_os, _level);
        _ds.a(this.guid, "guid");
        _ds.a(this.businessName, "businessName");
        _ds.a(this.qua, "qua");
        _ds.a(this.imei, "imei");
        _ds.a(this.lc, "lc");
        _ds.a(this.mac, "mac");
    }

    public final void displaySimple(StringBuilder _os, int _level) {
        c_2 _ds = new c_2(_os, _level);
        _ds.a(this.guid, true);
        _ds.a(this.businessName, true);
        _ds.a(this.qua, true);
        _ds.a(this.imei, true);
        _ds.a(this.lc, true);
        _ds.a(this.mac, false);
    }
}
