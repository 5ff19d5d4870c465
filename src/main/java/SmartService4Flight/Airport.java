/*
 * An airport holding just its name at tag 0. The name is written only when non-null and is
 * optional when read back.
 */
package SmartService4Flight;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * An airport.
 */
public final class Airport extends JceStruct {
    public String strAirportName = "";

    public Airport() {
    }

    public void writeTo(JceOutputStream _os) {
        if (strAirportName != null) {
            _os.write(strAirportName, 0);
        }
    }

    public void readFrom(JceInputStream _is) {
        strAirportName = _is.readString(0, false);
    }
}
