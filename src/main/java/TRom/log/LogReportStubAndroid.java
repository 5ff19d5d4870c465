/*
 * Client stub for a remote servant that offers a reportLog and a getTicket operation. Each
 * operation has an abstract method class that packs the request under the "req" key and unpacks
 * the return code and the "rsp" response. It also has an async subclass that turns the outcome
 * into a result object for a caller-supplied callback, and a sync subclass that parks the caller
 * on a semaphore until the outcome arrives. The public getTicket entry validates its arguments,
 * builds the async method for the stored servant name, and returns a WupHandle around the started
 * request.
 */
package TRom.log;

import com.qq.a.a.e_2;

import java.util.concurrent.Semaphore;

import qrom.component.wup.apiv2.AsyncWupMethod;
import qrom.component.wup.apiv2.AsyncWupOption;
import qrom.component.wup.apiv2.WupBaseResult;
import qrom.component.wup.apiv2.WupException;
import qrom.component.wup.apiv2.WupHandle;

/**
 * 日志汇报<br>
 */
public class LogReportStubAndroid {
	/**
	 * Name of the servant that every method object built here targets.
	 */
	private String servantName;
	
	public LogReportStubAndroid(String servantName) {
		this.servantName = servantName;
	}
	
	public String getServantName() {
		return servantName;
	}
	
	/**
	 * Throws IllegalArgumentException for a null callback, option or request, checked in that
	 * order, before any request is started.
	 */
	public WupHandle getTicket(GetTicketReq inReq, IGetTicketCallback getTicketCallback, AsyncWupOption option) throws WupException {
		if (getTicketCallback == null) {
			throw new IllegalArgumentException("getTicketCallback should not be null");
		}
		if (option == null) {
			throw new IllegalArgumentException("option should not be null");
		}
		if (inReq == null) {
			throw new IllegalArgumentException("inReq should not be null");
		}
		AsyncGetTicketMethod request = new AsyncGetTicketMethod(getServantName(), option, getTicketCallback);
		// The request is attached before start so that fillReqUniPacket has it to encode.
		request.setReq(inReq);
		request.start();
		return new WupHandle(request);
	}
	
	private static class SyncReportLogMethod extends ReportLogBaseMethod {
		/**
		 * Starts with zero permits, so waitResponse blocks until handleFinished or handleError
		 * releases one.
		 */
		private Semaphore mSemaphore = new Semaphore(0);
		@Override
		protected void handleFinished() {
			mSemaphore.release();
		}
		
		private WupException mWupException; 
		@Override
		protected void handleError(int errorCode, String errorMessage) {
			// Assigned before release so the thread returning from acquire sees the exception,
			// since a semaphore release happens-before the matching acquire.
			mWupException = new WupException(errorCode, errorMessage);
			mSemaphore.release();
		}
		
		/**
		 * Throws InterruptedException if the waiting thread is interrupted before a permit
		 * arrives.
		 */
		public void waitResponse() throws InterruptedException {
			mSemaphore.acquire();
		}
		
		/**
		 * Null after a successful finish, since only handleError assigns it.
		 */
		public WupException getWupException() {
			return mWupException;
		}
		
		
		public SyncReportLogMethod(String servantName, AsyncWupOption option) {
			super(servantName, option);
		}
		
	}
	
	private static class AsyncReportLogMethod extends ReportLogBaseMethod {
		private IReportLogCallback mReportLogCallback;
		
		public AsyncReportLogMethod(String servantName, AsyncWupOption option, IReportLogCallback mReportLogCallback) {
			super(servantName, option);
			this.mReportLogCallback = mReportLogCallback;
		}
		
		@Override
		protected void onError(int errorCode, String errorMessage) {
			// The error result carries only the code and message; request, response and ret stay
			// unset.
			mReportLogCallback.onReportLogCallback(new ReportLogResult(errorCode, errorMessage));
		}

		@Override
		protected void onFinished() {
			// Copies the request, response and return code from the finished method into the
			// result.
			ReportLogResult result = new ReportLogResult();
			result.setReq(getReq());
			result.setRsp(getRsp());
			result.setRet(getRet());
			mReportLogCallback.onReportLogCallback(result);
		}
		
	}
	
	static public interface IReportLogCallback {
		public void onReportLogCallback(ReportLogResult result);
	}
	
	/**
	 * Fixes the remote function name to reportLog for all subclasses.
	 */
	private static abstract class ReportLogBaseMethod extends AsyncWupMethod {
		ReportLogReq inReq;
		ReportLogRsp outRsp;
		int ret;
		
		public ReportLogBaseMethod(String servantName, AsyncWupOption option) {
			super(servantName, "reportLog", option);
		}
		
		public ReportLogReq getReq() {
			return inReq;
		}

		public void setReq(ReportLogReq inReq) {
			this.inReq = inReq;
		}
		
		public ReportLogRsp getRsp() {
			return outRsp;
		}
		
		public int getRet() {
			return ret;
		}
		

		@Override
		protected void fillReqUniPacket(e_2 uniPacket) {
			uniPacket.a("req", inReq);
		}

		@Override
		protected void fillFieldsByUniPacket(e_2 uniPacket) {
			// The V3 branch passes 0 and a fresh ReportLogRsp along with the keys. The other
			// branch casts the Object returned for each key to Integer and to ReportLogRsp.
			if (mWupOption.isUseUniPacketV3()) {
				ret = uniPacket.a_6("", 0);
				outRsp = uniPacket.a_6("rsp", new ReportLogRsp());
			} else {
				ret = (Integer) uniPacket.a("");
				outRsp = (ReportLogRsp) uniPacket.a("rsp");
			}
		}
		
		
	}
	

	/**
	 * 日志汇报方法返回包装类<br>
	 */
	static public class ReportLogResult extends WupBaseResult {
		ReportLogReq inReq;
		ReportLogRsp outRsp;
		int ret;
		
		public ReportLogResult() {
		}
		
		
		/**
		 * Error form: inReq and outRsp stay null and ret stays 0.
		 */
		public ReportLogResult(int errorCode, String errorMessage) {
			super(errorCode, errorMessage);
		}
		
		public ReportLogReq getReq() {
			return inReq;
		}

		/**
		 * Returns this so calls can be chained.
		 */
		public ReportLogResult setReq(ReportLogReq inReq) {
			this.inReq = inReq;
			return this;
		}
		
		public ReportLogRsp getRsp() {
			return outRsp;
		}
		
		public ReportLogResult setRsp(ReportLogRsp outRsp) {
			this.outRsp = outRsp;
			return this;
		}
		
		public int getRet() {
			return ret;
		}
		
		public ReportLogResult setRet(int ret) {
			this.ret = ret;
			return this;
		}
	}
	
	
	/**
	 * Blocking counterpart for getTicket, working the same way as SyncReportLogMethod.
	 */
	private static class SyncGetTicketMethod extends GetTicketBaseMethod {
		private Semaphore mSemaphore = new Semaphore(0);
		@Override
		protected void handleFinished() {
			mSemaphore.release();
		}
		
		private WupException mWupException; 
		@Override
		protected void handleError(int errorCode, String errorMessage) {
			mWupException = new WupException(errorCode, errorMessage);
			mSemaphore.release();
		}
		
		public void waitResponse() throws InterruptedException {
			mSemaphore.acquire();
		}
		
		public WupException getWupException() {
			return mWupException;
		}
		
		
		public SyncGetTicketMethod(String servantName, AsyncWupOption option) {
			super(servantName, option);
		}
		
	}
	
	private static class AsyncGetTicketMethod extends GetTicketBaseMethod {
		private IGetTicketCallback mGetTicketCallback;
		
		public AsyncGetTicketMethod(String servantName, AsyncWupOption option, IGetTicketCallback mGetTicketCallback) {
			super(servantName, option);
			this.mGetTicketCallback = mGetTicketCallback;
		}
		
		@Override
		protected void onError(int errorCode, String errorMessage) {
		    // Unlike the report-log path, both the error result and the success result carry the
		    // request id from getRequestId().
		    GetTicketResult result = new GetTicketResult(errorCode, errorMessage);
			result.setRequestId(getRequestId());
	        mGetTicketCallback.onGetTicketCallback(result);
		}

		@Override
		protected void onFinished() {
		    GetTicketResult result = new GetTicketResult();
			result.setRequestId(getRequestId());
			result.setReq(getReq());
			result.setRsp(getRsp());
			result.setRet(getRet());
			mGetTicketCallback.onGetTicketCallback(result);
		}
		
	}
	
	static public interface IGetTicketCallback {
		public void onGetTicketCallback(GetTicketResult result);
	}
	
	private static abstract class GetTicketBaseMethod extends AsyncWupMethod {
		GetTicketReq inReq;
		GetTicketRsp outRsp;
		int ret;
		
		public GetTicketBaseMethod(String servantName, AsyncWupOption option) {
			// Fixes the remote function name to getTicket.
			super(servantName, "getTicket", option);
		}
		
		public GetTicketReq getReq() {
			return inReq;
		}

		public void setReq(GetTicketReq inReq) {
			this.inReq = inReq;
		}
		
		public GetTicketRsp getRsp() {
			return outRsp;
		}
		
		public int getRet() {
			return ret;
		}
		

		@Override
		protected void fillReqUniPacket(e_2 uniPacket) {
			uniPacket.a("req", inReq);
		}

		@Override
		protected void fillFieldsByUniPacket(e_2 uniPacket) {
			// Uses the same decoding split as the report-log method, with GetTicketRsp as the
			// response type.
			if (mWupOption.isUseUniPacketV3()) {
				ret = uniPacket.a_6("", 0);
				outRsp = uniPacket.a_6("rsp", new GetTicketRsp());
			} else {
				ret = (Integer) uniPacket.a("");
				outRsp = (GetTicketRsp) uniPacket.a("rsp");
			}
		}
		
		
	}
	

	/**
	 * 获取ticket方法返回包装类<br>
	 */
	static public class GetTicketResult extends WupBaseResult {
		GetTicketReq inReq;
		GetTicketRsp outRsp;
		int ret;
		
		public GetTicketResult() {
		}
		
		
		/**
		 * Error form: inReq and outRsp stay null and ret stays 0.
		 */
		public GetTicketResult(int errorCode, String errorMessage) {
			super(errorCode, errorMessage);
		}
		
		public GetTicketReq getReq() {
			return inReq;
		}

		public GetTicketResult setReq(GetTicketReq inReq) {
			this.inReq = inReq;
			return this;
		}
		
		public GetTicketRsp getRsp() {
			return outRsp;
		}
		
		public GetTicketResult setRsp(GetTicketRsp outRsp) {
			this.outRsp = outRsp;
			return this;
		}
		
		public int getRet() {
			return ret;
		}
		
		public GetTicketResult setRet(int ret) {
			this.ret = ret;
			return this;
		}
	}
}
