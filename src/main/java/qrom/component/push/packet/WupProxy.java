package qrom.component.push.packet;

import qrom.component.push.common.storage.UserInfo;

/**
 * The push SDK's link to the WUP component: whether the component is in the app, and the ROM id
 * (the user id the push server gave; 0 while there is none).
 */
public final class WupProxy {
    private static final WupProxy instance = new WupProxy();

    public static WupProxy getInstance() {
        return instance;
    }

    /**
     * The WUP component counts as present when its QUA factory class loads. Throwable is caught so
     * that linkage errors also give false.
     */
    public static boolean isOpenWup() {
        try {
            Class.forName("qrom.component.wup.QRomQuaFactory");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public long getRomId() {
        try {
            // A missing or non-numeric user id gives 0.
            return Long.parseLong(UserInfo.getInstance().getUserId());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
