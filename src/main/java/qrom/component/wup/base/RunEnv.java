package qrom.component.wup.base;

/**
 * Process-wide choice of the server environment; requests without their own choice use it.
 */
public class RunEnv {
    private static final RunEnv sInstance = new RunEnv();

    /**
     * Starts at IDC. It is volatile so a change made on one thread is seen by the threads that
     * send requests.
     */
    private volatile RunEnvType mEnvType = RunEnvType.IDC;

    public static RunEnv get() {
        return sInstance;
    }

    public RunEnvType getEnvType() {
        return mEnvType;
    }

    public void setEnvType(RunEnvType envType) {
        // Null is ignored, so the type is never null.
        if (envType != null) {
            mEnvType = envType;
        }
    }
}
