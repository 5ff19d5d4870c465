package qrom.component.wup.apiv2;

/**
 * Holds the output value of a synchronous WUP call.
 */
public class OutWrapper<T> {
    private T mOut;

    /**
     * Leaves the value null until setOut is called.
     */
    public OutWrapper() {
    }

    public OutWrapper(T out) {
        mOut = out;
    }

    public T getOut() {
        return mOut;
    }

    public void setOut(T out) {
        mOut = out;
    }
}
