/*
 * Holds two strings, text at JCE tag 0 and original_text at tag 1, each written only when non-null
 * and read as optional.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Entity slot value: the normalised text and the words heard.
 */
public final class SlotEntity extends JceStruct {
    public String text = "";
    public String original_text = "";

    public SlotEntity() {
    }

    /**
     * Stores the arguments as given; a null argument makes writeTo leave that tag out.
     */
    public SlotEntity(String text, String original_text) {
        this.text = text;
        this.original_text = original_text;
    }

    public void writeTo(JceOutputStream _os) {
        if (text != null) {
            _os.write(text, 0);
        }
        if (original_text != null) {
            _os.write(original_text, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        text = _is.readString(0, false);
        original_text = _is.readString(1, false);
    }
}
