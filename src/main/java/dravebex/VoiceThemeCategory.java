/*
 * Pairs a category id with its name, written at JCE tags 0 and 1 and read back with both marked
 * required. The JSON methods copy the two fields from a temporarily parsed instance.
 */
package dravebex;

import com.qq.component.json.JSON;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class VoiceThemeCategory extends JceStruct {
    public int id = 0;
    public String name = "";

    public VoiceThemeCategory() {
    }

    public VoiceThemeCategory(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.id, 0);
        _os.write(this.name, 1);
    }

    public void readFrom(JceInputStream _is) {
        // Both tags are read as required, so a stream without either one cannot fill a category.
        this.id = _is.read(this.id, 0, true);
        this.name = _is.readString(1, true);
    }

    public String writeToJsonString() {
        return JSON.toJSONString(this);
    }

    public void readFromJsonString(String jsonString) {
        VoiceThemeCategory tmpjceobj = JSON.parseObject(jsonString, VoiceThemeCategory.class);
        this.id = tmpjceobj.id;
        this.name = tmpjceobj.name;
    }
}
