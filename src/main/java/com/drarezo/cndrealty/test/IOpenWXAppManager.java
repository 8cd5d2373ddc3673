/*
 * Defines a Binder IPC contract with a single call that carries two strings and an int to another
 * component, built on the usual Stub/Proxy pairing. A client wraps an IBinder with
 * Stub.asInterface: inside the same process it gets the implementing object itself, otherwise a
 * Proxy that writes the interface token and the arguments into a Parcel and sends transaction code
 * 1. On the receiving side Stub.onTransact checks the token, reads the arguments back and calls
 * the subclass's openWXApp. The write order in Proxy and the read order in onTransact must stay
 * identical, since Parcel fields carry no names.
 */
package com.drarezo.cndrealty.test;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOpenWXAppManager extends IInterface {
    void openWXApp(String appId, String deeplink, int actionType)
            throws RemoteException;

    abstract class Stub extends Binder implements IOpenWXAppManager {
        private static final String DESCRIPTOR = "com.drarezo.cndrealty.test.IOpenWXAppManager";
        /**
         * Transaction code shared by Proxy and onTransact; both sides must agree on it, and it has
         * to sit above zero, the value range Binder reserves for user calls.
         */
        static final int TRANSACTION_openWXApp = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IOpenWXAppManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the Binder lives in this process, so calls skip marshalling
            // entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IOpenWXAppManager) {
                return (IOpenWXAppManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            switch (code) {
                // Answers Binder's built-in descriptor query so callers can ask which interface
                // this object implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_openWXApp: {
                    // Throws SecurityException when the Parcel was written for a different
                    // descriptor, so a mismatched caller never reaches openWXApp.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    int _arg2;
                    _arg2 = data.readInt();
                    openWXApp(_arg0, _arg1, _arg2);
                    // Writes the success marker that Proxy.readException consumes; an exception
                    // thrown by openWXApp before this line is instead sent back to the caller.
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling, which returns false for codes it does
            // not know.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IOpenWXAppManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void openWXApp(String appId, String deeplink, int action)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    _data.writeString(deeplink);
                    _data.writeInt(action);
                    // Flags 0 makes this a blocking two-way call: the thread waits until the
                    // remote side has returned.
                    mRemote.transact(Stub.TRANSACTION_openWXApp, _data, _reply, 0);
                    // Rethrows on this side any exception the remote implementation reported.
                    _reply.readException();
                } finally {
                    // Both Parcels come from a shared pool, so they are returned in finally even
                    // when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
