/*
 * Base for one asynchronous WUP call of a fixed servant and function. start encodes the packet on
 * the calling thread, then sends it and decodes the answer in a task on WupTransport's executor.
 * Results reach the subclass only through handleFinished or handleError, which run on the option's
 * callback looper when one is set. Each instance takes its request id at construction, so one
 * object stands for one call.
 */
package qrom.component.wup.apiv2;

import android.os.Handler;

import com.qq.a.a.e_2;
import com.qq.jce.wup.UniPacket;

import java.util.concurrent.atomic.AtomicInteger;

import qrom.component.log.QRomLog;
import qrom.component.wup.transport.WupTransport;

/**
 * One call of servant.function: start() fills a request packet through fillReqUniPacket, sends
 * it on a background thread, fills the method's fields from the answer through
 * fillFieldsByUniPacket and then calls handleFinished, or handleError when sending or decoding
 * failed. Stubs override the overload of the packet type they use.
 */
public abstract class AsyncWupMethod {
    /**
     * Error codes this class raises itself for local encode and decode failures.
     */
    public static final int ERR_ENCODE = -10;
    public static final int ERR_DECODE = -11;

    private static final String TAG = "AsyncWupMethod";
    private static final AtomicInteger sRequestId = new AtomicInteger(0);

    protected final AsyncWupOption mWupOption;
    private final String mServantName;
    private final String mFuncName;
    private final int mRequestId;

    public AsyncWupMethod(String servantName, String funcName, AsyncWupOption option) {
        mServantName = servantName;
        mFuncName = funcName;
        mWupOption = option;
        // Ids come from a counter shared by every instance in the process, starting at 1.
        mRequestId = sRequestId.incrementAndGet();
    }

    public int getRequestId() {
        return mRequestId;
    }

    public String getServantName() {
        return mServantName;
    }

    public String getFuncName() {
        return mFuncName;
    }

    public void start() {
        final byte[] body;
        try {
            e_2 packet = new e_2();
            packet.setEncodeName("UTF-8");
            if (mWupOption.isUseUniPacketV3()) {
                packet.useVersion3();
            }
            packet.setServantName(mServantName);
            packet.setFuncName(mFuncName);
            packet.setRequestId(mRequestId);
            // The packet is handed to both fill overloads, first as UniPacket and then as its own
            // type, so a stub that overrides either one fills the request.
            fillReqUniPacket((UniPacket) packet);
            fillReqUniPacket(packet);
            body = packet.encode();
        } catch (Exception e) {
            QRomLog.e(TAG, mServantName + "." + mFuncName + " encode failed: " + e);
            // An encode failure is reported before any task is queued; without a looper,
            // handleError runs on the caller's thread, inside start.
            deliverError(ERR_ENCODE, String.valueOf(e.getMessage()));
            return;
        }
        WupTransport.execute(new Runnable() {
            @Override
            public void run() {
                byte[] response;
                try {
                    response = WupTransport.send(mWupOption.getRequestEnvType(), body, mWupOption.getTimeoutMillis());
                } catch (WupException e) {
                    // Transport failures pass the exception's code and message through unchanged.
                    deliverError(e.getErrorCode(), e.getErrorMsg());
                    return;
                }
                try {
                    e_2 packet = new e_2();
                    packet.setEncodeName("UTF-8");
                    packet.decode(response);
                    fillFieldsByUniPacket((UniPacket) packet);
                    // This uses the same two-overload order as the request and runs on the
                    // background thread before handleFinished is posted, so the fields are set
                    // before the callback reads them.
                    fillFieldsByUniPacket(packet);
                } catch (Exception e) {
                    QRomLog.e(TAG, mServantName + "." + mFuncName + " decode failed: " + e);
                    deliverError(ERR_DECODE, String.valueOf(e.getMessage()));
                    return;
                }
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        handleFinished();
                    }
                });
            }
        });
    }

    private void deliverError(final int errorCode, final String errorMsg) {
        deliver(new Runnable() {
            @Override
            public void run() {
                handleError(errorCode, errorMsg);
            }
        });
    }

    private void deliver(Runnable callback) {
        if (mWupOption.getCallbackLooper() != null) {
            new Handler(mWupOption.getCallbackLooper()).post(callback);
        } else {
            // With no looper, the callback runs at once on the current thread, which is the
            // transport thread after sending.
            callback.run();
        }
    }

    protected void fillReqUniPacket(UniPacket req) {
    }

    protected void fillReqUniPacket(e_2 req) {
    }

    protected void fillFieldsByUniPacket(UniPacket rsp) {
    }

    protected void fillFieldsByUniPacket(e_2 rsp) {
    }

    /**
     * Subclasses may override handleFinished and handleError to wrap the result; by default they
     * forward to onFinished and onError.
     */
    protected void handleFinished() {
        onFinished();
    }

    protected void handleError(int errorCode, String errorMsg) {
        onError(errorCode, errorMsg);
    }

    protected void onFinished() {
    }

    protected void onError(int errorCode, String errorMsg) {
    }
}
