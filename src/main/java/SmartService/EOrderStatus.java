/*
 * Integer codes for order states. The tens digit picks the operation (0 payment, 1 full refund, 2
 * partial refund) and the units digit picks the stage (1 untreated, 2 processing, 3 success, 4
 * failure), so 23 means a partial refund that succeeded.
 */
package SmartService;

import java.io.Serializable;

public final class EOrderStatus implements Serializable
{
    public static final int _EPaySuccessStatus = 3;
    public static final int _EPayUntreatedStatus = 1;
    public static final int _EPayProcessingStatus = 2;
    public static final int _EPayFailureStatus = 4;
    public static final int _ERefundAllSuccessStatus = 13;
    public static final int _ERefundAllUntreatedStatus = 11;
    public static final int _ERefundAllProcessingStatus = 12;
    public static final int _ERefundAllFailureStatus = 14;
    public static final int _ERefundPartSuccessStatus = 23;
    public static final int _ERefundPartUntreatedStatus = 21;
    public static final int _ERefundPartProcessingStatus = 22;
    public static final int _ERefundPartFailureStatus = 24;
    
    public EOrderStatus() {
    }
}
