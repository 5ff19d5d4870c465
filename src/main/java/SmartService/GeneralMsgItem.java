/*
 * A message item holding an id and a text, both defaulting to the empty string, with accessors,
 * comparison and serialization. writeTo and readFrom use index 0 for the id and 1 for the message,
 * and the two display methods render the same pair.
 */
package SmartService;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class GeneralMsgItem extends g implements Cloneable
{
    public String strMsgId;
    public String strMessage;
    
    public String className() {
        return "SmartService.GeneralMsgItem";
    }
    
    public String fullClassName() {
        return "SmartService.GeneralMsgItem";
    }
    
    public GeneralMsgItem() {
        this.strMsgId = "";
        this.strMessage = "";
    }
    
    public GeneralMsgItem(final String strMsgId, final String strMessage) {
        this.strMsgId = "";
        this.strMessage = "";
        this.strMsgId = strMsgId;
        this.strMessage = strMessage;
    }
    
    public String getStrMsgId() {
        return this.strMsgId;
    }
    
    public void setStrMsgId(final String strMsgId) {
        this.strMsgId = strMsgId;
    }
    
    public String getStrMessage() {
        return this.strMessage;
    }
    
    public void setStrMessage(final String strMessage) {
        this.strMessage = strMessage;
    }
    
    /**
     * Returns true only when h.a returns true for both the id pair and the message pair; a null
     * argument returns false.
     */
    public boolean equals(final Object o) {
        if (o != null) {
            final GeneralMsgItem generalMsgItem = (GeneralMsgItem)o;
            if (h.a((Object)this.strMsgId, (Object)generalMsgItem.strMsgId) && h.a((Object)this.strMessage, (Object)generalMsgItem.strMessage)) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        // Each call builds and catches an exception, prints its stack trace and returns 0, so
        // every instance reports the same hash.
        try {
            throw new Exception("Need define key first!");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }
    
    public Object clone() {
        Object clone = null;
        try {
            // Delegates to the superclass clone; if that throws CloneNotSupportedException and
            // assertions are disabled, the method returns null.
            clone = super.clone();
        }
        catch (CloneNotSupportedException ex) {
            assert false;
        }
        return clone;
    }
    
    @Override
    public void writeTo(final f_2 out) {
        // A null id or message is skipped rather than passed to the output, and readFrom passes
        // false for both indices.
        if (this.strMsgId != null) {
            out.a(this.strMsgId, 0);
        }
        if (this.strMessage != null) {
            out.a(this.strMessage, 1);
        }
    }
    
    @Override
    public void readFrom(final e_2 in) {
        this.strMsgId = in.a(0, false);
        this.strMessage = in.a(1, false);
    }
    
    @Override
    public void display(final StringBuilder sb, final int n) {
        final c_2 displayer = new c_2(sb, n);
        displayer.a(this.strMsgId, "strMsgId");
        displayer.a(this.strMessage, "strMessage");
    }
    
    @Override
    public void displaySimple(final StringBuilder sb, final int n) {
        final c_2 displayer = new c_2(sb, n);
        // Unlike display, no field names are given; the flags true and false are passed for the id
        // and the message.
        displayer.a(this.strMsgId, true);
        displayer.a(this.strMessage, false);
    }
}
