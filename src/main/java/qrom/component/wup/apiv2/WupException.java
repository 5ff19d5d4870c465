package qrom.component.wup.apiv2;

/**
 * A WUP call that failed: the error code and message of the failure.
 */
public class WupException extends Exception {
    private final int mErrorCode;

    public WupException(int errorCode, String errorMsg) {
        super(errorMsg);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * Returns the same text as getMessage, which is the message passed to the constructor.
     */
    public String getErrorMsg() {
        return getMessage();
    }
}
