/*
 * Sports schedule reply: three text fields at tags 0 to 2, then a list of SportsDataObj matches at
 * tag 3, a list of SportsScore results at tag 4 and an allMatchObj link at tag 5. writeTo skips
 * nulls, and readFrom reads all six tags as optional. Writer and reader must keep the same tag
 * numbers, or values land in the wrong fields.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Sports schedule answer.
 */
public final class SportsResponse extends JceStruct {
    /**
     * Each prototype list holds one element, so the reader decodes tag 3 as SportsDataObj and tag
     * 4 as SportsScore.
     */
    static ArrayList<SportsDataObj> cache_sportsdataObjs;
    static ArrayList<SportsScore> cache_sportsScores;
    static LinkObj cache_allMatchObj;

    public String replyWords = "";
    public String speakerReplyWords = "";
    public String noSupport = "";
    public ArrayList<SportsDataObj> sportsdataObjs = null;
    public ArrayList<SportsScore> sportsScores = null;
    public LinkObj allMatchObj = null;

    public SportsResponse() {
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
        if (sportsdataObjs != null) {
            _os.write(sportsdataObjs, 3);
        }
        if (sportsScores != null) {
            _os.write(sportsScores, 4);
        }
        if (allMatchObj != null) {
            _os.write(allMatchObj, 5);
        }
    }

    /**
     * Fields are read in ascending tag order, matching the order writeTo emits them.
     */
    public void readFrom(JceInputStream _is) {
        replyWords = _is.readString(0, false);
        speakerReplyWords = _is.readString(1, false);
        noSupport = _is.readString(2, false);
        sportsdataObjs = (ArrayList<SportsDataObj>) _is.read(cache_sportsdataObjs, 3, false);
        sportsScores = (ArrayList<SportsScore>) _is.read(cache_sportsScores, 4, false);
        allMatchObj = (LinkObj) _is.read(cache_allMatchObj, 5, false);
    }

    static {
        cache_sportsdataObjs = new ArrayList<SportsDataObj>();
        cache_sportsdataObjs.add(new SportsDataObj());
        cache_sportsScores = new ArrayList<SportsScore>();
        cache_sportsScores.add(new SportsScore());
        cache_allMatchObj = new LinkObj();
    }
}
