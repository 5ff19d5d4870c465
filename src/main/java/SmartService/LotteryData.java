/*
 * Describes one lottery draw with four strings at tags 0 to 3, a list of code strings at tag 4 and
 * an int count at tag 5.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * One lottery draw.
 */
public final class LotteryData extends JceStruct {
    static ArrayList<String> cache_codeVec;

    public String strName = "";
    public String strPeriod = "";
    public String strDate = "";
    public String strUrl = "";
    public ArrayList<String> codeVec = null;
    public int colorCodeCnt = 0;

    public LotteryData() {
    }

    public void writeTo(JceOutputStream _os) {
        if (strName != null) {
            _os.write(strName, 0);
        }
        if (strPeriod != null) {
            _os.write(strPeriod, 1);
        }
        if (strDate != null) {
            _os.write(strDate, 2);
        }
        if (strUrl != null) {
            _os.write(strUrl, 3);
        }
        if (codeVec != null) {
            _os.write(codeVec, 4);
        }
        // The count is always written, even when codeVec is null and skipped; the two fields are
        // independent in the encoding.
        _os.write(colorCodeCnt, 5);
    }

    public void readFrom(JceInputStream _is) {
        strName = _is.readString(0, false);
        strPeriod = _is.readString(1, false);
        strDate = _is.readString(2, false);
        strUrl = _is.readString(3, false);
        codeVec = (ArrayList<String>) _is.read(cache_codeVec, 4, false);
        colorCodeCnt = _is.read(colorCodeCnt, 5, false);
    }

    static {
        // One empty string in the shared list gives the stream a String template for decoding
        // codeVec.
        cache_codeVec = new ArrayList<String>();
        cache_codeVec.add("");
    }
}
