/*
 * One match for JCE transfer: four strings (competition, round, start time, period) at tags 0 to
 * 3, home and away SportsTeam structs at tags 4 and 5, and a LinkObj at tag 6. writeTo drops null
 * fields, and readFrom reads every tag as optional in the same order. The layout matches
 * SportsScore tag for tag and type for type, so either class can decode bytes written by the
 * other.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One match.
 */
public final class SportsDataObj extends JceStruct {
    /**
     * Two separate SportsTeam prototypes back tags 4 and 5, and LinkObj backs tag 6. Each serves
     * only as a type template for the reader.
     */
    static SportsTeam cache_homeTeam;
    static SportsTeam cache_awayTeam;
    static LinkObj cache_detailObj;

    public String competition = "";
    public String roundType = "";
    public String sportsStartTime = "";
    public String period = "";
    public SportsTeam homeTeam = null;
    public SportsTeam awayTeam = null;
    public LinkObj detailObj = null;

    public SportsDataObj() {
    }

    public void writeTo(JceOutputStream _os) {
        if (competition != null) {
            _os.write(competition, 0);
        }
        if (roundType != null) {
            _os.write(roundType, 1);
        }
        if (sportsStartTime != null) {
            _os.write(sportsStartTime, 2);
        }
        if (period != null) {
            _os.write(period, 3);
        }
        if (homeTeam != null) {
            _os.write(homeTeam, 4);
        }
        if (awayTeam != null) {
            _os.write(awayTeam, 5);
        }
        if (detailObj != null) {
            _os.write(detailObj, 6);
        }
    }

    public void readFrom(JceInputStream _is) {
        competition = _is.readString(0, false);
        roundType = _is.readString(1, false);
        sportsStartTime = _is.readString(2, false);
        period = _is.readString(3, false);
        homeTeam = (SportsTeam) _is.read(cache_homeTeam, 4, false);
        awayTeam = (SportsTeam) _is.read(cache_awayTeam, 5, false);
        detailObj = (LinkObj) _is.read(cache_detailObj, 6, false);
    }

    static {
        cache_homeTeam = new SportsTeam();
        cache_awayTeam = new SportsTeam();
        cache_detailObj = new LinkObj();
    }
}
