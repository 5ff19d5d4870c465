/*
 * Combines account fields (type code, id, app id), a platform code, a guid, and device id fields
 * with an optional nested AIDeviceInfo into one struct under tags 0 to 8. writeTo places the three
 * int codes at tags 0, 3 and 5 between the strings, sends each code on every call, and skips null
 * strings and a null devInfo. readFrom reads the same tags with false.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class AIPushMapInfoReq extends g {

    static int cache_eAcctType = 0;

    static int cache_ePlatformType = 0;

    static int cache_eIdType = 0;

    /**
     * Shared empty instance created when the class loads and handed to the read of tag 8, whose
     * result is cast back to AIDeviceInfo.
     */
    static AIDeviceInfo cache_devInfo = new AIDeviceInfo();
    public int eAcctType = 0;
    public String strAcctId = "";
    public String strAcctAppId = "";
    /**
     * Starts at 1, whereas ePlatformType in AIPushDeviceInfo starts at 0, so a default request and
     * a default device entry write different values at their platform tags.
     */
    public int ePlatformType = 1;
    public String strGuid = "";
    public int eIdType = 0;
    public String strId = "";
    public String strIdExtra = "";
    public AIDeviceInfo devInfo = null;


    public AIPushMapInfoReq() {
    }

    public AIPushMapInfoReq(int eAcctType, String strAcctId, String strAcctAppId, int ePlatformType, String strGuid, int eIdType, String strId, String strIdExtra, AIDeviceInfo devInfo) {
        this.eAcctType = eAcctType;
        this.strAcctId = strAcctId;
        this.strAcctAppId = strAcctAppId;
        this.ePlatformType = ePlatformType;
        this.strGuid = strGuid;
        this.eIdType = eIdType;
        this.strId = strId;
        this.strIdExtra = strIdExtra;
        this.devInfo = devInfo;
    }

    public void writeTo(f_2 jceOutputStream) {
        jceOutputStream.a(this.eAcctType, 0);
        if (this.strAcctId != null) {
            jceOutputStream.a(this.strAcctId, 1);
        }
        if (this.strAcctAppId != null) {
            jceOutputStream.a(this.strAcctAppId, 2);
        }
        jceOutputStream.a(this.ePlatformType, 3);
        if (this.strGuid != null) {
            jceOutputStream.a(this.strGuid, 4);
        }
        jceOutputStream.a(this.eIdType, 5);
        if (this.strId != null) {
            jceOutputStream.a(this.strId, 6);
        }
        if (this.strIdExtra != null) {
            jceOutputStream.a(this.strIdExtra, 7);
        }
        if (this.devInfo != null) {
            jceOutputStream.a(this.devInfo, 8);
        }
    }

    public void readFrom(e_2 jceInputStream) {
        this.eAcctType = jceInputStream.a(this.eAcctType, 0, false);
        this.strAcctId = jceInputStream.a(1, false);
        this.strAcctAppId = jceInputStream.a(2, false);
        // The current platform code, 1 on a new instance, goes into the read call with tag 3.
        this.ePlatformType = jceInputStream.a(this.ePlatformType, 3, false);
        this.strGuid = jceInputStream.a(4, false);
        this.eIdType = jceInputStream.a(this.eIdType, 5, false);
        this.strId = jceInputStream.a(6, false);
        this.strIdExtra = jceInputStream.a(7, false);
        this.devInfo = (AIDeviceInfo) jceInputStream.a(cache_devInfo, 8, false);
    }
}
