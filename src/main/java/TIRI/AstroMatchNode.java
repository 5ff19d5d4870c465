/*
 * Pairs a sign and its logo with a matched sign and its logo (string tags 0–3), adds three integer
 * levels at tags 4–6 and a description at tag 7. The ints are always written, even at zero, and
 * the strings are skipped when null. readFrom reads all eight tags as optional, using the same
 * numbering.
 */
package TIRI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * How two signs match.
 */
public final class AstroMatchNode extends JceStruct {
    public String sAstroName = "";
    public String sLogo = "";
    public String sMatchAstroName = "";
    public String sMatchAstroLogo = "";
    /**
     * The three levels share one encoding shape and differ only by tag, so swapping tags 4–6 in
     * one method but not the other would swap their values.
     */
    public int iMatchLevel = 0;
    public int iAQLevel = 0;
    public int iQQLevel = 0;
    public String sMatchDesc = "";

    public AstroMatchNode() {
    }

    public void writeTo(JceOutputStream _os) {
        if (sAstroName != null) {
            _os.write(sAstroName, 0);
        }
        if (sLogo != null) {
            _os.write(sLogo, 1);
        }
        if (sMatchAstroName != null) {
            _os.write(sMatchAstroName, 2);
        }
        if (sMatchAstroLogo != null) {
            _os.write(sMatchAstroLogo, 3);
        }
        _os.write(iMatchLevel, 4);
        _os.write(iAQLevel, 5);
        _os.write(iQQLevel, 6);
        if (sMatchDesc != null) {
            _os.write(sMatchDesc, 7);
        }
    }

    public void readFrom(JceInputStream _is) {
        sAstroName = _is.readString(0, false);
        sLogo = _is.readString(1, false);
        sMatchAstroName = _is.readString(2, false);
        sMatchAstroLogo = _is.readString(3, false);
        iMatchLevel = _is.read(iMatchLevel, 4, false);
        iAQLevel = _is.read(iAQLevel, 5, false);
        iQQLevel = _is.read(iQQLevel, 6, false);
        sMatchDesc = _is.readString(7, false);
    }
}
