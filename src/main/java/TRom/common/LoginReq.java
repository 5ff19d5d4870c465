/*
 * Holds one RomBaseInfo at tag 0, reachable through the public field or its getter and setter.
 * writeTo writes it only when it is set, and readFrom treats it as optional.
 */
package TRom.common;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import TRom.RomBaseInfo;

/**
 * tromlogin.login request.
 */
public final class LoginReq extends com.qq.taf.a.JceStruct {
    /**
     * Prototype that tells readFrom to decode tag 0 as a RomBaseInfo; the static block creates it
     * once.
     */
    static RomBaseInfo cache_stBaseInfo;

    public RomBaseInfo stBaseInfo = null;

    public LoginReq() {
    }

    public RomBaseInfo getStBaseInfo() {
        return stBaseInfo;
    }

    public void setStBaseInfo(RomBaseInfo stBaseInfo) {
        this.stBaseInfo = stBaseInfo;
    }

    public void writeTo(JceOutputStream _os) {
        if (stBaseInfo != null) {
            _os.write(stBaseInfo, 0);
        }
    }

    public void readFrom(JceInputStream _is) {
        stBaseInfo = (RomBaseInfo) _is.read(cache_stBaseInfo, 0, false);
    }

    static {
        cache_stBaseInfo = new RomBaseInfo();
    }
}
