/*
 * Wraps one integer interval and moves it through JCE tag 0.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SpeakerInterval extends JceStruct {
    public int lineInterval = 0;

    public SpeakerInterval() {}

    public SpeakerInterval(int interval) {
        this.lineInterval = interval;
    }

    @Override
    public void writeTo(JceOutputStream paramJceOutputStream)
    {
        paramJceOutputStream.write(this.lineInterval, 0);
    }


    @Override
    public void readFrom(JceInputStream paramJceInputStream)
    {
        // Tag 0 is optional here: the current value (0 unless set by the constructor) is passed as
        // the default and kept when the tag is absent.
        this.lineInterval = paramJceInputStream.read(this.lineInterval, 0, false);
    }
}
