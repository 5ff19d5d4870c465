/*
 * Holds a string value and an integer level and serializes them with JCE tags 0 and 1. readFrom
 * reads both back with the required flag set to false.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CardElement extends JceStruct
{
    public String strValue;
    public int iInfoLevel;
    
    public void writeTo(final JceOutputStream jceOutputStream) {
        // A null strValue is left out of the output entirely, whereas iInfoLevel is always
        // written.
        if (this.strValue != null) {
            jceOutputStream.write(this.strValue, 0);
        }
        jceOutputStream.write(this.iInfoLevel, 1);
    }
    
    public void readFrom(final JceInputStream jceInputStream) {
        this.strValue = jceInputStream.readString(0, false);
        // The current iInfoLevel is passed in as the read's default argument.
        this.iInfoLevel = jceInputStream.read(this.iInfoLevel, 1, false);
    }
    
    public CardElement() {
        this.strValue = "";
        this.iInfoLevel = 0;
    }
    
    public CardElement(final String strValue, final int iInfoLevel) {
        this.strValue = "";
        this.iInfoLevel = 0;
        this.strValue = strValue;
        this.iInfoLevel = iInfoLevel;
    }
}
