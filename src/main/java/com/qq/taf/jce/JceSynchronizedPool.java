package com.qq.taf.jce;

import java.util.ArrayDeque;

/**
 * A small shared pool of output streams: acquireout hands out an emptied stream, releaseOut takes
 * it back for later use.
 */
public final class JceSynchronizedPool {
    private static final int MAX_POOLED = 8;
    private static final JceSynchronizedPool INSTANCE = new JceSynchronizedPool();

    private final ArrayDeque<JceOutputStream> outs = new ArrayDeque<JceOutputStream>();

    private JceSynchronizedPool() {
    }

    public static JceSynchronizedPool getInstance() {
        return INSTANCE;
    }

    public synchronized JceOutputStream acquireout() {
        JceOutputStream out = outs.poll();
        if (out == null) {
            return new JceOutputStream();
        }
        // Streams are emptied here on acquire, not when released.
        out.reset();
        return out;
    }

    public synchronized void releaseOut(JceOutputStream out) {
        // At most 8 are kept; a stream already pooled is not added twice, so it cannot be handed
        // to two callers.
        if (out != null && outs.size() < MAX_POOLED && !outs.contains(out)) {
            outs.push(out);
        }
    }
}
