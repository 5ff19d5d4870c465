package com.tencent.tms.util;

import java.util.LinkedList;

/**
 * A queue that keeps at most its capacity of elements: adding to a full queue drops the oldest.
 */
public class BoundedQueue<E> extends LinkedList<E> {

    private final int capacity;

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public synchronized boolean add(E element) {
        // Capacity must be at least 1; with 0 or less, removeFirst is reached on an empty list and
        // throws.
        while (size() >= capacity) {
            removeFirst();
        }
        return super.add(element);
    }
}
