/*
 * Describes one end of a flight as an Airport struct at tag 0 and a terminal string at tag 1;
 * writeTo and readFrom must keep these tag numbers in step.
 */
package SmartService4Flight;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Where a flight leaves or lands: the airport and terminal.
 */
public final class FlightPlace extends JceStruct {
    /**
     * Prototype that tells readFrom which struct type to decode at tag 0; it is created once in
     * the static block.
     */
    static Airport cache_sAirport;

    public Airport sAirport = null;
    public String strTerminal = "";

    public FlightPlace() {
    }

    public void writeTo(JceOutputStream _os) {
        if (sAirport != null) {
            _os.write(sAirport, 0);
        }
        if (strTerminal != null) {
            _os.write(strTerminal, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        sAirport = (Airport) _is.read(cache_sAirport, 0, false);
        strTerminal = _is.readString(1, false);
    }

    static {
        cache_sAirport = new Airport();
    }
}
