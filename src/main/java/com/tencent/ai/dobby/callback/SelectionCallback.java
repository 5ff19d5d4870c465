/*
 * Two yes-or-no checks on an int index: accepts and rejects.
 */
package com.tencent.ai.dobby.callback;

public interface SelectionCallback {

    boolean accepts(int index);

    boolean rejects(int index);
}
