/*
 * Describes one device by three strings (productId, guid, deviceType), three long values and an
 * int deviceState, and moves them to and from a tagged stream at tags 0 to 6. writeTo writes all
 * seven fields with no null checks. readFrom reads them back in the same order, passing true for
 * tags 0 to 5 and false only for tag 6, latestActiveTime. GetDevicesResp reads lists of this type
 * and uses a default-built DeviceInfo as its sample element.
 */
package dravebex;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

public final class DeviceInfo extends g implements Cloneable {
    static int cache_deviceState = 0;
    /**
     * The string fields start as empty strings, so a default-built instance has a value at every
     * tag. The full constructor assigns its arguments as given, so passing null there replaces
     * these defaults.
     */
    public String productId = "";
    public String guid = "";
    public String deviceType = "";
    public long registerTime = 0;
    public long bindingTime = 0;
    public int deviceState = 0;
    public long latestActiveTime = 0;

    public String className() {
        return "dravebex.DeviceInfo";
    }

    public String fullClassName() {
        return "dravebex.DeviceInfo";
    }

    public DeviceInfo() {
    }

    /**
     * Parameters follow tag order, from productId at tag 0 to latestActiveTime at tag 6.
     */
    public DeviceInfo(String productId, String guid, String deviceType, long registerTime, long bindingTime, int deviceState, long latestActiveTime) {
        this.productId = productId;
        this.guid = guid;
        this.deviceType = deviceType;
        this.registerTime = registerTime;
        this.bindingTime = bindingTime;
        this.deviceState = deviceState;
        this.latestActiveTime = latestActiveTime;
    }

    public String getProductId() {
        return this.productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public long getRegisterTime() {
        return this.registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public long getBindingTime() {
        return this.bindingTime;
    }

    public void setBindingTime(long bindingTime) {
        this.bindingTime = bindingTime;
    }

    public int getDeviceState() {
        return this.deviceState;
    }

    public void setDeviceState(int deviceState) {
        this.deviceState = deviceState;
    }

    public long getLatestActiveTime() {
        return this.latestActiveTime;
    }

    public void setLatestActiveTime(long latestActiveTime) {
        this.latestActiveTime = latestActiveTime;
    }

    /**
     * Compares the three strings through the Object overload of h.a and the four numeric fields
     * through their primitive overloads, returning false at the first difference. A null argument
     * gives false.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        DeviceInfo other = (DeviceInfo) obj;
        return h.a((Object) this.productId, (Object) other.productId) && h.a((Object) this.guid, (Object) other.guid) && h.a((Object) this.deviceType, (Object) other.deviceType) && h.a(this.registerTime, other.registerTime) && h.a(this.bindingTime, other.bindingTime) && h.a(this.deviceState, other.deviceState) && h.a(this.latestActiveTime, other.latestActiveTime);
    }

    /**
     * Every instance hashes to 0, and each call prints a stack trace from an exception thrown and
     * caught in place.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return obj;
    }

    /**
     * All seven tags are written unconditionally. This differs from the request classes here,
     * which skip null optional fields.
     */
    public void writeTo(f_2 out) {
        out.a(this.productId, 0);
        out.a(this.guid, 1);
        out.a(this.deviceType, 2);
        out.a(this.registerTime, 3);
        out.a(this.bindingTime, 4);
        out.a(this.deviceState, 5);
        out.a(this.latestActiveTime, 6);
    }

    /**
     * The string tags pass only the tag and the flag. The numeric tags also pass the field's
     * current value as the first argument, and in both cases the returned value replaces the
     * field.
     */
    public void readFrom(e_2 in) {
        this.productId = in.a(0, true);
        this.guid = in.a(1, true);
        this.deviceType = in.a(2, true);
        this.registerTime = in.a(this.registerTime, 3, true);
        this.bindingTime = in.a(this.bindingTime, 4, true);
        this.deviceState = in.a(this.deviceState, 5, true);
        // This is the only read in the method that passes false, although writeTo always writes
        // tag 6.
        this.latestActiveTime = in.a(this.latestActiveTime, 6, false);
    }

    public void display(StringBuilder sb, int level) {
        c_2 displayer = new c_2(sb, level);
        displayer.a(this.productId, "productId");
        displayer.a(this.guid, "guid");
        displayer.a(this.deviceType, "deviceType");
        displayer.a(this.registerTime, "registerTime");
        displayer.a(this.bindingTime, "bindingTime");
        displayer.a(this.deviceState, "deviceState");
        displayer.a(this.latestActiveTime, "latestActiveTime");
    }

    /**
     * Only the last call, latestActiveTime, passes false; the six calls before it pass true.
     */
    public void displaySimple(StringBuilder sb, int level) {
        c_2 displayer = new c_2(sb, level);
        displayer.a(this.productId, true);
        displayer.a(this.guid, true);
        displayer.a(this.deviceType, true);
        displayer.a(this.registerTime, true);
        displayer.a(this.bindingTime, true);
        displayer.a(this.deviceState, true);
        displayer.a(this.latestActiveTime, false);
    }
}
