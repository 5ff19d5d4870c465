package middle.tcm;

import android.content.Context;

/**
 * Stand-in for the TCM push service host (the maker's push process with its native
 * qrom_tms_tcm library). Registration itself goes through qrom.component.push.TCMManager over
 * WUP; the host process has nothing to start here.
 */
public class TCMServiceImpl {
    public static void init(Context context) {
    }
}
