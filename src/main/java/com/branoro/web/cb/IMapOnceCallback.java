/*
 * Defines a Binder callback with two methods that can be called from another process. The Stub
 * base class receives transactions and dispatches them to onResult or onFail, and the Proxy turns
 * the same calls into Parcels and sends them to a remote binder. Both sides must agree on a fixed
 * layout: an interface token, then two doubles and six strings for the result call, and only the
 * token for the failure call. If the order, count or transaction codes change on one side but not
 * the other, the receiver reads the wrong values or runs the wrong method.
 */
package com.branoro.web.cb;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMapOnceCallback extends IInterface
{
    public abstract void onFail()
        throws RemoteException;

    public abstract void onResult(double number1, double number2, String text1, String text2, String text3, String text4, String text5, String text6)
        throws RemoteException;

    public static abstract class Stub extends Binder implements IMapOnceCallback
    {
        /**
         * The interface token. The same literal is repeated inline in every method below, so a
         * rename must update all copies together or enforceInterface will reject calls.
         */
        private static final String DESCRIPTOR = "com.branoro.web.cb.IMapOnceCallback";
        /**
         * The codes are hard-coded as literals in onTransact and in the Proxy: onResult travels as
         * 1 and onFail as 2.
         */
        static final int TRANSACTION_onFail = 2;
        static final int TRANSACTION_onResult = 1;

        public Stub()
        {
            attachInterface(this, "com.branoro.web.cb.IMapOnceCallback");
        }

        /**
         * When the binder belongs to this process, queryLocalInterface returns the Stub itself, so
         * calls run directly without marshalling. Otherwise the binder is wrapped in a Proxy. A
         * null binder gives null, not a Proxy.
         */
        public static IMapOnceCallback asInterface(IBinder binder)
        {
            if (binder == null)
                return null;
            IInterface iin = binder.queryLocalInterface("com.branoro.web.cb.IMapOnceCallback");
            if ((iin != null) && ((iin instanceof IMapOnceCallback)))
                return (IMapOnceCallback)iin;
            return new Proxy(binder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            // Unknown codes go to Binder's default handling. Code 2 has an empty case that leaves
            // the switch and reaches the failure dispatch below it.
            switch (code)
            {
            default:
                return super.onTransact(code, data, reply, flags);
            // This is the value of IBinder.INTERFACE_TRANSACTION. It answers a descriptor query
            // directly, without checking a token.
            case 1598968902:
                reply.writeString("com.branoro.web.cb.IMapOnceCallback");
                return true;
            case 1:
                // enforceInterface throws if the caller's token differs, and this happens before
                // any field is read.
                data.enforceInterface("com.branoro.web.cb.IMapOnceCallback");
                // The reads must follow exactly the order the Proxy writes: number1, number2, then
                // text1 through text6. Any of the strings may arrive as null.
                double number1 = data.readDouble();
                double number2 = data.readDouble();
                String text1 = data.readString();
                String text2 = data.readString();
                String text3 = data.readString();
                String text4 = data.readString();
                String text5 = data.readString();
                String text6 = data.readString();
                onResult(number1, number2, text1, text2, text3, text4, text5, text6);
                // Marks success in the reply, so the caller's readException returns normally.
                reply.writeNoException();
                return true;
            case 2:
            }
            data.enforceInterface("com.branoro.web.cb.IMapOnceCallback");
            onFail();
            reply.writeNoException();
            return true;
        }

        private static class Proxy
            implements IMapOnceCallback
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
                return "com.branoro.web.cb.IMapOnceCallback";
            }

            public void onFail()
                throws RemoteException
            {
                // Both parcels are taken from the pool and recycled in finally, even when transact
                // or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.branoro.web.cb.IMapOnceCallback");
                    // Flag 0 makes the call synchronous: this thread blocks until the remote
                    // onFail returns.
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

            public void onResult(double number1, double number2, String text1, String text2, String text3, String text4, String text5, String text6)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.branoro.web.cb.IMapOnceCallback");
                    data.writeDouble(number1);
                    data.writeDouble(number2);
                    data.writeString(text1);
                    data.writeString(text2);
                    data.writeString(text3);
                    data.writeString(text4);
                    data.writeString(text5);
                    data.writeString(text6);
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
