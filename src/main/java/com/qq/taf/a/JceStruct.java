package com.qq.taf.a;

/**
 * The struct base under this naming: the codec's com.qq.taf.jce.JceStruct.
 */
public abstract class JceStruct extends com.qq.taf.jce.JceStruct {
}
