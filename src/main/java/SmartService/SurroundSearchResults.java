/*
 * Nearby-places reply: a list of SurroundSpotInfo at tag 0 and a more-results link at tag 1. Both
 * are written only when non-null and are optional when read.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Places nearby answer.
 */
public final class SurroundSearchResults extends JceStruct {
    /**
     * Holds one SurroundSpotInfo so the reader decodes tag 0 as that type.
     */
    static ArrayList<SurroundSpotInfo> cache_spots;

    public ArrayList<SurroundSpotInfo> spots = null;
    public String moreUrl = "";

    public SurroundSearchResults() {
    }

    public void writeTo(JceOutputStream _os) {
        if (spots != null) {
            _os.write(spots, 0);
        }
        if (moreUrl != null) {
            _os.write(moreUrl, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        spots = (ArrayList<SurroundSpotInfo>) _is.read(cache_spots, 0, false);
        moreUrl = _is.readString(1, false);
    }

    static {
        cache_spots = new ArrayList<SurroundSpotInfo>();
        cache_spots.add(new SurroundSpotInfo());
    }
}
