/*
 * Describes a wallpaper with nine fields on JCE tags 0 to 8, in the order of the full
 * constructor's parameters. writeTo always emits id, size and isProcessed, and skips the category
 * and every string other than name when null. readFrom requires only id and name, and decodes the
 * category through the static template. JSON conversion copies the fields from a temporarily
 * parsed instance.
 */
package dravebex;

import com.qq.component.json.JSON;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class VoiceWallpaper extends JceStruct {
    static VoiceWallpaperCategory cache_category = new VoiceWallpaperCategory();
    public String author = "";
    public VoiceWallpaperCategory category = null;
    public int id = 0;
    /**
     * Defaults to true, and readFrom passes the current value for tag 7, so a stream without that
     * tag leaves a fresh wallpaper marked processed.
     */
    public boolean isProcessed = true;
    public String name = "";
    public String originalUrl = "";
    public String previewUrl = "";
    public int size = 0;
    public String thumbnailUrl = "";

    public VoiceWallpaper() {
    }

    public VoiceWallpaper(int id, String name, VoiceWallpaperCategory category, int size, String author, String thumbnailUrl, String originalUrl, boolean isProcessed, String previewUrl) {
        this.id = id;
        this.name = name;
        this.category = category;
        this.size = size;
        this.author = author;
        this.thumbnailUrl = thumbnailUrl;
        this.originalUrl = originalUrl;
        this.isProcessed = isProcessed;
        this.previewUrl = previewUrl;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.id, 0);
        _os.write(this.name, 1);
        if (this.category != null) {
            _os.write(this.category, 2);
        }
        _os.write(this.size, 3);
        if (this.author != null) {
            _os.write(this.author, 4);
        }
        if (this.thumbnailUrl != null) {
            _os.write(this.thumbnailUrl, 5);
        }
        if (this.originalUrl != null) {
            _os.write(this.originalUrl, 6);
        }
        _os.write(this.isProcessed, 7);
        if (this.previewUrl != null) {
            _os.write(this.previewUrl, 8);
        }
    }

    public void readFrom(JceInputStream _is) {
        this.id = _is.read(this.id, 0, true);
        this.name = _is.readString(1, true);
        // cache_category is the template for decoding the nested category at tag 2.
        this.category = (VoiceWallpaperCategory) _is.read(cache_category, 2, false);
        this.size = _is.read(this.size, 3, false);
        this.author = _is.readString(4, false);
        this.thumbnailUrl = _is.readString(5, false);
        this.originalUrl = _is.readString(6, false);
        this.isProcessed = _is.read(this.isProcessed, 7, false);
        this.previewUrl = _is.readString(8, false);
    }

    public String writeToJsonString() {
        return JSON.toJSONString(this);
    }

    public void readFromJsonString(String jsonString) {
        // Copying the nine fields from the parsed temporary keeps this object in place, and this
        // list must grow with any new field.
        VoiceWallpaper tmpjceobj = JSON.parseObject(jsonString, VoiceWallpaper.class);
        this.id = tmpjceobj.id;
        this.name = tmpjceobj.name;
        this.category = tmpjceobj.category;
        this.size = tmpjceobj.size;
        this.author = tmpjceobj.author;
        this.thumbnailUrl = tmpjceobj.thumbnailUrl;
        this.originalUrl = tmpjceobj.originalUrl;
        this.isProcessed = tmpjceobj.isProcessed;
        this.previewUrl = tmpjceobj.previewUrl;
    }
}
