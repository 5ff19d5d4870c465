/*
 * A JCE struct with no fields; writeTo and readFrom do nothing, so SemanticSlot's tag 4 carries an
 * empty struct.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Prompt attached to a slot.
 */
public final class SemanticPrompt extends JceStruct {

    public SemanticPrompt() {
    }

    public void writeTo(JceOutputStream _os) {
    }

    public void readFrom(JceInputStream _is) {
    }
}
