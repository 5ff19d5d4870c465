/*
 * Client stub for the getGeneralMsg WUP call. asyncGetGeneralMsg checks its arguments, wraps the
 * request in an async method object, starts it and returns a handle. The method object writes the
 * request into the outgoing packet under "request" and reads the return code and response back
 * from the reply. It then builds a GetGeneralMsgResult that carries either the error or the
 * request, response and return code to the caller's callback. The service name given at
 * construction is passed to every method object.
 */
package smart.speaker.service;

import SmartService.GetGeneralMsgRequest;
import SmartService.GetGeneralMsgResponse;

import com.qq.jce.wup.UniPacket;

import qrom.component.wup.apiv2.AsyncWupMethod;
import qrom.component.wup.apiv2.AsyncWupOption;
import qrom.component.wup.apiv2.WupBaseResult;
import qrom.component.wup.apiv2.WupException;
import qrom.component.wup.apiv2.WupHandle;

public class AppLogicStubAndroid
{
    private String serviceName;
    
    public AppLogicStubAndroid(String serviceName)
    {
        this.serviceName = serviceName;
    }
    
    public String getServiceName()
    {
        return serviceName;
    }
    
    
    /**
     * Holds the request, response and return code that the packet hooks and the subclass's result
     * building share.
     */
    private static abstract class GetGeneralMsgBaseMethod extends AsyncWupMethod
    {
        GetGeneralMsgRequest 			inStReq;
        GetGeneralMsgResponse 				outStRsp;
        int ret;
        
        public GetGeneralMsgBaseMethod(String serviceName, AsyncWupOption option)
        {
            super(serviceName, "getGeneralMsg", option);
        }
        
        public GetGeneralMsgRequest getStReq()
        {
            return inStReq;
        }
        
        public void setStReq(GetGeneralMsgRequest stReq)
        {
            this.inStReq = stReq;
        }
        
        public GetGeneralMsgResponse getStRsp()
        {
            return outStRsp;
        }
        
        public int getRet()
        {
            return ret;
        }
        
        @Override
        protected void fillReqUniPacket(UniPacket req)
        {
            req.put("request", inStReq);
        }
        
        /**
         * The return code is read under the empty key and the response under "response". The V3
         * path uses typed lookups with a fresh response object as the type prototype, while the
         * other path casts untyped values.
         */
        @Override
        protected void fillFieldsByUniPacket(UniPacket rsp)
        {
            if (mWupOption.isUseUniPacketV3())
            {
                ret = (int)rsp.getByClass("", 0);
                outStRsp = rsp.getByClass("response", new GetGeneralMsgResponse());
            }
            else
            {
                ret = (int)rsp.get("");
                outStRsp = (GetGeneralMsgResponse) rsp.get("response");
            }
        }
    }
    
    private static class AsyncGetGeneralMsgMethod extends GetGeneralMsgBaseMethod
    {
        private GetGeneralMsgCallback mGetGeneralMsgCallback;
        
        public AsyncGetGeneralMsgMethod(String serviceName, AsyncWupOption option, GetGeneralMsgCallback callback)
        {
            super(serviceName, option);
            mGetGeneralMsgCallback = callback;
        }
        
        /**
         * On failure the result carries only the error type, message and request id, and the
         * request, response and return code stay unset.
         */
        @Override
        protected void onError(int errType, String errMsg)
        {
            GetGeneralMsgResult result = new GetGeneralMsgResult(errType, errMsg);
            result.setRequestId(getRequestId());
            mGetGeneralMsgCallback.onResult(result);
        }
        
        @Override
        protected void onFinished()
        {
            // Copies the request together with the decoded response and return code into one
            // result for the callback.
            GetGeneralMsgResult result = new GetGeneralMsgResult();
            result.setRequestId(getRequestId());
            result.setStReq(getStReq());
            result.setStRsp(getStRsp());
            result.setRet(getRet());
            mGetGeneralMsgCallback.onResult(result);
        }
    }
    
    public interface GetGeneralMsgCallback
    {
        void onResult(GetGeneralMsgResult result);
    }

    /**
     * The callback, option and request are checked in that order, and a null one throws
     * IllegalArgumentException before anything starts. The returned handle wraps the started
     * method.
     */
    public WupHandle asyncGetGeneralMsg(GetGeneralMsgRequest inStReq, GetGeneralMsgCallback callback, AsyncWupOption option)
            throws WupException
    {
        if (callback == null)
        {
            throw new IllegalArgumentException("asyncGetGeneralMsg should not be null");
        }

        if (option == null)
        {
            throw new IllegalArgumentException("option should not be null");
        }

        if (inStReq == null)
        {
            throw new IllegalArgumentException("inStReq should not be null");
        }

        AsyncGetGeneralMsgMethod method = new AsyncGetGeneralMsgMethod(getServiceName(), option, callback);
        method.setStReq(inStReq);
        method.start();
        
        return new WupHandle(method);
    }
    
    
    /**
     * getGeneralMsg 请求结果
     */
    public static class GetGeneralMsgResult extends WupBaseResult
    {
        GetGeneralMsgRequest			inStReq;
        GetGeneralMsgResponse				outStRsp;
		int ret;
		
        /**
         * The no-argument form is used for a finished call. Its fields are filled through the
         * chained setters, each of which returns this.
         */
        public GetGeneralMsgResult()
        {
            
        }
        
        public GetGeneralMsgResult(int errType, String errMsg)
        {
            super(errType, errMsg);
        }
        
        public GetGeneralMsgRequest getStReq()
        {
        	 return inStReq;
        }
        
        public GetGeneralMsgResult setStReq(GetGeneralMsgRequest stReq)
        {
             inStReq = stReq;
             return this;
        }

        public GetGeneralMsgResponse getStRsp()
        {
        	 return outStRsp;
        }
        
        public GetGeneralMsgResult setStRsp(GetGeneralMsgResponse stRsp)
        {
             outStRsp= stRsp;
             return this;
        }

        public int getRet()
        {
        	 return ret;
        }
        
        public GetGeneralMsgResult setRet(int iRet)
        {
             ret = iRet;
             return this;
        }
    }
    
}
