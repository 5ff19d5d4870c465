/*
 * Holds one ranking entry as a JCE struct: two strings at tags 0 and 1 and four ints at tags 2 to
 * 5. DobbyImageGameRankRes uses it both for its list of entries and for its separate userRankData
 * field.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One player's rank.
 */
public final class DobbyImageGameRankData extends JceStruct {
    public String userName = "";
    public String headImageUrl = "";
    public int score = 0;
    public int rank = 0;
    public int correctAnswerCount = 0;
    public int errorAnswerCount = 0;

    public DobbyImageGameRankData() {
    }

    public void writeTo(JceOutputStream _os) {
        if (userName != null) {
            _os.write(userName, 0);
        }
        if (headImageUrl != null) {
            _os.write(headImageUrl, 1);
        }
        _os.write(score, 2);
        _os.write(rank, 3);
        _os.write(correctAnswerCount, 4);
        _os.write(errorAnswerCount, 5);
    }

    /**
     * Reads mirror writeTo's tags; all are optional, so a partial struct decodes without error.
     */
    public void readFrom(JceInputStream _is) {
        userName = _is.readString(0, false);
        headImageUrl = _is.readString(1, false);
        score = _is.read(score, 2, false);
        rank = _is.read(rank, 3, false);
        correctAnswerCount = _is.read(correctAnswerCount, 4, false);
        errorAnswerCount = _is.read(errorAnswerCount, 5, false);
    }
}
