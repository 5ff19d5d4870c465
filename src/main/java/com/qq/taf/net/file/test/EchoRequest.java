/*
 * Plain holder for one request: its sequence id and body bytes.
 */
package com.qq.taf.net.file.test;

public class EchoRequest {

	public int seqid;
	public byte[] data;
}
