/*
 * Binds home and company locations to an account: an id string at tag 0, an account type at tag 1
 * and two GeoLocation values at tags 2 and 3. Unlike the other classes here, writeTo writes all
 * four fields with no null checks, and readFrom passes true for every tag.
 */
package SmartService;

import com.qq.taf.a.e_2;
import com.qq.taf.a.f_2;
import com.qq.taf.a.g;

public final class BindLocationReq extends g
{
    static int cache_eAcctType;
    static GeoLocation cache_stHomeLocation;
    static GeoLocation cache_stCompanyLocation;
    public String sQBId;
    public int eAcctType;
    public GeoLocation stHomeLocation;
    public GeoLocation stCompanyLocation;
    
    static {
        BindLocationReq.cache_eAcctType = 0;
        BindLocationReq.cache_stHomeLocation = new GeoLocation();
        BindLocationReq.cache_stCompanyLocation = new GeoLocation();
    }
    
    /**
     * sQBId starts as an empty string and eAcctType as 0, while both locations start null.
     */
    public BindLocationReq() {
        this.sQBId = "";
        this.eAcctType = 0;
        this.stHomeLocation = null;
        this.stCompanyLocation = null;
    }
    
    public BindLocationReq(final String sQBId, final int eAcctType, final GeoLocation stHomeLocation, final GeoLocation stCompanyLocation) {
        this.sQBId = "";
        this.eAcctType = 0;
        this.stHomeLocation = null;
        this.stCompanyLocation = null;
        this.sQBId = sQBId;
        this.eAcctType = eAcctType;
        this.stHomeLocation = stHomeLocation;
        this.stCompanyLocation = stCompanyLocation;
    }
    
    @Override
    public void writeTo(final f_2 _os) {
        _os.a(this.sQBId, 0);
        _os.a(this.eAcctType, 1);
        _os.a(this.stHomeLocation, 2);
        _os.a(this.stCompanyLocation, 3);
    }
    
    @Override
    public void readFrom(final e_2 _is) {
        // The string read takes only the tag and flag, with no prior value, unlike the int read
        // that follows it.
        this.sQBId = _is.a(0, true);
        this.eAcctType = _is.a(this.eAcctType, 1, true);
        this.stHomeLocation = (GeoLocation)_is.a((g)BindLocationReq.cache_stHomeLocation, 2, true);
        this.stCompanyLocation = (GeoLocation)_is.a((g)BindLocationReq.cache_stCompanyLocation, 3, true);
    }
}
