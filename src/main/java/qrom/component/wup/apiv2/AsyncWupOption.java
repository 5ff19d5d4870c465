package qrom.component.wup.apiv2;

import android.os.Looper;

/**
 * Options of an asynchronous WUP call; the callback runs on the given looper, or on the sending
 * thread when it is null.
 */
public class AsyncWupOption extends WupOption {
    private final Looper mCallbackLooper;

    public AsyncWupOption(WupType wupType, Looper callbackLooper) {
        super(wupType);
        mCallbackLooper = callbackLooper;
    }

    /**
     * Copies type, environment, packet version and timeout from the given option, then adds the
     * callback looper.
     */
    public AsyncWupOption(WupOption wupOption, Looper callbackLooper) {
        super(wupOption);
        mCallbackLooper = callbackLooper;
    }

    public Looper getCallbackLooper() {
        return mCallbackLooper;
    }
}
