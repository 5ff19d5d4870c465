/*
 * Holds one film entry as seven strings at JCE tags 0 to 6 and an int flag at tag 7, written and
 * read in that same tag order.
 */
package MTT;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One film showing.
 */
public final class Movie_Movie extends JceStruct {
    public String sName = "";
    public String sPostUrl = "";
    public String sRemark = "";
    public String sScore = "";
    public String sTime = "";
    public String sLink = "";
    public String sBuyLink = "";
    /**
     * Always encoded, even when 0, unlike the strings, which are dropped when null.
     */
    public int iBuyFlag = 0;

    public Movie_Movie() {
    }

    public void writeTo(JceOutputStream _os) {
        if (sName != null) {
            _os.write(sName, 0);
        }
        if (sPostUrl != null) {
            _os.write(sPostUrl, 1);
        }
        if (sRemark != null) {
            _os.write(sRemark, 2);
        }
        if (sScore != null) {
            _os.write(sScore, 3);
        }
        if (sTime != null) {
            _os.write(sTime, 4);
        }
        if (sLink != null) {
            _os.write(sLink, 5);
        }
        if (sBuyLink != null) {
            _os.write(sBuyLink, 6);
        }
        // Primitive fields cannot be null, so the flag is written unconditionally as the last tag.
        _os.write(iBuyFlag, 7);
    }

    public void readFrom(JceInputStream _is) {
        sName = _is.readString(0, false);
        sPostUrl = _is.readString(1, false);
        sRemark = _is.readString(2, false);
        sScore = _is.readString(3, false);
        sTime = _is.readString(4, false);
        sLink = _is.readString(5, false);
        sBuyLink = _is.readString(6, false);
        // The current iBuyFlag is passed as the fallback used when tag 7 is missing.
        iBuyFlag = _is.read(iBuyFlag, 7, false);
    }
}
