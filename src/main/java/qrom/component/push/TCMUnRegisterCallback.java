package qrom.component.push;

/**
 * Result of a TCM push unregistration.
 */
public interface TCMUnRegisterCallback {
    /**
     * Called once the push server has confirmed this app's unregistration.
     */
    void onSuccess();

    void onFailed(int errorCode);
}
