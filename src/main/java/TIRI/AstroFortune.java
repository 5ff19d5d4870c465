/*
 * Carries a sign's name, an integer fortune level, a description, a type, a logo and a validity
 * string at tags 0–5. Only the level is an int, and it is always written. The five strings are
 * written only when non-null, and readFrom treats every tag as optional.
 */
package TIRI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A sign's fortune.
 */
public final class AstroFortune extends JceStruct {
    public String sAstroName = "";
    public int iFortuneLevel = 0;
    public String sFortuneDesc = "";
    public String sFortuneType = "";
    public String sLogo = "";
    public String sValidDate = "";

    public AstroFortune() {
    }

    public void writeTo(JceOutputStream _os) {
        if (sAstroName != null) {
            _os.write(sAstroName, 0);
        }
        _os.write(iFortuneLevel, 1);
        if (sFortuneDesc != null) {
            _os.write(sFortuneDesc, 2);
        }
        if (sFortuneType != null) {
            _os.write(sFortuneType, 3);
        }
        if (sLogo != null) {
            _os.write(sLogo, 4);
        }
        if (sValidDate != null) {
            _os.write(sValidDate, 5);
        }
    }

    public void readFrom(JceInputStream _is) {
        sAstroName = _is.readString(0, false);
        iFortuneLevel = _is.read(iFortuneLevel, 1, false);
        sFortuneDesc = _is.readString(2, false);
        sFortuneType = _is.readString(3, false);
        sLogo = _is.readString(4, false);
        sValidDate = _is.readString(5, false);
    }
}
