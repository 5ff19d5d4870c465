/*
 * Holds a list of FmDataItem entries and converts it to and from JCE binary streams under tag 0,
 * and to and from JSON text.
 */
package DalvaNix;

import com.qq.component.json.JSON;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;


public final class FmData extends JceStruct
{

    public FmData()
    {
        vActionList = null;
    }

    public FmData(ArrayList<FmDataItem> arraylist)
    {
        vActionList = null;
        vActionList = arraylist;
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        // A null list writes nothing, so tag 0 is left out of the stream rather than written as an
        // empty list.
        if (vActionList != null)
            jceoutputstream.write(vActionList, 0);
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        // The static template list tells the stream the element type for tag 0, and the decoded
        // list replaces the current one.
        vActionList = (ArrayList)jceinputstream.read(cache_vActionList, 0, false);
    }

    public String writeToJsonString()
    {
        return JSON.toJSONString(this);
    }

    public void readFromJsonString(String s)
    {
        // Parses the text into a temporary FmData and keeps only its list.
        vActionList = JSON.parseObject(s, FmData.class).vActionList;
    }

    static ArrayList<FmDataItem> cache_vActionList;
    public ArrayList<FmDataItem> vActionList;

    // Template list with one element so the reader knows the element type
    static 
    {
        // Built once at class load, and every readFrom call uses this same shared instance.
        cache_vActionList = new ArrayList<>();
        FmDataItem fmdataitem = new FmDataItem();
        cache_vActionList.add(fmdataitem);
    }
}
