/*
 * Returns the outcome of an alarm operation: a SmartResult at tag 0, the operation code at tag 1
 * and an optional AlarmInfo list at tag 2. The list sits one tag lower than in AlarmManagementReq
 * because there is no header. writeTo skips the list when it is null, and readFrom passes true
 * only for the result.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

import java.util.ArrayList;

public final class AlarmManagementResp extends g
{
    static SmartResult cache_result;
    static int cache_operation;
    static ArrayList<AlarmInfo> cache_alarms;
    public SmartResult result;
    public int operation;
    public ArrayList<AlarmInfo> alarms;
    
    static {
        AlarmManagementResp.cache_result = new SmartResult();
        AlarmManagementResp.cache_operation = 0;
        // Same one-element seed list as in AlarmManagementReq, handed to a_9 for tag 2.
        AlarmManagementResp.cache_alarms = new ArrayList<AlarmInfo>();
        final AlarmInfo info = new AlarmInfo();
        AlarmManagementResp.cache_alarms.add(info);
    }
    
    public AlarmManagementResp() {
        this.result = null;
        this.operation = 0;
        this.alarms = null;
    }
    
    /**
     * Values are stored as given, so passing a null list leaves tag 2 out of writeTo.
     */
    public AlarmManagementResp(final SmartResult result, final int operation, final ArrayList<AlarmInfo> alarms) {
        this.result = null;
        this.operation = 0;
        this.alarms = null;
        this.result = result;
        this.operation = operation;
        this.alarms = alarms;
    }
    
    @Override
    public void writeTo(final f_2 _os) {
        _os.a(this.result, 0);
        _os.a(this.operation, 1);
        if (null != this.alarms) {
            _os.a(this.alarms, 2);
        }
    }
    
    @Override
    public void readFrom(final e_2 _is) {
        this.result = (SmartResult)_is.a((g)AlarmManagementResp.cache_result, 0, true);
        this.operation = _is.a(this.operation, 1, false);
        this.alarms = (ArrayList<AlarmInfo>)_is.a_9(AlarmManagementResp.cache_alarms, 2, false);
    }
}
