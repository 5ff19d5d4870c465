/*
 * Holds seven string fields describing one media entry and maps them one-to-one onto JCE tags 0
 * through 6, writing and reading in the same ascending tag order.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One media item.
 */
public final class stMeidaBaseItem extends JceStruct {
    public String sMedia = "";
    public String sMediaId = "";
    public String sAlbum = "";
    public String sAlbumPic = "";
    public String sPerson = "";
    public String sUrl = "";
    public String sSource = "";

    public stMeidaBaseItem() {
    }

    /**
     * Each null string is skipped rather than written, so a null field leaves a gap in the tags;
     * the reader treats every tag as optional.
     */
    public void writeTo(JceOutputStream _os) {
        if (sMedia != null) {
            _os.write(sMedia, 0);
        }
        if (sMediaId != null) {
            _os.write(sMediaId, 1);
        }
        if (sAlbum != null) {
            _os.write(sAlbum, 2);
        }
        if (sAlbumPic != null) {
            _os.write(sAlbumPic, 3);
        }
        if (sPerson != null) {
            _os.write(sPerson, 4);
        }
        if (sUrl != null) {
            _os.write(sUrl, 5);
        }
        if (sSource != null) {
            _os.write(sSource, 6);
        }
    }

    /**
     * Every field is overwritten here, so the empty-string defaults only survive until the first
     * read.
     */
    public void readFrom(JceInputStream _is) {
        sMedia = _is.readString(0, false);
        sMediaId = _is.readString(1, false);
        sAlbum = _is.readString(2, false);
        sAlbumPic = _is.readString(3, false);
        sPerson = _is.readString(4, false);
        sUrl = _is.readString(5, false);
        sSource = _is.readString(6, false);
    }
}
