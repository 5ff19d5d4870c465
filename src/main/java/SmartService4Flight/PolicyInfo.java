/*
 * Carries one integer price at tag 0. writeTo writes it even when it is zero, and readFrom passes
 * the current value as the default for a missing tag.
 */
package SmartService4Flight;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A fare.
 */
public final class PolicyInfo extends JceStruct {
    public int iPrice = 0;

    public PolicyInfo() {
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(iPrice, 0);
    }

    public void readFrom(JceInputStream _is) {
        iPrice = _is.read(iPrice, 0, false);
    }
}
