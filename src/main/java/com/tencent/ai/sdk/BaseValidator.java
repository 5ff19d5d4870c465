/*
 * Base for validators that issues increasing serial numbers and rejects null objects or empty
 * strings with NullPointerException.
 */
package com.tencent.ai.sdk;

import android.text.TextUtils;

public abstract class BaseValidator {

	private static int mVersionSerial=0;
	
	/**
	 * Synchronized, so each caller gets a distinct value; the first call returns 1.
	 */
	public synchronized static int nextVersionNumber() {
		return ++mVersionSerial;
	}
	
	public void assertNULL(final Object obj) {
		if (obj == null) {
			throw new NullPointerException("Objcet is null");
		} else if (obj instanceof String) {
			String str = (String) obj;
			if (TextUtils.isEmpty(str)) {
				throw new NullPointerException("String is null");
			}
		}
	}

}
