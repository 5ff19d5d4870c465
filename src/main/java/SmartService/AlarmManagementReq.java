/*
 * Bundles an alarm operation: a header (tag 0), account info (tag 1), an operation code (tag 2)
 * and an optional list of AlarmInfo entries (tag 3). writeTo writes the first three
 * unconditionally and the list only when it is non-null. readFrom reads the four tags back,
 * passing true for the first three and false for the list.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

import java.util.ArrayList;

public final class AlarmManagementReq extends g
{
    static SmartHeader cache_header;
    static AIAccountBaseInfo cache_accountInfo;
    static int cache_operation;
    /**
     * Seeded in the static block with a single default AlarmInfo and passed to a_9 when reading
     * tag 3.
     */
    static ArrayList<AlarmInfo> cache_alarms;
    public SmartHeader header;
    public AIAccountBaseInfo accountInfo;
    public int operation;
    public ArrayList<AlarmInfo> alarms;
    
    static {
        AlarmManagementReq.cache_header = new SmartHeader();
        AlarmManagementReq.cache_accountInfo = new AIAccountBaseInfo();
        AlarmManagementReq.cache_operation = 0;
        AlarmManagementReq.cache_alarms = new ArrayList<AlarmInfo>();
        final AlarmInfo info = new AlarmInfo();
        AlarmManagementReq.cache_alarms.add(info);
    }
    
    /**
     * operation defaults to 2 here, while cache_operation is 0 and AlarmManagementResp defaults
     * its operation to 0.
     */
    public AlarmManagementReq() {
        this.header = null;
        this.accountInfo = null;
        this.operation = 2;
        this.alarms = null;
    }
    
    public AlarmManagementReq(final SmartHeader header, final AIAccountBaseInfo accountInfo, final int operation, final ArrayList<AlarmInfo> alarms) {
        this.header = null;
        this.accountInfo = null;
        this.operation = 2;
        this.alarms = null;
        this.header = header;
        this.accountInfo = accountInfo;
        this.operation = operation;
        this.alarms = alarms;
    }
    
    @Override
    public void writeTo(final f_2 _os) {
        _os.a(this.header, 0);
        _os.a(this.accountInfo, 1);
        _os.a(this.operation, 2);
        if (null != this.alarms) {
            _os.a(this.alarms, 3);
        }
    }
    
    @Override
    public void readFrom(final e_2 _is) {
        this.header = (SmartHeader)_is.a((g)AlarmManagementReq.cache_header, 0, true);
        this.accountInfo = (AIAccountBaseInfo)_is.a((g)AlarmManagementReq.cache_accountInfo, 1, true);
        // this.operation goes in with the tag, so a default instance enters this read holding 2.
        this.operation = _is.a(this.operation, 2, true);
        this.alarms = (ArrayList<AlarmInfo>)_is.a_9(AlarmManagementReq.cache_alarms, 3, false);
    }
}
