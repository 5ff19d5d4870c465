/*
 * Pairs an id with its type code and an extra string, an optional nested AIDeviceInfo and a
 * platform code, tagged 0 to 4. The two int codes are written on every call, while null strings
 * and a null devInfo are skipped.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class AIPushDeviceInfo extends g {

    static int cache_eIdType = 0;

    /**
     * One shared empty instance, built when the class loads, which readFrom hands to the read of
     * tag 3; the result is cast to AIDeviceInfo.
     */
    static AIDeviceInfo cache_devInfo = new AIDeviceInfo();

    static int cache_ePlatformType = 0;
    public int eIdType = 0;
    public String strId = "";
    public String strIdExtra = "";
    /**
     * Null on a new instance, so writeTo omits tag 3 until it is set.
     */
    public AIDeviceInfo devInfo = null;
    public int ePlatformType = 0;


    public AIPushDeviceInfo() {
    }

    public AIPushDeviceInfo(int eIdType, String strId, String strIdExtra, AIDeviceInfo devInfo, int ePlatformType) {
        this.eIdType = eIdType;
        this.strId = strId;
        this.strIdExtra = strIdExtra;
        this.devInfo = devInfo;
        this.ePlatformType = ePlatformType;
    }

    public void writeTo(f_2 jceOutputStream) {
        jceOutputStream.a(this.eIdType, 0);
        if (this.strId != null) {
            jceOutputStream.a(this.strId, 1);
        }
        if (this.strIdExtra != null) {
            jceOutputStream.a(this.strIdExtra, 2);
        }
        if (this.devInfo != null) {
            jceOutputStream.a(this.devInfo, 3);
        }
        jceOutputStream.a(this.ePlatformType, 4);
    }

    public void readFrom(e_2 jceInputStream) {
        this.eIdType = jceInputStream.a(this.eIdType, 0, false);
        this.strId = jceInputStream.a(1, false);
        this.strIdExtra = jceInputStream.a(2, false);
        this.devInfo = (AIDeviceInfo) jceInputStream.a(cache_devInfo, 3, false);
        this.ePlatformType = jceInputStream.a(this.ePlatformType, 4, false);
    }
}
