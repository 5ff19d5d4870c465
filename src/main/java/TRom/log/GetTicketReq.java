/*
 * Carries no fields, so writeTo adds nothing to the stream and readFrom consumes nothing from it.
 */
package TRom.log;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * LogReport.getTicket request.
 */
public final class GetTicketReq extends JceStruct {

    public GetTicketReq() {
    }

    public void writeTo(JceOutputStream _os) {
    }

    public void readFrom(JceInputStream _is) {
    }
}
