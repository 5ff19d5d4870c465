/*
 * One video entry: six strings at tags 0 to 5 (name, picture link, play link, score, current set
 * number, subtype), an integer video type at tag 6 and a list of actor names at tag 7. The strings
 * and the list are written only when non-null, while iVideoType is always written. QBVideoResponse
 * carries these as its tag 0 list.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * One video.
 */
public final class VideoDataItem extends JceStruct {
    /**
     * Its single String element tells the reader that tag 7 is a list of strings.
     */
    static ArrayList<String> cache_vecActor;

    public String sName = "";
    public String sPicUrl = "";
    public String sPlayUrl = "";
    public String sScore = "";
    public String sCurSetNum = "";
    public String sSubType = "";
    public int iVideoType = 0;
    public ArrayList<String> vecActor = null;

    public VideoDataItem() {
    }

    public void writeTo(JceOutputStream _os) {
        if (sName != null) {
            _os.write(sName, 0);
        }
        if (sPicUrl != null) {
            _os.write(sPicUrl, 1);
        }
        if (sPlayUrl != null) {
            _os.write(sPlayUrl, 2);
        }
        if (sScore != null) {
            _os.write(sScore, 3);
        }
        if (sCurSetNum != null) {
            _os.write(sCurSetNum, 4);
        }
        if (sSubType != null) {
            _os.write(sSubType, 5);
        }
        _os.write(iVideoType, 6);
        if (vecActor != null) {
            _os.write(vecActor, 7);
        }
    }

    public void readFrom(JceInputStream _is) {
        sName = _is.readString(0, false);
        sPicUrl = _is.readString(1, false);
        sPlayUrl = _is.readString(2, false);
        sScore = _is.readString(3, false);
        sCurSetNum = _is.readString(4, false);
        sSubType = _is.readString(5, false);
        // Passes the current iVideoType as the fallback for a missing tag 6.
        iVideoType = _is.read(iVideoType, 6, false);
        vecActor = (ArrayList<String>) _is.read(cache_vecActor, 7, false);
    }

    static {
        cache_vecActor = new ArrayList<String>();
        cache_vecActor.add("");
    }
}
