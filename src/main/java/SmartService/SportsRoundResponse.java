/*
 * Sports round reply carrying only three strings: display text, spoken text and noSupport at tags
 * 0, 1 and 2. Null strings are not written, and every tag is optional on read.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Sports round answer.
 */
public final class SportsRoundResponse extends JceStruct {
    public String replyWords = "";
    public String speakerReplyWords = "";
    public String noSupport = "";

    public SportsRoundResponse() {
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
    }

    /**
     * Tags here must equal those in writeTo, or a value is read into the wrong member.
     */
    public void readFrom(JceInputStream _is) {
        replyWords = _is.readString(0, false);
        speakerReplyWords = _is.readString(1, false);
        noSupport = _is.readString(2, false);
    }
}
