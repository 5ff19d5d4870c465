package com.tencent.ai.voiceservice.core.control;

import com.tencent.ai.voiceservice.core.command.BatchCommand;
import com.tencent.ai.voiceservice.service.ControlledService;
import com.tencent.ai.voiceservice.ui.event.UIEventType;

/**
 * Calls that services make back into the controller that schedules them.
 */
public interface ServiceControl {

    /**
     * add a executable command to command queue
     *
     * @param batchCommand the command which will be called later
     */
    void addExecutiveCommand(BatchCommand batchCommand);

    /**
     * whether ASR service is active
     *
     * @return true if active, or false
     */
    boolean isAsrActive();

    /**
     * whether there are any PlayableService Active
     *
     * @return true if active, or false
     */
    boolean isPlayableActive();

    /**
     * set the service status and, unless it is PROMPT, the global status
     *
     * @param service expected current service status, or null to skip the check
     * @param target   target status
     */
    void setGlobalStatus(UIEventType service, UIEventType target);

    /**
     * called when a playable service starts playing
     *
     * @param controlledService the service that started playing
     */
    void onPlayableStarted(ControlledService controlledService);

    /**
     * called when a playable service stops playing
     *
     * @param controlledService the service that stopped playing
     */
    void onPlayableStopped(ControlledService controlledService);

    /**
     * Returns the last status set other than PROMPT, or null before any status has been set.
     */
    UIEventType getGlobalStatus();


}
