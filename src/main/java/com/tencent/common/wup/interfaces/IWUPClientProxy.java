package com.tencent.common.wup.interfaces;

/**
 * A proxy the WUP client is given to send its requests through (registered, not called, here).
 */
public interface IWUPClientProxy {
}
