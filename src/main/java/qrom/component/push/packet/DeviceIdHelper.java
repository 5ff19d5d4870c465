/*
 * Reads the phone's telephony device identifier and trims it, returning null whenever the context,
 * the telephony service or the identifier is missing, or the lookup throws.
 */
package qrom.component.push.packet;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceIdHelper
{
    private static final String tag = DeviceIdHelper.class.getSimpleName();

    public static String getDeviceId(Context context)
    {
        String re = null;
        if (context != null)
        {
            try
            {
                TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (phoneMgr != null)
                {
                    // Without phone-state permission this throws SecurityException, which returns
                    // null silently; other exceptions print a stack trace and also return null.
                    String imei = phoneMgr.getDeviceId();
                    if (imei != null)
                    {
                        // Only surrounding whitespace is removed, so a blank identifier comes back
                        // as an empty string, not null.
                        re = imei.trim();
                    }
                }
            }
            catch (SecurityException secE)
            {
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return re;
    }
}
