package android.qrom.tcm;

/**
 * Binding of the TCM push library (native qrom_tms_tcm_0.3), which keeps the connection to the
 * push server: startPush opens it for the app, sendPacket sends a framed push request on it, and
 * the library hands each push answer (PushRsp JCE bytes) to onPushReceived.
 */
public final class QRomTCMService {
    public interface Receiver {
        void onReceive(byte[] pushRsp);
    }

    /**
     * Volatile, so a receiver set on one thread is seen by whatever thread calls onPushReceived.
     */
    private static volatile Receiver sReceiver;

    /** True when this class is the ROM framework's own (loaded by the boot class loader), not the app's copy. */
    public static boolean isInFramework() {
        return QRomTCMService.class.getClassLoader() == Object.class.getClassLoader();
    }

    public static void setReceiver(Receiver receiver) {
        sReceiver = receiver;
    }

    /** Opens the push connection; 0 on success. */
    public static native int startPush(String packageName, String qua);

    /** Sends a packet on the push connection; 0 on success. */
    public static native int sendPacket(byte[] packet);

    /** Called by the native library with each push answer the server sends. */
    public static void onPushReceived(byte[] pushRsp) {
        // Read once into a local so a concurrent setReceiver(null) can't clear it between check
        // and call; with no receiver the answer is dropped.
        Receiver receiver = sReceiver;
        if (receiver != null) {
            receiver.onReceive(pushRsp);
        }
    }
}
