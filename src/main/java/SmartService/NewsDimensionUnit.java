/*
 * Pairs an int field with a list of string values and moves them through a JCE stream, the int at
 * tag 0 and the list at tag 1. NewsDimensionParam decodes its units as instances of this class.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class NewsDimensionUnit extends JceStruct {
    static int cache_field;
    static ArrayList<String> cache_values;
    public int field = 0;
    public ArrayList<String> values = null;

    static {
        cache_field = 0;
        // The single empty string gives the read at tag 1 a sample of the element type for the
        // values list.
        cache_values = new ArrayList<>();
        cache_values.add("");
    }

    public NewsDimensionUnit() {
    }

    public NewsDimensionUnit(int field, ArrayList<String> values) {
        this.field = field;
        this.values = values;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.field, 0);
        jceOutputStream.write(this.values, 1);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.field = jceInputStream.read(this.field, 0, true);
        this.values = (ArrayList) jceInputStream.read(cache_values, 1, true);
    }
}
