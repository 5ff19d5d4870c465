/*
 * Encodes one slot: two strings at tags 0 and 1, an int slot_struct at tag 2, a list of byte
 * arrays at tag 3 and a SemanticPrompt at tag 4. The byte arrays are written and read as they are,
 * with no decoding here.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * One slot of a semantic: its values are JCE-encoded slot structs of the kind slot_struct names.
 */
public final class SemanticSlot extends JceStruct {
    /**
     * Its one entry, an empty byte array, tells the reader that tag 3 holds a list of byte arrays.
     */
    static ArrayList<byte[]> cache_values;
    static SemanticPrompt cache_prompt;

    public String name = "";
    public String type = "";
    public int slot_struct = 0;
    public ArrayList<byte[]> values = null;
    public SemanticPrompt prompt = null;

    public SemanticSlot() {
    }

    public void writeTo(JceOutputStream _os) {
        if (name != null) {
            _os.write(name, 0);
        }
        if (type != null) {
            _os.write(type, 1);
        }
        _os.write(slot_struct, 2);
        if (values != null) {
            _os.write(values, 3);
        }
        if (prompt != null) {
            _os.write(prompt, 4);
        }
    }

    public void readFrom(JceInputStream _is) {
        name = _is.readString(0, false);
        type = _is.readString(1, false);
        slot_struct = _is.read(slot_struct, 2, false);
        // Each element comes back as its raw bytes; nothing here decodes them into slot structs.
        values = (ArrayList<byte[]>) _is.read(cache_values, 3, false);
        prompt = (SemanticPrompt) _is.read(cache_prompt, 4, false);
    }

    static {
        cache_values = new ArrayList<byte[]>();
        cache_values.add(new byte[0]);
        cache_prompt = new SemanticPrompt();
    }
}
