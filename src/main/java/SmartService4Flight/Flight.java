/*
 * One flight for JCE transfer: airline name, flight number and icon link at tags 0 to 2, origin
 * and destination FlightPlace structs at 3 and 4, and departure and arrival timestamps as longs at
 * 5 and 6. A list of PolicyInfo follows at tag 7 and a ticket link at tag 8. The two timestamps
 * are always written, and everything else is skipped when null. readFrom walks the tags in the
 * same ascending order and treats each as optional.
 */
package SmartService4Flight;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * One flight.
 */
public final class Flight extends JceStruct {
    /**
     * Static prototypes: two FlightPlace instances for tags 3 and 4 and a one-element PolicyInfo
     * list for tag 7. They are used only to tell the reader what to decode.
     */
    static FlightPlace cache_sOrigin;
    static FlightPlace cache_sDestination;
    static ArrayList<PolicyInfo> cache_vPolicyInfoList;

    public String strCompanyName = "";
    public String strFlightNo = "";
    public String strIconUrl = "";
    public FlightPlace sOrigin = null;
    public FlightPlace sDestination = null;
    public long lDepartTimestamp = 0;
    public long lArriveTimestamp = 0;
    public ArrayList<PolicyInfo> vPolicyInfoList = null;
    public String strBuyTicketUrl = "";

    public Flight() {
    }

    public void writeTo(JceOutputStream _os) {
        if (strCompanyName != null) {
            _os.write(strCompanyName, 0);
        }
        if (strFlightNo != null) {
            _os.write(strFlightNo, 1);
        }
        if (strIconUrl != null) {
            _os.write(strIconUrl, 2);
        }
        if (sOrigin != null) {
            _os.write(sOrigin, 3);
        }
        if (sDestination != null) {
            _os.write(sDestination, 4);
        }
        _os.write(lDepartTimestamp, 5);
        _os.write(lArriveTimestamp, 6);
        if (vPolicyInfoList != null) {
            _os.write(vPolicyInfoList, 7);
        }
        if (strBuyTicketUrl != null) {
            _os.write(strBuyTicketUrl, 8);
        }
    }

    public void readFrom(JceInputStream _is) {
        strCompanyName = _is.readString(0, false);
        strFlightNo = _is.readString(1, false);
        strIconUrl = _is.readString(2, false);
        sOrigin = (FlightPlace) _is.read(cache_sOrigin, 3, false);
        sDestination = (FlightPlace) _is.read(cache_sDestination, 4, false);
        // Passing the field's current value, 0 for a new Flight, supplies the result when tag 5 or
        // 6 is absent.
        lDepartTimestamp = _is.read(lDepartTimestamp, 5, false);
        lArriveTimestamp = _is.read(lArriveTimestamp, 6, false);
        // The one PolicyInfo inside cache_vPolicyInfoList fixes the element type for tag 7.
        vPolicyInfoList = (ArrayList<PolicyInfo>) _is.read(cache_vPolicyInfoList, 7, false);
        strBuyTicketUrl = _is.readString(8, false);
    }

    static {
        cache_sOrigin = new FlightPlace();
        cache_sDestination = new FlightPlace();
        cache_vPolicyInfoList = new ArrayList<PolicyInfo>();
        cache_vPolicyInfoList.add(new PolicyInfo());
    }
}
