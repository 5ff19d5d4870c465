package com.tencent.ai.dobby.sdk.common.wup;

import com.tencent.common.wup.interfaces.IWUPClientProxy;

/**
 * The WUP client's default proxy.
 */
public class DefaultWUPClientProxy implements IWUPClientProxy {
}
