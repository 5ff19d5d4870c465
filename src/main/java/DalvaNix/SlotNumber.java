/*
 * Holds a number slot value: original_text at JCE tag 0, an int number_type at tag 1 and four
 * strings at tags 2 to 5. The parts stay as text; nothing here parses them into numbers.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Number slot value, its parts kept as text.
 */
public final class SlotNumber extends JceStruct {
    public String original_text = "";
    public int number_type = 0;
    public String fraction = "";
    public String decimal = "";
    public String integer = "";
    public String ordinal = "";

    public SlotNumber() {
    }

    public void writeTo(JceOutputStream _os) {
        if (original_text != null) {
            _os.write(original_text, 0);
        }
        // number_type is always written; the strings only when non-null.
        _os.write(number_type, 1);
        if (fraction != null) {
            _os.write(fraction, 2);
        }
        if (decimal != null) {
            _os.write(decimal, 3);
        }
        if (integer != null) {
            _os.write(integer, 4);
        }
        if (ordinal != null) {
            _os.write(ordinal, 5);
        }
    }

    public void readFrom(JceInputStream _is) {
        original_text = _is.readString(0, false);
        // An absent tag 1 leaves number_type unchanged, since its current value is the default.
        number_type = _is.read(number_type, 1, false);
        fraction = _is.readString(2, false);
        decimal = _is.readString(3, false);
        integer = _is.readString(4, false);
        ordinal = _is.readString(5, false);
    }
}
