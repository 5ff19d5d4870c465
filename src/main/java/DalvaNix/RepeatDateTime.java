/*
 * Nests an IntervalDatetime at JCE tag 0 beside an int, repeat_datetime_type, at tag 1. Decoding a
 * repeat therefore goes down through IntervalDatetime into two Datetime structs.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A repeating datetime: the interval and how it repeats.
 */
public final class RepeatDateTime extends JceStruct {
    static IntervalDatetime cache_interval;

    public IntervalDatetime interval = null;
    public int repeat_datetime_type = 0;

    public RepeatDateTime() {
    }

    public void writeTo(JceOutputStream _os) {
        if (interval != null) {
            _os.write(interval, 0);
        }
        // The int is written even when the interval is null and so left out.
        _os.write(repeat_datetime_type, 1);
    }

    public void readFrom(JceInputStream _is) {
        interval = (IntervalDatetime) _is.read(cache_interval, 0, false);
        repeat_datetime_type = _is.read(repeat_datetime_type, 1, false);
    }

    static {
        cache_interval = new IntervalDatetime();
    }
}
