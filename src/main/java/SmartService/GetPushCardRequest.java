/*
 * Sends an account description at tag 0 and a list of id strings at tag 1; both are optional and
 * skipped on write when null.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * AppLogicServer.getPushCardMsg request: the cards asked for.
 */
public final class GetPushCardRequest extends JceStruct {
    static AIAccountBaseInfo cache_sAccountBaseInfo;
    static ArrayList<String> cache_strIdVec;

    public AIAccountBaseInfo sAccountBaseInfo = null;
    public ArrayList<String> strIdVec = null;

    public GetPushCardRequest() {
    }

    public void writeTo(JceOutputStream _os) {
        if (sAccountBaseInfo != null) {
            _os.write(sAccountBaseInfo, 0);
        }
        if (strIdVec != null) {
            _os.write(strIdVec, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        // The account struct is rebuilt from the shared static template.
        sAccountBaseInfo = (AIAccountBaseInfo) _is.read(cache_sAccountBaseInfo, 0, false);
        strIdVec = (ArrayList<String>) _is.read(cache_strIdVec, 1, false);
    }

    static {
        cache_sAccountBaseInfo = new AIAccountBaseInfo();
        // A list with one empty string gives the stream a String element template for decoding
        // strIdVec.
        cache_strIdVec = new ArrayList<String>();
        cache_strIdVec.add("");
    }
}
