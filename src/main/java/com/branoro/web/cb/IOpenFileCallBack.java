/*
 * Defines a cross-process callback with a no-argument finish signal and a four-string call. The
 * Stub decodes incoming transactions and invokes the matching abstract method. The Proxy writes
 * the same fields into a Parcel and sends them to a remote binder. Unlike the other callbacks
 * here, OnFinish is code 1 and callBack is code 2, so both sides must use this numbering.
 */
package com.branoro.web.cb;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOpenFileCallBack extends IInterface
{
    public abstract void OnFinish()
        throws RemoteException;

    public abstract void callBack(String text1, String text2, String text3, String text4)
        throws RemoteException;

    public static abstract class Stub extends Binder implements IOpenFileCallBack
    {
        private static final String DESCRIPTOR = "com.branoro.web.cb.IOpenFileCallBack";
        static final int TRANSACTION_OnFinish = 1;
        static final int TRANSACTION_callBack = 2;

        public Stub()
        {
            attachInterface(this, "com.branoro.web.cb.IOpenFileCallBack");
        }

        /**
         * A null binder gives null. A binder in the same process is returned as-is, so its methods
         * are called directly. Any other binder is wrapped in a Proxy.
         */
        public static IOpenFileCallBack asInterface(IBinder binder)
        {
            if (binder == null)
                return null;
            IInterface iin = binder.queryLocalInterface("com.branoro.web.cb.IOpenFileCallBack");
            if ((iin != null) && ((iin instanceof IOpenFileCallBack)))
                return (IOpenFileCallBack)iin;
            return new Proxy(binder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            // A code the switch does not know is handed to Binder.onTransact. Code 2 falls out of
            // its empty case and runs the four-string dispatch after the switch.
            switch (code)
            {
            default:
                return super.onTransact(code, data, reply, flags);
            case 1598968902:
                reply.writeString("com.branoro.web.cb.IOpenFileCallBack");
                return true;
            // OnFinish takes no arguments, so only the token is checked before the call.
            case 1:
                data.enforceInterface("com.branoro.web.cb.IOpenFileCallBack");
                OnFinish();
                reply.writeNoException();
                return true;
            case 2:
            }
            data.enforceInterface("com.branoro.web.cb.IOpenFileCallBack");
            // The strings are read in the same order callBack's Proxy writes them, text1 through
            // text4, and may be null.
            String text1 = data.readString();
            String text2 = data.readString();
            String text3 = data.readString();
            String text4 = data.readString();
            callBack(text1, text2, text3, text4);
            // If callBack throws an unchecked exception, this line is not reached, and the
            // exception is left to the Binder machinery rather than written here.
            reply.writeNoException();
            return true;
        }

        private static class Proxy
            implements IOpenFileCallBack
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                this.mRemote = remote;
            }

            public IBinder asBinder()
            {
                return this.mRemote;
            }

            public void OnFinish()
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.branoro.web.cb.IOpenFileCallBack");
                    // A synchronous transaction with flags 0: the caller waits for the remote
                    // OnFinish to finish.
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                    return;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void callBack(String text1, String text2, String text3, String text4)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.branoro.web.cb.IOpenFileCallBack");
                    data.writeString(text1);
                    data.writeString(text2);
                    data.writeString(text3);
                    data.writeString(text4);
                    // readException after transact turns an exception that the remote side
                    // recorded in the reply back into a thrown exception here.
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    return;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor()
            {
                return "com.branoro.web.cb.IOpenFileCallBack";
            }
        }
    }
}
