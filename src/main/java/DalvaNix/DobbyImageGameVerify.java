/*
 * Holds one verdict as JCE fields: imageId and verifyCode as ints at tags 0 and 1, and tips as a
 * string at tag 2. DobbyImageGameVerifyRes carries a list of them.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Verdict on one answer.
 */
public final class DobbyImageGameVerify extends JceStruct {
    public int imageId = 0;
    public int verifyCode = 0;
    public String tips = "";

    public DobbyImageGameVerify() {
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(imageId, 0);
        _os.write(verifyCode, 1);
        if (tips != null) {
            _os.write(tips, 2);
        }
    }

    public void readFrom(JceInputStream _is) {
        imageId = _is.read(imageId, 0, false);
        verifyCode = _is.read(verifyCode, 1, false);
        tips = _is.readString(2, false);
    }
}
