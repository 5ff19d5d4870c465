/*
 * Coordinates the voice services: every TVSEvent and BatchCommand ends up on one HandlerThread, so
 * service switching runs serially there. Batches enter through CommandQueue, and a separate thread
 * takes them and posts each as a message; most events are posted directly. ServiceHandler sends
 * events to handleEvent and batches to dispatchCommand, which run each command on the service
 * found by serviceId and recursively run the commands that services return. One service is
 * foreground and the rest wait in a priority queue; adaptServices promotes the queue head when it
 * outranks the foreground one, and setGlobalStatus records the resulting status.
 */
package com.tencent.ai.voiceservice.core.control;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.tencent.ai.voiceservice.api.DataListener;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.core.command.BatchCommand;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.core.command.IndexCommand;
import com.tencent.ai.voiceservice.core.command.ResponseCommand;
import com.tencent.ai.voiceservice.core.command.UICommand;
import com.tencent.ai.voiceservice.tts.CommandDispatcher;
import com.tencent.ai.voiceservice.service.ApService;
import com.tencent.ai.voiceservice.service.ControlledService;
import com.tencent.ai.voiceservice.service.ServiceBase;
import com.tencent.ai.voiceservice.ui.event.UIEventType;
import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.Logger;

import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

public class ServiceController implements ServiceControl {

    /**
     * Only the command thread takes this lock, around posting a batch to the handler.
     */
    private final Object lock = new Object();
    /**
     * Changes on every accepted setGlobalStatus call, PROMPT included; the expected status passed
     * to setGlobalStatus is checked against this value.
     */
    private UIEventType serviceStatus;
    /**
     * Only non-PROMPT targets land here; dispatchCommand compares a batch's from status against
     * this value.
     */
    private UIEventType globalStatus;
    /**
     * When non-null, receives every target accepted by setGlobalStatus.
     */
    private DataListener listener;

    /**
     * Registered services keyed by serviceId; both events and commands are routed through this
     * map.
     */
    private SparseArray<ServiceBase> services;
    /**
     * At most one service is foreground; null until adaptServices first promotes one, and cleared
     * while handleCommandBase hands over to a higher-priority service.
     */
    private ServiceBase foregroundService;
    /**
     * Ordered by the services' natural ordering; the head is the next candidate for foreground.
     * reorderBgServices replaces this field, so it must not be cached.
     */
    private PriorityBlockingQueue<ServiceBase> backgroundServices;
    private CommandQueue commandQueue;
    private Thread commandThread;
    /**
     * Keeps the command thread looping.
     */
    private boolean running = false;
    private HandlerThread handlerThread = null;
    private ServiceHandler handler;
    private AudioManager audioManager;


    /**
     * A null map is replaced by an empty one, so lookups simply miss. Registration with
     * CommandDispatcher happens before the threads start and before the first batch is queued.
     */
    public ServiceController(SparseArray<ServiceBase> services) {
        Logger.info("service_control", "ServiceController init");
        this.services = services;
        if (this.services == null) {
            this.services = new SparseArray<>();
        }

        backgroundServices = new PriorityBlockingQueue<>();
        CommandDispatcher.getInstance().setCommandHandler(this);
        startCommandThread();
        audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Order matters: the HandlerThread is started before its looper is read, and the handler and
     * commandQueue exist before the command thread runs, because that thread takes from the queue
     * and posts to the handler. The command thread only hands batches over; all dispatching
     * happens on the operation_handler looper.
     */
    private void startCommandThread() {
        Logger.info("service_control", "startCommandThread");
        handlerThread = new HandlerThread("operation_handler");
        handlerThread.start();
        handler = new ServiceHandler(handlerThread.getLooper());
        running = true;
        commandQueue = new CommandQueue();
        commandThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    // Blocks until a batch arrives; a null from an interrupted wait is skipped and
                    // the loop continues.
                    BatchCommand batchCommand = commandQueue.take();
                    if (batchCommand != null) {
                        synchronized (lock) {
                            Message msg = handler.obtainMessage();
                            msg.obj = batchCommand;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
        });
        commandThread.start();
        // The first queued batch has no status guard and carries a ResponseCommand.
        BatchCommand batchCommand = new BatchCommand(null, null);
        batchCommand.addCommand(new ResponseCommand());
        addExecutiveCommand(batchCommand);
    }


    /**
     * Three paths: service 1 with event 1000 becomes a queued batch chain, event type 1 is
     * dropped, and anything else is posted straight to the handler, bypassing CommandQueue and its
     * capacity and purge rules.
     */
    public void sendEvent(TVSEvent event) {
        if (event.serviceId == 1
                && event.eventType == 1000) {
            Logger.info("service_control", "sendEvent device is WAKE UP now start speech recognize.");
            IndexCommand indexCommand = new IndexCommand();
            indexCommand.action = 0;
            // Second stage of the chain: it is reached only through the UICommand's nextCommand,
            // moves to EXPECTING_INPUT and carries the IndexCommand with action 0.
            BatchCommand dispatchCommand = new BatchCommand(null, UIEventType.EXPECTING_INPUT);
            dispatchCommand.visible = false;
            // Without extras the IndexCommand keeps its own default index and total; with them,
            // missing keys give -1 and 0.
            if (event.extra != null) {
                Integer index = event.extra.getInt("wake_up_source", -1);
                Integer totalCount = event.extra.getInt("translate_mode", 0);
                indexCommand.index = index;
                indexCommand.total = totalCount;
            }
            dispatchCommand.addCommand(indexCommand);
            UICommand command = new UICommand();
            command.action = 1;
            command.uiEvent = UIEventType.WAKE_UP;
            command.nextCommand = dispatchCommand;
            BatchCommand batchCommand = new BatchCommand(null, null);
            // Being pending, this batch removes every visible batch still waiting in CommandQueue
            // when it is added; being invisible, a later pending batch will not remove it.
            batchCommand.pending = true;
            batchCommand.visible = false;
            batchCommand.addCommand(command);
            addExecutiveCommand(batchCommand);
        } else if (event.eventType != 1) {
            // Event 1001 is logged under its own tag.
            Logger.info(1001 == event.eventType ? "record_event" : "service_control",
                    "sendEvent dispatch serviceId: " + event.serviceId + ", event: "
                            + event.eventType);
            Message msg = handler.obtainMessage();
            msg.obj = event;
            handler.sendMessage(msg);
        }

    }

    /**
     * An unknown serviceId is logged and ignored. For event 1001 the service still sees the event,
     * but the commands it returns are discarded and services are not re-adapted.
     */
    private void handleEvent(TVSEvent event) {
        ServiceBase service = services.get(event.serviceId);
        if (service != null) {
            List<Command> commands = service.handleEvent(event);
            if (1001 != event.eventType) {
                executeCommandBases(commands, "handleEvent");
                adaptServices();
            }
        } else {
            Logger.info("service_control", "sendEvent Unknown event type!");
        }
    }

    /**
     * The batch runs only when its from status is null or equals globalStatus (not serviceStatus);
     * its to status is only logged here. Example: from EXPECTING_INPUT while globalStatus is
     * WAKE_UP, so the whole batch is skipped and adaptServices does not run.
     */
    private void dispatchCommand(BatchCommand batchCommand) {
        Logger.info("service_control", " " );
        Logger.info("service_control", "dispatchCommand : " + batchCommand);
        if (batchCommand != null) {
            UIEventType fromStatus = batchCommand.from;
            UIEventType toStatus = batchCommand.to;
            Logger.info("service_control", "dispatchCommand->fromStatus : " + fromStatus + ", toStatus : " + toStatus
                    + ", service status : " + serviceStatus + ", glabol status : " + globalStatus);
            if (fromStatus == null || fromStatus == globalStatus) {

                List<Command> commands = batchCommand.commands;
                if(commands != null && commands.size() > 0){
                    for (Command command : commands) {
                        handleCommandBase(command);
                    }
                }

                // Runs once after the whole batch, even an empty one, so a promotion reflects
                // every command's effect.
                adaptServices();
            } else {
                Logger.info("service_control", "dispatchCommand->fromStatus not equals current status, return ");
            }

        }
    }

    /**
     * Commands for unknown services are ignored, and onAttach is called first. When a foreground
     * service exists and the target is it or outranks it, a nonzero command priority interrupts
     * the old foreground service (unless it is the target) and every other background service that
     * hasPriority, running the commands they return at once. A different target then takes the
     * foreground slot away, and the old service gets onBackground if it was not already queued. A
     * lower-ranked target leaves the foreground alone.
     */
    private void handleCommandBase(Command commandBase) {
        Logger.info("service_control", "handleCommandBase : " + commandBase);
        if (commandBase != null) {
            ServiceBase service = findService(commandBase);
            Logger.info("service_control", "dispatchCommand->service : " + service);
            if (service != null) {
                service.onAttach(commandBase);

                boolean isFgService = false;
                if(foregroundService != null) {
                    isFgService = service == foregroundService;
                    if (isFgService || service.isHigherPriority(foregroundService)) {
                        int interruptCommand = service.getCommandPriority(commandBase);
                        if (interruptCommand != 0) {
                            // interrupt
                            Logger.info("service_control", "dispatchCommand->interrupt former services");
                            if (!isFgService) {
                                String from = "fg onInterrupt : " + foregroundService;
                                executeCommandBases(foregroundService.onInterrupt(interruptCommand), from);
                            }

                            // The queue's iterator visits services in no particular order.
                            for (ServiceBase service1 : backgroundServices) {
                                if (service1 != service && service1.hasPriority()) {
                                    String from = "bg onInterrupt : " + service1;
                                    executeCommandBases(service1.onInterrupt(interruptCommand), from);
                                }
                            }
                        }

                        if (!isFgService) { // foregroundService is replaced
                            if (foregroundService != null && !backgroundServices.contains(foregroundService)) { // deal with fg service
                                backgroundServices.add(foregroundService);
                                String from = "fg onBackground : " + foregroundService;
                                executeCommandBases(foregroundService.onBackground(), from);
                            }
                            // Cleared rather than reassigned: the target waits in the background
                            // queue until adaptServices promotes it.
                            foregroundService = null;
                        }

                    }
                }



                // Any service that is not the foreground one ends up queued with
                // setForeground(false); contains relies on equals, so a service is queued once.
                if (!isFgService && !backgroundServices.contains(service)) { // deal with new bg service
                    backgroundServices.add(service);
                    service.setForeground(false);
                }

                // Returned commands run at once, depth first, through handleCommandBase, so they
                // skip dispatchCommand's from-status check and its per-batch adaptServices.
                List<Command> commands = service.handleCommand(commandBase);
                Logger.info("service_control", "dispatchCommand->newCommands : " + commands);
                executeCommandBases(commands, "handleCommand");
                noop();

            }
        }
    }

    /**
     * A null list is only logged; an empty one does nothing.
     */
    private void executeCommandBases(List<Command> commands, String from) {
        if (commands != null) {
            int count = commands.size();
            Logger.info("service_control","executeCommandBases "+ from + " size : " + count);
            if (count > 0) {
                for (Command command : commands) {
                    handleCommandBase(command);
                }
            }
        }else {
            Logger.info("service_control","executeCommandBases "+ from + " null ");
        }
    }

    /**
     * Rebuilds the queue, then promotes its head when there is no foreground service or the head
     * outranks it. Example: A is foreground and B, at the head, has higher priority, so B is
     * polled, A is queued with onBackground, and B gets onForeground. If the commands from
     * onForeground cleared the foreground slot, the method runs again; otherwise the new service's
     * parseGlobalStatus is applied with no expected-status check.
     */
    private void adaptServices() {
        Logger.info("service_control", "adaptServices");
        reorderBgServices();
        ServiceBase nextFgService = backgroundServices.peek();
        if(nextFgService != null) {

            boolean noFgService = true;
            if (foregroundService != null) {
                noFgService = false;
            }
            if (noFgService || nextFgService.isHigherPriority(foregroundService)) {

                Logger.info("service_control", "last BgService to Foreground");
                backgroundServices.poll();

                // Checked after the poll so the old foreground service is not queued twice.
                if (!noFgService && !backgroundServices.contains(foregroundService)) {
                    backgroundServices.add(foregroundService);
                    List<Command> commands = foregroundService.onBackground();
                    executeCommandBases(commands, "onBackground");
                }

                foregroundService = nextFgService;
                List<Command> commands = foregroundService.onForeground();
                executeCommandBases(commands, "bg onForeground");
                noop();

                if (foregroundService != null) {
                    UIEventType toEventType = foregroundService.parseGlobalStatus();
                    Logger.info("service_control", "adaptServices - setGlobalStatus : " + toEventType);
                    setGlobalStatus(null, toEventType);
                    noop();
                } else {
                    // the commands run by onForeground may have replaced the new foreground service,
                    // so adaptServices has to run again
                    Logger.info("service_control", "need invoke adaptServices again");
                    adaptServices();
                }
                return;
            }
        }
        Logger.info("service_control", "no change");
    }

    /**
     * A PriorityBlockingQueue orders elements only as they are inserted, so re-inserting
     * everything into a fresh queue makes the head reflect priorities that changed after
     * insertion.
     */
    private void reorderBgServices() {
        Logger.info("service_control","reorderBgServices");
        noop();

        PriorityBlockingQueue<ServiceBase> tempQueue = new PriorityBlockingQueue<ServiceBase>();
        for (ServiceBase service : backgroundServices) {
            tempQueue.add(service);
        }
        backgroundServices = tempQueue;
        noop();

        Logger.info("service_control", "reorderBgServices end");
    }

    private void noop() {
    }

    /**
     * Null for an unregistered serviceId.
     */
    private ServiceBase findService(Command commandBase) {
        return services.get(commandBase.serviceId);
    }

    /**
     * Wraps one command in a batch without a status guard and sends it through CommandQueue, so it
     * runs later on the handler thread.
     */
    public void executeCommand(Command command) {
        BatchCommand batchCommand = new BatchCommand(null, null);
        batchCommand.addCommand(command);
        addExecutiveCommand(batchCommand);
    }

    /**
     * Null batches are ignored; others are subject to CommandQueue's capacity limit and pending
     * purge.
     */
    @Override
    public void addExecutiveCommand(BatchCommand batchCommand) {
        Logger.info("service_control", "addExecutiveCommand : " + batchCommand);
        if (batchCommand != null) {
            commandQueue.add(batchCommand);
        }
    }

    /**
     * The service registered under id 4 is cast to ApService, so another type registered there
     * would throw ClassCastException; an empty slot gives false.
     */
    @Override
    public boolean isAsrActive() {
        if (services != null) {
            ApService asrService = (ApService) services.get(4);
            if (asrService != null)
                return asrService.isPlayerActive();
        }
        return false;
    }

    /**
     * Checks the foreground service first, then background services until one is playing; services
     * that are not ControlledService count as not playing.
     */
    @Override
    public boolean isPlayableActive() {
        boolean isPlaying = false;
        if (foregroundService != null && foregroundService instanceof ControlledService) {
            isPlaying = ((ControlledService) foregroundService).isPlaying();
        }
        if (!isPlaying) { // if not playing from foreground service, iterator background services
            for (ServiceBase service : backgroundServices) {
                if (service instanceof ControlledService) {
                    isPlaying = ((ControlledService) service).isPlaying();
                    if (isPlaying) {
                        break;
                    }
                }
            }
        }
        Logger.info("service_control", "isPlayableActive : " + isPlaying);
        return isPlaying;
    }

    /**
     * Example: with serviceStatus WAKE_UP, (null, PROMPT) sets serviceStatus to PROMPT, keeps
     * globalStatus, skips CommandDispatcher and tells the listener. A second (null, PROMPT), or
     * now (WAKE_UP, X), is ignored because the target equals serviceStatus or the expected status
     * no longer matches.
     */
    @Override
    public void setGlobalStatus(UIEventType service, UIEventType target) {
        Logger.info("service_control", "setGlobalStatus service status : " + service + ", newStatus \uff1a"+target);
        Logger.info("service_control", "setGlobalStatus current service status : " + serviceStatus + ", glabol status : " + globalStatus);
        if (target != null && target != serviceStatus && (service == null || service == serviceStatus)) {
            serviceStatus = target;
            if (target != UIEventType.PROMPT) { // PROMPT leaves the global status unchanged
                globalStatus = target;

                CommandDispatcher.getInstance().dispatch(target);
            }
            if (listener != null) {
                listener.onDataReceived(target);
            }
        }
        Logger.info("service_control", "setGlobalStatus end");
        Logger.info("service_control", " " );
    }


    /**
     * With the enable_bg_recognize flag set, queues an IndexCommand with action 2; the service
     * argument is only logged.
     */
    @Override
    public void onPlayableStarted(ControlledService controlledService) {
        Logger.info("service_control", "onPlayableStarted : " + controlledService + ", mAudioManager: " + audioManager.isSpeakerphoneOn());
        if (AppContext.isEnabled("enable_bg_recognize")) {
            BatchCommand batchCommand = new BatchCommand(null, null);
            IndexCommand command = new IndexCommand();
            command.action = 2;
            batchCommand.addCommand(command);
            addExecutiveCommand(batchCommand);
        }
    }

    /**
     * Counterpart of onPlayableStarted, queuing action 3 instead.
     */
    @Override
    public void onPlayableStopped(ControlledService controlledService) {
        Logger.info("service_control", "onPlayableStopped : " + controlledService + ", mAudioManager: " + audioManager.isSpeakerphoneOn());
        if (AppContext.isEnabled("enable_bg_recognize")) {
            BatchCommand batchCommand = new BatchCommand(null, null);
            IndexCommand command = new IndexCommand();
            command.action = 3;
            batchCommand.addCommand(command);
            addExecutiveCommand(batchCommand);
        }
    }

    @Override
    public UIEventType getGlobalStatus() {
        return globalStatus;
    }

    /**
     * Returns the command without running it; null when no ControlledService offers one. mediaBtn
     * is passed through to createPauseCommand unchanged.
     */
    public Command pausePlayableService(boolean mediaBtn) {

        Logger.info("service_control", "pausePlayableService() called with: tips = [" + mediaBtn + "]");

        Command pauseCommand = null;

        if (foregroundService != null && foregroundService instanceof ControlledService) {


            // The foreground service is tried first, then the first background service that
            // returns one.
            pauseCommand = ((ControlledService) foregroundService).createPauseCommand(mediaBtn);
        }

        if (pauseCommand == null) {
            for (ServiceBase service : backgroundServices) {
                if (service instanceof ControlledService) {

                    pauseCommand = ((ControlledService) service).createPauseCommand(mediaBtn);
                    if (pauseCommand != null) {
                        break;
                    }
                }
            }
        }

        noop();
        Logger.info("service_control", "pausePlayableService end : " + pauseCommand);
        return pauseCommand;
    }

    /**
     * As with pausePlayableService, the returned command is not executed here and may be null.
     */
    public Command resumePlayableService() {
        Logger.info("service_control", "resumePlayableService");

        Command resumeCommand = null;

        if (foregroundService != null && foregroundService instanceof ControlledService) {
            // Found in the same order as in pausePlayableService.
            resumeCommand = ((ControlledService) foregroundService).createResumeCommand();
        }

        if (resumeCommand == null) {
            for (ServiceBase service : backgroundServices) {
                if (service instanceof ControlledService) {
                    resumeCommand = ((ControlledService) service).createResumeCommand();
                    if (resumeCommand != null) {
                        break;
                    }
                }
            }
        }
        noop();
        Logger.info("service_control", "resumePlayableService end : " + resumeCommand);
        return resumeCommand;
    }

    /**
     * Runs on the operation_handler looper, so event handling and batch dispatch never overlap;
     * other message objects are ignored.
     */
    private class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof TVSEvent) {
                TVSEvent event = (TVSEvent) msg.obj;
                handleEvent(event);
            } else if (msg.obj instanceof BatchCommand) {
                BatchCommand batchCommand = (BatchCommand) msg.obj;
                dispatchCommand(batchCommand);
            }
        }
    }
}
