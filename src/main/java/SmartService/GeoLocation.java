/*
 * A location with longitude, latitude, address and name, plus a second set of cab fields of the
 * same kinds, all kept as strings that default to empty. writeTo emits the first four at indices
 * 0–3 unconditionally and the cab fields at 4–7 only when non-null. readFrom reads the same
 * indices, passing true for 0–3 and false for 4–7.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class GeoLocation extends g
{
    public String sLongitude;
    public String sLatitude;
    public String sAddr;
    public String sName;
    public String sCabLongitude;
    public String sCabLatitude;
    public String sCabAddr;
    public String sCabName;
    
    public void writeTo(final f_2 out) {
        out.a(this.sLongitude, 0);
        out.a(this.sLatitude, 1);
        out.a(this.sAddr, 2);
        out.a(this.sName, 3);
        // Only the cab fields are guarded, so a null cab value is skipped rather than handed to
        // the output; the first four have no such check.
        if (this.sCabLongitude != null) {
            out.a(this.sCabLongitude, 4);
        }
        if (this.sCabLatitude != null) {
            out.a(this.sCabLatitude, 5);
        }
        if (this.sCabAddr != null) {
            out.a(this.sCabAddr, 6);
        }
        if (this.sCabName != null) {
            out.a(this.sCabName, 7);
        }
    }
    
    public void readFrom(final e_2 in) {
        this.sLongitude = in.a(0, true);
        this.sLatitude = in.a(1, true);
        this.sAddr = in.a(2, true);
        this.sName = in.a(3, true);
        this.sCabLongitude = in.a(4, false);
        this.sCabLatitude = in.a(5, false);
        this.sCabAddr = in.a(6, false);
        this.sCabName = in.a(7, false);
    }
    
    public GeoLocation() {
        this.sLongitude = "";
        this.sLatitude = "";
        this.sAddr = "";
        this.sName = "";
        this.sCabLongitude = "";
        this.sCabLatitude = "";
        this.sCabAddr = "";
        this.sCabName = "";
    }
    
    public GeoLocation(final String sLongitude, final String sLatitude, final String sAddr, final String sName, final String sCabLongitude, final String sCabLatitude, final String sCabAddr, final String sCabName) {
        this.sLongitude = "";
        this.sLatitude = "";
        this.sAddr = "";
        this.sName = "";
        this.sCabLongitude = "";
        this.sCabLatitude = "";
        this.sCabAddr = "";
        this.sCabName = "";
        // Arguments replace the empty defaults as given, so null arguments leave those fields
        // null.
        this.sLongitude = sLongitude;
        this.sLatitude = sLatitude;
        this.sAddr = sAddr;
        this.sName = sName;
        this.sCabLongitude = sCabLongitude;
        this.sCabLatitude = sCabLatitude;
        this.sCabAddr = sCabAddr;
        this.sCabName = sCabName;
    }
}
