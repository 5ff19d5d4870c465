/*
 * Bundles a return code, an error message and a list of AIPushDeviceInfo entries under tags 0, 1
 * and 2; readFrom passes true for the code and the message and false for the list.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

import java.util.ArrayList;

public final class AIPushDeviceInfoResp extends g {

    /**
     * Holds exactly one empty AIPushDeviceInfo, added by the static block, and is passed to the
     * a_9 call for tag 2 in readFrom.
     */
    static ArrayList<AIPushDeviceInfo> cache_devInfoList = new ArrayList<>();
    public int retCode = 0;
    public String errMsg = "";
    public ArrayList<AIPushDeviceInfo> devInfoList = null;


    public AIPushDeviceInfoResp() {
    }

    public AIPushDeviceInfoResp(int retCode, String errMsg, ArrayList<AIPushDeviceInfo> devInfoList) {
        this.retCode = retCode;
        this.errMsg = errMsg;
        this.devInfoList = devInfoList;
    }

    public void writeTo(f_2 jceOutputStream) {
        jceOutputStream.a(this.retCode, 0);
        jceOutputStream.a(this.errMsg, 1);
        if (this.devInfoList != null) {
            jceOutputStream.a(this.devInfoList, 2);
        }
    }

    public void readFrom(e_2 jceInputStream) {
        this.retCode = jceInputStream.a(this.retCode, 0, true);
        this.errMsg = jceInputStream.a(1, true);
        this.devInfoList = (ArrayList<AIPushDeviceInfo>) jceInputStream.a_9(cache_devInfoList, 2, false);
    }

    static {
        cache_devInfoList.add(new AIPushDeviceInfo());
    }
}
