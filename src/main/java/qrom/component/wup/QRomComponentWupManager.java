package qrom.component.wup;

import android.content.Context;

import com.qq.jce.wup.UniPacket;

import java.util.concurrent.atomic.AtomicInteger;

import qrom.component.log.QRomLog;
import qrom.component.wup.apiv2.WupException;
import qrom.component.wup.base.ContextHolder;
import qrom.component.wup.base.RunEnv;
import qrom.component.wup.transport.WupTransport;

/**
 * Base of the app's WUP managers: sends a UniPacket to the WUP proxy on a background thread and
 * hands the raw answer (or the failure) to onReceiveAllData / onReceiveError with the ids the
 * request was made with.
 */
public abstract class QRomComponentWupManager {
    private static final String TAG = "QRomComponentWupManager";
    private static final AtomicInteger sRequestId = new AtomicInteger(0);

    private Context mContext;
    private byte[] mGuid;

    public void startup(Context context) {
        // The application context is kept when there is one, so an Activity passed in is not held.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ContextHolder.setApplicationContext(mContext);
    }

    /**
     * Sends the packet once (no retry). Returns the request id, or -1 when the packet can't be
     * encoded.
     */
    public int requestWupNoRetry(final int fromModelType, final int operType, UniPacket packet, final long timeout) {
        if (packet == null) {
            return -1;
        }
        // Ids are shared by all managers in the process. They start at 1 and wrap to negative
        // values after Integer.MAX_VALUE.
        final int requestId = nextRequestId();
        final String serviceName = packet.getServantName();
        final byte[] body;
        try {
            // The id is written into the packet before encoding, so the answer's callbacks carry
            // the same id. A failed encode still uses up an id.
            packet.setRequestId(requestId);
            body = packet.encode();
        } catch (Exception e) {
            QRomLog.e(TAG, "requestWupNoRetry encode failed: " + e);
            return -1;
        }
        // One extra-data object is shared by the request and its callback.
        final QRomWupReqExtraData reqExtraData = new QRomWupReqExtraData();
        WupTransport.execute(new Runnable() {
            @Override
            public void run() {
                byte[] response;
                try {
                    // Runs on the transport's thread, so both callbacks are called there and not
                    // on the caller's thread.
                    response = WupTransport.send(RunEnv.get().getEnvType(), body, timeout);
                } catch (WupException e) {
                    // A failed send is reported once and not retried.
                    QRomLog.w(TAG, "request " + requestId + " to " + serviceName + " failed: " + e.getErrorCode() + " " + e.getErrorMsg());
                    onReceiveError(fromModelType, requestId, operType, reqExtraData, new QRomWupRspExtraData(), serviceName, e.getErrorCode(), e.getErrorMsg());
                    return;
                }
                onReceiveAllData(fromModelType, requestId, operType, reqExtraData, new QRomWupRspExtraData(), serviceName, response);
            }
        });
        return requestId;
    }

    /** A new request id, unique among this process's WUP requests. */
    protected static int nextRequestId() {
        return sRequestId.incrementAndGet();
    }

    /** The GUID the component holds, or null while it has none. */
    public byte[] getGUIDBytes() {
        return mGuid;
    }

    public String getGUIDStr() {
        // Gives "" while no GUID is held.
        return mGuid == null ? "" : QRomWupDataBuilder.byteToHexString(mGuid);
    }

    public String getQua() {
        // Before startup, the context ContextHolder holds is used.
        return QRomQuaFactory.buildQua(mContext != null ? mContext : ContextHolder.getApplicationContext());
    }

    public abstract void onGuidChanged(byte[] guid);

    public abstract void onReceiveAllData(int fromModelType, int requestId, int operType, QRomWupReqExtraData reqExtraData,
            QRomWupRspExtraData rspExtraData, String serviceName, byte[] response);

    public abstract void onReceiveError(int fromModelType, int requestId, int operType, QRomWupReqExtraData reqExtraData,
            QRomWupRspExtraData rspExtraData, String serviceName, int errorCode, String errorMsg);
}
