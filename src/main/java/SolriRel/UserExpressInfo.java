/*
 * Describes one tracked parcel: its ExpressCompany, tracking number, last state code, a list of
 * ExpressRoute entries and a detail URL, at tags 0–4. The struct and list fields are decoded using
 * the static prototypes. lastState is always written, even at zero, while null references are
 * skipped.
 */
package SolriRel;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * One parcel.
 */
public final class UserExpressInfo extends JceStruct {
    /**
     * Prototypes for tags 0 and 3: a company struct, and a route list holding one element that
     * gives the element type.
     */
    static ExpressCompany cache_company;
    static ArrayList<ExpressRoute> cache_routes;

    public ExpressCompany company = null;
    public String expressNum = "";
    public int lastState = 0;
    public ArrayList<ExpressRoute> routes = null;
    public String detailUrl = "";

    public UserExpressInfo() {
    }

    public void writeTo(JceOutputStream _os) {
        if (company != null) {
            _os.write(company, 0);
        }
        if (expressNum != null) {
            _os.write(expressNum, 1);
        }
        _os.write(lastState, 2);
        if (routes != null) {
            _os.write(routes, 3);
        }
        if (detailUrl != null) {
            _os.write(detailUrl, 4);
        }
    }

    public void readFrom(JceInputStream _is) {
        company = (ExpressCompany) _is.read(cache_company, 0, false);
        expressNum = _is.readString(1, false);
        lastState = _is.read(lastState, 2, false);
        routes = (ArrayList<ExpressRoute>) _is.read(cache_routes, 3, false);
        detailUrl = _is.readString(4, false);
    }

    static {
        cache_company = new ExpressCompany();
        cache_routes = new ArrayList<ExpressRoute>();
        cache_routes.add(new ExpressRoute());
    }
}
