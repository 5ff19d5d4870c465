/*
 * Pairs an int, eActionType at JCE tag 0, with a list of FmBaseItem shows at tag 1.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * An FM action with its shows.
 */
public final class FmDataItem extends JceStruct {
    /**
     * Holds one FmBaseItem so the reader knows how to decode each element of tag 1.
     */
    static ArrayList<FmBaseItem> cache_vFmDataList;

    public int eActionType = 0;
    public ArrayList<FmBaseItem> vFmDataList = null;

    public FmDataItem() {
    }

    public void writeTo(JceOutputStream _os) {
        // The int is always written; the list only when non-null.
        _os.write(eActionType, 0);
        if (vFmDataList != null) {
            _os.write(vFmDataList, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        eActionType = _is.read(eActionType, 0, false);
        vFmDataList = (ArrayList<FmBaseItem>) _is.read(cache_vFmDataList, 1, false);
    }

    static {
        cache_vFmDataList = new ArrayList<FmBaseItem>();
        cache_vFmDataList.add(new FmBaseItem());
    }
}
