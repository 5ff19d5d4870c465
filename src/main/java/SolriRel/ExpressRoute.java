/*
 * Holds one express route entry of detail, time and city, and converts it to and from Jce tagged
 * binary (tags 1 and 2 required, tag 3 optional) and to and from JSON.
 */
package SolriRel;

import com.qq.component.json.JSON;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 *         快递路由
 */
public final class ExpressRoute extends JceStruct  {
    /**
     * 路由具体描述
     */
    public String detail = "";

    /**
     * 路由时间
     */
    public String time = "";

    /**
     * 路由城市
     */
    public String city = "";

    public ExpressRoute() {
    }

    public ExpressRoute(String detail, String time, String city) {
        this.detail = detail;
        this.time = time;
        this.city = city;
    }

    @Override
    public void writeTo(JceOutputStream ocs) {
        ocs.write(detail, 1);
        ocs.write(time, 2);
        // A null city is skipped, so tag 3 is left out of the output; readFrom reads tag 3 as not
        // required.
        if (null != city) {
            ocs.write(city, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream ics) {
        detail = ics.readString(1, true);
        time = ics.readString(2, true);
        city = ics.readString(3, false);
    }

    public String writeToJsonString() {
        return JSON.toJSONString(this);
    }

    public void readFromJsonString(String jsonString) {
        // Parses into a temporary instance and copies its three fields onto this object.
        ExpressRoute sr = JSON.parseObject(jsonString, ExpressRoute.class);
        this.detail = sr.detail;
        this.time = sr.time;
        this.city = sr.city;
    }
}
