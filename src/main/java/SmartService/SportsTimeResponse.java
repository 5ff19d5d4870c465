/*
 * Holds a sports-schedule reply as a Jce struct whose layout matches the score reply, with a list
 * of SportsDataObj at tag 1 in place of scores. Encoding writes tags 0 and 1 unconditionally and
 * writes tags 2 to 5 only when they are non-null. Decoding treats tags 0 and 1 as required and the
 * rest as optional, using static prototypes to pick the decoded types. The JSON methods and
 * display serialize the public fields through the JSON library.
 */
package SmartService;

import com.qq.component.json.JSON;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SportsTimeResponse extends JceStruct {
    public String sGuid = "";
    public ArrayList<SportsDataObj> sportsdataObjs = null;
    public String noSupport = "";
    public String replyWords = "";
    public LinkObj allMatchObj = null;
    public String speakerReplyWords = "";

    public SportsTimeResponse() {
    }

    public SportsTimeResponse(String sGuid, ArrayList<SportsDataObj> sportsdataObjs, String noSupport, String replyWords, LinkObj allMatchObj, String speakerReplyWords) {
        this.sGuid = sGuid;
        this.sportsdataObjs = sportsdataObjs;
        this.noSupport = noSupport;
        this.replyWords = replyWords;
        this.allMatchObj = allMatchObj;
        this.speakerReplyWords = speakerReplyWords;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.sGuid, 0);
        // Written without a null check, because readFrom requires tag 1 to be present.
        _os.write(this.sportsdataObjs, 1);
        // Skipping a null optional field leaves its tag out of the stream, which the optional read
        // at the same tag accepts.
        if (this.noSupport != null) {
            _os.write(this.noSupport, 2);
        }
        if (this.replyWords != null) {
            _os.write(this.replyWords, 3);
        }
        if (this.allMatchObj != null) {
            _os.write(this.allMatchObj, 4);
        }
        if (this.speakerReplyWords != null) {
            _os.write(this.speakerReplyWords, 5);
        }
    }

    // Prototype values that tell the Jce reader which types to decode
    static ArrayList<SportsDataObj> cache_sportsdataObjs = new ArrayList<>();
    static LinkObj cache_allMatchObj = new LinkObj();

    static {
        // One default SportsDataObj in the prototype list is what lets the reader build
        // SportsDataObj elements for tag 1.
        SportsDataObj tmp_sportsDataObj = new SportsDataObj();
        cache_sportsdataObjs.add(tmp_sportsDataObj);
    }

    public void readFrom(JceInputStream _is) {
        sGuid = _is.readString(0, true);
        // The cast uses the raw ArrayList type, and the element type comes from the prototype's
        // single entry.
        this.sportsdataObjs = (ArrayList) _is.read(cache_sportsdataObjs, 1, true);
        this.noSupport = _is.readString(2, false);
        this.replyWords = _is.readString(3, false);
        this.allMatchObj = (LinkObj) _is.read(cache_allMatchObj, 4, false);

        this.speakerReplyWords = _is.readString(5, false);
    }

    public String writeToJsonString() {
        return JSON.toJSONString(this);
    }

    public void readFromJsonString(String jsonString) {
        // A fresh instance is parsed and its fields are copied into this one, so callers holding
        // this reference see the new values.
        SportsTimeResponse readObject = JSON.parseObject(jsonString, SportsTimeResponse.class);
        this.sGuid = readObject.sGuid;
        this.sportsdataObjs = readObject.sportsdataObjs;
        this.noSupport = readObject.noSupport;
        this.replyWords = readObject.replyWords;
        this.allMatchObj = readObject.allMatchObj;
        this.speakerReplyWords = readObject.speakerReplyWords;
    }

    /**
     * This writes the JSON form into the builder and does not use _level.
     */
    @Override
    public void display(StringBuilder _os, int _level) {
        _os.append(writeToJsonString());
    }
}
