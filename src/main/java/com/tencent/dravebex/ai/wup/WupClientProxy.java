/*
 * Subclass of DefaultWUPClientProxy that adds no behaviour of its own.
 */
package com.tencent.dravebex.ai.wup;

import com.tencent.ai.dobby.sdk.common.wup.DefaultWUPClientProxy;

public class WupClientProxy extends DefaultWUPClientProxy {
}
