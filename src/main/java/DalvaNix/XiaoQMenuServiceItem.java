/*
 * Holds one menu entry: three strings at JCE tags 0 to 2 and a Semantic at tag 3, so decoding an
 * entry also decodes that Semantic's slot list. XiaoQMenuServiceListRsp carries a list of these.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One entry of the service menu.
 */
public final class XiaoQMenuServiceItem extends JceStruct {
    /**
     * Prototype for tag 3, from which the reader builds each decoded Semantic.
     */
    static Semantic cache_stSemantic;

    public String sName = "";
    public String sImgUrl = "";
    public String sRedPoint = "";
    public Semantic stSemantic = null;

    public XiaoQMenuServiceItem() {
    }

    public void writeTo(JceOutputStream _os) {
        if (sName != null) {
            _os.write(sName, 0);
        }
        if (sImgUrl != null) {
            _os.write(sImgUrl, 1);
        }
        if (sRedPoint != null) {
            _os.write(sRedPoint, 2);
        }
        if (stSemantic != null) {
            _os.write(stSemantic, 3);
        }
    }

    public void readFrom(JceInputStream _is) {
        sName = _is.readString(0, false);
        sImgUrl = _is.readString(1, false);
        sRedPoint = _is.readString(2, false);
        stSemantic = (Semantic) _is.read(cache_stSemantic, 3, false);
    }

    static {
        cache_stSemantic = new Semantic();
    }
}
