/*
 * Wraps four remote calls of one service (beginSession, getPublicKey, getSessionInfo,
 * getUserEncryptKey) in AsyncWupMethod subclasses. For each call a base class names the remote
 * method, puts the request under the key "req" and reads back a return code under "" and a
 * response under "rsp". A Sync subclass turns completion or error into a semaphore release, and an
 * Async subclass packs the outcome into a Result object for a callback. The public beginSession
 * and getPublicKey methods build the Sync variant, start it and block until it ends, then either
 * rethrow the stored error or hand the response to an OutWrapper and return the code.
 */
package TRom;

import com.qq.a.a.e_2;

import java.util.concurrent.Semaphore;

import qrom.component.wup.apiv2.AsyncWupMethod;
import qrom.component.wup.apiv2.AsyncWupOption;
import qrom.component.wup.apiv2.OutWrapper;
import qrom.component.wup.apiv2.WupBaseResult;
import qrom.component.wup.apiv2.WupException;
import qrom.component.wup.apiv2.WupOption;

public class SecurityStubAndroid {

    /**
     * Passed as the first argument to every method object this stub builds.
     */
    private String serviceName;

    public SecurityStubAndroid(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    /**
     * 开始会话接口
     *
     * @param inReq    会话请求包
     * @param outRsp   会话回应包
     * @return ret
     */
    public int beginSession(SecSessionReq inReq, OutWrapper<SecSessionRsp> outRsp, WupOption wupOption) throws WupException {
        // The checks run in this order, so with several nulls the option message wins; all three
        // reject before any method object is built.
        if (wupOption == null) {
            throw new IllegalArgumentException("option should not be null");
        }

        if (inReq == null) {
            throw new IllegalArgumentException("inReq should not be null");
        }

        if (outRsp == null) {
            throw new IllegalArgumentException("outRsp should not be null");
        }

        // Each call builds a fresh method object, so its semaphore and stored error belong to this
        // call alone; setReq comes before start() so inReq is set whenever fillReqUniPacket reads
        // it.
        SyncBeginSessionMethod beginSessionMethod = new SyncBeginSessionMethod(getServiceName(), new AsyncWupOption(wupOption, null));
        beginSessionMethod.setReq(inReq);
        beginSessionMethod.start();
        try {
            // Blocks the calling thread until handleFinished or handleError releases the permit;
            // acquire() has no timeout, so it waits for as long as neither hook runs.
            beginSessionMethod.waitResponse();
        } catch (InterruptedException e) {
            // An interrupt while waiting becomes a WupException with code -17 carrying the
            // interrupt message.
            throw new WupException(-17, e.getMessage());
        }

        // handleError sets the exception before releasing the permit, and the semaphore's
        // release/acquire ordering makes that write visible here; on error outRsp is left
        // untouched.
        if (beginSessionMethod.getWupException() != null) {
            throw beginSessionMethod.getWupException();
        }

        // On success the response goes into the wrapper and the code read from the reply is
        // returned as is; a non-zero code is not turned into an exception.
        outRsp.setOut(beginSessionMethod.getRsp());
        return beginSessionMethod.getRet();
    }

    /**
     * The semaphore starts with 0 permits, so waitResponse cannot pass until one of the two hooks
     * below releases it.
     */
    private static class SyncBeginSessionMethod extends BeginSessionBaseMethod {
        private Semaphore mSemaphore;
        private WupException mWupException;

        public SyncBeginSessionMethod(String serviceName, AsyncWupOption wupOption) {
            super(serviceName, wupOption);
            mSemaphore = new Semaphore(0);
        }

        public void waitResponse() throws InterruptedException {
            mSemaphore.acquire();
        }

        @Override
        protected void handleFinished() {
            mSemaphore.release();
        }

        /**
         * Stores the code and message as a WupException for the waiting thread to rethrow, then
         * wakes it.
         */
        @Override
        protected void handleError(int ret, String errMsg) {
            mWupException = new WupException(ret, errMsg);
            mSemaphore.release();
        }

        public WupException getWupException() {
            return mWupException;
        }
    }

    /**
     * Callback variant: on finish or error it builds a BeginSessionResult tagged with this call's
     * request id and passes it to the callback given at construction.
     */
    private static class AsyncBeginSessionMethod extends BeginSessionBaseMethod {
        private IBeginSessionCallback mBeginSessionCallback;

        public AsyncBeginSessionMethod(String serviceName, AsyncWupOption wupOption, IBeginSessionCallback callback) {
            super(serviceName, wupOption);
            mBeginSessionCallback = callback;
        }

        @Override
        protected void onError(int ret, String errMsg) {
            // The error path passes the code and message to WupBaseResult and sets only the
            // request id, so getReq and getRsp on this result return null and getRet returns 0.
            BeginSessionResult result = new BeginSessionResult(ret, errMsg);
            result.setRequestId(getRequestId());
            mBeginSessionCallback.onResult(result);
        }

        @Override
        protected void onFinished() {
            // The success path copies request, response and return code from this method object;
            // the code is the one read in fillFieldsByUniPacket, which may itself be non-zero.
            BeginSessionResult result = new BeginSessionResult();
            result.setRequestId(getRequestId());
            result.setReq(getReq());
            result.setRsp(getRsp());
            result.setRet(getRet());
            mBeginSessionCallback.onResult(result);
        }
    }

    /**
     * Shared by both variants: the method name "beginSession" given to super and the three fields
     * are what the sync and async paths read back after completion.
     */
    private static abstract class BeginSessionBaseMethod extends AsyncWupMethod {
        SecSessionReq inReq;
        SecSessionRsp outRsp;
        int ret;

        public BeginSessionBaseMethod(String serviceName, AsyncWupOption wupOption) {
            super(serviceName, "beginSession", wupOption);
        }

        public SecSessionReq getReq() {
            return inReq;
        }

        public void setReq(SecSessionReq requestParam) {
            this.inReq = requestParam;
        }

        public SecSessionRsp getRsp() {
            return outRsp;
        }

        public int getRet() {
            return ret;
        }

        @Override
        protected void fillReqUniPacket(e_2 uniPacket) {
            // The request goes in under the key "req"; it is whatever setReq stored, or null if
            // setReq was never called.
            uniPacket.a("req", inReq);
        }

        @Override
        protected void fillFieldsByUniPacket(e_2 uniPacket) {
            // mWupOption, inherited from AsyncWupMethod, picks the reading style: the V3 branch
            // passes a default with each key (0 for the code, a fresh SecSessionRsp for the
            // response), the other branch casts the returned Object to Integer and SecSessionRsp.
            if (mWupOption.isUseUniPacketV3()) {
                ret = uniPacket.a_6("", 0).intValue();
                outRsp = uniPacket.a_6("rsp", new SecSessionRsp());
            } else {
                // Unboxing through the Integer cast throws NullPointerException if the lookup
                // returns null.
                ret = (Integer) uniPacket.a("");
                outRsp = (SecSessionRsp) uniPacket.a("rsp");
            }
        }
    }

    /**
     * Outcome object passed to IBeginSessionCallback; each setter returns this for chaining, and
     * its own ret field is separate from the code the two-argument constructor hands to
     * WupBaseResult.
     */
    public static class BeginSessionResult extends WupBaseResult {
        SecSessionReq inReq;
        SecSessionRsp outRsp;
        int ret;

        public BeginSessionResult() {

        }

        public BeginSessionResult(int ret, String errMsg) {
            super(ret, errMsg);
        }

        public SecSessionReq getReq() {
            return inReq;
        }

        public BeginSessionResult setReq(SecSessionReq requestParam) {
            this.inReq = requestParam;
            return this;
        }

        public SecSessionRsp getRsp() {
            return outRsp;
        }

        public BeginSessionResult setRsp(SecSessionRsp mRsp) {
            this.outRsp = mRsp;
            return this;
        }

        public int getRet() {
            return ret;
        }

        public BeginSessionResult setRet(int ret) {
            this.ret = ret;
            return this;
        }
    }

    /**
     * Called from AsyncBeginSessionMethod's onFinished and onError with the result each builds.
     */
    public interface IBeginSessionCallback {
        void onResult(BeginSessionResult result);
    }

    /**
     * 获取公钥接口
     *
     * @param inReq    公钥请求包
     * @param outRsp   公钥回应包
     * @return ret
     */
    public int getPublicKey(SecPublicKeyReq inReq, OutWrapper<SecPublicKeyRsp> outRsp, WupOption wupOption) throws WupException {
        // Same blocking flow as beginSession, with the remote method name "getPublicKey" and
        // SecPublicKeyReq/Rsp as payloads.
        if (wupOption == null) {
            throw new IllegalArgumentException("option should not be null");
        }

        if (inReq == null) {
            throw new IllegalArgumentException("inReq should not be null");
        }

        if (outRsp == null) {
            throw new IllegalArgumentException("outRsp should not be null");
        }

        SyncGetPublicKeyMethod getPublicKeyMethod = new SyncGetPublicKeyMethod(getServiceName(), new AsyncWupOption(wupOption, null));
        getPublicKeyMethod.setReq(inReq);
        getPublicKeyMethod.start();
        try {
            getPublicKeyMethod.waitResponse();
        } catch (InterruptedException e) {
            // The same code -17 as in beginSession is used for an interrupted wait.
            throw new WupException(-17, e.getMessage());
        }

        if (getPublicKeyMethod.getWupException() != null) {
            throw getPublicKeyMethod.getWupException();
        }

        outRsp.setOut(getPublicKeyMethod.getRsp());
        return getPublicKeyMethod.getRet();
    }

    /**
     * Same semaphore handshake as SyncBeginSessionMethod; a new instance per getPublicKey call
     * keeps state from carrying over between calls.
     */
    private static class SyncGetPublicKeyMethod extends GetPublicKeyBaseMethod {
        private Semaphore mSemaphore;
        private WupException mWupException;

        public SyncGetPublicKeyMethod(String serviceName, AsyncWupOption wupOption) {
            super(serviceName, wupOption);
            mSemaphore = new Semaphore(0);
        }

        public void waitResponse() throws InterruptedException {
            mSemaphore.acquire();
        }

        @Override
        protected void handleFinished() {
            mSemaphore.release();
        }

        @Override
        protected void handleError(int ret, String errMsg) {
            mWupException = new WupException(ret, errMsg);
            mSemaphore.release();
        }

        public WupException getWupException() {
            return mWupException;
        }
    }

    /**
     * Delivers a GetPublicKeyResult; on error only the code, message and request id are set.
     */
    private static class AsyncGetPublicKeyMethod extends GetPublicKeyBaseMethod {
        private IGetPublicKeyCallback mGetPublicKeyCallback;

        public AsyncGetPublicKeyMethod(String serviceName, AsyncWupOption wupOption, IGetPublicKeyCallback callback) {
            super(serviceName, wupOption);
            mGetPublicKeyCallback = callback;
        }

        @Override
        protected void onError(int ret, String errMsg) {
            GetPublicKeyResult result = new GetPublicKeyResult(ret, errMsg);
            result.setRequestId(getRequestId());
            mGetPublicKeyCallback.onResult(result);
        }

        @Override
        protected void onFinished() {
            GetPublicKeyResult result = new GetPublicKeyResult();
            result.setRequestId(getRequestId());
            result.setReq(getReq());
            result.setRsp(getRsp());
            result.setRet(getRet());
            mGetPublicKeyCallback.onResult(result);
        }
    }

    /**
     * Base for getPublicKey; its fill methods use the same keys "req", "" and "rsp" as the other
     * three base classes.
     */
    private static abstract class GetPublicKeyBaseMethod extends AsyncWupMethod {
        SecPublicKeyReq inReq;
        SecPublicKeyRsp outRsp;
        int ret;

        public GetPublicKeyBaseMethod(String serviceName, AsyncWupOption wupOption) {
            super(serviceName, "getPublicKey", wupOption);
        }

        public SecPublicKeyReq getReq() {
            return inReq;
        }

        public void setReq(SecPublicKeyReq requestParam) {
            this.inReq = requestParam;
        }

        public SecPublicKeyRsp getRsp() {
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
            // With V3 a fresh SecPublicKeyRsp is passed as the default for "rsp"; otherwise the
            // returned Object is cast to SecPublicKeyRsp.
            if (mWupOption.isUseUniPacketV3()) {
                ret = uniPacket.a_6("", 0).intValue();
                outRsp = uniPacket.a_6("rsp", new SecPublicKeyRsp());
            } else {
                ret = (Integer) uniPacket.a("");
                outRsp = (SecPublicKeyRsp) uniPacket.a("rsp");
            }
        }
    }

    /**
     * Filled by AsyncGetPublicKeyMethod; request, response and ret stay null, null and 0 when
     * built through the error constructor.
     */
    public static class GetPublicKeyResult extends WupBaseResult {
        SecPublicKeyReq inReq;
        SecPublicKeyRsp outRsp;
        int ret;

        public GetPublicKeyResult() {

        }

        public GetPublicKeyResult(int ret, String errMsg) {
            super(ret, errMsg);
        }

        public SecPublicKeyReq getReq() {
            return inReq;
        }

        public GetPublicKeyResult setReq(SecPublicKeyReq requestParam) {
            this.inReq = requestParam;
            return this;
        }

        public SecPublicKeyRsp getRsp() {
            return outRsp;
        }

        public GetPublicKeyResult setRsp(SecPublicKeyRsp outRsp) {
            this.outRsp = outRsp;
            return this;
        }

        public int getRet() {
            return ret;
        }

        public GetPublicKeyResult setRet(int ret) {
            this.ret = ret;
            return this;
        }
    }

    public interface IGetPublicKeyCallback {
        void onResult(GetPublicKeyResult result);
    }

    /**
     * Blocking variant for getSessionInfo with the same handshake: a zero-permit semaphore
     * released by either hook, and any error held for the waiter to rethrow.
     */
    private static class SyncGetSessionInfoMethod extends GetSessionInfoBaseMethod {
        private Semaphore mSemaphore;
        private WupException mWupException;

        public SyncGetSessionInfoMethod(String serviceName, AsyncWupOption wupOption) {
            super(serviceName, wupOption);
            mSemaphore = new Semaphore(0);
        }

        public void waitResponse() throws InterruptedException {
            mSemaphore.acquire();
        }

        @Override
        protected void handleFinished() {
            mSemaphore.release();
        }

        @Override
        protected void handleError(int ret, String errMsg) {
            // The exception is stored before release so the thread returning from waitResponse
            // sees it.
            mWupException = new WupException(ret, errMsg);
            mSemaphore.release();
        }

        public WupException getWupException() {
            return mWupException;
        }
    }

    /**
     * Callback variant for getSessionInfo; each hook builds a GetSessionInfoResult with this
     * call's request id.
     */
    private static class AsyncGetSessionInfoMethod extends GetSessionInfoBaseMethod {
        private IGetSessionInfoCallback mGetSessionInfoCallback;

        public AsyncGetSessionInfoMethod(String serviceName, AsyncWupOption wupOption, IGetSessionInfoCallback callback) {
            super(serviceName, wupOption);
            mGetSessionInfoCallback = callback;
        }

        @Override
        protected void onError(int ret, String errMsg) {
            GetSessionInfoResult result = new GetSessionInfoResult(ret, errMsg);
            result.setRequestId(getRequestId());
            mGetSessionInfoCallback.onResult(result);
        }

        @Override
        protected void onFinished() {
            GetSessionInfoResult result = new GetSessionInfoResult();
            result.setRequestId(getRequestId());
            result.setReq(getReq());
            result.setRsp(getRsp());
            result.setRet(getRet());
            mGetSessionInfoCallback.onResult(result);
        }
    }

    private static abstract class GetSessionInfoBaseMethod extends AsyncWupMethod {
        SessionInfoReq inReq;
        SessionInfoRsp outRsp;
        int ret;

        public GetSessionInfoBaseMethod(String serviceName, AsyncWupOption wupOption) {
            // Only the name passed to super and the request and response types
            // (SessionInfoReq/Rsp) differ from the other base classes.
            super(serviceName, "getSessionInfo", wupOption);
        }

        public SessionInfoReq getReq() {
            return inReq;
        }

        public void setReq(SessionInfoReq requestParam) {
            this.inReq = requestParam;
        }

        public SessionInfoRsp getRsp() {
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
            // Same two reading styles as the others, with a fresh SessionInfoRsp as the V3
            // default.
            if (mWupOption.isUseUniPacketV3()) {
                ret = uniPacket.a_6("", 0).intValue();
                outRsp = uniPacket.a_6("rsp", new SessionInfoRsp());
            } else {
                ret = (Integer) uniPacket.a("");
                outRsp = (SessionInfoRsp) uniPacket.a("rsp");
            }
        }
    }

    /**
     * Setters return this; the error constructor leaves inReq, outRsp and ret at their defaults.
     */
    public static class GetSessionInfoResult extends WupBaseResult {
        SessionInfoReq inReq;
        SessionInfoRsp outRsp;
        int ret;

        public GetSessionInfoResult() {

        }

        public GetSessionInfoResult(int ret, String errMsg) {
            super(ret, errMsg);
        }

        public SessionInfoReq getReq() {
            return inReq;
        }

        public GetSessionInfoResult setReq(SessionInfoReq requestParam) {
            this.inReq = requestParam;
            return this;
        }

        public SessionInfoRsp getRsp() {
            return outRsp;
        }

        public GetSessionInfoResult setRsp(SessionInfoRsp outRsp) {
            this.outRsp = outRsp;
            return this;
        }

        public int getRet() {
            return ret;
        }

        public GetSessionInfoResult setRet(int ret) {
            this.ret = ret;
            return this;
        }
    }

    public interface IGetSessionInfoCallback {
        void onResult(GetSessionInfoResult result);
    }

    /**
     * Blocking variant for getUserEncryptKey; as in beginSession, a caller must check
     * getWupException after waitResponse returns before trusting getRsp.
     */
    private static class SyncGetUserEncryptKeyMethod extends GetUserEncryptKeyBaseMethod {
        private Semaphore mSemaphore;
        private WupException mWupException;

        public SyncGetUserEncryptKeyMethod(String serviceName, AsyncWupOption wupOption) {
            super(serviceName, wupOption);
            mSemaphore = new Semaphore(0);
        }

        public void waitResponse() throws InterruptedException {
            mSemaphore.acquire();
        }

        @Override
        protected void handleFinished() {
            mSemaphore.release();
        }

        @Override
        protected void handleError(int ret, String errMsg) {
            mWupException = new WupException(ret, errMsg);
            mSemaphore.release();
        }

        public WupException getWupException() {
            return mWupException;
        }
    }

    private static class AsyncGetUserEncryptKeyMethod extends GetUserEncryptKeyBaseMethod {
        private IGetUserEncryptKeyCallback mGetUserEncryptKeyCallback;

        public AsyncGetUserEncryptKeyMethod(String serviceName, AsyncWupOption wupOption, IGetUserEncryptKeyCallback callback) {
            super(serviceName, wupOption);
            mGetUserEncryptKeyCallback = callback;
        }

        @Override
        protected void onError(int ret, String errMsg) {
            // The error result carries only the code, message and request id.
            GetUserEncryptKeyResult result = new GetUserEncryptKeyResult(ret, errMsg);
            result.setRequestId(getRequestId());
            mGetUserEncryptKeyCallback.onResult(result);
        }

        @Override
        protected void onFinished() {
            GetUserEncryptKeyResult result = new GetUserEncryptKeyResult();
            result.setRequestId(getRequestId());
            result.setReq(getReq());
            result.setRsp(getRsp());
            result.setRet(getRet());
            mGetUserEncryptKeyCallback.onResult(result);
        }
    }

    private static abstract class GetUserEncryptKeyBaseMethod extends AsyncWupMethod {
        UserEncryptKeyReq inReq;
        UserEncryptKeyRsp outRsp;
        int ret;

        public GetUserEncryptKeyBaseMethod(String serviceName, AsyncWupOption wupOption) {
            // Remote method name for this call; the request goes under "req" like the others.
            super(serviceName, "getUserEncryptKey", wupOption);
        }

        public UserEncryptKeyReq getReq() {
            return inReq;
        }

        public void setReq(UserEncryptKeyReq requestParam) {
            this.inReq = requestParam;
        }

        public UserEncryptKeyRsp getRsp() {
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
            // The V3 reads pass 0 and a new UserEncryptKeyRsp as defaults; the other branch casts,
            // and its Integer unboxing fails on a null code.
            if (mWupOption.isUseUniPacketV3()) {
                ret = uniPacket.a_6("", 0).intValue();
                outRsp = uniPacket.a_6("rsp", new UserEncryptKeyRsp());
            } else {
                ret = (Integer) uniPacket.a("");
                outRsp = (UserEncryptKeyRsp) uniPacket.a("rsp");
            }
        }
    }

    /**
     * Result for the getUserEncryptKey callback; fluent setters, with ret separate from the code
     * given to the error constructor.
     */
    public static class GetUserEncryptKeyResult extends WupBaseResult {
        UserEncryptKeyReq inReq;
        UserEncryptKeyRsp outRsp;
        int ret;

        public GetUserEncryptKeyResult() {

        }

        public GetUserEncryptKeyResult(int ret, String errMsg) {
            super(ret, errMsg);
        }

        public UserEncryptKeyReq getReq() {
            return inReq;
        }

        public GetUserEncryptKeyResult setReq(UserEncryptKeyReq requestParam) {
            this.inReq = requestParam;
            return this;
        }

        public UserEncryptKeyRsp getRsp() {
            return outRsp;
        }

        public GetUserEncryptKeyResult setRsp(UserEncryptKeyRsp outRsp) {
            this.outRsp = outRsp;
            return this;
        }

        public int getRet() {
            return ret;
        }

        public GetUserEncryptKeyResult setRet(int ret) {
            this.ret = ret;
            return this;
        }
    }

    /**
     * onResult receives both the success result from onFinished and the error result from onError,
     * so an implementation must handle both.
     */
    public interface IGetUserEncryptKeyCallback {
        void onResult(GetUserEncryptKeyResult result);
    }
}
