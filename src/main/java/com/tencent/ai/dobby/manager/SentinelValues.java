/*
 * Exposes one shared static int, UNSET, holding -1; it is not final.
 */
package com.tencent.ai.dobby.manager;

public class SentinelValues {
	public static int UNSET = -1;
}
