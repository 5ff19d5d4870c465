/*
 * Video reply holding a list of VideoDataItem at tag 0 and a more-results link string at tag 1.
 * Each field is written only when non-null and is read back as optional under the same tag.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Video answer.
 */
public final class QBVideoResponse extends JceStruct {
    /**
     * One-element template list telling the reader to decode tag 0 as VideoDataItem entries.
     */
    static ArrayList<VideoDataItem> cache_vecVideoData;

    public ArrayList<VideoDataItem> vecVideoData = null;
    public String sMoreUrl = "";

    public QBVideoResponse() {
    }

    public void writeTo(JceOutputStream _os) {
        if (vecVideoData != null) {
            _os.write(vecVideoData, 0);
        }
        if (sMoreUrl != null) {
            _os.write(sMoreUrl, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        vecVideoData = (ArrayList<VideoDataItem>) _is.read(cache_vecVideoData, 0, false);
        sMoreUrl = _is.readString(1, false);
    }

    static {
        cache_vecVideoData = new ArrayList<VideoDataItem>();
        cache_vecVideoData.add(new VideoDataItem());
    }
}
