/*
 * Describes a downloadable voice theme with seventeen fields and maps them onto JCE tags 0 to 16.
 * The tag order matches the full constructor's parameter order, not the order of the field
 * declarations. writeTo skips the nullable strings, the category and the preview list when they
 * are null. readFrom requires only id and name, and uses the static cache objects as templates for
 * the category struct and the string list. The JSON methods round-trip the same fields through a
 * temporary instance.
 */
package dravebex;

import com.qq.component.json.JSON;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class VoiceTheme extends JceStruct {
    static VoiceThemeCategory cache_category = new VoiceThemeCategory();
    static ArrayList<String> cache_previewPicUrls = new ArrayList<>();
    public String author = "";
    public VoiceThemeCategory category = null;
    public String cover = "";
    public String downloadUrl = "";
    public String md5 = "";
    public int downLoadTimes = 0;
    public int id = 0;
    public String name = "";
    public int size = 0;
    public long updateTime = 0;
    public int themeVersion = 0;
    public int versionCode = 0;
    public String themePackage = "";
    public int qubeMinVersion = 0;
    public int qubeMaxVersion = 0;
    public ArrayList<String> previewPicUrls = null;
    public long onlineTime = 0;

    static {
        // The single empty string gives the list template an element of type String, which tells
        // the reader what to decode inside the list at tag 7.
        cache_previewPicUrls.add("");
    }

    public VoiceTheme() {
    }

    /**
     * Parameters follow tag order, from id at tag 0 to onlineTime at tag 16.
     */
    public VoiceTheme(int id, String name, VoiceThemeCategory category, String downloadUrl, String author, int size, String cover, ArrayList<String> previewPicUrls, int versionCode, long updateTime, String md5, int themeVersion, int qubeMinVersion, int qubeMaxVersion, String themePackage, int downLoadTimes, long onlineTime) {
        this.id = id;
        this.name = name;
        this.category = category;
        this.downloadUrl = downloadUrl;
        this.author = author;
        this.size = size;
        this.cover = cover;
        this.previewPicUrls = previewPicUrls;
        this.versionCode = versionCode;
        this.updateTime = updateTime;
        this.md5 = md5;
        this.themeVersion = themeVersion;
        this.qubeMinVersion = qubeMinVersion;
        this.qubeMaxVersion = qubeMaxVersion;
        this.themePackage = themePackage;
        this.downLoadTimes = downLoadTimes;
        this.onlineTime = onlineTime;
    }

    /**
     * Primitive fields are always written, so their default of 0 still appears in the output. Only
     * reference fields holding null are left out.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.id, 0);
        _os.write(this.name, 1);
        if (this.category != null) {
            _os.write(this.category, 2);
        }
        if (this.downloadUrl != null) {
            _os.write(this.downloadUrl, 3);
        }
        if (this.author != null) {
            _os.write(this.author, 4);
        }
        _os.write(this.size, 5);
        if (this.cover != null) {
            _os.write(this.cover, 6);
        }
        if (this.previewPicUrls != null) {
            _os.write(this.previewPicUrls, 7);
        }
        _os.write(this.versionCode, 8);
        _os.write(this.updateTime, 9);
        if (this.md5 != null) {
            _os.write(this.md5, 10);
        }
        _os.write(this.themeVersion, 11);
        _os.write(this.qubeMinVersion, 12);
        _os.write(this.qubeMaxVersion, 13);
        if (this.themePackage != null) {
            _os.write(this.themePackage, 14);
        }
        _os.write(this.downLoadTimes, 15);
        _os.write(this.onlineTime, 16);
    }

    public void readFrom(JceInputStream _is) {
        // For each primitive the current value is passed to the read, so an absent optional tag
        // keeps what the field already held, such as 0 on a fresh instance.
        this.id = _is.read(this.id, 0, true);
        this.name = _is.readString(1, true);
        this.category = (VoiceThemeCategory) _is.read(cache_category, 2, false);
        this.downloadUrl = _is.readString(3, false);
        this.author = _is.readString(4, false);
        this.size = _is.read(this.size, 5, false);
        this.cover = _is.readString(6, false);
        // The raw cast gives the decoded list back as the field's type; the template's String
        // element determines the element type.
        this.previewPicUrls = (ArrayList) _is.read(cache_previewPicUrls, 7, false);
        this.versionCode = _is.read(this.versionCode, 8, false);
        this.updateTime = _is.read(this.updateTime, 9, false);
        this.md5 = _is.readString(10, false);
        this.themeVersion = _is.read(this.themeVersion, 11, false);
        this.qubeMinVersion = _is.read(this.qubeMinVersion, 12, false);
        this.qubeMaxVersion = _is.read(this.qubeMaxVersion, 13, false);
        this.themePackage = _is.readString(14, false);
        this.downLoadTimes = _is.read(this.downLoadTimes, 15, false);
        this.onlineTime = _is.read(this.onlineTime, 16, false);
    }

    public String writeToJsonString() {
        return JSON.toJSONString(this);
    }

    public void readFromJsonString(String jsonString) {
        // Parsing into a temporary instance and copying all seventeen fields keeps this object's
        // identity. A field added to the class must be copied here as well as handled in writeTo
        // and readFrom.
        VoiceTheme tmpjceobj = JSON.parseObject(jsonString, VoiceTheme.class);
        this.id = tmpjceobj.id;
        this.name = tmpjceobj.name;
        this.category = tmpjceobj.category;
        this.downloadUrl = tmpjceobj.downloadUrl;
        this.author = tmpjceobj.author;
        this.size = tmpjceobj.size;
        this.cover = tmpjceobj.cover;
        this.previewPicUrls = tmpjceobj.previewPicUrls;
        this.versionCode = tmpjceobj.versionCode;
        this.updateTime = tmpjceobj.updateTime;
        this.md5 = tmpjceobj.md5;
        this.themeVersion = tmpjceobj.themeVersion;
        this.qubeMinVersion = tmpjceobj.qubeMinVersion;
        this.qubeMaxVersion = tmpjceobj.qubeMaxVersion;
        this.themePackage = tmpjceobj.themePackage;
        this.downLoadTimes = tmpjceobj.downLoadTimes;
        this.onlineTime = tmpjceobj.onlineTime;
    }
}
