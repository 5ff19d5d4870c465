/*
 * Empty game gift reply: writeTo writes nothing and readFrom reads nothing, so it travels as a
 * struct with no fields.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Game gift answer.
 */
public final class QBGameGiftRsp extends JceStruct {

    public QBGameGiftRsp() {
    }

    public void writeTo(JceOutputStream _os) {
    }

    public void readFrom(JceInputStream _is) {
    }
}
