/*
 * Holds a sports-score reply as a Jce struct with six tagged fields, which can be turned into Jce
 * binary or into JSON. writeTo and readFrom must agree on tags 0 to 5. Tags 0 and 1 are always
 * written and read as required, while tags 2 to 5 are optional. The static prototypes are shared
 * by all instances and are used only by readFrom to learn which list element and struct types to
 * build. JSON conversion goes through the JSON library, and display reuses that JSON text.
 */
package SmartService;

import com.qq.component.json.JSON;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SportsScoreResponse extends JceStruct {
    public String sGuid = "";
    public ArrayList<SportsScore> sportsScores = null;
    public String noSupport = "";
    public String replyWords = "";
    public LinkObj allMatchObj = null;
    public String speakerReplyWords = "";

    public SportsScoreResponse() {
    }

    public SportsScoreResponse(String sGuid, ArrayList<SportsScore> sportsScores, String noSupport, String replyWords, LinkObj allMatchObj, String speakerReplyWords) {
        this.sGuid = sGuid;
        this.sportsScores = sportsScores;
        this.noSupport = noSupport;
        this.replyWords = replyWords;
        this.allMatchObj = allMatchObj;
        this.speakerReplyWords = speakerReplyWords;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.sGuid, 0);
        // Tag 1 has no null check, so it is always written, which matches the required read in
        // readFrom.
        _os.write(this.sportsScores, 1);
        // Each optional field is written only when non-null, in step with the false flag its read
        // passes in readFrom.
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
    static ArrayList<SportsScore> cache_sportsScores = new ArrayList<>();
    static LinkObj cache_allMatchObj = new LinkObj();

    static {
        // The single default SportsScore in the prototype list tells the reader which element type
        // to decode for tag 1.
        SportsScore tmp_sportsScore = new SportsScore();
        cache_sportsScores.add(tmp_sportsScore);
    }

    public void readFrom(JceInputStream _is) {
        sGuid = _is.readString(0, true);
        // The prototype list is passed in to carry the element type, and the decoded result is
        // assigned here.
        this.sportsScores = (ArrayList<SportsScore>) _is.read(cache_sportsScores, 1, true);
        this.noSupport = _is.readString(2, false);
        this.replyWords = _is.readString(3, false);
        this.allMatchObj = (LinkObj) _is.read(cache_allMatchObj, 4, false);
        this.speakerReplyWords = _is.readString(5, false);
    }

    public String writeToJsonString() {
        return JSON.toJSONString(this);
    }

    public void readFromJsonString(String jsonString) {
        // The JSON is parsed into a new instance and then copied field by field, so this object
        // stays the same object while all six fields are replaced.
        SportsScoreResponse readObject = JSON.parseObject(jsonString, SportsScoreResponse.class);
        this.sGuid = readObject.sGuid;
        this.sportsScores = readObject.sportsScores;
        this.noSupport = readObject.noSupport;
        this.replyWords = readObject.replyWords;
        this.allMatchObj = readObject.allMatchObj;
        this.speakerReplyWords = readObject.speakerReplyWords;
    }

    /**
     * This appends the same JSON as writeToJsonString whatever _level is, with no indentation.
     */
    @Override
    public void display(StringBuilder _os, int _level) {
        _os.append(writeToJsonString());
    }
}
