/*
 * Wraps a single list of ImageInfo entries at JCE tag 0, written only when non-null and read back
 * as optional.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Pictures for the game.
 */
public final class DobbyImageGameDataRes extends JceStruct {
    /**
     * Prototype list holding one ImageInfo, so the reader knows what to decode each element as.
     */
    static ArrayList<ImageInfo> cache_ImageInfoList;

    public ArrayList<ImageInfo> ImageInfoList = null;

    public DobbyImageGameDataRes() {
    }

    public void writeTo(JceOutputStream _os) {
        if (ImageInfoList != null) {
            _os.write(ImageInfoList, 0);
        }
    }

    public void readFrom(JceInputStream _is) {
        ImageInfoList = (ArrayList<ImageInfo>) _is.read(cache_ImageInfoList, 0, false);
    }

    static {
        cache_ImageInfoList = new ArrayList<ImageInfo>();
        cache_ImageInfoList.add(new ImageInfo());
    }
}
