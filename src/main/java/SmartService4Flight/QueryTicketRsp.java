/*
 * Holds a list of Flight structs at tag 0 and a link to more results at tag 1. Null fields are
 * left out of the encoding, and readFrom accepts either tag being absent.
 */
package SmartService4Flight;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Flights answer.
 */
public final class QueryTicketRsp extends JceStruct {
    /**
     * One-element list whose single Flight tells readFrom the element type to decode at tag 0; the
     * static block fills it.
     */
    static ArrayList<Flight> cache_vFlightList;

    public ArrayList<Flight> vFlightList = null;
    public String strMoreUrl = "";

    public QueryTicketRsp() {
    }

    public void writeTo(JceOutputStream _os) {
        if (vFlightList != null) {
            _os.write(vFlightList, 0);
        }
        if (strMoreUrl != null) {
            _os.write(strMoreUrl, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        vFlightList = (ArrayList<Flight>) _is.read(cache_vFlightList, 0, false);
        strMoreUrl = _is.readString(1, false);
    }

    static {
        cache_vFlightList = new ArrayList<Flight>();
        cache_vFlightList.add(new Flight());
    }
}
