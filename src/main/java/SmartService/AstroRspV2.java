/*
 * Holds a sub-command number, two byte payloads and a more-info URL string, and converts them both
 * to the JCE binary stream and to JSON. writeTo writes iSubCmd at tag 0 and each non-null array or
 * string at tags 1 to 3. readFrom reads the same tags back, passing false for each. The JSON
 * methods round-trip through the JSON class, and display reuses that JSON output.
 */
package SmartService;

import com.qq.component.json.JSON;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AstroRspV2 extends JceStruct
{
    /**
     * One-byte array set in the static block and passed to the reader for tag 1; the result is
     * cast back to byte[].
     */
    static byte[] cache_vcData;
    static byte[] cache_vcDataV2;
    public int iSubCmd;
    public byte[] vcData;
    public String sMoreUrl;
    public byte[] vcDataV2;
    
    static {
        (AstroRspV2.cache_vcData = new byte[1])[0] = 0;
        (AstroRspV2.cache_vcDataV2 = new byte[1])[0] = 0;
    }
    
    public AstroRspV2() {
        this.iSubCmd = 0;
        this.vcData = null;
        this.sMoreUrl = "";
        this.vcDataV2 = null;
    }
    
    public AstroRspV2(final int iSubCmd, final byte[] vcData, final String sMoreUrl, final byte[] vcDataV2) {
        this.iSubCmd = 0;
        this.vcData = null;
        this.sMoreUrl = "";
        this.vcDataV2 = null;
        this.iSubCmd = iSubCmd;
        this.vcData = vcData;
        this.sMoreUrl = sMoreUrl;
        this.vcDataV2 = vcDataV2;
    }
    
    @Override
    public void writeTo(final JceOutputStream _os) {
        _os.write(this.iSubCmd, 0);
        if (null != this.vcData) {
            _os.write(this.vcData, 1);
        }
        if (null != this.sMoreUrl) {
            _os.write(this.sMoreUrl, 2);
        }
        if (null != this.vcDataV2) {
            _os.write(this.vcDataV2, 3);
        }
    }
    
    @Override
    public void readFrom(final JceInputStream _is) {
        this.iSubCmd = _is.read(this.iSubCmd, 0, false);
        this.vcData = (byte[])_is.read((Object)AstroRspV2.cache_vcData, 1, false);
        this.sMoreUrl = _is.readString(2, false);
        this.vcDataV2 = (byte[])_is.read((Object)AstroRspV2.cache_vcDataV2, 3, false);
    }
    
    public String writeToJsonString() {
        return JSON.toJSONString((Object)this);
    }
    
    /**
     * Parses into a separate AstroRspV2, then copies its four fields onto this object, so the
     * arrays and string are shared with that parsed object rather than copied.
     */
    public void readFromJsonString(final String str) {
        final AstroRspV2 jceObj = JSON.parseObject(str, AstroRspV2.class);
        this.iSubCmd = jceObj.iSubCmd;
        this.vcData = jceObj.vcData;
        this.sMoreUrl = jceObj.sMoreUrl;
        this.vcDataV2 = jceObj.vcDataV2;
    }
    
    /**
     * level is not used; the whole object is appended as one JSON string.
     */
    @Override
    public void display(final StringBuilder sb, final int level) {
        sb.append(this.writeToJsonString());
    }
}
