/*
 * Callback that ExpireMap invokes with a value after removing it as expired.
 */
package com.qq.taf.net.udp;

public interface ExpireListener<V> {
    void onExpire(V v);
}
