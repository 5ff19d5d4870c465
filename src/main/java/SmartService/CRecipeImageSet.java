/*
 * Holds three image link strings for a recipe at tags 0 to 2 and serves as the nested struct
 * inside CRecipeData.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The pictures of a recipe in their sizes.
 */
public final class CRecipeImageSet extends JceStruct {
    public String str600ImageUrl = "";
    public String strOriginImageUrl = "";
    public String strBaseImageUrl = "";

    public CRecipeImageSet() {
    }

    public void writeTo(JceOutputStream _os) {
        if (str600ImageUrl != null) {
            _os.write(str600ImageUrl, 0);
        }
        if (strOriginImageUrl != null) {
            _os.write(strOriginImageUrl, 1);
        }
        if (strBaseImageUrl != null) {
            _os.write(strBaseImageUrl, 2);
        }
    }

    /**
     * Fields are read in ascending tag order to match writeTo, and each read replaces the
     * empty-string default set at construction.
     */
    public void readFrom(JceInputStream _is) {
        str600ImageUrl = _is.readString(0, false);
        strOriginImageUrl = _is.readString(1, false);
        strBaseImageUrl = _is.readString(2, false);
    }
}
