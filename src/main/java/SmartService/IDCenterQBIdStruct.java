/*
 * Holds two id strings, sQBId at tag 0 and sIdInfo at tag 1, each written only when non-null and
 * read back in the same order.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The id the ID center gives an account.
 */
public final class IDCenterQBIdStruct extends JceStruct {
    public String sQBId = "";
    public String sIdInfo = "";

    public IDCenterQBIdStruct() {
    }

    public void writeTo(JceOutputStream _os) {
        if (sQBId != null) {
            _os.write(sQBId, 0);
        }
        if (sIdInfo != null) {
            _os.write(sIdInfo, 1);
        }
    }

    /**
     * Both empty-string defaults are overwritten by whatever the stream returns.
     */
    public void readFrom(JceInputStream _is) {
        sQBId = _is.readString(0, false);
        sIdInfo = _is.readString(1, false);
    }
}
