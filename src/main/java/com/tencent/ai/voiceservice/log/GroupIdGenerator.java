package com.tencent.ai.voiceservice.log;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids for commands and voice sessions (nextId) and for groups of media items shown together
 * (generate); each call gives a new one.
 */
public class GroupIdGenerator {

    /**
     * Shared by nextId and generate; the first id is 1.
     */
    private static final AtomicInteger counter = new AtomicInteger(0);

    public static int nextId() {
        return counter.incrementAndGet();
    }

    public static String generate() {
        // Millis, an underscore, then the counter, which keeps ids made in the same millisecond
        // apart.
        return System.currentTimeMillis() + "_" + nextId();
    }
}
