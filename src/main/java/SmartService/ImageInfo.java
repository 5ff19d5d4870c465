/*
 * Describes one image as a boolean, three int sizes and a URL string at tags 0 to 4. The four
 * primitives are always written; only the URL may be skipped.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A picture of a card.
 */
public final class ImageInfo extends JceStruct {
    public boolean bCorner = false;
    public int nHight = 0;
    public int nWidth = 0;
    public int nRadius = 0;
    public String strImageUrl = "";

    public ImageInfo() {
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(bCorner, 0);
        _os.write(nHight, 1);
        _os.write(nWidth, 2);
        _os.write(nRadius, 3);
        if (strImageUrl != null) {
            _os.write(strImageUrl, 4);
        }
    }

    public void readFrom(JceInputStream _is) {
        // Each primitive read passes its current value as the fallback for a missing tag.
        bCorner = _is.read(bCorner, 0, false);
        nHight = _is.read(nHight, 1, false);
        nWidth = _is.read(nWidth, 2, false);
        nRadius = _is.read(nRadius, 3, false);
        strImageUrl = _is.readString(4, false);
    }
}
