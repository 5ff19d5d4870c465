/*
 * Holds a link's display name and href, and converts them both to a tagged JCE stream (name at tag
 * 0, href at tag 1) and to a JSON string.
 */
package SmartService;

import com.qq.component.json.JSON;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class LinkObj extends JceStruct {
    public String name = "";
    public String href = "";

    public LinkObj() {
    }

    public LinkObj(String name, String href) {
        this.name = name;
        this.href = href;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.name, 0);
        jceOutputStream.write(this.href, 1);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Both tags are read with the required flag set, in the same order that writeTo uses.
        this.name = jceInputStream.readString(0, true);
        this.href = jceInputStream.readString(1, true);
    }


    public String writeToJsonString() {
        return JSON.toJSONString(this);
    }
    public void readFromJsonString(String json) {
        // Parses the JSON into a temporary instance, then copies both fields onto this object, so
        // the receiver is updated in place.
        LinkObj linkObj = JSON.parseObject(json, LinkObj.class);
        this.name = linkObj.name;
        this.href = linkObj.href;
    }

}
