/*
 * Carries a single ticket string as the getTicket response. writeTo encodes it at tag 0 and
 * readFrom reads the same tag back.
 */
package TRom.log;

public final class GetTicketRsp extends com.qq.taf.a.g implements Cloneable {

    /**
     * Defaults to an empty ticket rather than null, so writeTo emits tag 0 for a freshly built
     * instance.
     */
    public GetTicketRsp() {
        this.sTicket = "";
    }

    public GetTicketRsp(String sTicket) {
        this.sTicket = sTicket;
    }

    public final String className() {
        return "TRom.GetTicketRsp";
    }

    public final String fullClassName() {
        return "TRom.GetTicketRsp";
    }

    public final String getSTicket() {
        return sTicket;
    }

    public final void setSTicket(String sTicket) {
        this.sTicket = sTicket;
    }

    /**
     * Equality depends only on sTicket.
     */
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        GetTicketRsp t = (GetTicketRsp) o;
        return (com.qq.taf.a.h.a(this.sTicket, t.sTicket));
    }

    /**
     * Every call prints a stack trace and returns 0, so all instances share one hash code.
     */
    public final int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns null if super.clone throws and assertions are disabled.
     */
    public final Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert (false);
        }
        return o;
    }

    /**
     * A null ticket is skipped, which leaves tag 0 absent from the stream.
     */
    public final void writeTo(com.qq.taf.a.f_2 _os) {
        if (null != this.sTicket) {
            _os.a(this.sTicket, 0);
        }
    }

    public final void readFrom(com.qq.taf.a.e_2 _is) {
        this.sTicket = _is.a(0, false);
    }

    public final void display(StringBuilder _os, int _level) {
        com.qq.taf.a.c_2 _ds = new com.qq.taf.a.c_2(_os, _level);
        _ds.a(sTicket, "sTicket");
    }

    public final void displaySimple(StringBuilder _os, int _level) {
        com.qq.taf.a.c_2 _ds = new com.qq.taf.a.c_2(_os, _level);
        _ds.a(sTicket, false);
    }

    public String sTicket;
}
