/*
 * Describes one picture as a JCE struct: imageId as an int at tag 0 and three strings at tags 1 to
 * 3. DobbyImageGameDataRes carries a list of them.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One picture of the picture-guessing game.
 */
public final class ImageInfo extends JceStruct {
    public int imageId = 0;
    public String downloadUrl = "";
    public String question = "";
    public String tips = "";

    public ImageInfo() {
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(imageId, 0);
        if (downloadUrl != null) {
            _os.write(downloadUrl, 1);
        }
        if (question != null) {
            _os.write(question, 2);
        }
        if (tips != null) {
            _os.write(tips, 3);
        }
    }

    /**
     * imageId keeps its current value if tag 0 is absent; the strings take whatever readString
     * returns for their tags.
     */
    public void readFrom(JceInputStream _is) {
        imageId = _is.read(imageId, 0, false);
        downloadUrl = _is.readString(1, false);
        question = _is.readString(2, false);
        tips = _is.readString(3, false);
    }
}
