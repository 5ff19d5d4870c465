/*
 * Carries a result plus a list of DeviceInfo entries through a tagged stream. writeTo always
 * writes result at tag 0 and writes the list at tag 1 only when it is non-null. readFrom reads
 * result with the flag true and reads the list through a_9 with the flag false. For the list it
 * passes the static cache_devices, which holds one default DeviceInfo, as a sample. The list comes
 * back as a raw ArrayList and is assigned to the typed field without an element check.
 */
package dravebex;

import com.qq.taf.a.c_2;
import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;
import com.qq.taf.a.h;

import java.util.ArrayList;

public final class GetDevicesResp extends g implements Cloneable {
    public DravebexResult result = null;
    /**
     * Starts as null, not as an empty list. Both writeTo and readFrom treat tag 1 as optional, so
     * callers of getDevices should expect null.
     */
    public ArrayList<DeviceInfo> devices = null;

    public String className() {
        return "dravebex.GetDevicesResp";
    }

    public String fullClassName() {
        return "dravebex.GetDevicesResp";
    }

    public GetDevicesResp() {
    }

    public GetDevicesResp(DravebexResult result, ArrayList<DeviceInfo> devices) {
        this.result = result;
        this.devices = devices;
    }

    public DravebexResult getResult() {
        return this.result;
    }

    public void setResult(DravebexResult result) {
        this.result = result;
    }

    public ArrayList<DeviceInfo> getDevices() {
        return this.devices;
    }

    public void setDevices(ArrayList<DeviceInfo> devices) {
        this.devices = devices;
    }

    /**
     * Compares result, then the devices list, through h.a. A null argument gives false.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        GetDevicesResp other = (GetDevicesResp) obj;
        return h.a(this.result, other.result) && h.a(this.devices, other.devices);
    }

    /**
     * Returns 0 for every instance, after printing a stack trace from an exception thrown and
     * caught here.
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

    public void writeTo(f_2 out) {
        out.a(this.result, 0);
        if (this.devices != null) {
            out.a(this.devices, 1);
        }
    }

    /**
     * Both samples are shared by every instance and passed to the reader on each call to readFrom.
     */
    static DravebexResult cache_result = new DravebexResult();
    static ArrayList<DeviceInfo> cache_devices = new ArrayList<>();

    // The reader needs a sample element to know the list's element type.
    static {
        cache_devices.add(new DeviceInfo());
    }

    public void readFrom(e_2 in) {
        this.result = (DravebexResult) in.a(cache_result, 0, true);
        // The list goes through a_9 rather than the object overload used for result. Its tag, 1,
        // must match the one writeTo uses for devices.
        this.devices = (ArrayList) in.a_9(cache_devices, 1, false);
    }

    public void display(StringBuilder sb, int level) {
        c_2 displayer = new c_2(sb, level);
        displayer.a(this.result, "result");
        displayer.a(this.devices, "devices");
    }

    /**
     * result passes true and devices, the last field, passes false.
     */
    public void displaySimple(StringBuilder sb, int level) {
        c_2 displayer = new c_2(sb, level);
        displayer.a(this.result, true);
        displayer.a(this.devices, false);
    }
}
