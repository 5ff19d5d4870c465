package qrom.component.push;

/**
 * Result of a TCM push registration: the token, or an error code (TCMErrorCode values 101-104).
 */
public interface TCMRegisterCallback {
    /**
     * Called once the push server has handed out a token for this app.
     */
    void onSuccess(String token);

    void onFailed(int errorCode);
}
