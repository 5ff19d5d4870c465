/*
 * Encodes a ranking reply: an int at tag 0, a list of DobbyImageGameRankData at tag 1, one more
 * DobbyImageGameRankData at tag 2 and a string at tag 3. The static block builds the prototypes
 * that readFrom hands to the reader for the list and for the single struct.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * The game's ranking.
 */
public final class DobbyImageGameRankRes extends JceStruct {
    /**
     * Holds one element so the reader can learn the list's element type.
     */
    static ArrayList<DobbyImageGameRankData> cache_rankDataList;
    static DobbyImageGameRankData cache_userRankData;

    public int iRet = 0;
    public ArrayList<DobbyImageGameRankData> rankDataList = null;
    public DobbyImageGameRankData userRankData = null;
    public String rewardDescription = "";

    public DobbyImageGameRankRes() {
    }

    /**
     * Only iRet is always written; the other three tags appear only when their fields are
     * non-null.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(iRet, 0);
        if (rankDataList != null) {
            _os.write(rankDataList, 1);
        }
        if (userRankData != null) {
            _os.write(userRankData, 2);
        }
        if (rewardDescription != null) {
            _os.write(rewardDescription, 3);
        }
    }

    public void readFrom(JceInputStream _is) {
        iRet = _is.read(iRet, 0, false);
        rankDataList = (ArrayList<DobbyImageGameRankData>) _is.read(cache_rankDataList, 1, false);
        userRankData = (DobbyImageGameRankData) _is.read(cache_userRankData, 2, false);
        rewardDescription = _is.readString(3, false);
    }

    static {
        cache_rankDataList = new ArrayList<DobbyImageGameRankData>();
        cache_rankDataList.add(new DobbyImageGameRankData());
        cache_userRankData = new DobbyImageGameRankData();
    }
}
