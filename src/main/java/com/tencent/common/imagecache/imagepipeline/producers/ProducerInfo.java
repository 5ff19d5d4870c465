/*
 * Plain holder of a producer name, a request id and an enabled flag that starts true.
 */
package com.tencent.common.imagecache.imagepipeline.producers;

public class ProducerInfo {
    public boolean enabled = true;
    public String producerName;
    public String requestId;
}
