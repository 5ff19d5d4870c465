package com.qq.taf.net.udp;

/**
 * Entries of ExpireMap must report their own expiry.
 */
public interface Expirable {
    /**
     * judge is expired
     * @return	true: expired    false; not expired
     */
    boolean isExpired();
}
