/*
 * Carries the list of media action entries and serialises it as a single JCE field at tag 0.
 * writeTo omits the field when the list is null, and readFrom rebuilds the list using the shared
 * cache as its element template.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * The media actions of a media answer.
 */
public final class stMediaData extends JceStruct {
    static ArrayList<stMediaDataItem> cache_vActionList;

    public ArrayList<stMediaDataItem> vActionList = null;

    public stMediaData() {
    }

    public void writeTo(JceOutputStream _os) {
        if (vActionList != null) {
            _os.write(vActionList, 0);
        }
    }

    public void readFrom(JceInputStream _is) {
        vActionList = (ArrayList<stMediaDataItem>) _is.read(cache_vActionList, 0, false);
    }

    static {
        cache_vActionList = new ArrayList<stMediaDataItem>();
        cache_vActionList.add(new stMediaDataItem());
    }
}
