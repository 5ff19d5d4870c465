/*
 * Holds one FM show as a JCE struct: nine strings at tags 0 to 8 and one int, eShowType, at tag 9.
 * FmDataItem carries a list of these. writeTo leaves out each null string, and readFrom reads the
 * same ten tags, all as optional.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One FM show.
 */
public final class FmBaseItem extends JceStruct {
    public String sShowName = "";
    public String sShowId = "";
    public String sAlbum = "";
    public String sCoverUrl = "";
    public String sAnchor = "";
    public String sUrl = "";
    public String sSource = "";
    public String sArea = "";
    public String sAlbumId = "";
    public int eShowType = 0;

    public FmBaseItem() {
    }

    public void writeTo(JceOutputStream _os) {
        if (sShowName != null) {
            _os.write(sShowName, 0);
        }
        if (sShowId != null) {
            _os.write(sShowId, 1);
        }
        if (sAlbum != null) {
            _os.write(sAlbum, 2);
        }
        if (sCoverUrl != null) {
            _os.write(sCoverUrl, 3);
        }
        if (sAnchor != null) {
            _os.write(sAnchor, 4);
        }
        if (sUrl != null) {
            _os.write(sUrl, 5);
        }
        if (sSource != null) {
            _os.write(sSource, 6);
        }
        if (sArea != null) {
            _os.write(sArea, 7);
        }
        if (sAlbumId != null) {
            _os.write(sAlbumId, 8);
        }
        // eShowType is always written, zero included, unlike the strings before it.
        _os.write(eShowType, 9);
    }

    public void readFrom(JceInputStream _is) {
        sShowName = _is.readString(0, false);
        sShowId = _is.readString(1, false);
        sAlbum = _is.readString(2, false);
        sCoverUrl = _is.readString(3, false);
        sAnchor = _is.readString(4, false);
        sUrl = _is.readString(5, false);
        sSource = _is.readString(6, false);
        sArea = _is.readString(7, false);
        sAlbumId = _is.readString(8, false);
        // The current eShowType is passed as the default, so an absent tag 9 leaves it as it was
        // before the call.
        eShowType = _is.read(eShowType, 9, false);
    }
}
