/*
 * Holds a list of TrainInfo structs at tag 0 and a link to more results at tag 1. Null fields are
 * not written, and readFrom treats both tags as optional.
 */
package SmartService4TrainTicket;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Trains answer.
 */
public final class QueryRsp extends JceStruct {
    /**
     * One-element list whose single TrainInfo tells readFrom the element type to decode at tag 0;
     * the static block fills it.
     */
    static ArrayList<TrainInfo> cache_trainInfos;

    public ArrayList<TrainInfo> trainInfos = null;
    public String moreUrl = "";

    public QueryRsp() {
    }

    public void writeTo(JceOutputStream _os) {
        if (trainInfos != null) {
            _os.write(trainInfos, 0);
        }
        if (moreUrl != null) {
            _os.write(moreUrl, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        trainInfos = (ArrayList<TrainInfo>) _is.read(cache_trainInfos, 0, false);
        moreUrl = _is.readString(1, false);
    }

    static {
        cache_trainInfos = new ArrayList<TrainInfo>();
        cache_trainInfos.add(new TrainInfo());
    }
}
