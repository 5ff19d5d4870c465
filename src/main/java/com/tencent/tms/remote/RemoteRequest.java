/*
 * Defines the calls a client can make across processes: registering a callback, sending a request
 * Bundle, querying info, cancelling tasks, setting a heartbeat and the others below.
 * RemoteRequestStub is the receiving side. A service extends it, and for each call onTransact
 * checks the interface token, unpacks the arguments in the order the caller wrote them and calls
 * the matching method. It then writes an exception header followed by any result. Callers must
 * send the transaction codes and argument layout defined here.
 */
package com.tencent.tms.remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Methods are matched to transactions by the numeric codes in the stub, not by their order here.
 */
public interface RemoteRequest extends IInterface {

    /** 注册回调 */
    public void registerCallback(int fromModel, RemoteCallback cb);

    /** 发送远程请求 */
    public int sendRemoteRequest(int fromModel, Bundle params);

    /** 获得某些信息 */
    public String queryInfo(int what, Bundle options);

    /** 获得某些信息byte数组 */
    public byte[] getInfoBytes(int position);

    /** 清除所有 */
    public void clearAll();

    /** 取消某请求 */
    public void cancelTask(int tag);

    /** 销毁 */
    public void destroy(int position);

    /** 设置Wup请求的心跳 */
    public void setHeartbeat(long time);

    /**
     * 获得状态
     */
    public int getState(int what);

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class RemoteRequestStub extends Binder implements RemoteRequest {
        /**
         * Each call must carry this token; enforceInterface rejects a call whose token differs.
         */
        private static final String DESCRIPTOR = "com.tencent.tms.remote.IRemoteRequest";

        /**
         * Construct the stub and attach it to the interface.
         */
        public RemoteRequestStub() {
            // Registers this object under the descriptor, so a lookup of the local interface in
            // the same process gets this instance rather than a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a descriptor query, which the framework uses to learn which interface
                // the binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    RemoteCallback _arg1;
                    // The callback arrives as a binder and is wrapped by
                    // RemoteCallbackStub.asInterface before registration.
                    _arg1 = RemoteCallback.RemoteCallbackStub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendRemoteRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    Bundle _arg1;
                    // A Bundle is preceded by a marker int: zero means null was sent, and any
                    // other value means a Bundle follows.
                    if ((0 != data.readInt())) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    int _result = this.sendRemoteRequest(_arg0, _arg1);
                    reply.writeNoException();
                    // The result goes after the exception header, which the caller reads first.
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_cancelTask: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.cancelTask(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getInfoBytes: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    byte[] _result = this.getInfoBytes(_arg0);
                    reply.writeNoException();
                    // A null array is written as length -1, letting the caller tell null from
                    // empty.
                    reply.writeByteArray(_result);
                    return true;
                }
                case TRANSACTION_destroy: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.destroy(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _result = this.getState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_queryInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    Bundle _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    String _result = this.queryInfo(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setHeartbeat: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    // The heartbeat travels as a single long, so the caller must write it with
                    // writeLong.
                    _arg0 = data.readLong();
                    this.setHeartbeat(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clearAll: {
                    data.enforceInterface(DESCRIPTOR);
                    // clearAll takes no arguments, so only the token is read.
                    this.clearAll();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to Binder.onTransact, which returns false for unknown
            // call codes.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, and changing any offset breaks clients
         * that send the current numbers. For example, cancelTask is FIRST_CALL_TRANSACTION + 2
         * even though the interface declares it sixth.
         */
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_sendRemoteRequest = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_cancelTask = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getInfoBytes = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_destroy = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getState = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_queryInfo = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_setHeartbeat = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_clearAll = (IBinder.FIRST_CALL_TRANSACTION + 8);
    }
}
