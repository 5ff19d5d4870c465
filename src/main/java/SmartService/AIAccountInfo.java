/*
 * Declares no fields, so writeTo emits nothing and readFrom leaves the object unchanged.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Account of a semantic session.
 */
public final class AIAccountInfo extends JceStruct {

    public AIAccountInfo() {
    }

    public void writeTo(JceOutputStream _os) {
    }

    public void readFrom(JceInputStream _is) {
    }
}
