/*
 * Carries one name string and converts it to and from JCE binary at tag 0, or to and from JSON
 * text.
 */
package SmartService;

import com.qq.component.json.JSON;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ShortVideoDataItem extends JceStruct {

    public java.lang.String sName = "";

    public ShortVideoDataItem() {
    }

    public ShortVideoDataItem(java.lang.String name) {
        this.sName = name;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(sName, 0);
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Tag 0 is read as required, so input lacking it fails instead of leaving the empty
        // default in place.
        sName = is.readString(0, true);
    }

    public String writeToJsonString() {
        return JSON.toJSONString(this);
    }

    public void readFromJsonString(String jsonString) {
        // Parses into a temporary instance and copies only its name, so this object keeps its
        // identity.
        ShortVideoDataItem jceObj = JSON.parseObject(jsonString, ShortVideoDataItem.class);
        this.sName = jceObj.sName;
    }
}
