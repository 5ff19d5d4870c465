/*
 * Wraps a list of CRecipeData entries at tag 0 and the strMoreUrl string at tag 1; each is omitted
 * on write when null.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Recipes answer.
 */
public final class CRecipeDataResponse extends JceStruct {
    static ArrayList<CRecipeData> cache_dataVec;

    public ArrayList<CRecipeData> dataVec = null;
    public String strMoreUrl = "";

    public CRecipeDataResponse() {
    }

    public void writeTo(JceOutputStream _os) {
        if (dataVec != null) {
            _os.write(dataVec, 0);
        }
        if (strMoreUrl != null) {
            _os.write(strMoreUrl, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        dataVec = (ArrayList<CRecipeData>) _is.read(cache_dataVec, 0, false);
        strMoreUrl = _is.readString(1, false);
    }

    static {
        // The list holds one default CRecipeData, so the stream has an element to take the type
        // from when decoding tag 0.
        cache_dataVec = new ArrayList<CRecipeData>();
        cache_dataVec.add(new CRecipeData());
    }
}
