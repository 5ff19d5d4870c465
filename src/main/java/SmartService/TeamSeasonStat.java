/*
 * One row of a standings table: team name and logo at tags 0 and 1, then four integers at tags 2
 * to 5 for wins, planishMatchCount, losses and score. The integers are always written, even at 0,
 * so a reader cannot tell an unset count from zero. The strings are skipped when null.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A team's season.
 */
public final class TeamSeasonStat extends JceStruct {
    public String teamName = "";
    public String teamLogo = "";
    public int winMatchCount = 0;
    public int planishMatchCount = 0;
    public int lostMatchCount = 0;
    public int score = 0;

    public TeamSeasonStat() {
    }

    public void writeTo(JceOutputStream _os) {
        if (teamName != null) {
            _os.write(teamName, 0);
        }
        if (teamLogo != null) {
            _os.write(teamLogo, 1);
        }
        _os.write(winMatchCount, 2);
        _os.write(planishMatchCount, 3);
        _os.write(lostMatchCount, 4);
        _os.write(score, 5);
    }

    public void readFrom(JceInputStream _is) {
        teamName = _is.readString(0, false);
        teamLogo = _is.readString(1, false);
        winMatchCount = _is.read(winMatchCount, 2, false);
        planishMatchCount = _is.read(planishMatchCount, 3, false);
        lostMatchCount = _is.read(lostMatchCount, 4, false);
        score = _is.read(score, 5, false);
    }
}
