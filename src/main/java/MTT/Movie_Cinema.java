/*
 * Holds four string fields for one cinema entry and encodes them as optional JCE tags 0 to 3 in
 * field order.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One cinema.
 */
public final class Movie_Cinema extends JceStruct {
    public String sName = "";
    public String sPrice = "";
    public String sDistance = "";
    public String sLink = "";

    public Movie_Cinema() {
    }

    public void writeTo(JceOutputStream _os) {
        if (sName != null) {
            _os.write(sName, 0);
        }
        if (sPrice != null) {
            _os.write(sPrice, 1);
        }
        if (sDistance != null) {
            _os.write(sDistance, 2);
        }
        if (sLink != null) {
            _os.write(sLink, 3);
        }
    }

    /**
     * Reads follow ascending tag order to match writeTo, and each assignment replaces the
     * constructor default with whatever the stream returns.
     */
    public void readFrom(JceInputStream _is) {
        sName = _is.readString(0, false);
        sPrice = _is.readString(1, false);
        sDistance = _is.readString(2, false);
        sLink = _is.readString(3, false);
    }
}
