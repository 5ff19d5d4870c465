/*
 * Pairs a string, sListMd5, at JCE tag 0 with a list of XiaoQMenuServiceItem at tag 1. Both are
 * written only when non-null and read as optional.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * The service menu and its digest.
 */
public final class XiaoQMenuServiceListRsp extends JceStruct {
    /**
     * One-element prototype list; each decoded element runs XiaoQMenuServiceItem.readFrom and,
     * through it, Semantic.readFrom.
     */
    static ArrayList<XiaoQMenuServiceItem> cache_vServiceList;

    public String sListMd5 = "";
    public ArrayList<XiaoQMenuServiceItem> vServiceList = null;

    public XiaoQMenuServiceListRsp() {
    }

    public void writeTo(JceOutputStream _os) {
        if (sListMd5 != null) {
            _os.write(sListMd5, 0);
        }
        if (vServiceList != null) {
            _os.write(vServiceList, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        sListMd5 = _is.readString(0, false);
        vServiceList = (ArrayList<XiaoQMenuServiceItem>) _is.read(cache_vServiceList, 1, false);
    }

    static {
        cache_vServiceList = new ArrayList<XiaoQMenuServiceItem>();
        cache_vServiceList.add(new XiaoQMenuServiceItem());
    }
}
