/*
 * Keeps one lazily created ContextHolder per process, which other code reaches through getInstance
 * for the application context, the QUA built from it, a TCM mode, an int state and two int-keyed
 * callback maps. initContext has to run before getContext or getQua return anything useful,
 * because the context field stays null until then. The mode is fetched from ModeHelper on demand
 * and cached, and setTcmMode and refreshTcmMode overwrite that cache. Register and unregister
 * callbacks live in separate maps where they are stored, looked up, removed and cleared by key,
 * and each getLatest method returns the entry with the largest key.
 */
package qrom.component.push.base.utils;

import android.content.Context;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import qrom.component.push.TCMRegisterCallback;
import qrom.component.push.TCMUnRegisterCallback;
import qrom.component.push.core.ModeHelper;

/**
 * Process-wide holder for the application context, the current TCM mode, a state flag and the
 * pending register/unregister callbacks, each map keyed by an int.
 */
public class ContextHolder {
	/**
	 * Created on the first getInstance call and never replaced afterwards.
	 */
	private static ContextHolder instance = null;
	private Context context;
	/**
	 * Starts as UnKnown, so the first getTcmMode asks ModeHelper; setting it back to UnKnown makes
	 * the next getTcmMode ask again.
	 */
	private TmsConstant.eTCMMode tcmMode = TmsConstant.eTCMMode.UnKnown;
	/**
	 * Hashtable synchronizes single calls, but iterating the key set while another thread puts or
	 * removes is not covered by that.
	 */
	private Map registerCallbacks = new Hashtable();
	/**
	 * Follows the same rules as registerCallbacks; int keys are boxed to Integer on put, which is
	 * the type the getLatest loops cast them back to.
	 */
	private Map unRegisterCallbacks = new Hashtable();

	public static ContextHolder getInstance() {
		if (instance == null) {
			synchronized (ContextHolder.class) // 之所以在外面有个同步块,而后面还要判断一次后
												// 创建,是为了保证线程安全
			{
				if (instance == null) {
					instance = new ContextHolder();
				}
			}
		}

		return instance;
	}

	public final void initContext(Context context) {
		if (context == null) {
			throw new RuntimeException("context can not be null");
		} else {
			// Keeps the application context rather than the given one, so the holder never pins an
			// Activity; a null argument throws instead.
			this.context = context.getApplicationContext();
		}
	}

	public final Context getContext() {
		return context;
	}

	/**
	 * Builds the QUA from the stored context on every call; before initContext that context is
	 * null and is passed to QuaUtil as it is.
	 */
	public final String getQua() {
		return QuaUtil.getQua(context);
	}

	/**
	 * Starts at 1 and changes only through setState; this class gives its values no meaning.
	 */
	private int state = 1;

	/**
	 * Takes any value as given; a null here makes the next getTcmMode throw NullPointerException,
	 * since switching on a null enum does.
	 */
	public final void setTcmMode(TmsConstant.eTCMMode mode) {
		tcmMode = mode;
	}

	public final TmsConstant.eTCMMode getTcmMode() {
		// Only UnKnown triggers a lookup; any other mode, once set or resolved, is returned as it
		// is until refreshTcmMode or setTcmMode runs.
		switch (tcmMode) {
		case UnKnown:
			tcmMode = ModeHelper.getMode();
			break;
		}

		return tcmMode;
	}

	/**
	 * Unlike getTcmMode, this always asks ModeHelper again, even when a mode is already known.
	 */
	public final TmsConstant.eTCMMode refreshTcmMode() {
		LogUtil.LogD("ContextHolder", "======ContextHolder.refreshTcmMode, before mMode=" + tcmMode);
		tcmMode = ModeHelper.getMode();
		LogUtil.LogD("ContextHolder", "======ContextHolder.refreshTcmMode, after mMode=" + tcmMode);
		return tcmMode;
	}

	public final void registerCallback(int key, TCMRegisterCallback callback) {
		// A null callback is ignored, so an existing entry under that key stays in place.
		if (callback != null) {
			registerCallbacks.put(key, callback);
		}
	}

	public final TCMRegisterCallback getRegisterCallback(int key) {
		return (TCMRegisterCallback) registerCallbacks.get(key);
	}

	public final void removeRegisterCallback(int key) {
		registerCallbacks.remove(key);
	}

	/**
	 * Returns the callback under the largest key. Keys are only compared against a start of 0, so
	 * when every key is 0 or negative the lookup uses key 0, and an empty map gives null.
	 */
	public final TCMRegisterCallback getLatestRegisterCallback() {
		int latestKey = 0;
		Set keys = registerCallbacks.keySet();
		if (keys != null) {
			Iterator iterator = keys.iterator();
			while (iterator.hasNext()) {
				Integer key = (Integer) iterator.next();
				// Keys 3, 7 and -2 move latestKey from 0 to 3, then 7, then stay at 7, so the
				// callback stored under 7 is returned.
				latestKey = key > latestKey ? key : latestKey;
			}
		}

		// get boxes latestKey to Integer, which matches the boxed keys that registerCallback put
		// in.
		return (TCMRegisterCallback) registerCallbacks.get(latestKey);
	}

	public final void clearRegisterCallbacks() {
		registerCallbacks.clear();
	}

	/**
	 * As with registerCallback, a null callback leaves any entry under that key untouched.
	 */
	public final void addUnRegisterCallback(int key, TCMUnRegisterCallback callback) {
		if (callback != null) {
			unRegisterCallbacks.put(key, callback);
		}
	}

	public final TCMUnRegisterCallback getUnRegisterCallback(int key) {
		return (TCMUnRegisterCallback) unRegisterCallbacks.get(key);
	}

	public final void removeUnRegisterCallback(int key) {
		unRegisterCallbacks.remove(key);
	}

	/**
	 * Uses the same scan as getLatestRegisterCallback: with only key -4 stored, latestKey stays 0,
	 * and the result is null unless something sits under 0.
	 */
	public final TCMUnRegisterCallback getLatestUnRegisterCallback() {
		int latestKey = 0;
		Set keys = unRegisterCallbacks.keySet();
		if (keys != null) {
			Iterator iterator = keys.iterator();
			while (iterator.hasNext()) {
				Integer key = (Integer) iterator.next();
				latestKey = key > latestKey ? key : latestKey;
			}
		}

		return (TCMUnRegisterCallback) unRegisterCallbacks.get(latestKey);
	}

	public final void clearUnRegisterCallbacks() {
		unRegisterCallbacks.clear();
	}

	public final int getState() {
		return state;
	}

	public final void setState(int value) {
		state = value;
	}
}
