package qrom.component.wup.apiv2;

/**
 * Base of the results handed to asynchronous WUP callbacks: request id, and on failure the error
 * code and message (error code 0 when the call went through).
 */
public class WupBaseResult {
    /**
     * Neither constructor sets the request id, so it stays 0 until setRequestId is called.
     */
    private int mRequestId;
    private int mErrorCode;
    private String mErrorMsg;

    public WupBaseResult() {
    }

    public WupBaseResult(int errorCode, String errorMsg) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    public int getRequestId() {
        return mRequestId;
    }

    public void setRequestId(int requestId) {
        mRequestId = requestId;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    /**
     * Any nonzero code counts as a failure, whether negative or positive.
     */
    public boolean isSuccess() {
        return mErrorCode == 0;
    }
}
