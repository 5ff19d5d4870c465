/*
 * Wraps one UserExpressInfo at tag 0, which is written only when set and may be absent when read.
 */
package SolriRel;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Parcel answer.
 */
public final class ExpressQueryRsp extends JceStruct {
    /**
     * Prototype instance that tells readFrom to decode tag 0 as a UserExpressInfo.
     */
    static UserExpressInfo cache_express;

    public UserExpressInfo express = null;

    public ExpressQueryRsp() {
    }

    public void writeTo(JceOutputStream _os) {
        if (express != null) {
            _os.write(express, 0);
        }
    }

    public void readFrom(JceInputStream _is) {
        express = (UserExpressInfo) _is.read(cache_express, 0, false);
    }

    static {
        cache_express = new UserExpressInfo();
    }
}
