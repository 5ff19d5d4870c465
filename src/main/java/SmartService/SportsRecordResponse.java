/*
 * Sports standings reply: display text, spoken text and a noSupport string at tags 0 to 2, a list
 * of SportRecord tables at tag 3 and a detail LinkObj at tag 4. Each field is emitted only when
 * non-null, and readFrom accepts any of the five tags being absent. The static block builds the
 * prototypes the reader needs to decode the list and the link.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Sports table answer.
 */
public final class SportsRecordResponse extends JceStruct {
    /**
     * One-element list whose single SportRecord marks the element type for tag 3.
     */
    static ArrayList<SportRecord> cache_sportsRecords;
    static LinkObj cache_detailLink;

    public String replyWords = "";
    public String speakerReplyWords = "";
    public String noSupport = "";
    public ArrayList<SportRecord> sportsRecords = null;
    public LinkObj detailLink = null;

    public SportsRecordResponse() {
    }

    public void writeTo(JceOutputStream _os) {
        if (replyWords != null) {
            _os.write(replyWords, 0);
        }
        if (speakerReplyWords != null) {
            _os.write(speakerReplyWords, 1);
        }
        if (noSupport != null) {
            _os.write(noSupport, 2);
        }
        if (sportsRecords != null) {
            _os.write(sportsRecords, 3);
        }
        if (detailLink != null) {
            _os.write(detailLink, 4);
        }
    }

    public void readFrom(JceInputStream _is) {
        replyWords = _is.readString(0, false);
        speakerReplyWords = _is.readString(1, false);
        noSupport = _is.readString(2, false);
        sportsRecords = (ArrayList<SportRecord>) _is.read(cache_sportsRecords, 3, false);
        detailLink = (LinkObj) _is.read(cache_detailLink, 4, false);
    }

    static {
        cache_sportsRecords = new ArrayList<SportRecord>();
        cache_sportsRecords.add(new SportRecord());
        cache_detailLink = new LinkObj();
    }
}
