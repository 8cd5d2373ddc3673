/*
 * Defines a cross-process callback that reports either success with no data or an error carrying
 * one string. The Stub decodes the transaction code and calls success for 1 or onError for 2. The
 * Proxy writes the token and any argument, then makes a blocking call to the remote binder. Both
 * sides must keep the same code-to-method mapping.
 */
package com.branoro.web.cb;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWeChatCallBack extends IInterface
{
    public abstract void onError(String error)
            throws RemoteException;

    public abstract void success()
            throws RemoteException;

    public static abstract class Stub extends Binder
            implements IWeChatCallBack
    {
        private static final String DESCRIPTOR = "com.branoro.web.cb.IWeChatCallBack";
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_success = 1;

        public Stub()
        {
            attachInterface(this, "com.branoro.web.cb.IWeChatCallBack");
        }

        /**
         * Returns null for a null binder, the local object itself for a binder in the same
         * process, and a Proxy for any other binder.
         */
        public static IWeChatCallBack asInterface(IBinder binder)
        {
            if (binder == null)
                return null;
            IInterface iin = binder.queryLocalInterface("com.branoro.web.cb.IWeChatCallBack");
            if ((iin != null) && ((iin instanceof IWeChatCallBack)))
                return (IWeChatCallBack)iin;
            return new Proxy(binder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            // Unknown codes go to Binder's default handling. Code 2 has an empty case that exits
            // the switch and reaches the error dispatch below.
            switch (code)
            {
                default:
                    return super.onTransact(code, data, reply, flags);
                case 1598968902:
                    reply.writeString("com.branoro.web.cb.IWeChatCallBack");
                    return true;
                case 1:
                    data.enforceInterface("com.branoro.web.cb.IWeChatCallBack");
                    success();
                    reply.writeNoException();
                    return true;
                case 2:
            }
            // The token check throws before onError is called if the caller used a different
            // descriptor.
            data.enforceInterface("com.branoro.web.cb.IWeChatCallBack");
            // The error text is passed on exactly as read, including null.
            onError(data.readString());
            reply.writeNoException();
            return true;
        }

        private static class Proxy
                implements IWeChatCallBack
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

            public String getInterfaceDescriptor()
            {
                return "com.branoro.web.cb.IWeChatCallBack";
            }

            public void onError(String error)
                    throws RemoteException
            {
                // The pooled parcels are recycled in finally, in reverse order of obtaining, even
                // if the transaction fails.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.branoro.web.cb.IWeChatCallBack");
                    data.writeString(error);
                    // Code 2 must match the error dispatch in onTransact. Sending 1 here would
                    // call success instead.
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

            public void success()
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.branoro.web.cb.IWeChatCallBack");
                    // Only the token is sent. The remote success call takes no arguments, and the
                    // caller blocks until it returns.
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
        }
    }
}
