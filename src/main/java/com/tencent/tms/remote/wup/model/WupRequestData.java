package com.tencent.tms.remote.wup.model;

import com.tencent.tms.remote.NewWupStruct;

import qrom.component.wup.QRomWupReqExtraData;
import qrom.component.wup.QRomWupRspExtraData;

public class WupRequestData {
	/** The bound client's model id, under which its callback is registered. */
	public int refId = -1;
	/** Timeout in milliseconds; -1 when the client gave none. */
	public long timeout = -1;
	public String servantName = null;
	/**
	 * -1 and null mark values not yet set; resultCode stays -1 until a response arrives.
	 */
	public int version = -1;
	public int flags = 0;
	public byte[] payload = null;
	public int resultCode = -1;
	public long requestId = -1;
	public long timestamp = 0;
	public boolean isOneWay = false;
	public String funcName = null;
	public String errorMessage = null;
	public QRomWupReqExtraData reqExtraData = null;
	public QRomWupRspExtraData rspExtraData = null;
	public byte[] extraBytes = null;
	public NewWupStruct wupStruct = null;
	/**
	 * Starts at zero for each new request object.
	 */
	public int retryCount = 0;
}
