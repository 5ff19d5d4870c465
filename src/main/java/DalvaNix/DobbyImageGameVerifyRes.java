/*
 * Wraps one list of DobbyImageGameVerify at JCE tag 0; writeTo skips it when null and readFrom
 * reads it as optional.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Verdicts on answers.
 */
public final class DobbyImageGameVerifyRes extends JceStruct {
    /**
     * The static block puts one element in, since the reader takes the element type from the
     * prototype's content.
     */
    static ArrayList<DobbyImageGameVerify> cache_verifyResultList;

    public ArrayList<DobbyImageGameVerify> verifyResultList = null;

    public DobbyImageGameVerifyRes() {
    }

    public void writeTo(JceOutputStream _os) {
        if (verifyResultList != null) {
            _os.write(verifyResultList, 0);
        }
    }

    public void readFrom(JceInputStream _is) {
        verifyResultList = (ArrayList<DobbyImageGameVerify>) _is.read(cache_verifyResultList, 0, false);
    }

    static {
        cache_verifyResultList = new ArrayList<DobbyImageGameVerify>();
        cache_verifyResultList.add(new DobbyImageGameVerify());
    }
}
