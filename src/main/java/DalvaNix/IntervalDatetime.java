/*
 * Pairs two Datetime structs, start at JCE tag 0 and end at tag 1, each written only when
 * non-null. RepeatDateTime and SlotDatetime nest it.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A span of time: start and end.
 */
public final class IntervalDatetime extends JceStruct {
    /**
     * Separate static prototypes for the two tags, both plain Datetime instances from which the
     * reader builds the decoded structs.
     */
    static Datetime cache_start;
    static Datetime cache_end;

    public Datetime start = null;
    public Datetime end = null;

    public IntervalDatetime() {
    }

    public void writeTo(JceOutputStream _os) {
        if (start != null) {
            _os.write(start, 0);
        }
        if (end != null) {
            _os.write(end, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        start = (Datetime) _is.read(cache_start, 0, false);
        end = (Datetime) _is.read(cache_end, 1, false);
    }

    static {
        cache_start = new Datetime();
        cache_end = new Datetime();
    }
}
