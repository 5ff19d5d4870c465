/*
 * Abstract base for runnable, prioritized HTTP tasks. run lowers the thread priority and hands off
 * to the subclass's execute. The subclass fills request, connection and response, sets eventType
 * and calls notifyListeners, which dispatchEvent turns into TaskListener callbacks. compareTo
 * orders tasks by TaskPriority and then by priorityValue. closeQuietly guards the shared
 * connection with a private lock.
 */
package com.tencent.ai.dobby.task;

import android.os.Process;

import com.tencent.ai.dobby.http.HttpConnection;
import com.tencent.ai.dobby.http.HttpRequest;
import com.tencent.ai.dobby.http.HttpResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import qrom.component.log.QRomLog;

public abstract class BaseTask implements Comparable, Runnable {

	/**
	 * Pre-incremented in the constructor, so the first task gets id 2, the next 3, and so on.
	 */
	private static int taskNum = 1;

	public byte state = -1;

	public static enum TaskPriority {
		LOW, NORMAL, HIGH, IMMEDIATE
	}

	public static class TaskStats {
		public long startTime = -1, dnsTime, connectTime, sendTime, receiveTime,
				parseTime, totalTime;

		public int retryCount = 0, errorCount = 0;

		public TaskStats() {
			dnsTime = connectTime = sendTime = receiveTime = parseTime = totalTime = 0;
		}
	}

	protected int groupId = -1;

	// Request class
	protected HttpRequest request;

	// Http connection class
	protected HttpConnection connection;

	// Response class
	protected HttpResponse response;

	private boolean finished = false;

	private Throwable exception = null;

	/**
	 * Snapshot of the connection's flags taken in setResponse; 0 when no connection exists.
	 */
	private int connectionFlags;
	/**
	 * Bit mask; clearStatusFlag removes bits from it.
	 */
	private int statusFlags = 0;

	/**
	 * Guards the close-and-null of connection in closeQuietly.
	 */
	private Object lock = new Object();

	protected List<TaskListener> listeners;
	private String charset = "UTF-8";
	private String tag = "";

	private boolean ready = false;
	public int taskId = 0;

	public byte resultCode = 0;
	public int errorNo = 0;

	public long startTime = -1L;
	public ArrayList<Long> timestamps = new ArrayList<Long>();

	boolean retryable = true;

	public TaskStats stats = null;
	protected int elapsedMillis;
	private boolean paused = false;
	private TaskPriority priority = TaskPriority.NORMAL;
	public byte eventType = 0;
	protected boolean cancelled = false;
	private boolean cancelNotified = false;
	private Integer priorityValue;

	public BaseTask() {
		taskId = ++taskNum;
		stats = new TaskStats();
	}

	public void setEventType(byte eventType) {
		this.eventType = eventType;
	}

	public void setState(byte state) {
		this.state = state;
	}

	/**
	 * Also copies the current connection's flags, so call it after connection is assigned.
	 */
	public void setResponse(HttpResponse response) {
		this.response = response;
		if (connection != null)
			connectionFlags = connection.getFlags();
		else
			connectionFlags = 0;
	}

	/**
	 * Example: statusFlags 0b0110 with mask 4 becomes 0b0010; bits outside the mask are untouched.
	 */
	public void clearStatusFlag(int mask) {
		statusFlags &= (~mask);
	}

	public String getUrl() {
		return "";
	}

	public void run() {
		// On Android a larger priority value means the thread gets less CPU preference; execute
		// then runs on this same thread.
		Process.setThreadPriority(11);
		execute();
	}

	public abstract void execute();

	/**
	 * Safe to call repeatedly: after the first call connection is null and the block is skipped.
	 * Any Exception or Error from close is printed and swallowed, and connection is nulled either
	 * way.
	 */
	public void closeQuietly() {
		QRomLog.d("Task", "CloseQuietly");
		synchronized (lock) {
			if (connection != null) {
				try {
					connection.close();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
				connection = null;
			}
		}
	}

	public TaskPriority getPriority() {
		return priority;
	}

	public void notifyListeners() {
		dispatchEvent(eventType);
	}

	/**
	 * Maps event codes to callbacks: 0 waiting, 1 started, 2 progress, 3 succeeded, and 4 and 5
	 * both onTaskFailed. Code 6 reports failure only when cancelNotified is set, and other codes
	 * do nothing. With no listeners nothing happens.
	 */
	public void dispatchEvent(int type) {
		if (listeners != null) {
			switch (type) {
			case 0: // waiting
				synchronized (listeners) {
					Iterator<TaskListener> iter;
					// The for-update clause calls next() and the callback, so the loop body is
					// empty.
					for (iter = listeners.iterator(); iter.hasNext(); iter
							.next().onTaskWaiting(this))
						;
				}
				break;
			case 1: // started
				synchronized (listeners) {
					Iterator<TaskListener> iter;
					for (iter = listeners.iterator(); iter.hasNext(); iter
							.next().onTaskStarted(this))
						;
				}
				break;
			case 2: // progress
				synchronized (listeners) {
					Iterator<TaskListener> iter;
					for (iter = listeners.iterator(); iter.hasNext(); iter
							.next().onTaskProgress(this))
						;
				}
				break;
			case 3: // finished
				synchronized (listeners) {
					Iterator<TaskListener> iter;
					for (iter = listeners.iterator(); iter.hasNext(); iter
							.next().onTaskSucceeded(this))
						;
				}
				break;

			case 4:
			case 5: // failed or stopped
				synchronized (listeners) {
					Iterator<TaskListener> iter;
					for (iter = listeners.iterator(); iter.hasNext(); iter
							.next().onTaskFailed(this))
						;
				}
				break;
			case 6: { // cancelled
				if (cancelNotified) {
					synchronized (listeners) {
						QRomLog.d("Task", this + " notify cancel");
						Iterator<TaskListener> iter;
						for (iter = listeners.iterator(); iter.hasNext(); iter
								.next().onTaskFailed(this))
							;
					}
				}
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Higher ordinals sort first. For a HIGH task (2) against a LOW one (0), the result is 0 - 2 =
	 * -2, so the HIGH task comes first in ascending order. At equal priority, values 3 and 5 give
	 * -2, so the lower priorityValue comes first.
	 */
	public int comparePriority(BaseTask task) {
		TaskPriority p1 = getPriority();
		TaskPriority p2 = task.getPriority();
		if (p1 == p2) {
			// Tasks of equal priority are ordered by priorityValue when it is set on both
			// tasks; otherwise they compare as equal.
			if (priorityValue == null || task.priorityValue == null)
				return 0;
			return priorityValue.intValue() - task.priorityValue.intValue();
		}
		return p2.ordinal() - p1.ordinal();
	}

	/**
	 * Ignores null. The list is created lazily with capacity 3, and a listener already present (by
	 * identity) is not added twice.
	 */
	public void addListener(TaskListener listener) {
		if (listener != null) {
			if (listeners == null)
				listeners = new ArrayList(3);
			synchronized (listeners) {
				Iterator i = listeners.iterator();
				do {
					if (!i.hasNext())
						break;
					TaskListener elementData = (TaskListener) i.next();
					if (elementData == listener) {
						return;
					}
				} while (true);
				listeners.add(listener);
			}
		}
	}

	/**
	 * Requires request to be set, as the PictureTask constructor does.
	 */
	public void setCloseHeader() {
		request.setHeader("Connection", "Close");
	}

	@Override
	public int compareTo(Object another) {
		// Throws ClassCastException if the argument is not a BaseTask.
		BaseTask task = (BaseTask) another;
		return comparePriority(task);
	}

	@Override
	public String toString() {
		return "[taskid: " + this.taskId + "]";
	}
}
