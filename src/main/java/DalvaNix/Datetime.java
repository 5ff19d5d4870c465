/*
 * Holds one date-time as JCE tagged fields: three strings at tags 0 to 2 and ten ints at tags 3 to
 * 12. writeTo writes them in tag order and readFrom reads them back under the same tags.
 * IntervalDatetime and SlotDatetime nest it as a sub-struct.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A point in time of a datetime slot; parts the text leaves open stay at their defaults.
 */
public final class Datetime extends JceStruct {
    public String original_text = "";
    public String date = "";
    public String time = "";
    public int year = 0;
    public int mon = 0;
    public int day = 0;
    public int week = 0;
    public int hour = 0;
    public int min = 0;
    public int sec = 0;
    public int period_of_day = 0;
    public int calendar_type_of_text = 0;
    public int express_type = 0;

    public Datetime() {
    }

    /**
     * A null string is skipped rather than written, so its tag is absent from the output; the ints
     * are always written, zero included.
     */
    public void writeTo(JceOutputStream _os) {
        if (original_text != null) {
            _os.write(original_text, 0);
        }
        if (date != null) {
            _os.write(date, 1);
        }
        if (time != null) {
            _os.write(time, 2);
        }
        _os.write(year, 3);
        _os.write(mon, 4);
        _os.write(day, 5);
        _os.write(week, 6);
        _os.write(hour, 7);
        _os.write(min, 8);
        _os.write(sec, 9);
        _os.write(period_of_day, 10);
        _os.write(calendar_type_of_text, 11);
        _os.write(express_type, 12);
    }

    /**
     * Tags must match writeTo's. Each read is optional (false), so an absent tag does not fail,
     * and each int read passes the field's current value as the default, so an absent int tag
     * keeps that value.
     */
    public void readFrom(JceInputStream _is) {
        original_text = _is.readString(0, false);
        date = _is.readString(1, false);
        time = _is.readString(2, false);
        year = _is.read(year, 3, false);
        mon = _is.read(mon, 4, false);
        day = _is.read(day, 5, false);
        week = _is.read(week, 6, false);
        hour = _is.read(hour, 7, false);
        min = _is.read(min, 8, false);
        sec = _is.read(sec, 9, false);
        period_of_day = _is.read(period_of_day, 10, false);
        calendar_type_of_text = _is.read(calendar_type_of_text, 11, false);
        express_type = _is.read(express_type, 12, false);
    }
}
