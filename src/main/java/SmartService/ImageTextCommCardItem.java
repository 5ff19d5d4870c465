/*
 * Holds a destination link at tag 0, a nested ImageInfo at tag 1 and a list of Integer-to-String
 * maps at tag 2; any null field is skipped on write.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Item of an image-and-text card: each content entry maps a field number to its text.
 */
public final class ImageTextCommCardItem extends JceStruct {
    static ImageInfo cache_imageInfo;
    static ArrayList<Map<Integer, String>> cache_vecContentItems;

    public String strDestURL = "";
    public ImageInfo imageInfo = null;
    public ArrayList<Map<Integer, String>> vecContentItems = null;

    public ImageTextCommCardItem() {
    }

    public void writeTo(JceOutputStream _os) {
        if (strDestURL != null) {
            _os.write(strDestURL, 0);
        }
        if (imageInfo != null) {
            _os.write(imageInfo, 1);
        }
        if (vecContentItems != null) {
            _os.write(vecContentItems, 2);
        }
    }

    public void readFrom(JceInputStream _is) {
        strDestURL = _is.readString(0, false);
        imageInfo = (ImageInfo) _is.read(cache_imageInfo, 1, false);
        vecContentItems = (ArrayList<Map<Integer, String>>) _is.read(cache_vecContentItems, 2, false);
    }

    static {
        // Both templates are built once at class load and shared by every instance.
        cache_imageInfo = new ImageInfo();
        cache_vecContentItems = new ArrayList<Map<Integer, String>>();
        // The map needs one entry, key 0 mapped to an empty string, so the stream has key and
        // value types to decode each content map with.
        Map<Integer, String> cache_vecContentItems_0 = new HashMap<Integer, String>();
        cache_vecContentItems_0.put(0, "");
        cache_vecContentItems.add(cache_vecContentItems_0);
    }
}
