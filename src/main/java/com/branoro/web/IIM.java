/*
 * Carries createGroup and getTeamInfo between processes over a binder. The Proxy packs the
 * arguments behind the descriptor token and transacts synchronously. The Stub's onTransact unpacks
 * them in the same order, calls the service subclass's method, and for getTeamInfo writes the
 * TeamInfo back into the reply. createGroup reports its outcome only through the
 * ITeamCreateCallback binder it is given.
 */
package com.branoro.web;
/**
 * IM work for plugins: create a group, look up a team.
 */
public interface IIM extends android.os.IInterface
{
  public static abstract class Stub extends android.os.Binder implements com.branoro.web.IIM
  {
    private static final java.lang.String DESCRIPTOR = "com.branoro.web.IIM";
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    public static com.branoro.web.IIM asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.branoro.web.IIM))) {
        return ((com.branoro.web.IIM)iin);
      }
      return new com.branoro.web.IIM.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_createGroup:
        {
          data.enforceInterface(descriptor);
          java.lang.String[] _arg0;
          // The array is read together with its length prefix, matching writeStringArray on the
          // Proxy side, so a null array sent there comes back as null.
          _arg0 = data.createStringArray();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          com.branoro.web.cb.ITeamCreateCallback _arg3;
          _arg3 = com.branoro.web.cb.ITeamCreateCallback.Stub.asInterface(data.readStrongBinder());
          this.createGroup(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getTeamInfo:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          com.branoro.im.sdk.model.TeamInfo _result = this.getTeamInfo(_arg0);
          reply.writeNoException();
          // A null TeamInfo is sent as a single 0. Otherwise a 1 comes before the object's own
          // fields, which lets the Proxy tell a missing team from an empty one.
          if ((_result!=null)) {
            reply.writeInt(1);
            // The flag tells writeToParcel that the object is being written as a return value.
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.branoro.web.IIM
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void createGroup(java.lang.String[] members, java.lang.String teamName, java.lang.String mngId, com.branoro.web.cb.ITeamCreateCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Members, team name, mngId and callback must stay in this order, because the Stub reads
          // them back by position.
          _data.writeStringArray(members);
          _data.writeString(teamName);
          _data.writeString(mngId);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_createGroup, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public com.branoro.im.sdk.model.TeamInfo getTeamInfo(java.lang.String id) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.branoro.im.sdk.model.TeamInfo _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(id);
          mRemote.transact(Stub.TRANSACTION_getTeamInfo, _data, _reply, 0);
          _reply.readException();
          // The presence marker is read first. A 0 yields null without touching CREATOR, while a 1
          // hands the rest of the reply to TeamInfo.CREATOR to build a new object.
          if ((0!=_reply.readInt())) {
            _result = com.branoro.im.sdk.model.TeamInfo.CREATOR.createFromParcel(_reply);
          }
          else {
            _result = null;
          }
        }
        finally {
          // Recycling runs only after createFromParcel has finished reading from _reply, or after
          // an exception has cut the call short.
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }
    /**
     * Both sides share these codes. createGroup is the first user code and getTeamInfo the next,
     * so their order cannot change without updating every peer.
     */
    static final int TRANSACTION_createGroup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getTeamInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
  }
  public void createGroup(java.lang.String[] members, java.lang.String teamName, java.lang.String mngId, com.branoro.web.cb.ITeamCreateCallback callback) throws android.os.RemoteException;
  public com.branoro.im.sdk.model.TeamInfo getTeamInfo(java.lang.String id) throws android.os.RemoteException;
}
