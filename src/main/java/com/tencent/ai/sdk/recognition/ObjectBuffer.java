/*
 * Holds a private list of objects, created empty when the buffer is constructed.
 */
package com.tencent.ai.sdk.recognition;

import java.util.ArrayList;

public class ObjectBuffer {
    private final ArrayList<Object> items;

    public ObjectBuffer() {
        this.items = new ArrayList();
    }
}
