/*
 * Plain holder for a reply's sequence id and body bytes, plus a fileName of "e:/data".
 */
package com.qq.taf.net.file.test;

public class EchoResponse {

	public int seqid;
	public byte[] data;
	public String fileName = "e:/data";
}
