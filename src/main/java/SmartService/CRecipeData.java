/*
 * Holds one recipe entry: a name, a nested CRecipeImageSet, an int count and a detail link, at JCE
 * tags 0 to 3.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One recipe.
 */
public final class CRecipeData extends JceStruct {
    /**
     * One shared empty CRecipeImageSet that readFrom passes as the template for decoding the
     * nested struct at tag 1.
     */
    static CRecipeImageSet cache_imageSet;

    public String strName = "";
    public CRecipeImageSet imageSet = null;
    public int learnCnt = 0;
    public String strDetailUrl = "";

    public CRecipeData() {
    }

    public void writeTo(JceOutputStream _os) {
        if (strName != null) {
            _os.write(strName, 0);
        }
        if (imageSet != null) {
            _os.write(imageSet, 1);
        }
        // Written even when zero; only the object fields are null-checked.
        _os.write(learnCnt, 2);
        if (strDetailUrl != null) {
            _os.write(strDetailUrl, 3);
        }
    }

    public void readFrom(JceInputStream _is) {
        strName = _is.readString(0, false);
        imageSet = (CRecipeImageSet) _is.read(cache_imageSet, 1, false);
        learnCnt = _is.read(learnCnt, 2, false);
        strDetailUrl = _is.readString(3, false);
    }

    static {
        cache_imageSet = new CRecipeImageSet();
    }
}
