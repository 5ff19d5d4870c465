package qrom.component.wup.base;

/**
 * Server environment a WUP request goes to: the formal servers (IDC) or the test ones (Gamma).
 */
public enum RunEnvType {
    /**
     * IDC is RunEnv's default; Gamma has to be set per call or process-wide.
     */
    IDC,
    Gamma
}
