/*
 * Wraps a list of NewsDimensionUnit entries and serializes it as a single JCE list at tag 0. The
 * list is read back with that tag marked required.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class NewsDimensionParam extends JceStruct {
    public ArrayList<NewsDimensionUnit> units = null;
    static ArrayList<NewsDimensionUnit> cache_units;

    static {
        // The read call is given a one-element list holding a default unit as its sample, so the
        // element type is known when decoding.
        cache_units = new ArrayList<>();
        cache_units.add(new NewsDimensionUnit());
    }

    public NewsDimensionParam() {
    }

    public NewsDimensionParam(ArrayList<NewsDimensionUnit> units) {
        this.units = units;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.units, 0);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.units = (ArrayList) jceInputStream.read(cache_units, 0, true);
    }
}
