package com.tencent.tms.internal.telephony;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The system's hidden interface of the SMS service ("isms", "isms2", ...), as the SIM adapters reach it: they
 * only look the service up through {@link ISmsStub#asInterface} to learn whether the phone has it.
 */
public interface ISms extends IInterface {

    abstract class ISmsStub extends Binder implements ISms {
        /**
         * The descriptor must equal the one the system's SMS service registers;
         * queryLocalInterface finds a local object only under this exact string.
         */
        private static final String DESCRIPTOR = "com.android.internal.telephony.ISms";

        public ISmsStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind the binder, or null when the phone has no such service. */
        public static ISms asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // In the same process the attached object is returned as it is.
            if (local instanceof ISms) {
                return (ISms) local;
            }
            // A binder from another process is wrapped without further checks; the Proxy makes no
            // calls and only hands its binder back.
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ISms {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
