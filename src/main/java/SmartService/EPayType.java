/*
 * Integer codes for the two payment types, both WeChat variants.
 */
package SmartService;

import java.io.Serializable;

public final class EPayType implements Serializable
{
    public static final int _EPayTypeWechat = 1;
    public static final int _EPayTypeWechatH5 = 2;
    
    public EPayType() {
    }
}
