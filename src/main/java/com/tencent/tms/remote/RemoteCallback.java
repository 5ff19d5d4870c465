/*
 * Declares the callback interface the remote service uses to push bundles and typed data arrays to
 * client processes over Binder, and to pull bytes from them. RemoteCallbackStub is the receiving
 * side: onTransact checks the interface token, reads arguments in the order the proxy wrote them,
 * calls the abstract method and writes back the result. The private proxy does the reverse for a
 * remote IBinder, so both sides must agree on DESCRIPTOR, the transaction codes and the argument
 * order.
 */
package com.tencent.tms.remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 回调接口
 */
public interface RemoteCallback extends IInterface {
    
    /**
     * what selects the notification; params may be null and crosses the process boundary as a flag
     * int followed by the Bundle.
     */
    public boolean notifyBundle(int what, Bundle params) throws RemoteException;
    public boolean notifyDatas(int type, QubeRemoteData[] datas) throws RemoteException;
    /**
     * type selects which bytes to return; a null result survives the trip through writeByteArray
     * and createByteArray.
     */
    public byte[] getData(int type) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class RemoteCallbackStub extends Binder implements RemoteCallback {
        /**
         * Interface token written by every proxy call and checked by enforceInterface on receipt;
         * a mismatch makes the transaction fail.
         */
        private static final String DESCRIPTOR = "com.tencent.tms.remote.IRemoteCallback";

        /**
         * Cast an IBinder object into a RemoteCallback interface,
         * generating a proxy if needed.
         */
        public static RemoteCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns the stub itself when the binder lives in this process,
            // so same-process callers skip marshalling; otherwise a proxy wraps the binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof RemoteCallback))) {
                return ((RemoteCallback) iin);
            }
            return new RemoteCallbackProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION answers with the descriptor so Binder can check which
                // interface this object implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_notifyBundle: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    Bundle _arg1;
                    // A leading int of 0 marks a null Bundle, matching the 0 or 1 flag the proxy
                    // writes.
                    if ((0 != data.readInt())) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    boolean _result = this.notifyBundle(_arg0, _arg1);
                    reply.writeNoException();
                    // Booleans travel as int 1 or 0, and the proxy maps any non-zero value back to
                    // true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_notifyDatas: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    QubeRemoteData[] _arg1;
                    // createTypedArray rebuilds each element with QubeRemoteData.CREATOR, reading
                    // the layout writeTypedArray produced.
                    _arg1 = data.createTypedArray(QubeRemoteData.CREATOR);
                    boolean _result = this.notifyDatas(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // This code carries getData calls despite its name; proxy and stub both use it for
                // that method.
                case TRANSACTION_getNotifyInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    byte[] _result = this.getData(_arg0);
                    reply.writeNoException();
                    reply.writeByteArray(_result);
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class RemoteCallbackProxy implements com.tencent.tms.remote.RemoteCallback {
            /**
             * Binder of the remote object; every proxy call goes through transact on it.
             */
            private IBinder mRemote;

            RemoteCallbackProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean notifyBundle(int what, Bundle params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(what);
                    if ((params != null)) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // transact with flags 0 is synchronous, so the caller blocks until the remote
                    // notifyBundle returns.
                    mRemote.transact(RemoteCallbackStub.TRANSACTION_notifyBundle, _data, _reply, 0);
                    // readException rethrows an exception the remote side reported, before the
                    // result is read.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    // Both parcels are recycled in finally so they return to the pool even when
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean notifyDatas(int type, QubeRemoteData[] datas) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeTypedArray(datas, 0);
                    mRemote.transact(RemoteCallbackStub.TRANSACTION_notifyDatas, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public byte[] getData(int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    mRemote.transact(RemoteCallbackStub.TRANSACTION_getNotifyInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and must keep these offsets, since stub and proxy
         * in different processes must agree on them.
         */
        static final int TRANSACTION_notifyBundle = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_notifyDatas = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getNotifyInfo = (IBinder.FIRST_CALL_TRANSACTION + 2);
    }
}
