/*
 * Wraps a list of AstroMatchNode entries at tag 0. The second constructor keeps the list it is
 * given rather than building a new one. writeTo omits the list when it is null.
 */
package TIRI;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Sign match answer.
 */
public final class AstroMatch extends JceStruct {
    /**
     * One-element list whose node tells readFrom the element type for tag 0; it is filled once in
     * the static block.
     */
    static ArrayList<AstroMatchNode> cache_vcMatchNode;

    public ArrayList<AstroMatchNode> vcMatchNode = null;

    public AstroMatch() {
    }

    public AstroMatch(ArrayList<AstroMatchNode> vcMatchNode) {
        this.vcMatchNode = vcMatchNode;
    }

    public void writeTo(JceOutputStream _os) {
        if (vcMatchNode != null) {
            _os.write(vcMatchNode, 0);
        }
    }

    public void readFrom(JceInputStream _is) {
        vcMatchNode = (ArrayList<AstroMatchNode>) _is.read(cache_vcMatchNode, 0, false);
    }

    static {
        cache_vcMatchNode = new ArrayList<AstroMatchNode>();
        cache_vcMatchNode.add(new AstroMatchNode());
    }
}
