/*
 * Holds one global mutable string value shared across the whole process.
 */
package com.tencent.ai.tvs;

public class ConfigHolder
{
  public static String value = "";
}
