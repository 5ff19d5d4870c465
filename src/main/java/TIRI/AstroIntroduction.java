/*
 * Carries seven strings that describe a sign (name, birthday, signs, symbol, best match, character
 * and logo) at tags 0 to 6. writeTo omits null strings and readFrom reads each tag as optional, so
 * a peer that sends fewer fields still decodes. The tag numbers used in writeTo and readFrom must
 * match, or a field ends up in the wrong member.
 */
package TIRI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A sign's profile.
 */
public final class AstroIntroduction extends JceStruct {
    public String sAstroName = "";
    public String sAstroBirthday = "";
    public String sAstroSigns = "";
    public String sAstroSymbolize = "";
    public String sBestMatch = "";
    public String sCharacter = "";
    public String sLogo = "";

    public AstroIntroduction() {
    }

    public void writeTo(JceOutputStream _os) {
        if (sAstroName != null) {
            _os.write(sAstroName, 0);
        }
        if (sAstroBirthday != null) {
            _os.write(sAstroBirthday, 1);
        }
        if (sAstroSigns != null) {
            _os.write(sAstroSigns, 2);
        }
        if (sAstroSymbolize != null) {
            _os.write(sAstroSymbolize, 3);
        }
        if (sBestMatch != null) {
            _os.write(sBestMatch, 4);
        }
        if (sCharacter != null) {
            _os.write(sCharacter, 5);
        }
        if (sLogo != null) {
            _os.write(sLogo, 6);
        }
    }

    public void readFrom(JceInputStream _is) {
        sAstroName = _is.readString(0, false);
        sAstroBirthday = _is.readString(1, false);
        sAstroSigns = _is.readString(2, false);
        sAstroSymbolize = _is.readString(3, false);
        sBestMatch = _is.readString(4, false);
        sCharacter = _is.readString(5, false);
        sLogo = _is.readString(6, false);
    }
}
