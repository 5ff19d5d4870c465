package com.tencent.ai.voiceservice.service;

import com.tencent.ai.voiceservice.core.command.Command;

/**
 * This is a service that a global controller can pause and resume through commands built by the
 * subclass.
 */
public abstract class ControlledService extends ServiceBase {
    public ControlledService(int id, int priority) {
        super(id, priority);
    }

    /**
     * 创建暂停当前服务的命令
     */
    public abstract Command createPauseCommand(boolean speak);

    /**
     * 创建恢复当前服务的命令
     */
    public abstract Command createResumeCommand();

    public abstract boolean isPlaying();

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
