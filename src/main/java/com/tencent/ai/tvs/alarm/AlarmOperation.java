/*
 * The four operations an alarm request can ask for.
 */
package com.tencent.ai.tvs.alarm;

public enum AlarmOperation {
    CREATE, DELETE, UPDATE, QUERY
}
