/*
 * Describes one alarm: device info (tag 0), an id (tag 1), a repeat type (tag 2), a time (tag 3)
 * and a note (tag 4). writeTo writes the first four unconditionally and the note only when it is
 * non-null, and readFrom reads them back by the same tags.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class AlarmInfo extends g
{
    /**
     * Shared instance built in the static block and given to the reader for tag 0.
     */
    static AIDeviceBaseInfo cache_deviceInfo;
    static int cache_repeatType;
    public AIDeviceBaseInfo deviceInfo;
    public long alarmId;
    public int repeatType;
    public long alarmTime;
    public String note;
    
    static {
        AlarmInfo.cache_deviceInfo = new AIDeviceBaseInfo();
        AlarmInfo.cache_repeatType = 0;
    }
    
    public AlarmInfo() {
        this.deviceInfo = null;
        this.alarmId = 0L;
        this.repeatType = 0;
        this.alarmTime = 0L;
        this.note = "";
    }
    
    public AlarmInfo(final AIDeviceBaseInfo deviceInfo, final long alarmId, final int repeatType, final long alarmTime, final String note) {
        this.deviceInfo = null;
        this.alarmId = 0L;
        this.repeatType = 0;
        this.alarmTime = 0L;
        this.note = "";
        this.deviceInfo = deviceInfo;
        this.alarmId = alarmId;
        this.repeatType = repeatType;
        this.alarmTime = alarmTime;
        this.note = note;
    }
    
    @Override
    public void writeTo(final f_2 _os) {
        _os.a(this.deviceInfo, 0);
        _os.a(this.alarmId, 1);
        _os.a(this.repeatType, 2);
        _os.a(this.alarmTime, 3);
        if (null != this.note) {
            _os.a(this.note, 4);
        }
    }
    
    @Override
    public void readFrom(final e_2 _is) {
        // deviceInfo is the only read in this class that passes true; the other four pass false.
        this.deviceInfo = (AIDeviceBaseInfo)_is.a((g)AlarmInfo.cache_deviceInfo, 0, true);
        // Each primitive read passes the field's current value with its tag and stores the
        // returned value.
        this.alarmId = _is.a(this.alarmId, 1, false);
        this.repeatType = _is.a(this.repeatType, 2, false);
        this.alarmTime = _is.a(this.alarmTime, 3, false);
        this.note = _is.a(4, false);
    }
}
