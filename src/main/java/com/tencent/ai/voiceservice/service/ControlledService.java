package com.tencent.ai.voiceservice.service;

import com.tencent.ai.voiceservice.core.command.Command;

/**
 * This is a service that a global controller can start and stop through commands built by the
 * subclass.
 */
public abstract class ControlledService extends ServiceBase {
    public ControlledService(int id, int priority) {
        super(id, priority);
    }

    /**
     * 创建启动服务的命令
     */
    public abstract Command createStartCommand(boolean speak);

    /**
     * 创建停止当前服务的命令
     */
    public abstract Command createStopCommand();

    public abstract boolean isPersistent();

    protected void notifyStarted() {
        // The listener may be absent, in which case the start and stop notices are silently
        // skipped.
        if (listener != null) {
            listener.onPlayableStarted(this);
        }
    }

    protected void notifyStopped() {
        if (listener != null) {
            listener.onPlayableStopped(this);
        }
    }
}
