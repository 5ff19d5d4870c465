package android.qrom.tcm;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the TCM push library (native qrom_tms_tcm_0.3) and its push server: startPush opens
 * the "connection", sendPacket keeps each packet sent on it, and push() delivers a push answer
 * (PushRsp JCE bytes set up by the test or try) to the app the way the library does, through
 * QRomTCMService.onPushReceived. Nothing is delivered while no connection is open.
 */
@Implements(value = QRomTCMService.class, isInAndroidSdk = false)
public class ShadowQRomTCMService {
    private static String packageName;
    private static final List<byte[]> sent = new ArrayList<>();

    @Implementation
    protected static int startPush(String pkg, String qua) {
        packageName = pkg;
        return 0;
    }

    @Implementation
    protected static int sendPacket(byte[] packet) {
        if (packageName == null) {
            return -1;
        }
        synchronized (sent) {
            sent.add(packet);
        }
        return 0;
    }

    /** Delivers a push answer on the open connection; false when none is open. */
    public static boolean push(byte[] pushRsp) {
        if (packageName == null) {
            return false;
        }
        QRomTCMService.onPushReceived(pushRsp);
        return true;
    }

    /** The package that opened the connection, or null. */
    public static String connectedPackage() {
        return packageName;
    }

    public static List<byte[]> sentPackets() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    @Resetter
    public static void reset() {
        packageName = null;
        synchronized (sent) {
            sent.clear();
        }
    }
}
