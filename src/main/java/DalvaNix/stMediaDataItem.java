/*
 * Pairs an action type code with its list of stMeidaBaseItem entries and encodes them as JCE tags
 * 0 and 1. The action type is always written, while the list is written only when it is non-null.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * A media action with its items.
 */
public final class stMediaDataItem extends JceStruct {
    static ArrayList<stMeidaBaseItem> cache_vMediaDataList;

    public int eActionType = 0;
    public ArrayList<stMeidaBaseItem> vMediaDataList = null;

    public stMediaDataItem() {
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(eActionType, 0);
        if (vMediaDataList != null) {
            _os.write(vMediaDataList, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        // Passing the current value makes it the fallback if tag 0 is absent from the input.
        eActionType = _is.read(eActionType, 0, false);
        vMediaDataList = (ArrayList<stMeidaBaseItem>) _is.read(cache_vMediaDataList, 1, false);
    }

    static {
        cache_vMediaDataList = new ArrayList<stMeidaBaseItem>();
        cache_vMediaDataList.add(new stMeidaBaseItem());
    }
}
