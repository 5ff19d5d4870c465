/*
 * Wraps one Semantic at JCE tag 0, written only when non-null; readFrom decodes it from the
 * prototype built in the static block.
 */
package DalvaNix;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The semantic of an answer.
 */
public final class SemanticResponse extends JceStruct {
    static Semantic cache_semantic;

    public Semantic semantic = null;

    public SemanticResponse() {
    }

    public void writeTo(JceOutputStream _os) {
        if (semantic != null) {
            _os.write(semantic, 0);
        }
    }

    public void readFrom(JceInputStream _is) {
        semantic = (Semantic) _is.read(cache_semantic, 0, false);
    }

    static {
        cache_semantic = new Semantic();
    }
}
