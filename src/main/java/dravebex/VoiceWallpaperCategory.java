/*
 * Holds a wallpaper category's id and name at JCE tags 0 and 1, both read as required. JSON
 * conversion copies the two fields from a temporarily parsed instance.
 */
package dravebex;

import com.qq.component.json.JSON;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class VoiceWallpaperCategory extends JceStruct {
    public int id = 0;
    public String name = "";

    public VoiceWallpaperCategory() {
    }

    public VoiceWallpaperCategory(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.id, 0);
        _os.write(this.name, 1);
    }

    public void readFrom(JceInputStream _is) {
        // Both tags are read as required, even though VoiceWallpaper carries this struct as its
        // optional tag 2.
        this.id = _is.read(this.id, 0, true);
        this.name = _is.readString(1, true);
    }

    public String writeToJsonString() {
        return JSON.toJSONString(this);
    }

    public void readFromJsonString(String jsonString) {
        VoiceWallpaperCategory tmpjceobj = JSON.parseObject(jsonString, VoiceWallpaperCategory.class);
        this.id = tmpjceobj.id;
        this.name = tmpjceobj.name;
    }
}
