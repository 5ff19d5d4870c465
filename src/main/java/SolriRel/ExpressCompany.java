/*
 * Names an express company and its icon URL as strings at tags 0 and 1. Null strings are not
 * written, and both tags are optional when read.
 */
package SolriRel;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * An express company.
 */
public final class ExpressCompany extends JceStruct {
    public String companyName = "";
    public String iconUrl = "";

    public ExpressCompany() {
    }

    public void writeTo(JceOutputStream _os) {
        if (companyName != null) {
            _os.write(companyName, 0);
        }
        if (iconUrl != null) {
            _os.write(iconUrl, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        companyName = _is.readString(0, false);
        iconUrl = _is.readString(1, false);
    }
}
