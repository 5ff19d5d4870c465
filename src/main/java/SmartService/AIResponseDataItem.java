/*
 * Describes one card item as an int data type at tag 0 followed by seven strings at tags 1 to 7,
 * using the same tag map for both writeTo and readFrom.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One item of a template card.
 */
public final class AIResponseDataItem extends JceStruct {
    public int eDataType = 0;
    public String strTitle = "";
    public String strDescription = "";
    public String strContentURL = "";
    public String strDestURL = "";
    public String strDownloadURL = "";
    public String strContentData = "";
    public String strContentID = "";

    public AIResponseDataItem() {
    }

    public void writeTo(JceOutputStream _os) {
        // The type code is always written, even when it is 0, so output from this class always
        // contains tag 0.
        _os.write(eDataType, 0);
        if (strTitle != null) {
            _os.write(strTitle, 1);
        }
        if (strDescription != null) {
            _os.write(strDescription, 2);
        }
        if (strContentURL != null) {
            _os.write(strContentURL, 3);
        }
        if (strDestURL != null) {
            _os.write(strDestURL, 4);
        }
        if (strDownloadURL != null) {
            _os.write(strDownloadURL, 5);
        }
        if (strContentData != null) {
            _os.write(strContentData, 6);
        }
        if (strContentID != null) {
            _os.write(strContentID, 7);
        }
    }

    /**
     * Every field is replaced from the stream; eDataType keeps its current value if tag 0 is
     * absent, while the strings take whatever the stream returns.
     */
    public void readFrom(JceInputStream _is) {
        eDataType = _is.read(eDataType, 0, false);
        strTitle = _is.readString(1, false);
        strDescription = _is.readString(2, false);
        strContentURL = _is.readString(3, false);
        strDestURL = _is.readString(4, false);
        strDownloadURL = _is.readString(5, false);
        strContentData = _is.readString(6, false);
        strContentID = _is.readString(7, false);
    }
}
