/*
 * Carries a keyword, its entry text, a picture URL and a page URL as strings at tags 0–3. Null
 * strings are not encoded and each tag is optional on read, so a peer may send any subset.
 */
package TIRI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Encyclopaedia answer.
 */
public final class BaikeRsp extends JceStruct {
    public String sKeyWord = "";
    public String sBaikeInfo = "";
    public String sPicUrl = "";
    public String sPageUrl = "";

    public BaikeRsp() {
    }

    public void writeTo(JceOutputStream _os) {
        if (sKeyWord != null) {
            _os.write(sKeyWord, 0);
        }
        if (sBaikeInfo != null) {
            _os.write(sBaikeInfo, 1);
        }
        if (sPicUrl != null) {
            _os.write(sPicUrl, 2);
        }
        if (sPageUrl != null) {
            _os.write(sPageUrl, 3);
        }
    }

    public void readFrom(JceInputStream _is) {
        sKeyWord = _is.readString(0, false);
        sBaikeInfo = _is.readString(1, false);
        sPicUrl = _is.readString(2, false);
        sPageUrl = _is.readString(3, false);
    }
}
