/*
 * Defines a cross-process callback that delivers one TeamInfo, which may be null. The Stub unpacks
 * the object, calls call, and writes the possibly changed object back into the reply. The Proxy
 * sends the object and, after the remote call, copies the returned state into the caller's
 * instance. Each side writes an int before the object: 1 means a TeamInfo follows and 0 means
 * null, and each side reads that flag before reading the object.
 */
package com.branoro.web.cb;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.branoro.im.sdk.model.TeamInfo;

public interface ITeamCreateCallback extends IInterface
{
    public abstract void call(TeamInfo teamInfo)
            throws RemoteException;

    public static abstract class Stub extends Binder
            implements ITeamCreateCallback
    {
        private static final String DESCRIPTOR = "com.branoro.web.cb.ITeamCreateCallback";
        static final int TRANSACTION_call = 1;

        public Stub()
        {
            attachInterface(this, "com.branoro.web.cb.ITeamCreateCallback");
        }

        /**
         * A null binder gives null. A local Stub is returned directly, so the caller's TeamInfo is
         * passed by reference with no copying. A remote binder gets a Proxy.
         */
        public static ITeamCreateCallback asInterface(IBinder binder)
        {
            if (binder == null)
                return null;
            IInterface iin = binder.queryLocalInterface("com.branoro.web.cb.ITeamCreateCallback");
            if ((iin != null) && ((iin instanceof ITeamCreateCallback)))
                return (ITeamCreateCallback)iin;
            return new Proxy(binder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            // Code 1 has an empty case that exits the switch into the handling below it. All other
            // codes except the descriptor query go to Binder's default handling.
            switch (code)
            {
                default:
                    return super.onTransact(code, data, reply, flags);
                case 1598968902:
                    reply.writeString("com.branoro.web.cb.ITeamCreateCallback");
                    return true;
                case 1:
            }
            data.enforceInterface("com.branoro.web.cb.ITeamCreateCallback");
            TeamInfo teamInfo;
            // The presence flag written by the Proxy decides whether to rebuild a TeamInfo through
            // its CREATOR or to pass null to call.
            if (data.readInt() != 0)
                teamInfo = TeamInfo.CREATOR.createFromParcel(data);
            else
                teamInfo = null;
            call(teamInfo);
            reply.writeNoException();
            // The object is sent back after call returns, so the caller sees changes made during
            // call. A null argument sends back only the flag 0.
            if (teamInfo != null)
            {
                reply.writeInt(1);
                // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks this write as a
                // return value. The outgoing write in the Proxy uses 0.
                teamInfo.writeToParcel(reply, 1);
            }
            else
            {
                reply.writeInt(0);
            }
            return true;
        }

        private static class Proxy
                implements ITeamCreateCallback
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

            public void call(TeamInfo teamInfo)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.branoro.web.cb.ITeamCreateCallback");
                    // The presence flag goes first, so the Stub knows whether a TeamInfo follows.
                    if (teamInfo != null)
                    {
                        data.writeInt(1);
                        teamInfo.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                    // The flag is nonzero only when the Stub received a non-null object. That
                    // happens only when teamInfo was non-null here, so readFromParcel is never
                    // called on null.
                    if (reply.readInt() != 0)
                        teamInfo.readFromParcel(reply);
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
                return "com.branoro.web.cb.ITeamCreateCallback";
            }
        }
    }
}
