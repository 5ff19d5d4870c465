/*
 * One competition's standings: a name at tag 0, an integer sports type at tag 1 and a list of
 * TeamSeasonStat rows at tag 2. sportsType is always written, even when 0. The string and the list
 * are written only if non-null.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * A competition's table.
 */
public final class SportRecord extends JceStruct {
    static ArrayList<TeamSeasonStat> cache_teamStatVec;

    public String competition = "";
    public int sportsType = 0;
    public ArrayList<TeamSeasonStat> teamStatVec = null;

    public SportRecord() {
    }

    public void writeTo(JceOutputStream _os) {
        if (competition != null) {
            _os.write(competition, 0);
        }
        _os.write(sportsType, 1);
        if (teamStatVec != null) {
            _os.write(teamStatVec, 2);
        }
    }

    public void readFrom(JceInputStream _is) {
        competition = _is.readString(0, false);
        sportsType = _is.read(sportsType, 1, false);
        // cache_teamStatVec holds one TeamSeasonStat so the reader knows the list's element type.
        teamStatVec = (ArrayList<TeamSeasonStat>) _is.read(cache_teamStatVec, 2, false);
    }

    static {
        cache_teamStatVec = new ArrayList<TeamSeasonStat>();
        cache_teamStatVec.add(new TeamSeasonStat());
    }
}
