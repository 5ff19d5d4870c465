/*
 * Base class for the dispatch services. Each instance carries a service id, a numeric priority
 * where -1 means none, and a private state where -1 means inactive. It works with a ServiceControl
 * listener. Subclasses turn incoming commands and events into lists of follow-up commands, and
 * dispatchCommand hands batches to the listener. setStatus records the local state and, while the
 * service is in the foreground and the override flag is not set, pushes the subclass's
 * parseGlobalStatus result to the listener as the global status. compareTo orders services so that
 * the higher priority value comes first.
 */
package com.tencent.ai.voiceservice.service;

import android.os.Bundle;

import com.tencent.ai.voiceservice.core.control.ServiceControl;
import com.tencent.ai.voiceservice.tts.ErrorReporter;
import com.tencent.ai.voiceservice.core.command.BatchCommand;
import com.tencent.ai.voiceservice.core.command.Command;
import com.tencent.ai.voiceservice.api.TVSEvent;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.ui.event.UIEventType;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract task dispatch service
 */
public abstract class ServiceBase implements Comparable {

    /**
     * service id
     */
    public int serviceId;

    /**
     * whether the current service is in the top activity
     */
    public boolean foreground = false;

    /**
     * priority, -1 when the service holds no priority.
     */
    public int priority = -1;

    /**
     * service state for inner use
     */
    private int state = -1;

    /**
     * current service listener
     */
    protected ServiceControl listener;


    /**
     * The priority given here is only the starting value. resetPriority later sets it to -1, and
     * subclasses also assign the public field directly.
     */
    public ServiceBase(int id, int priority) {
        this.serviceId = id;
        this.priority = priority;
    }


    /**
     * Changes only the flag that decides whether setStatus forwards a global status to the
     * listener.
     */
    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /**
     * 当前service处于前台时的处理
     */
    public List<Command> onForeground() {
        // The base version marks the service foreground and returns a new empty list.
        // TranslateService overrides this and returns null, so callers must handle both.
        foreground = true;
        return new ArrayList<Command>();
    }

    /**
     * 当前service处于后台时的处理
     */
    public List<Command> onBackground() {
        foreground = false;
        return new ArrayList<Command>();
    }


    /**
     * 内部打断逻辑
     */
    public List<Command> onInterrupt(int level) {
        // The default ignores the level and emits no commands.
        return new ArrayList<Command>();
    }

    /**
     * 通知service进入，同时附带着进入时的第一个指令
     */
    public void onAttach(Command command) {

    }

    public void setListener(ServiceControl listener) {
        this.listener = listener;
    }

    /**
     * 将命令组交给监听者执行
     */
    public void dispatchCommand(BatchCommand group) {
        // Without a listener the batch is dropped.
        if (listener != null) {
            listener.addExecutiveCommand(group);
        }
    }


    /**
     * Returns the commands to run next. The services shown return an empty list when nothing
     * follows, but DefaultService.handleEvent returns null.
     */
    public abstract List<Command> handleCommand(Command serviceCommand);

    public abstract List<Command> handleEvent(TVSEvent tvsEvent);


    /**
     * 发送状态事件
     */
    protected void setStatus(int status) {
        // Same as setStatus(null, status, false): it records the local state and may push the
        // global status.
        setStatus(status, false);
    }

    /**
     * 发送状态事件，附带全局状态修正标识
     */
    protected void setStatus(int status, boolean overridePriority) {
        setStatus(null, status, overridePriority);
    }

    /**
     * 发送状态事件，附带全局事件类型
     */
    protected void onStatusChanged(UIEventType eventType, int status) {
        setStatus(eventType, status, false);
    }

    /**
     * 修改全局状态，能够实现广播状态
     */
    protected void setStatus(UIEventType eventType, int status, boolean overridePriority) {
        Logger.info("ServiceBase", "setStatus > serviceId : "
                + serviceId + " curState : " + this.state + ", toState : " + status + ", ignoreGlobalStatus : " + overridePriority +
                ", this: " + getClass().getSimpleName());
        // A repeated status is ignored, so the listener is not notified again. For example, two
        // calls to setStatus(5) notify it at most once.
        if (this.state == status) {
            return;
        }
        // The state is stored before the foreground check, so a background service still tracks
        // its own state.
        this.state = status; // 本地状态

        // 是否需要修改全局状态
        if (!overridePriority && foreground && listener != null) {
            // The global status is pushed only when overridePriority is false, the service is
            // foreground and a listener exists. Passing true, as the subclasses do when returning
            // to -1, updates only the local state.
            Logger.info("ServiceBase", "ServiceBase " + serviceId
                    + " - setGlobalStatus : " + status + ", this: " + getClass().getSimpleName());
            Logger.info("ServiceBase", "parseGlobalStatus : " + parseGlobalStatus() + ", this: " + getClass().getSimpleName());
            // The value comes from the subclass's mapping of the state just stored; for example,
            // TextInputService maps state 5 to THINKING. eventType is null when the call comes
            // through the shorter overloads.
            listener.setGlobalStatus(eventType, parseGlobalStatus()); // 全局状态
        }
    }

    /** 状态解析 */
    public abstract UIEventType parseGlobalStatus();

    /**
     * display the state of current service.
     */
    protected String describeState() {
        return " mPriority : " + priority + ", state : " + getState();
    }

    public int getState() {
        return this.state;
    }

    public UIEventType getGlobalStatus() {
        // Null when no listener has been set.
        return (listener != null) ? listener.getGlobalStatus() : null;
    }

    /**
     * 获取当前服务名
     */
    public abstract String getServiceName();

    public void sendEvent(int error, String text, List<Command> list) {
        // Reports through the ErrorReporter singleton, tagged with this service's id. The list may
        // be null, as TextInputService passes it.
        ErrorReporter.getInstance().notifyErrorWithBundle(serviceId, error, text, null, list);
    }

    public void sendEvent(int error, String text, Bundle bundle, List<Command> list) {
        ErrorReporter.getInstance().notifyErrorWithBundle(serviceId, error, text, bundle, list);
    }

    /**
     * 判断一个命令是否拥有连接命令，并返回强转的命令对象
     */
    public BatchCommand asCommandGroup(Command command) {
        BatchCommand group = null;
        // Only nextCommand is examined. Null gives null, a BatchCommand is returned as it is, and
        // any other single command is wrapped in a new BatchCommand built with null arguments.
        Command mainCommand = command.nextCommand;
        if (mainCommand != null) {
            if (mainCommand instanceof BatchCommand) {
                group = (BatchCommand) mainCommand;
            } else {
                group = new BatchCommand(null, null);
                group.addCommand(mainCommand);
            }
        }
        return group;
    }

    /**
     * 解析错误事件
     */
    protected void handleErrorEvent(Bundle extra, List<Command> others) {
        // extra must not be null. A missing code reads as 0 and a missing message as null, and
        // both are still forwarded to sendEvent.
        Integer errorCode = extra.getInt("EXTRA_KEY_ERROR_CODE");
        String errorMessage = extra.getString("EXTRA_KEY_SPEAK_TEXT");
        if (errorCode != null) {
            Logger.error("ServiceBase", "handleEvent EVENT_ERROR_OCCURRED error code: " + errorCode
                    + ", message : " + errorMessage);
        }
        sendEvent(errorCode, errorMessage, others);
    }


    /* ---------------------------------------------------------------------------------------------
     * PRIORITY RESOLVE
     * --------------------------------------------------------------------------------------------
     */

    /**
     * 比较两个优先级
     */
    @Override
    public int compareTo(Object another) {
        // another must be a ServiceBase for this cast to succeed. Sorting with this ordering puts
        // the highest priority first.
        return comparePriority((ServiceBase) another);
    }

    /**
     * 是否发现更高优先级的任务
     */
    public boolean isHigherPriority(ServiceBase common) {
        // True when this service outranks the argument, and also when the argument is null.
        return comparePriority(common) < 0;
    }

    /**
     * 比较优先级
     */
    public int comparePriority(ServiceBase service) {
        // This reverses natural integer order. For example, 560 against 40 gives -1 and 40 against
        // 560 gives 1. A null service always counts as lower, and a service without priority (-1)
        // ranks below any service with 0 or more.
        if (service == null || priority > service.priority) {
            return -1;
        } else if (priority < service.priority) {
            return 1;
        }
        return 0;
    }

    /**
     * 获取当前命令优先级
     */
    public abstract int getCommandPriority(Command command);

    /**
     * 重置优先级
     */
    protected void resetPriority() {
        // -1 is the "no priority" marker that hasPriority checks.
        priority = -1;
    }

    public boolean hasPriority() {
        return priority != -1;
    }

    public boolean isInactive() {
        // -1 is both the initial state and the value subclasses set when they finish, so this is
        // true before the first setStatus.
        return getState() == -1;
    }

    public boolean isListenerReady() {
        // Returns false whenever no listener is set.
        return listener != null && listener.isAsrActive();
    }

    public boolean isListenerBusy() {
        return listener != null && listener.isPlayableActive();
    }


    /**
     * 默认的简略描述
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // getServiceName may return null, which StringBuilder appends as "null".
        builder.append("【").append(getServiceName());
        builder.append(", status : ").append(state);
        builder.append(", pri : ").append(priority).append(" 】");
        return builder.toString();
    }

}
