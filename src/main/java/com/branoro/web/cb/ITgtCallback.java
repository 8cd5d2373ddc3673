/*
 * Defines a cross-process callback with one method that carries a single string result. The Stub
 * checks the interface token and passes the string to onResult. The Proxy writes the token and the
 * string, then makes a blocking transaction with code 1.
 */
package com.branoro.web.cb;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITgtCallback extends IInterface
{
    public abstract void onResult(String result)
        throws RemoteException;

    public static abstract class Stub extends Binder implements ITgtCallback
    {
        private static final String DESCRIPTOR = "com.branoro.web.cb.ITgtCallback";
        static final int TRANSACTION_onResult = 1;

        public Stub()
        {
            attachInterface(this, "com.branoro.web.cb.ITgtCallback");
        }

        /**
         * A null binder gives null. A binder that already holds a local ITgtCallback is returned
         * directly. Otherwise the binder is wrapped in a Proxy.
         */
        public static ITgtCallback asInterface(IBinder binder)
        {
            if (binder == null)
                return null;
            IInterface iin = binder.queryLocalInterface("com.branoro.web.cb.ITgtCallback");
            if ((iin != null) && ((iin instanceof ITgtCallback)))
                return (ITgtCallback)iin;
            return new Proxy(binder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            // Code 1 falls out of its empty case to the dispatch after the switch. Any other code
            // except the descriptor query returns Binder's default result.
            switch (code)
            {
            default:
                return super.onTransact(code, data, reply, flags);
            case 1598968902:
                reply.writeString("com.branoro.web.cb.ITgtCallback");
                return true;
            case 1:
            }
            data.enforceInterface("com.branoro.web.cb.ITgtCallback");
            // The string is read straight into the call and may be null if the Proxy sent null.
            onResult(data.readString());
            reply.writeNoException();
            return true;
        }

        private static class Proxy
            implements ITgtCallback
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
                return "com.branoro.web.cb.ITgtCallback";
            }

            public void onResult(String result)
                throws RemoteException
            {
                // Both parcels are recycled in finally, so they go back to the pool whether the
                // call succeeds or throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.branoro.web.cb.ITgtCallback");
                    data.writeString(result);
                    // A synchronous transaction: the caller blocks until the remote onResult
                    // returns, and readException then rethrows any exception it recorded.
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
