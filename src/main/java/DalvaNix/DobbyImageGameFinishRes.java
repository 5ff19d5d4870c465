/*
 * Two ints at JCE tags 0 and 1, always written; readFrom keeps a field's current value when its
 * tag is absent.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Answer to the end of a game.
 */
public final class DobbyImageGameFinishRes extends JceStruct {
    public int iRet = 0;
    public int finishType = 0;

    public DobbyImageGameFinishRes() {
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(iRet, 0);
        _os.write(finishType, 1);
    }

    public void readFrom(JceInputStream _is) {
        iRet = _is.read(iRet, 0, false);
        finishType = _is.read(finishType, 1, false);
    }
}
