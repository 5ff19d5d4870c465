/*
 * Encodes a datetime slot value: text at tag 0, an int type at tag 1, then a Datetime, an
 * IntervalDatetime and a RepeatDateTime at tags 2 to 4, a boolean at tag 5 and a string at tag 6.
 * Nothing here checks type against which nested struct is set; writeTo writes whichever of them
 * are non-null.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Datetime slot value: a point, an interval or a repeat (type says which).
 */
public final class SlotDatetime extends JceStruct {
    /**
     * Three static prototypes, one per nested tag, from which the reader builds the decoded
     * structs.
     */
    static Datetime cache_datetime;
    static IntervalDatetime cache_interval;
    static RepeatDateTime cache_repeat;

    public String original_text = "";
    public int type = 0;
    public Datetime datetime = null;
    public IntervalDatetime interval = null;
    public RepeatDateTime repeat = null;
    public boolean is_valid = false;
    public String old_json = "";

    public SlotDatetime() {
    }

    public void writeTo(JceOutputStream _os) {
        if (original_text != null) {
            _os.write(original_text, 0);
        }
        _os.write(type, 1);
        if (datetime != null) {
            _os.write(datetime, 2);
        }
        if (interval != null) {
            _os.write(interval, 3);
        }
        if (repeat != null) {
            _os.write(repeat, 4);
        }
        _os.write(is_valid, 5);
        if (old_json != null) {
            _os.write(old_json, 6);
        }
    }

    public void readFrom(JceInputStream _is) {
        original_text = _is.readString(0, false);
        // type and is_valid pass their current values as defaults, so absent tags leave them
        // unchanged.
        type = _is.read(type, 1, false);
        datetime = (Datetime) _is.read(cache_datetime, 2, false);
        interval = (IntervalDatetime) _is.read(cache_interval, 3, false);
        repeat = (RepeatDateTime) _is.read(cache_repeat, 4, false);
        is_valid = _is.read(is_valid, 5, false);
        old_json = _is.readString(6, false);
    }

    static {
        cache_datetime = new Datetime();
        cache_interval = new IntervalDatetime();
        cache_repeat = new RepeatDateTime();
    }
}
