package qrom.component.wup.apiv2;

/**
 * Handle of a started asynchronous WUP call.
 */
public class WupHandle {
    private final AsyncWupMethod mMethod;

    public WupHandle(AsyncWupMethod method) {
        mMethod = method;
    }

    /**
     * The id is read from the method on each call, not fixed when the handle is built.
     */
    public int getRequestId() {
        return mMethod.getRequestId();
    }
}
