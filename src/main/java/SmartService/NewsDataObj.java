/*
 * Holds one news entry as seven strings at JCE tags 0 to 6, in field order from newsId to
 * editTime.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One news item.
 */
public final class NewsDataObj extends JceStruct {
    public String newsId = "";
    public String title = "";
    public String newsFrom = "";
    public String titleImageUrl = "";
    public String voiceUrl = "";
    public String source = "";
    public String editTime = "";

    public NewsDataObj() {
    }

    /**
     * Each string is written only when non-null, so a null title, for example, leaves out tag 1
     * while tags 0 and 2 to 6 are still written if set.
     */
    public void writeTo(JceOutputStream _os) {
        if (newsId != null) {
            _os.write(newsId, 0);
        }
        if (title != null) {
            _os.write(title, 1);
        }
        if (newsFrom != null) {
            _os.write(newsFrom, 2);
        }
        if (titleImageUrl != null) {
            _os.write(titleImageUrl, 3);
        }
        if (voiceUrl != null) {
            _os.write(voiceUrl, 4);
        }
        if (source != null) {
            _os.write(source, 5);
        }
        if (editTime != null) {
            _os.write(editTime, 6);
        }
    }

    /**
     * Reads follow the same ascending tags and replace every default; editTime stays a plain
     * string, so no date parsing happens here.
     */
    public void readFrom(JceInputStream _is) {
        newsId = _is.readString(0, false);
        title = _is.readString(1, false);
        newsFrom = _is.readString(2, false);
        titleImageUrl = _is.readString(3, false);
        voiceUrl = _is.readString(4, false);
        source = _is.readString(5, false);
        editTime = _is.readString(6, false);
    }
}
