/*
 * Encodes an FM reply as a JCE struct: three ints, three strings and a nested FmData at tags 0 to
 * 6. writeTo and readFrom walk the same tags in the same order.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * FM answer.
 */
public final class DobbyFmServiceRsp extends JceStruct {
    /**
     * Static prototype passed to the reader for tag 4, so it knows which struct type to decode
     * into.
     */
    static FmData cache_fmData;

    public int eRetCode = 0;
    public int eSubService = 0;
    public String sSpeak = "";
    public String sText = "";
    public FmData fmData = null;
    public int eDisplayFormat = 0;
    public String exstr = "";

    public DobbyFmServiceRsp() {
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(eRetCode, 0);
        _os.write(eSubService, 1);
        if (sSpeak != null) {
            _os.write(sSpeak, 2);
        }
        if (sText != null) {
            _os.write(sText, 3);
        }
        // fmData starts as null, so tag 4 is left out unless a caller sets it.
        if (fmData != null) {
            _os.write(fmData, 4);
        }
        _os.write(eDisplayFormat, 5);
        if (exstr != null) {
            _os.write(exstr, 6);
        }
    }

    public void readFrom(JceInputStream _is) {
        eRetCode = _is.read(eRetCode, 0, false);
        eSubService = _is.read(eSubService, 1, false);
        sSpeak = _is.readString(2, false);
        sText = _is.readString(3, false);
        fmData = (FmData) _is.read(cache_fmData, 4, false);
        eDisplayFormat = _is.read(eDisplayFormat, 5, false);
        exstr = _is.readString(6, false);
    }

    static {
        cache_fmData = new FmData();
    }
}
