/*
 * News reply in JCE tagged form: a guid string at tag 0, an integer total at tag 1, display and
 * spoken reply text at tags 2 and 3, and a list of NewsDataObj at tag 4. writeTo leaves out null
 * fields but always writes total. readFrom reads each tag as optional, in the same ascending
 * order.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * News answer.
 */
public final class NewsResponse extends JceStruct {
    /**
     * One-element list whose NewsDataObj tells the reader which element type to decode for tag 4.
     */
    static ArrayList<NewsDataObj> cache_newsdataObjs;

    public String sGuid = "";
    public int total = 0;
    public String replyText = "";
    public String replySpeakText = "";
    public ArrayList<NewsDataObj> newsdataObjs = null;

    public NewsResponse() {
    }

    public void writeTo(JceOutputStream _os) {
        if (sGuid != null) {
            _os.write(sGuid, 0);
        }
        _os.write(total, 1);
        if (replyText != null) {
            _os.write(replyText, 2);
        }
        if (replySpeakText != null) {
            _os.write(replySpeakText, 3);
        }
        if (newsdataObjs != null) {
            _os.write(newsdataObjs, 4);
        }
    }

    public void readFrom(JceInputStream _is) {
        sGuid = _is.readString(0, false);
        total = _is.read(total, 1, false);
        replyText = _is.readString(2, false);
        replySpeakText = _is.readString(3, false);
        newsdataObjs = (ArrayList<NewsDataObj>) _is.read(cache_newsdataObjs, 4, false);
    }

    static {
        cache_newsdataObjs = new ArrayList<NewsDataObj>();
        cache_newsdataObjs.add(new NewsDataObj());
    }
}
