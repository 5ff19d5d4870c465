/*
 * One side of a match: name and logo strings at tags 0 and 1, skipped when null, and the goal
 * count at tag 2, which writeTo always emits.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A team in a match: name, logo and goals.
 */
public final class SportsTeam extends JceStruct {
    public String teamName = "";
    public String teamLogo = "";
    public int teamGoal = 0;

    public SportsTeam() {
    }

    public void writeTo(JceOutputStream _os) {
        if (teamName != null) {
            _os.write(teamName, 0);
        }
        if (teamLogo != null) {
            _os.write(teamLogo, 1);
        }
        _os.write(teamGoal, 2);
    }

    public void readFrom(JceInputStream _is) {
        teamName = _is.readString(0, false);
        teamLogo = _is.readString(1, false);
        // Passes the current teamGoal, 0 for a fresh object, as the value to keep if tag 2 is
        // absent.
        teamGoal = _is.read(teamGoal, 2, false);
    }
}
