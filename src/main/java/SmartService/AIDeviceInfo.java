/*
 * Carries one device's identifiers, manufacturer details and two long timestamps as eighteen
 * fields tagged 0 to 17. writeTo sends the fields in tag order and leaves out any string that is
 * null, while both longs are sent on every call. readFrom reads the same tags with false and
 * assigns whatever each read returns. AIPushDeviceInfo and AIPushMapInfoReq embed it, and each
 * keeps one static empty instance of it for their reads.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class AIDeviceInfo extends g {

    public String strQua = "";
    public String strIMEI = "";
    public String strLC = "";
    public String strMAC = "";
    public String strQIMEI = "";
    public long enrollTime = 0;
    public long bindTime = 0;
    public String strGuid = "";
    public String strDeviceName = "";
    public String strDeviceOEMUrl = "";
    public String strDeviceOEM = "";
    public String strDeviceType = "";
    public String strDeviceSerial = "";
    public String strDeviceId = "";
    public String strDeviceMark = "";
    public String strProductID = "";
    public String strDSN = "";
    public String strDeviceExtra = "";


    public AIDeviceInfo() {
    }

    /**
     * Assigns all eighteen fields as given; null strings are accepted here and then left out by
     * writeTo.
     */
    public AIDeviceInfo(String strQua, String strIMEI, String strLC, String strMAC, String strQIMEI, long enrollTime, long bindTime, String strGuid, String strDeviceName, String strDeviceOEMUrl, String strDeviceOEM, String strDeviceType, String strDeviceSerial, String strDeviceId, String strDeviceMark, String strProductID, String strDSN, String strDeviceExtra) {
        this.strQua = strQua;
        this.strIMEI = strIMEI;
        this.strLC = strLC;
        this.strMAC = strMAC;
        this.strQIMEI = strQIMEI;
        this.enrollTime = enrollTime;
        this.bindTime = bindTime;
        this.strGuid = strGuid;
        this.strDeviceName = strDeviceName;
        this.strDeviceOEMUrl = strDeviceOEMUrl;
        this.strDeviceOEM = strDeviceOEM;
        this.strDeviceType = strDeviceType;
        this.strDeviceSerial = strDeviceSerial;
        this.strDeviceId = strDeviceId;
        this.strDeviceMark = strDeviceMark;
        this.strProductID = strProductID;
        this.strDSN = strDSN;
        this.strDeviceExtra = strDeviceExtra;
    }

    /**
     * Tags follow the order the fields are declared, so 5 and 6 are the two longs; keep each
     * number equal to the one readFrom uses for the same field, since the two methods line fields
     * up only by these numbers.
     */
    public void writeTo(f_2 jceOutputStream) {
        if (this.strQua != null) {
            jceOutputStream.a(this.strQua, 0);
        }
        if (this.strIMEI != null) {
            jceOutputStream.a(this.strIMEI, 1);
        }
        if (this.strLC != null) {
            jceOutputStream.a(this.strLC, 2);
        }
        if (this.strMAC != null) {
            jceOutputStream.a(this.strMAC, 3);
        }
        if (this.strQIMEI != null) {
            jceOutputStream.a(this.strQIMEI, 4);
        }
        // The longs have no null check because a primitive cannot be null, so tags 5 and 6 go out
        // on every write, even when both are 0.
        jceOutputStream.a(this.enrollTime, 5);
        jceOutputStream.a(this.bindTime, 6);
        if (this.strGuid != null) {
            jceOutputStream.a(this.strGuid, 7);
        }
        if (this.strDeviceName != null) {
            jceOutputStream.a(this.strDeviceName, 8);
        }
        if (this.strDeviceOEMUrl != null) {
            jceOutputStream.a(this.strDeviceOEMUrl, 9);
        }
        if (this.strDeviceOEM != null) {
            jceOutputStream.a(this.strDeviceOEM, 10);
        }
        if (this.strDeviceType != null) {
            jceOutputStream.a(this.strDeviceType, 11);
        }
        if (this.strDeviceSerial != null) {
            jceOutputStream.a(this.strDeviceSerial, 12);
        }
        if (this.strDeviceId != null) {
            jceOutputStream.a(this.strDeviceId, 13);
        }
        if (this.strDeviceMark != null) {
            jceOutputStream.a(this.strDeviceMark, 14);
        }
        if (this.strProductID != null) {
            jceOutputStream.a(this.strProductID, 15);
        }
        if (this.strDSN != null) {
            jceOutputStream.a(this.strDSN, 16);
        }
        if (this.strDeviceExtra != null) {
            jceOutputStream.a(this.strDeviceExtra, 17);
        }
    }

    /**
     * Each string is assigned straight from the read call, so a value set earlier is replaced by
     * whatever the call returns for its tag rather than kept.
     */
    public void readFrom(e_2 jceInputStream) {
        this.strQua = jceInputStream.a(0, false);
        this.strIMEI = jceInputStream.a(1, false);
        this.strLC = jceInputStream.a(2, false);
        this.strMAC = jceInputStream.a(3, false);
        this.strQIMEI = jceInputStream.a(4, false);
        // Unlike the strings, the longs pass their current value into the read call; on a new
        // instance that value is 0.
        this.enrollTime = jceInputStream.a(this.enrollTime, 5, false);
        this.bindTime = jceInputStream.a(this.bindTime, 6, false);
        this.strGuid = jceInputStream.a(7, false);
        this.strDeviceName = jceInputStream.a(8, false);
        this.strDeviceOEMUrl = jceInputStream.a(9, false);
        this.strDeviceOEM = jceInputStream.a(10, false);
        this.strDeviceType = jceInputStream.a(11, false);
        this.strDeviceSerial = jceInputStream.a(12, false);
        this.strDeviceId = jceInputStream.a(13, false);
        this.strDeviceMark = jceInputStream.a(14, false);
        this.strProductID = jceInputStream.a(15, false);
        this.strDSN = jceInputStream.a(16, false);
        this.strDeviceExtra = jceInputStream.a(17, false);
    }
}
