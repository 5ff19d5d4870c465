/*
 * Encodes a parsed request as a JCE struct: three strings at tags 0 to 2, a list of SemanticSlot
 * at tag 3 and a boolean at tag 4. SemanticResponse and XiaoQMenuServiceItem each nest one, and
 * each slot keeps its values as raw bytes.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * What the user asked: domain (service), intent (operation), query and slots.
 */
public final class Semantic extends JceStruct {
    /**
     * One-element prototype; the reader takes the element type of tag 3 from it.
     */
    static ArrayList<SemanticSlot> cache_slots;

    public String domain = "";
    public String intent = "";
    public String query = "";
    public ArrayList<SemanticSlot> slots = null;
    public boolean session_complete = false;

    public Semantic() {
    }

    public void writeTo(JceOutputStream _os) {
        if (domain != null) {
            _os.write(domain, 0);
        }
        if (intent != null) {
            _os.write(intent, 1);
        }
        if (query != null) {
            _os.write(query, 2);
        }
        if (slots != null) {
            _os.write(slots, 3);
        }
        _os.write(session_complete, 4);
    }

    public void readFrom(JceInputStream _is) {
        domain = _is.readString(0, false);
        intent = _is.readString(1, false);
        query = _is.readString(2, false);
        slots = (ArrayList<SemanticSlot>) _is.read(cache_slots, 3, false);
        // session_complete keeps its current value when tag 4 is absent.
        session_complete = _is.read(session_complete, 4, false);
    }

    static {
        cache_slots = new ArrayList<SemanticSlot>();
        cache_slots.add(new SemanticSlot());
    }
}
