/*
 * Receives task lifecycle events. BaseTask.dispatchEvent calls these while holding the listener
 * list's lock, passing the task itself.
 */
package com.tencent.ai.dobby.task;

public interface TaskListener {
    public void onTaskWaiting(BaseTask task);

    public void onTaskStarted(BaseTask task);

    public void onTaskProgress(BaseTask task);

    public void onTaskSucceeded(BaseTask task);

    public void onTaskFailed(BaseTask task);

    public void onTaskExtEvent(BaseTask task);
}
