/*
 * Wraps only a list of LotteryData at tag 0; writeTo emits nothing when the list is null.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Lottery answer.
 */
public final class LotteryDataResponse extends JceStruct {
    static ArrayList<LotteryData> cache_dataVec;

    public ArrayList<LotteryData> dataVec = null;

    public LotteryDataResponse() {
    }

    public void writeTo(JceOutputStream _os) {
        if (dataVec != null) {
            _os.write(dataVec, 0);
        }
    }

    public void readFrom(JceInputStream _is) {
        dataVec = (ArrayList<LotteryData>) _is.read(cache_dataVec, 0, false);
    }

    static {
        // The template list holds one default LotteryData, which readFrom passes to the stream as
        // the element type.
        cache_dataVec = new ArrayList<LotteryData>();
        cache_dataVec.add(new LotteryData());
    }
}
