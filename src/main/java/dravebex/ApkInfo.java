package dravebex;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * An app version the update check offers.
 */
public final class ApkInfo extends JceStruct {
    /**
     * These defaults stay in place when the object is never read.
     */
    public String packageName = "";
    public String channel = "";
    public String title = "";
    public String versionName = "";
    public int versionCode = 0;
    public String fileName = "";
    public long size = 0;
    public long releaseTime = 0;
    public String md5 = "";
    public String downloadUrl = "";
    public String summary = "";
    public String description = "";
    public boolean force = false;
    public String lc = "";
    public int lcid = 0;
    public int minVersionCode = 0;
    public int maxVersionCode = 0;
    public String minOsVersion = "";
    public String maxOsVersion = "";

    public ApkInfo() {
    }

    public void writeTo(JceOutputStream _os) {
        // The tags 0 to 18 must match the peer's definition of this struct; changing a tag or a
        // type breaks decoding on either side. A null string is left out of the stream.
        if (packageName != null) {
            _os.write(packageName, 0);
        }
        if (channel != null) {
            _os.write(channel, 1);
        }
        if (title != null) {
            _os.write(title, 2);
        }
        if (versionName != null) {
            _os.write(versionName, 3);
        }
        // Primitive fields are always written.
        _os.write(versionCode, 4);
        if (fileName != null) {
            _os.write(fileName, 5);
        }
        _os.write(size, 6);
        _os.write(releaseTime, 7);
        if (md5 != null) {
            _os.write(md5, 8);
        }
        if (downloadUrl != null) {
            _os.write(downloadUrl, 9);
        }
        if (summary != null) {
            _os.write(summary, 10);
        }
        if (description != null) {
            _os.write(description, 11);
        }
        _os.write(force, 12);
        if (lc != null) {
            _os.write(lc, 13);
        }
        _os.write(lcid, 14);
        _os.write(minVersionCode, 15);
        _os.write(maxVersionCode, 16);
        if (minOsVersion != null) {
            _os.write(minOsVersion, 17);
        }
        if (maxOsVersion != null) {
            _os.write(maxOsVersion, 18);
        }
    }

    /**
     * Every field is read as optional. For primitives, the current value is the default kept when
     * the tag is absent.
     */
    public void readFrom(JceInputStream _is) {
        packageName = _is.readString(0, false);
        channel = _is.readString(1, false);
        title = _is.readString(2, false);
        versionName = _is.readString(3, false);
        versionCode = _is.read(versionCode, 4, false);
        fileName = _is.readString(5, false);
        size = _is.read(size, 6, false);
        releaseTime = _is.read(releaseTime, 7, false);
        md5 = _is.readString(8, false);
        downloadUrl = _is.readString(9, false);
        summary = _is.readString(10, false);
        description = _is.readString(11, false);
        force = _is.read(force, 12, false);
        lc = _is.readString(13, false);
        lcid = _is.read(lcid, 14, false);
        minVersionCode = _is.read(minVersionCode, 15, false);
        maxVersionCode = _is.read(maxVersionCode, 16, false);
        minOsVersion = _is.readString(17, false);
        maxOsVersion = _is.readString(18, false);
    }
}
