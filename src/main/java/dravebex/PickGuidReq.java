/*
 * Holds six strings (guid, businessName, qua, imei, lc and mac) and carries them through a tagged
 * stream at tags 0 to 5. writeTo always writes guid and businessName, and writes each of the other
 * four only when it is non-null. readFrom passes true for tags 0 and 1 and false for tags 2 to 5,
 * matching that split. display and displaySimple print all six fields in tag order.
 */
package dravebex;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class PickGuidReq extends g implements Cloneable {
    /**
     * All six strings default to empty. The constructor stores its arguments as given, so a null
     * passed for qua, imei, lc or mac makes writeTo skip that tag.
     */
    public String guid = "";
    public String businessName = "";
    public String qua = "";
    public String imei = "";
    public String lc = "";
    public String mac = "";

    public final String className() {
        return "dravebex.PickGuidReq";
    }

    public final String fullClassName() {
        return "dravebex.PickGuidReq";
    }

    public PickGuidReq() {
    }

    public PickGuidReq(String guid, String businessName, String qua, String imei, String lc, String mac) {
        this.guid = guid;
        this.businessName = businessName;
        this.qua = qua;
        this.imei = imei;
        this.lc = lc;
        this.mac = mac;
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

    /**
     * Compares the six strings in field order through the Object overload of h.a and returns false
     * at the first difference. A null argument gives false.
     */
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        PickGuidReq other = (PickGuidReq) obj;
        return h.a((Object) this.guid, (Object) other.guid) && h.a((Object) this.businessName, (Object) other.businessName) && h.a((Object) this.qua, (Object) other.qua) && h.a((Object) this.imei, (Object) other.imei) && h.a((Object) this.lc, (Object) other.lc) && h.a((Object) this.mac, (Object) other.mac);
    }

    /**
     * Every call prints a stack trace and returns 0, so all instances hash alike.
     */
    public final int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * If super.clone throws CloneNotSupportedException, the assert fails only with assertions
     * enabled; otherwise the result is null.
     */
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
     * guid and businessName have no null check. The four fields after them are each left out when
     * null, and every field keeps its own tag number, so tag 4 always means lc even when imei is
     * skipped.
     */
    public final void writeTo(f_2 out) {
        out.a(this.guid, 0);
        out.a(this.businessName, 1);
        if (this.qua != null) {
            out.a(this.qua, 2);
        }
        if (this.imei != null) {
            out.a(this.imei, 3);
        }
        if (this.lc != null) {
            out.a(this.lc, 4);
        }
        if (this.mac != null) {
            out.a(this.mac, 5);
        }
    }

    /**
     * Reads the six tags in writeTo's order, each by tag and flag alone. Changing a tag on one
     * side without the other would pair values with the wrong fields.
     */
    public final void readFrom(e_2 in) {
        this.guid = in.a(0, true);
        this.businessName = in.a(1, true);
        this.qua = in.a(2, false);
        this.imei = in.a(3, false);
        this.lc = in.a(4, false);
        this.mac = in.a(5, false);
    }

    public final void display(StringBuilder sb, int level) {
        c_2 displayer = new c_2(sb, level);
        displayer.a(this.guid, "guid");
        displayer.a(this.businessName, "businessName");
        displayer.a(this.qua, "qua");
        displayer.a(this.imei, "imei");
        displayer.a(this.lc, "lc");
        displayer.a(this.mac, "mac");
    }

    /**
     * Five calls pass true, and only mac, the last field, passes false.
     */
    public final void displaySimple(StringBuilder sb, int level) {
        c_2 displayer = new c_2(sb, level);
        displayer.a(this.guid, true);
        displayer.a(this.businessName, true);
        displayer.a(this.qua, true);
        displayer.a(this.imei, true);
        displayer.a(this.lc, true);
        displayer.a(this.mac, false);
    }
}
