/*
 * Has no fields; writeTo writes nothing and readFrom reads nothing, so an instance carries no
 * data.
 */
package TRom.log;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * LogReport.reportLog answer.
 */
public final class ReportLogRsp extends JceStruct {

    public ReportLogRsp() {
    }

    public void writeTo(JceOutputStream _os) {
    }

    public void readFrom(JceInputStream _is) {
    }
}
