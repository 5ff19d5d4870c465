package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * TV programme answer.
 */
public final class TvProgramsResponse extends JceStruct {

    public TvProgramsResponse() {
    }

    /**
     * No fields: nothing is written, and readFrom consumes no tags.
     */
    public void writeTo(JceOutputStream _os) {
    }

    public void readFrom(JceInputStream _is) {
    }
}
