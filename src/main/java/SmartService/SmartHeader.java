/*
 * Holds four header strings and pairs each with a fixed number from 0 to 3 in both writeTo and
 * readFrom; both methods must keep the same numbers and order for a round trip to restore every
 * field.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class SmartHeader extends g {

    public java.lang.String businessName = "";
    public java.lang.String guid = "";
    public java.lang.String botKey = "";
    public java.lang.String botToken = "";

    public SmartHeader() {
    }

    public SmartHeader(String businessName, String guid, String botKey, String botToken) {
        this.businessName = businessName;
        this.guid = guid;
        this.botKey = botKey;
        this.botToken = botToken;
    }

    @Override
    public void writeTo(f_2 os) {
        os.a(businessName, 0);
        os.a(guid, 1);
        os.a(botKey, 2);
        os.a(botToken, 3);
    }

    @Override
    public void readFrom(e_2 is) {
        // Every read passes true, matching the unconditional writes in writeTo.
        this.businessName = is.a(0, true);
        this.guid = is.a(1, true);
        this.botKey = is.a(2, true);
        this.botToken = is.a(3, true);
    }
}
